/*
 * Plain flow item pairing an id with a title string resource id.
 */
package com.component.actionflow.presenter;

public class FlowItemTitled implements FlowItem {

    private int id;
    private int titleResId;

    public FlowItemTitled(int id, int resId) {
        this.id = id;
        this.titleResId = resId;
    }
}
