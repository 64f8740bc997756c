/*
 * Holds toolbar setup in a JSON object: the layout, toolbar view, title view and title resource
 * ids, plus a back flag and optional back animations. The with methods put the keys. The readers
 * for layout, toolbar, title view and title throw JSONException when unset, while the back-related
 * readers fall back to false or 0.
 */
package com.component.toolbar.app.def;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolbarDef extends JSONObject {
    public static final String LAYOUT_TAG = "layout";
    public static final String TOOLBAR_TAG = "toolbar";
    public static final String TOOLBAR_TITLE_TAG = "toolbar_title";
    public static final String BACK_FLAG_TAG = "back_flag";
    public static final String BACK_IN_OUT_TAG = "back_in_out";
    public static final String BACK_IN_TAG = "back_in_flag";
    public static final String BACK_OUT_TAG = "back_out_flag";
    public static final String TITLE_TAG = "title";

    public int layout() throws JSONException {
        return getInt(LAYOUT_TAG);
    }

    public int toolbar() throws JSONException {
        return getInt(TOOLBAR_TAG);
    }

    public int toolbarTitle() throws JSONException {
        return getInt(TOOLBAR_TITLE_TAG);
    }

    /**
     * False when withBack was never called.
     */
    public boolean back() {
        return optBoolean(BACK_FLAG_TAG);
    }

    /**
     * has() avoids the exception in the unset case, and the catch turns an unreadable value into
     * false.
     */
    public boolean backInOut() {
        try {
            if (has(BACK_IN_OUT_TAG)) {
                return getBoolean(BACK_IN_OUT_TAG);
            } else {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Returns 0 when the key is missing or cannot be read as an int, so 0 means no back animation
     * was given.
     */
    public int backIn() {
        int in = 0;
        try {
            in = getInt(BACK_IN_TAG);
        } catch (JSONException e) {
        }
        return in;
    }

    public int backOut() {
        int out = 0;
        try {
            out = getInt(BACK_OUT_TAG);
        } catch (JSONException e) {
        }

        return out;
    }

    public int title() throws JSONException {
        return getInt(TITLE_TAG);
    }

    public void withLayout(int layout) throws JSONException {
        put(LAYOUT_TAG, layout);
    }

    public void withToolbar(int toolbar) throws JSONException {
        put(TOOLBAR_TAG, toolbar);
    }

    public void withToolbarTitle(int title) throws JSONException {
        put(TOOLBAR_TITLE_TAG, title);
    }

    public void withBack() throws JSONException {
        put(BACK_FLAG_TAG, true);
    }

    /**
     * Writes the flag and both ids together, so a true backInOut() means backIn() and backOut()
     * hold the ids given here.
     */
    public void withBackInOut(int in, int out) throws JSONException {
        put(BACK_IN_OUT_TAG, true);
        put(BACK_IN_TAG, in);
        put(BACK_OUT_TAG, out);
    }

    public void withTitle(int title) throws JSONException {
        put(TITLE_TAG, title);
    }
}
