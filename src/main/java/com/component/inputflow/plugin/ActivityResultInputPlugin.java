/*
 * An input plugin that also supplies a callback receiving activity results along with a view id,
 * result code and returned intent.
 */
package com.component.inputflow.plugin;

import android.content.Intent;

public interface ActivityResultInputPlugin extends InputPlugin {

    OnActivityResultCallback provideOnActivityResultCallback();

    interface OnActivityResultCallback {
        void onActivityResult(int viewId, int resultCode, Intent data);
    }

}
