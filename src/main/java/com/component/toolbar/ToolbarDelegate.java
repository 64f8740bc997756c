/*
 * Sets up an AppCompat toolbar for an activity by delegating to ToolbarWrapper and keeping the
 * resulting Toolbar. Call backNavigation() first, then setTitle(), which builds the wrapper,
 * installs the toolbar as the support action bar and stores it. getToolbar() and
 * setNavigationTitle() throw until setTitle() has run. The static onOptionsItemSelected handles
 * the home button by finishing the activity.
 */
package com.component.toolbar;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class ToolbarDelegate {

    private Activity context;
    private int toolbarResId;
    private int titleResId;
    private boolean mBackNavigation;
    private Toolbar mToolbar;

    /**
     * Returns true only for android.R.id.home, after finishing the activity; every other item is
     * left to the caller. The context must be an Activity.
     */
    public static boolean onOptionsItemSelected(Context context, MenuItem item) {
        final int id = item.getItemId();
        boolean consume = false;
        Activity act = (Activity) context;
        if (id == android.R.id.home) {
            act.finish();
            consume = true;
        }
        return consume;
    }

    public ToolbarDelegate(Activity context) {
        this(context, 0, 0);
    }

    /**
     * Zero ids make the wrapper fall back to its default toolbar and title view ids.
     */
    public ToolbarDelegate(Activity context, int toolbarResId, int titleResId) {
        this.context = context;
        this.toolbarResId = toolbarResId;
        this.titleResId = titleResId;
        mBackNavigation = false;
    }

    public ToolbarDelegate backNavigation() {
        mBackNavigation = true;
        return this;
    }

    public Toolbar getToolbar() {
        if (mToolbar == null) {
            throw new RuntimeException("Toolbar has not yet setTitle");
        }
        return mToolbar;
    }

    public void setNavigationTitle(int titleRes) {
        if (mToolbar == null) {
            throw new RuntimeException("Toolbar has not yet setTitle");
        }
        mToolbar.setTitle(titleRes);
    }

    /**
     * Each call creates a new wrapper, which installs the toolbar as support action bar again, and
     * the activity must be an AppCompatActivity. The back flag is read here, so backNavigation()
     * must come before this call.
     */
    public void setTitle(int titleRes) {
        ToolbarWrapper wrapper = new ToolbarWrapper((AppCompatActivity) context, toolbarResId, titleResId);
        wrapper.setTitle(titleRes);
        mToolbar = wrapper.getToolbar();
        if (mBackNavigation) {
            wrapper.backNavigation();
        }
    }

    /**
     * Works like the resource variant; a null or empty string leaves the title view's text
     * unchanged.
     */
    public void setTitle(String title) {
        ToolbarWrapper wrapper = new ToolbarWrapper((AppCompatActivity) context, toolbarResId, titleResId);
        wrapper.setTitle(title);
        mToolbar = wrapper.getToolbar();
        if (mBackNavigation) {
            wrapper.backNavigation();
        }
    }

}
