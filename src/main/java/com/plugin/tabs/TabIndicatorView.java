package com.plugin.tabs;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab's custom view: the icon above the hint text, built in code.
 */
public class TabIndicatorView extends LinearLayout {

    /**
     * No ids are set on the children: TabLayout would write the tab's own text and icon (none here)
     * into children with the ids android.R.id.text1 and android.R.id.icon.
     */
    private ImageView mIconView;
    private TextView mHintView;

    public TabIndicatorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mIconView = new ImageView(context);
        addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mHintView = new TextView(context);
        mHintView.setSingleLine();
        mHintView.setGravity(Gravity.CENTER);
        addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabIcon(@DrawableRes int resId) {
        mIconView.setImageResource(resId);
    }

    public void setTabHint(@StringRes int resId) {
        mHintView.setText(resId);
    }

    /**
     * 0 (a colour that was never set, e.g. no active hint colour) keeps the current colour.
     */
    public void setTabHintColor(@ColorRes int resId) {
        if (resId != 0) {
            mHintView.setTextColor(ContextCompat.getColor(getContext(), resId));
        }
    }
}
