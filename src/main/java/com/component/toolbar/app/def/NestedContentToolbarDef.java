/*
 * Preset definition that stores the coordinator layout and the toolbar, title and container view
 * ids when it is constructed; any JSONException from put is swallowed.
 */
package com.component.toolbar.app.def;

import com.component.toolbar.R;

import org.json.JSONException;

public class NestedContentToolbarDef extends ContentToolbarDef {
    public NestedContentToolbarDef() {
        try {
            withLayout(R.layout.ac_toolbar_coordinator);
            withToolbar(R.id.ac_toolbar);
            withToolbarTitle(R.id.ac_toolbar_title);
            withContainer(R.id.ac_container);
        } catch (JSONException e) {
        }
    }
}
