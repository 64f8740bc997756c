/*
 * Shows one registered Fragment at a time inside an Activity container by hiding the visible
 * tracked Fragments and then showing, or first adding, the chosen one. A single shared instance
 * keeps three maps keyed by an int action, which is either a view id or a String tag's hashCode:
 * Fragment classes, argument Bundles and created instances. init records the Activity, empties the
 * back stack, creates one instance per registered class, binds click listeners to views whose id
 * equals an action and can show a default page. initPages and those listeners use the state init
 * leaves behind, while setPage shows a page by action directly.
 */
package com.elsavex.plugin.flow;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PageFlow {
    private static final String TAG = PageFlow.class.getSimpleName();
    /**
     * Eager singleton returned by me(); registrations and instances live here, so they persist
     * across Activities until reset() is called.
     */
    static PageFlow inst = new PageFlow();
    /**
     * String tags are turned into keys with hashCode, so two tags with equal hashes, or a tag
     * whose hash equals a view id, share one slot.
     */
    Map<Integer, Class<? extends Fragment>> interactions;
    Map<Integer, Bundle> arguments;
    /**
     * Fragments created so far, per action; click handlers and setPage take the chosen one from
     * here, and their hide loops walk all of them.
     */
    Map<Integer, Fragment> instances;
    /**
     * Activity from the last init; the listeners read it through inst when clicked, not the
     * Activity that was current when they were bound.
     */
    Activity target;

    public static PageFlow me() {
        return inst;
    }

    private PageFlow() {
        interactions = new LinkedHashMap<>();
        arguments = new LinkedHashMap<>();
        instances = new LinkedHashMap<>();
    }

    /**
     * Clears only these maps; Fragments already added to a FragmentManager stay there.
     */
    public void reset() {
        interactions.clear();
        arguments.clear();
        instances.clear();
    }

    /**
     * After this, setPage creates new Fragments, and ones added earlier are no longer reached by
     * the hide loops.
     */
    public void cleanInstances() {
        instances.clear();
    }

    public void registerFragment(int action, Class<? extends Fragment> page) {
        interactions.put(action, page);
    }

    public void registerFragment(String tag, Class<? extends Fragment> page) {
        // Example: registerFragment("home", X) stores X under "home".hashCode(), the same key that
        // setPage and init compute from "home".
        interactions.put(tag.hashCode(), page);
    }

    public void registerArguments(int action, Bundle args) {
        arguments.put(action, args);
    }

    public void registerArguments(String tag, Bundle args) {
        arguments.put(tag.hashCode(), args);
    }

    public void init(final Activity target, final int container, int defaultAction) {
        init(target, container, defaultAction, 0, 0);
    }

    public void init(final Activity target, final int container, String tag) {
        init(target, container, tag.hashCode());
    }

    /**
     * Needs every registration and argument in place first, because instances are built here from
     * the current maps.
     */
    public void init(final Activity target, final int container, int defaultAction, final int in, final int out) {
        this.target = target;
        // Instances are rebuilt below, so Fragments from an earlier init are no longer tracked.
        instances.clear();
        FragmentManager manager = target.getFragmentManager();
        // Pops the whole back stack at once; the loop after it pops one entry at a time while any
        // remain.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        while (manager.getBackStackEntryCount() > 0)
            manager.popBackStackImmediate();
        final FragmentTransaction trans = manager.beginTransaction();

        if (trans.isEmpty()) {
        }
        // One Fragment is created per registered class up front, so a later click finds an
        // instance for every bound view.
        Iterator<Map.Entry<Integer, Class<? extends Fragment>>> iterator = interactions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Class<? extends Fragment>> entry = iterator.next();
            final int action = entry.getKey();
            try {
                // newInstance needs an accessible no-argument constructor; its checked failures
                // are rethrown as RuntimeException.
                Fragment fragment = interactions.get(entry.getKey()).newInstance();

                // Registered arguments are attached now, before the Fragment is added to any
                // manager.
                if (arguments.containsKey(action)) {
                    fragment.setArguments(arguments.get(action));
                }
                instances.put(action, fragment);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            // Binding is by a view id equal to the action key; actions with no matching view in
            // the Activity get no listener.
            View actionView = target.findViewById(action);
            if (actionView != null) {
                // The action is stored as the view's tag and read back in onClick, so other code
                // must not replace that tag.
                actionView.setTag(action);
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentTransaction trans =
                                inst.target.getFragmentManager().beginTransaction();

                        if (in > 0 && out > 0) {
                            trans.setCustomAnimations(in, out);
                        }
                        final int action = (int) view.getTag();
                        Fragment fragment = instances.get(action);

                        // Every visible tracked Fragment is hidden in the same transaction that
                        // shows the chosen one, so only the chosen page remains visible among
                        // them.
                        for (Fragment f : instances.values()) {
                            if (f.isVisible()) {
                                Log.d(TAG, "onClick: hide fragment." + f.getClass().getSimpleName());
                                trans.hide(f);
                            }
                        }
                        // A Fragment that was already added is shown again and keeps its state;
                        // otherwise it is added to the container without a tag, unlike in setPage.
                        if (fragment.isAdded()) {
                            Log.d(TAG, "onClick: fragment is added, show it." + fragment.getClass().getSimpleName());
                            trans.show(fragment).commit();
                        } else {
                            Log.d(TAG, "onClick: add and  show fragment, action=" + action + ", fragment=" + fragment.getClass().getSimpleName());
                            trans.add(container, fragment)
                                    .show(fragment)
                                    .commit();
                        }
                    }
                });
            }
        }
        // A defaultAction of 0 means no initial page; otherwise setPage shows it with the same
        // animations.
        if (defaultAction != 0) {
            setPage(target, container, defaultAction, in, out);
        }
    }

    public void initPages(View view, final int container) {
        initPages(view, container, 0, 0);
    }

    /**
     * Binds listeners to views found only under the given view. It creates no Fragments and uses
     * the instances and Activity from the last init, so init must run first.
     */
    public void initPages(View view, final int container, final int in, final int out) {
        Iterator<Map.Entry<Integer, Class<? extends Fragment>>> iterator = interactions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Class<? extends Fragment>> entry = iterator.next();
            final int action = entry.getKey();
            View actionView = view.findViewById(action);
            if (actionView != null) {
                actionView.setTag(action);
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentTransaction trans = inst.target.getFragmentManager().beginTransaction();

                        if (in > 0 && out > 0) {
                            trans.setCustomAnimations(in, out);
                        }
                        final int action = (int) view.getTag();
                        Fragment fragment = instances.get(action);

                        for (Fragment f : instances.values()) {
                            if (f.isVisible()) {
                                Log.d(TAG, "onClick: hide fragment." + f.getClass().getSimpleName());
                                trans.hide(f);
                            }
                        }
                        if (fragment.isAdded()) {
                            Log.d(TAG, "onClick: fragment is added, show it." + fragment.getClass().getSimpleName());
                            trans.show(fragment).commit();
                        } else {
                            Log.d(TAG, "onClick: add and  show fragment, action=" + action + ", fragment=" + fragment.getClass().getSimpleName());
                            trans.add(container, fragment)
                                    .show(fragment)
                                    .commit();
                        }
                    }
                });
            }
        }
    }

    public void backPage(Activity activity) {
        FragmentTransaction t = target.getFragmentManager().beginTransaction();
    }

    public void setPage(Activity activity, int container, int action) {
        setPage(activity, container, action, null, 0, 0);
    }

    public void setPage(Activity activity, int container, String action) {
        setPage(activity, container, action, null, 0, 0);
    }

    public void setPage(Activity activity, int container, int action, Bundle args) {
        setPage(activity, container, action, args, 0, 0);
    }

    public void setPage(Activity activity, int container, String action, Bundle args) {
        setPage(activity, container, action, args, 0, 0);
    }

    public void setPage(Activity activity, int container, int action, int in, int out) {
        setPage(activity, container, action, null, in, out);
    }

    public void setPage(Activity activity, int container, String action, int in, int out) {
        setPage(activity, container, action, null, in, out);
    }

    /**
     * String actions become keys through hashCode, matching the String overloads of
     * registerFragment and registerArguments.
     */
    public void setPage(Activity activity, int container, String action, Bundle args, int in, int out) {
        setPage(activity, container, action.hashCode(), args, in, out);
    }

    /**
     * Example: the first call for action 5 creates the Fragment from its registered class, caches
     * it, sets the arguments and adds it with tag "5". A later call for 5 finds it already added,
     * merges the arguments into its existing Bundle and only shows it.
     */
    public void setPage(Activity activity, int container, int action, Bundle args, int in, int out) {
        Fragment fragment;
        try {
            // A cached instance is reused, so its state and earlier arguments carry over between
            // calls.
            if (instances.containsKey(action)) {
                fragment = instances.get(action);
            } else {
                // An action that is not yet cached must have a registered class here.
                fragment = interactions.get(action).newInstance();
            }

            if (!instances.containsKey(action)) {
                instances.put(action, fragment);
            }

            Log.d(TAG, "setPage:page=" + action + ", fragment=" + fragment.getClass().getSimpleName());

            FragmentManager manager = activity.getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();

            // Hides the visible cached Fragments, using the passed activity's manager, so the
            // chosen page ends up the only one shown.
            for (Fragment f : instances.values()) {
                if (f.isVisible()) {
                    Log.d(TAG, "setPage: hide fragment." + f.getClass().getSimpleName());
                    trans.hide(f);
                }
            }
            // Animations are set only on the add branch; showing a Fragment that was already added
            // uses none.
            if (fragment.isAdded()) {
                Log.d(TAG, "setPage: fragment is added, show it.");

                // Registered and passed args are merged in place into the fragment's arguments
                // bundle, which is set first if it has none. Passed args go in last, so their
                // values win for duplicate keys.
                Bundle b = fragment.getArguments();
                if (b == null) {
                    b = new Bundle();
                    fragment.setArguments(b);
                }
                if (arguments.containsKey(action)) {
                    b.putAll(arguments.get(action));
                }
                if (args != null) {
                    b.putAll(args);
                }
                trans.show(fragment).commit();
            } else {
                // Covers the cases with only one source of arguments; when both exist, nothing is
                // set here and the merged Bundle below replaces it.
                if (arguments.containsKey(action)) {
                    if (args == null)
                        fragment.setArguments(arguments.get(action));
                } else if (args != null) {
                    fragment.setArguments(args);
                }

                // registered arguments merged with the ones passed in
                if (arguments.containsKey(action) && args != null) {
                    // A fresh Bundle leaves the registered one unchanged; for example, registered
                    // {a=1, b=2} plus passed {b=3} gives {a=1, b=3}, because the passed values go
                    // in last.
                    Bundle bundle = new Bundle();
                    bundle.putAll(arguments.get(action));
                    bundle.putAll(args);
                    fragment.setArguments(bundle);
                }
                if (in > 0 && out > 0) {
                    trans.setCustomAnimations(in, out);
                }

                Log.d(TAG, "setPage: adding, fragment=" + fragment.getClass().getSimpleName());
                // The action's decimal string becomes the Fragment's tag, so action 5 gets tag "5"
                // for findFragmentByTag.
                trans.add(container, fragment, String.valueOf(action))
                        .show(fragment)
                        .commit();
            }
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

}
