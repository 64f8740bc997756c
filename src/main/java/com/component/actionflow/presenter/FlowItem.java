package com.component.actionflow.presenter;

/**
 * 窗口表现单元项（标记接口）
 */
public interface FlowItem {
}
