/*
 * Flow delegate whose container and rows come from the titled action layouts; addFlow adds a row
 * by id and sets its title from a string resource.
 */
package com.component.actionflow;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class TitledActionFlowDelegate extends FlowItemDelegate {


    public TitledActionFlowDelegate(LayoutInflater inflater, ViewGroup containerParent) {
        super(inflater, containerParent, R.layout.ac_actionflow_container, R.layout.ac_actionflow_textview);
    }

    public TitledActionFlowDelegate addFlow(int action, int res) {
        addItem(action);
        bindItem(action, 0, res);
        return this;
    }

}
