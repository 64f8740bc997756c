/*
 * Callbacks mirroring an activity's finish and options-item selection methods.
 */
package com.component.toolbar.app;

import android.view.MenuItem;

public interface ToolbarAppListener {

    void finish();

    boolean onOptionsItemSelected(MenuItem item);

}
