/*
 * Fluent configuration chain for presenting a flow window: group, template, every flow overload
 * and next each return this same instance unchanged, so calls can be chained, while build returns
 * null and present has no effect.
 */
package com.component.actionflow.presenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 活动实现（应用）窗口的表现
 */
public class FlowPresenter {

    public FlowPresenter group(int resource) {
        return this;
    }
    public FlowPresenter template(int resource) {
        return this;
    }

    public FlowPresenter flow(int id, int title) {return this;}
    public FlowPresenter flow(int id, boolean onoff) {return this;}
    public FlowPresenter flow(int id, String value) {return this;}

    // 窗口节点，icon->title...
    public FlowPresenter flow(int id, int icon, int title) {return this;}
    /**
     * Takes an icon resource, a title resource and a text value, and, like the other overloads,
     * stores nothing.
     */
    public FlowPresenter flow(int id, int icon, int title, String value) {return this;}

    public FlowPresenter flow(int id, int title, String value) {return this;}

    public FlowPresenter next(Class<? extends Activity> nextFlow) {
        return this;
    }

    public ViewGroup build() {
        return null;
    }


    public void present(View view, int container) {
    }
}
