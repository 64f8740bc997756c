/*
 * Checks that CustomProgressDialog shows one loading dialog with an animated indicator, reuses it
 * while it is showing, hides it on dismiss, and shows a new one after the old one is cancelled.
 */
package com.plugin.app.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomProgressDialogTest {

    @Test
    public void showsRotatingIndicatorThroughFixedIds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The layout must keep the entry name simple_custom_dialog, as this check requires.
        assertEquals("simple_custom_dialog", activity.getResources().getResourceEntryName(R.layout.simple_custom_dialog));

        CustomProgressDialog.showLoadingDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View indicator = dialog.findViewById(R.id.plugin_loading_indicator);
        assertNotNull(indicator.getAnimation());

        // Asking again while the dialog is showing does not open a second one.
        CustomProgressDialog.showLoadingDialog(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        CustomProgressDialog.dismissLoadingDialog();
        assertTrue(!dialog.isShowing());

        // one cancelled with the back key is shown anew
        CustomProgressDialog.showLoadingDialog(activity);
        // Cancelling, as the back key would, must not stop the next call from showing a dialog.
        ShadowDialog.getLatestDialog().cancel();
        CustomProgressDialog.showLoadingDialog(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
