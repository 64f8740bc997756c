/*
 * Flow delegate built around an existing rows container, with builder-style methods that return
 * this for chaining.
 */
package com.component.actionflow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ActionFlowDelegate extends FlowItemDelegate {


    public ActionFlowDelegate(LayoutInflater inflater, ViewGroup containerParent, View itemsContainer) {
        super(inflater, containerParent, itemsContainer);
    }

    /**
     * Inflates the titled row under the action id, then binds text resource res to the row view
     * itself, since view id 0 selects the row.
     */
    public ActionFlowDelegate addTitledAction(int action, int res) {
        addItem(action, AC.AC_ROW_TITLED);
        bindItem(action, 0, res);
        return this;
    }

    public ActionFlowDelegate addTitledWithValueAction(int action, String valueLabel) {
        return this;
    }

    public ActionFlowDelegate addIconTitledAction(int action, int resId) {
        return this;

    }

    public ActionFlowDelegate addIconTitledWithValueAction(int action, String value) {
        return this;
    }



}
