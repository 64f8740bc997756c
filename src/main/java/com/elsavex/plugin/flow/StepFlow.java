/*
 * Moves between step Fragments by route. Each route is a Uri built from an authority and a path,
 * and separate maps hold the Fragment class to show when going forward and when going back.
 * nextFragment and prevFragment rebuild the same Uri, create a new instance of the registered
 * class and replace the container's content with it. The single instance from me() keeps the
 * routes for the whole process.
 */
package com.elsavex.plugin.flow;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class StepFlow {
    static StepFlow inst = new StepFlow();

    public static StepFlow me() {
        return inst;
    }

    Map<Uri, Class<? extends Fragment>> next = new LinkedHashMap<>();
    Map<Uri, Class<? extends Fragment>> prev = new LinkedHashMap<>();

    public void registerNextFragment(String authority, String path, Class<? extends Fragment> page) {
        // Both parts are appended as already-encoded path segments, so the authority is a path
        // segment here, not a URI authority, and equal inputs give equal keys.
        Uri key = new Uri.Builder().appendEncodedPath(authority).appendEncodedPath(path).build();
        next.put(key, page);
    }

    public void registerPrevFragment(String authority, String path, Class<? extends Fragment> page) {
        Uri key = new Uri.Builder().appendEncodedPath(authority).appendEncodedPath(path).build();
        prev.put(key, page);
    }

    public void nextFragment(String authority, String path, Activity target, int container, int in, int out) {
        Uri key = new Uri.Builder().appendEncodedPath(authority).appendEncodedPath(path).build();
        try {
            // A new Fragment is created on every call, so a step's earlier state is not kept; the
            // route must be registered in the next map.
            Fragment fragment = next.get(key).newInstance();
            FragmentTransaction t = target.getFragmentManager().beginTransaction();
            // Animations are applied only when both resource ids are positive.
            if (in > 0 && out > 0) {
                t.setCustomAnimations(in, out);
            }
            // replace removes whatever the container held, and with no addToBackStack call the
            // step is not added to the back stack.
            t.replace(container, fragment).commit();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void prevFragment(String authority, String path, Activity target, int container, int in, int out) {
        Uri key = new Uri.Builder().appendEncodedPath(authority).appendEncodedPath(path).build();
        try {
            // The route must be registered in the prev map, which is separate from the forward
            // routes.
            Fragment fragment = prev.get(key).newInstance();
            FragmentTransaction t = target.getFragmentManager().beginTransaction();
            if (in > 0 && out > 0) {
                t.setCustomAnimations(in, out);
            }
            t.replace(container, fragment).commit();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
