/*
 * Callback pair for stepping back or forward, each given the step's Uri position.
 */
package com.elsavex.plugin.flow;

import android.net.Uri;

public interface OnStepListener {
    void onPrev(Uri position);

    void onNext(Uri position);

}
