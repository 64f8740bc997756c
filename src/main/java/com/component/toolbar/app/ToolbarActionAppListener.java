/*
 * Callbacks mirroring an activity's options-menu creation and activity-result methods.
 */
package com.component.toolbar.app;

import android.content.Intent;
import android.view.Menu;

public interface ToolbarActionAppListener {

    boolean onCreateOptionsMenu(Menu menu);

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
