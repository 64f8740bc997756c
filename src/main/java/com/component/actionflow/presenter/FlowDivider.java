/*
 * Constructing this view inflates the divider layout straight into the given container; this view
 * instance is not itself added there.
 */
package com.component.actionflow.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.component.actionflow.R;

@Deprecated
public class FlowDivider extends View {

    public FlowDivider(Context context, ViewGroup container) {
        super(context);

        inflate(context, R.layout.ac_divider, container);

    }
}
