/*
 * RelativeLayout that, from any of its constructors, inflates the given layout resource into
 * itself. RecyclerViewDelegate builds one when only a layout id is given for a header or footer.
 */
package com.plugin.view.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HeaderOrFooter extends RelativeLayout {

    public HeaderOrFooter(Context context,int layout) {
        super(context);
        init(context, layout);
    }

    public HeaderOrFooter(Context context, AttributeSet attrs,int layout) {
        super(context, attrs);
        init(context, layout);
    }

    public HeaderOrFooter(Context context, AttributeSet attrs, int defStyle,int layout) {
        super(context, attrs, defStyle);
        init(context, layout);
    }

    public void init(Context context,int layout) {
        // With this as root, the inflated views become children of this layout.
        inflate(context, layout, this);
    }
}
