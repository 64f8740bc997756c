/*
 * Describes one toolbar menu action as a JSON object. Its keys hold the menu, the action id, a
 * result flag, a request code and the next-screen animations, while the target Activity class and
 * the click listener live in plain fields. The with methods write values and the matching readers
 * return them. Most readers fall back to 0 or false when a key is absent, but action(), nextIn()
 * and nextOut() throw JSONException, so callers must set or check those keys first.
 */
package com.component.toolbar.app.def;

import android.app.Activity;
import android.view.MenuItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolbarActionDef extends JSONObject {
    public static final String MENU_TAG = "menu";
    public static final String ACTION_TAG = "menu_action";
    public static final String RESULT_TAG = "for_result";
    public static final String REQUEST_CODE_TAG = "req_code";
    public static final String NEXT_IN_OUT_TAG = "next_in_out";
    public static final String NEXT_IN_TAG = "next_in";
    public static final String NEXT_OUT_TAG = "next_out";

    /**
     * These two fields are not JSON keys, so toString() output leaves them out, and so does any
     * object rebuilt from that text.
     */
    private Class<? extends Activity> mNext;
    private MenuItem.OnMenuItemClickListener mClick;

    public int menu() {
        int menu = 0;
        try {
            menu = getInt(MENU_TAG);
        } catch (JSONException e) {
        }
        return menu;
    }

    /**
     * Unlike menu(), a missing action id throws instead of returning 0.
     */
    public int action() throws JSONException {
        return getInt(ACTION_TAG);
    }

    /**
     * has() handles the unset case without an exception, and the catch returns false for a value
     * that getBoolean cannot read.
     */
    public boolean result() {
        try {
            if (has(RESULT_TAG)) {
                return getBoolean(RESULT_TAG);
            } else {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
    }

    public int requestCode() {
        try {
            if (has(REQUEST_CODE_TAG)) {
                return getInt(REQUEST_CODE_TAG);
            } else {
                return 0;
            }
        } catch (JSONException e) {
            return 0;
        }
    }

    public Class<? extends Activity> next() {
        return mNext;
    }

    public boolean nextInOut() {
        try {
            if (has(NEXT_IN_OUT_TAG)) {
                return getBoolean(NEXT_IN_OUT_TAG);
            } else {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Throws if withNextInOut was not called, so check nextInOut() first.
     */
    public int nextIn() throws JSONException {
        return getInt(NEXT_IN_TAG);
    }

    public int nextOut() throws JSONException {
        return getInt(NEXT_OUT_TAG);
    }

    public MenuItem.OnMenuItemClickListener click() {
        return mClick;
    }

    public void withMenu(int menu) throws JSONException {
        put(MENU_TAG, menu);
    }

    public void withAction(int action) throws JSONException {
        put(ACTION_TAG, action);
    }

    public void withResult() throws JSONException {
        put(RESULT_TAG, true);
    }

    public void withRequestCode(int requestCode) throws JSONException {
        put(REQUEST_CODE_TAG, requestCode);
    }

    public void withNext(Class<? extends Activity> next) {
        mNext = next;
    }

    public void withClick(MenuItem.OnMenuItemClickListener click) {
        mClick = click;
    }

    /**
     * Writes the flag together with both ids, so once the flag is true, nextIn() and nextOut() can
     * be read.
     */
    public void withNextInOut(int in, int out) throws JSONException {
        put(NEXT_IN_OUT_TAG, true);
        put(NEXT_IN_TAG, in);
        put(NEXT_OUT_TAG, out);
    }
}
