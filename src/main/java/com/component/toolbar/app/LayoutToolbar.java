/*
 * Builds an activity's layout and toolbar from definition objects and answers the activity's menu,
 * back and finish hooks. register() must come first because it stores the context and activity.
 * withToolbar() then sets the content view and toolbar. withToolbarAction() attaches a single menu
 * action to that toolbar, so withToolbar() must have run before it. A JSONException from either
 * definition ends that setup step early without being reported.
 */
package com.component.toolbar.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.component.toolbar.ToolbarAction;
import com.component.toolbar.ToolbarDelegate;
import com.component.toolbar.app.def.ToolbarActionDef;
import com.component.toolbar.app.def.ToolbarDef;

import org.json.JSONException;

public class LayoutToolbar implements ToolbarAppListener, ToolbarActionAppListener {

    Context mContext;

    private Activity activity;

    private Toolbar toolbar;

    ToolbarDef mDef;
    ToolbarActionDef mDefAction;

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * The context is cast to Activity, so it must be one.
     */
    public void register(Context context) {
        mContext = context;
        activity = (Activity) mContext;
    }

    public void withToolbar(ToolbarDef def) {
        mDef = def;
        try {
            // The content view must be set before the delegate looks up the toolbar in it.
            activity.setContentView(def.layout());
            ToolbarDelegate toolbarDelegate = new ToolbarDelegate(activity, def.toolbar(),
                    def.toolbarTitle());
            // Back navigation is flagged before setTitle(), which is where the delegate reads it.
            if (def.back()) {
                toolbarDelegate.backNavigation();
            }
            toolbarDelegate.setTitle(def.title());
            toolbar = toolbarDelegate.getToolbar();
        } catch (JSONException e) {

        }
    }

    public void withToolbarAction(ToolbarActionDef def) {
        mDefAction = def;
        try {
            ToolbarAction toolbarAction = new ToolbarAction().context(mContext);
            if (mDefAction != null) {
                // The transition is applied only when the definition enables it.
                if (mDefAction.nextInOut()) {
                    toolbarAction.behavior(mDefAction.nextIn(), mDefAction.nextOut());
                }

                if (mDefAction.result()) {
                    toolbarAction.result();
                    // A request code of 0 or below is not stored.
                    if (mDefAction.requestCode() > 0) {
                        toolbarAction.requestCode(mDefAction.requestCode());
                    }
                }

                // A target activity takes precedence over a click listener, and only one action is
                // registered per definition.
                if (mDefAction.next() != null) {
                    // keep the configured request code, the two-argument action() resets it
                    if (mDefAction.result() && mDefAction.requestCode() > 0) {
                        toolbarAction.action(mDefAction.action(), mDefAction.next(), mDefAction.requestCode());
                    } else {
                        // For example, result true with code 7 takes the branch above and launches
                        // with 7, while result true with code 0 comes here and launches with -1.
                        toolbarAction.action(mDefAction.action(), mDefAction.next());
                    }
                } else if (mDefAction.click() != null) {
                    toolbarAction.action(mDefAction.action(), mDefAction.click());
                }
            }

            // getToolbar() is null unless withToolbar() has succeeded.
            toolbarAction.apply(getToolbar());

        } catch (JSONException e) {

        }
    }

    @Override
    public void finish() {
        // Requires withToolbar() to have stored mDef; the back transition is applied only when the
        // definition enables it.
        if (mDef.backInOut()) {
            activity.overridePendingTransition(mDef.backIn(), mDef.backOut());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ToolbarDelegate.onOptionsItemSelected(mContext, item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without an action definition no menu is inflated and false is returned.
        return mDefAction != null ? ToolbarAction.onCreateOptionsMenu(mContext, menu,
                mDefAction.menu()) : false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
