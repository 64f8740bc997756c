/*
 * Base for wiring click listeners onto views found by id. Lookups go through a held view when one
 * is given, else through the context, which must then be an Activity.
 */
package com.component.actionflow;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class ActionBase {
    Context mContext;
    View mView;

    public static void registerAction(View v, int action, View.OnClickListener actionListener) {
        View actionView = v.findViewById(action);
        actionView.setOnClickListener(actionListener);
    }

    public static void registerAction(Context ctx, int action, View.OnClickListener actionListener) {
        // Only an Activity has a view hierarchy to search, so any other context is refused before
        // the cast.
        if (!(ctx instanceof Activity)) {
            throw new RuntimeException("only support activity registration");
        }
        Activity act = (Activity) ctx;
        View actionView = act.findViewById(action);
        actionView.setOnClickListener(actionListener);
    }

    public ActionBase(Context context, View view) {
        mContext = context;
        mView = view;
    }

    /**
     * With no view held, instance lookups fall back to the activity.
     */
    public ActionBase(Context ctx) {
        this(ctx, null);
    }

    // looks the action up in the view if one is set, otherwise in the activity
    public void registerAction(int action, View.OnClickListener actionListener) {
        View actionView = mView != null ? mView.findViewById(action) : ((Activity) mContext).findViewById(action);
        actionView.setOnClickListener(actionListener);
    }
}
