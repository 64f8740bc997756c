/*
 * Wires clickable views to Activity launches. Each registration maps a view id to an Activity
 * class and an optional Bundle. init finds those views in the given Activity, or in the content
 * view if one is passed, and sets a click listener on each that starts the mapped Activity. On a
 * click, the Bundle's entries are copied into the Intent as extras, and the animation pair stored
 * by init is applied after the start. Registrations must come before init, because init binds only
 * the entries present when it runs.
 */
package com.elsavex.plugin.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActionFlow {
    /**
     * Insertion-ordered map from view id to target Activity and extras; registering the same id
     * again replaces the earlier pair.
     */
    Map<Integer, Pair<Class<? extends Activity>, Bundle>> intentions;
    /**
     * Listeners read these fields when clicked, not when bound, so a later init call changes the
     * animations for views bound earlier too.
     */
    int in;
    int out;

    public static ActionFlow create() {
        return new ActionFlow();
    }

    private ActionFlow() {
        intentions = new LinkedHashMap<>();
    }

    public void registerActivity(int action, Class<? extends Activity> page) {
        intentions.put(action, new Pair<Class<? extends Activity>, Bundle>(page, null));
    }

    public void registerActivity(int action, Class<? extends Activity> page, Bundle args) {
        intentions.put(action, new Pair<Class<? extends Activity>, Bundle>(page, args));
    }

    public void init(Activity target) {
        init(target, null, 0, 0);
    }

    public void init(Activity target, View contentView) {
        init(target, contentView, 0, 0);
    }

    public void init(Activity target, int in, int out) {
        init(target, null, in, out);
    }

    public void init(final Activity target, View contentView, int in, int out) {
        this.in = in;
        this.out = out;
        for (final Map.Entry<Integer, Pair<Class<? extends Activity>, Bundle>> entry : intentions.entrySet()) {
            View view;
            if (contentView == null) {
                // Each registered id must name a view in the searched hierarchy, since the result
                // is used without a null check.
                view = target.findViewById(entry.getKey());
            } else {
                view = contentView.findViewById(entry.getKey());
            }
            view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(target, entry.getValue().first);
                            if (entry.getValue().second != null) {
                                Bundle bundle = entry.getValue().second;
                                Iterator<String> iterator = bundle.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    Object value = bundle.get(key);
                                    // Only the listed boxed types and ArrayList are copied into
                                    // the Intent; values of any other type, such as a Parcelable
                                    // or a nested Bundle, are skipped without error.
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
                                    } else if (value instanceof ArrayList) {
                                        // The list is passed as a Parcelable list, so its elements
                                        // must be Parcelable for the Intent to carry them.
                                        intent.putParcelableArrayListExtra(key, (ArrayList) value);
                                    }
                                }
                            }

                            target.startActivity(intent);
                            // The transition is applied only when both ids are positive, so the
                            // overloads that pass 0, 0 keep the default transition.
                            if (ActionFlow.this.in > 0 && ActionFlow.this.out > 0)
                                target.overridePendingTransition(ActionFlow.this.in, ActionFlow.this.out);
                        }
                    }
            );
        }
    }
}
