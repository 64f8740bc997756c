/*
 * Builder that maps toolbar menu item ids to click handlers and installs one dispatching listener
 * on a Toolbar. A handler is either a listener the caller supplies or a generated one that starts
 * an Activity class, optionally for a result and with a custom transition. Configure it with
 * context(), result(), behavior() and action(), then call apply() with the toolbar. Generated
 * handlers read the context, result flag and transition fields only when the item is clicked, so
 * setters called after action() still take effect.
 */
package com.component.toolbar;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ToolbarAction {

    private Context mContext;

    private boolean mForResult;
    private int mRequestCode;

    private int mIn;
    private int mOut;

    /**
     * Holds one handler per menu id; registering the same id again replaces the earlier handler.
     */
    private Map<Integer, MenuItem.OnMenuItemClickListener> menuActionsSubscribes = new HashMap<Integer, MenuItem.OnMenuItemClickListener>();


    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            final int menuId = menuItem.getItemId();
            MenuItem.OnMenuItemClickListener action = menuActionsSubscribes.get(menuId);
            if (action != null) {
                action.onMenuItemClick(menuItem);
            }
            // The click counts as consumed even when no handler is registered for the id.
            return true;
        }
    };

    /**
     * A fragment must opt in to options menus before the framework calls its onCreateOptionsMenu.
     */
    public static void onCreateView(Fragment fragment) {
        fragment.setHasOptionsMenu(true);
    }

    public static boolean onCreateOptionsMenu(Context context, Menu menu, int menuId){
        // The context is cast to Activity to reach its menu inflater, so any other Context fails
        // with ClassCastException.
        Activity act = (Activity) context;
        act.getMenuInflater().inflate(menuId, menu);
        return true;
    }

    public ToolbarAction context(Context context) {
        mContext = context;
        return this;
    }

    public ToolbarAction result() {
        mForResult = true;
        return this;
    }

    public ToolbarAction requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /**
     * Enter and exit animation resources used after a generated launch. The transition is applied
     * only when both are positive, so leaving either at 0 keeps the default.
     */
    public ToolbarAction behavior(int in, int out) {
        mIn = in;
        mOut = out;
        return this;
    }

    public ToolbarAction action(int menuId, MenuItem.OnMenuItemClickListener menuAction) {
        menuActionsSubscribes.put(menuId, menuAction);
        return this;
    }

    /**
     * Launches without extras and with request code -1.
     */
    public ToolbarAction action(int menuId, final Class<? extends Activity> next) {
        action(menuId, next, null, -1);
        return this;
    }

    public ToolbarAction action(int menuId, final Class<? extends Activity> next, int requestCode) {
        action(menuId, next, null, requestCode);
        return this;
    }

    /**
     * Each item starts its own target with its own extras and request code.
     */
    public ToolbarAction action(int menuId, final Class<? extends Activity> next, final Bundle args, final int requestCode) {
        // Also stores the code in the shared field; the launch below uses the captured parameter.
        mRequestCode = requestCode;

        menuActionsSubscribes.put(menuId, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Checked at click time, so context() may still be called after action() as long
                // as it comes before the first click.
                if (mContext == null) {
                    throw new RuntimeException("No context provided");
                }

                Intent intent = new Intent(mContext, next);

                if (args != null) {
                    // Each extra is copied with its matching putExtra overload. Only String and
                    // boxed primitive values are accepted; any other type, including a null value,
                    // aborts the click with a RuntimeException.
                    Set<String> keys = args.keySet();

                    for (String key : keys) {
                        Object value = args.get(key);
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

                if (!(mContext instanceof Activity)) {
                    throw new RuntimeException("context is instanceof Activity");
                }

                // With result() set, the captured request code goes to startActivityForResult. For
                // example, action(id, Next.class, 5) after result() launches with code 5.
                if (!mForResult) {
                    mContext.startActivity(intent);
                } else {
                    ((Activity) mContext).startActivityForResult(intent, requestCode);
                }
                if (mIn > 0 && mOut > 0) {
                    Activity act = (Activity) mContext;
                    act.overridePendingTransition(mIn, mOut);
                }
                return true;
            }
        });

        return this;
    }

    /**
     * Replaces any click listener already on the toolbar. Actions added after apply() still
     * dispatch, because the map is read on each click.
     */
    public ToolbarAction apply(Toolbar toolbar) {
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        return this;
    }


}
