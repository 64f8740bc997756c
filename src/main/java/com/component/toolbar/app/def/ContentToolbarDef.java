/*
 * Adds a container view id to the JSON-backed toolbar definition, kept under the "container" key;
 * reading it gives 0 when the key is missing or cannot be read as an int.
 */
package com.component.toolbar.app.def;

import org.json.JSONException;

public class ContentToolbarDef extends ToolbarDef {
    public static final String LAYOUT_CONTAINER_TAG = "container";

    public int container() {
        int container = 0;
        try {
            container = getInt(LAYOUT_CONTAINER_TAG);
        } catch (JSONException e) {
        }
        return container;
    }

    public void withContainer(int layout) throws JSONException {
        put(LAYOUT_CONTAINER_TAG, layout);
    }

}
