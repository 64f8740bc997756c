/*
 * Inflates the plugin's pager-and-tabs layout as soon as onCreate runs, so subclasses that call
 * super.onCreate can find those views.
 */
package com.plugin.tabs.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.plugin.tabs.R;

public abstract class TabsFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_pager_tab_layout);
    }


}
