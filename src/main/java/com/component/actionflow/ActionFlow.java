/*
 * Launches an activity when a view is clicked, optionally carrying a Bundle of primitive and
 * String extras and a custom transition. A caller builds an ActionFlow on a context and an
 * optional view, may set animations with next, then calls registerFlow to attach the listener. The
 * Bundle is stored in the target view's tag and copied into the Intent at click time, so the tag
 * must be free when registering.
 */
package com.component.actionflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Set;

public final class ActionFlow extends ActionBase {
    /**
     * Enter and exit animation resources for overridePendingTransition; the transition is applied
     * only when both are positive.
     */
    private int mIn;
    private int mOut;

    /*
     * flow is a none action registration method.
     */
    public static void registerFlow(Context ctx, View view, Class<? extends Activity> actCls) {
        ActionFlow me = new ActionFlow(ctx, view);
        me.registerFlow(0, actCls);
    }

    public static void registerFlow(Context ctx, Class<? extends Activity> actCls) {
        ActionFlow me = new ActionFlow(ctx);
        me.registerFlow(0, actCls);
    }

    public ActionFlow(Context ctx) {
        super(ctx);
    }

    public ActionFlow(Context ctx, View view) {
        super(ctx, view);
    }

    /**
     * Returns this so calls chain, e.g. new ActionFlow(ctx).next(in, out).registerFlow(id, cls);
     * the fields are read in onClick, so calling next after registering still takes effect.
     */
    public ActionFlow next(int in, int out) {
        mIn = in;
        mOut = out;

        return this;
    }

    // register flow of action
    public void registerFlow(int action, final Class<? extends Activity> actCls) {
        registerFlow(action, actCls, null);
    }

    public void registerFlow(int action, final Class<? extends Activity> actCls, Bundle args) {
        View actionView;
        // Id 0 means the held view itself receives the click, not a child; with no view held, the
        // activity's content view does.
        if (action == 0) {
            actionView = mView != null ? mView : ((Activity)mContext).findViewById(android.R.id.content);
        } else {
            actionView = mView != null ? mView.findViewById(action) : ((Activity)mContext).findViewById(action);
        }
        // Refuses to overwrite an existing tag so an unrelated tag is not lost; with args null the
        // tag is left untouched.
        if (args != null) {
            if (actionView.getTag() != null) {
                throw new RuntimeException("action tag is occupied");
            }
            actionView.setTag(args);
        }
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, actCls);
                // The tag is read at click time, so whatever Bundle is in the tag then is what
                // gets sent; a tag of another type sends no extras.
                if (v.getTag() instanceof Bundle) {
                    Bundle data = (Bundle) v.getTag();
                    Set<String> keys = data.keySet();
                    // Each value is copied with the putExtra overload for its boxed type; a null
                    // value or any other type, such as a nested Bundle, throws and the activity is
                    // not started.
                    for (String key : keys) {
                        Object value = data.get(key);
                        if (value instanceof String) {
                            intent.putExtra(key, (String) value);
                        } else if (value instanceof Long) {
                            intent.putExtra(key, (Long) value);
                        } else if (value instanceof Integer) {
                            intent.putExtra(key, (Integer) value);
                        } else if (value instanceof Short) {
                            intent.putExtra(key, (Short) value);
                        } else if (value instanceof Boolean) {
                            intent.putExtra(key, (Boolean) value);
                        } else if (value instanceof Character) {
                            intent.putExtra(key, (Character) value);
                        } else if (value instanceof Byte) {
                            intent.putExtra(key, (Byte) value);
                        } else if (value instanceof Float) {
                            intent.putExtra(key, (Float) value);
                        } else if (value instanceof Double) {
                            intent.putExtra(key, (Double) value);
                        } else {
                            throw new RuntimeException("not supported value type:" + value);
                        }
                    }
                }
                // The activity is started before the transition is overridden, the order
                // overridePendingTransition expects.
                mContext.startActivity(intent);
                if (mContext instanceof Activity) {
                    if (mIn > 0 && mOut > 0) {
                        Activity act = (Activity) mContext;
                        act.overridePendingTransition(mIn, mOut);
                    }
                } else {
                    throw new RuntimeException("context is instanceof Activity");
                }
            }
        });
    }

}
