/*
 * Deprecated single-method callback that receives a View.
 */
package com.plugin.view.recyclerview.utils;

import android.view.View;

@Deprecated
public interface OnListLoadNextPageListener {
    void onLoadNextPage(View view);
}
