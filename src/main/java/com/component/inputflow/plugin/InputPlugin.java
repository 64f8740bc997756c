/*
 * Contract for an input plugin. It supplies a click listener for its action and accepts a provider
 * of a runtime string argument. It also accepts a callback that receives each result with its
 * view, view id, state and content.
 */
package com.component.inputflow.plugin;

import android.view.View;

public interface InputPlugin {

    void setOnRuntimeArgument(OnRuntimeArgument listener);

    View.OnClickListener provideActionListener();

    void setOnActionResultCallback(OnActionResultCallback listener);

    interface OnActionResultCallback {
        void onActionResult(View view, int viewId, int state, String content);
    }

    interface OnRuntimeArgument {
        String provideArgument();
    }

}
