package com.component.actionflow.presenter;

/**
 * 切换形式功能选项表现
 */
public class FlowItemToggleButton implements FlowItem {
}
