/*
 * Looks up a Toolbar and its title TextView in an AppCompatActivity's layout and installs the
 * toolbar as the support action bar. The constructor does the installation at once, so the layout
 * must already be set. Later calls look the views up again each time through getToolbar() and
 * getToolbarTitle().
 */
package com.component.toolbar;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

class ToolbarWrapper {

    AppCompatActivity context;

    private int toolbarResId;
    private int titleResId;

    public ToolbarWrapper(AppCompatActivity context) {
        this(context, 0, 0);
    }

    public ToolbarWrapper(AppCompatActivity context, int toolbarResId, int titleResId) {
        this.context = context;
        this.toolbarResId = toolbarResId;
        this.titleResId = titleResId;
        Toolbar toolbar = getToolbar();
        context.setSupportActionBar(toolbar);
        // hide the action bar's own title; the title view inside the toolbar is used instead
        context.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Copies the action bar's current title into the toolbar's own title field.
        getToolbar().setTitle(getActionBar().getTitle());
    }

    public Toolbar getToolbar() {
        // An id of 0 selects the default R.id.ac_toolbar; if the view is missing, findViewById
        // yields null.
        int id = toolbarResId == 0 ? R.id.ac_toolbar : toolbarResId;
        return (Toolbar) context.findViewById(id);
    }

    public ActionBar getActionBar() {
        return context.getSupportActionBar();
    }

    public ToolbarWrapper backNavigation() {
        // Enables the up affordance and sets the back icon, so taps arrive as android.R.id.home.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setNavigationIcon(R.drawable.back);
        return this;
    }

    /**
     * Only swaps the icon; it does not enable the home-as-up display.
     */
    public ToolbarWrapper backNavigation(int resId) {
        getToolbar().setNavigationIcon(resId);
        return this;
    }

    public ToolbarWrapper setTitle(int resId) {
        // Non-positive ids are ignored, so setTitle(0) keeps the current text.
        if (resId > 0) {
            getToolbarTitle().setText(resId);
        }
        return this;
    }

    public ToolbarWrapper setTitle(CharSequence title) {
        if (title != null && title.length() > 0) {
            getToolbarTitle().setText(title);
        }
        return this;
    }

    public TextView getToolbarTitle() {
        // The title view is searched inside the toolbar, not the whole layout; 0 selects
        // R.id.ac_toolbar_title.
        int id = titleResId == 0 ? R.id.ac_toolbar_title : titleResId;
        Toolbar toolbar = getToolbar();
        View v = toolbar.findViewById(id);
        return (TextView) v;
    }

}
