/*
 * A RelativeLayout flow item that inflates a text layout into itself and shows a string resource
 * as its title, with every constructor calling init after the superclass is set up.
 */
package com.component.actionflow.presenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.actionflow.R;

public class FlowItemTextView extends RelativeLayout implements FlowItem {

    public FlowItemTextView(Context context, int titleResId) {
        super(context);
        init(context, titleResId);
    }

    public FlowItemTextView(Context context, AttributeSet attrs, int titleResId) {
        super(context, attrs);
        init(context, titleResId);
    }

    public FlowItemTextView(Context context, AttributeSet attrs, int defStyleAttr, int titleResId) {
        super(context, attrs, defStyleAttr);
        init(context, titleResId);
    }

    public void init(Context context, int titleResId) {

        inflate(context, R.layout.ac_actionflow_textview, this);
        // The inflated layout's root must be a TextView and the first child of this view,
        // otherwise this cast fails.
        TextView tv = (TextView) getChildAt(0);
        tv.setText(titleResId);
    }
}
