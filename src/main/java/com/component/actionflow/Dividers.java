/*
 * Inflates divider views against a container without attaching them, so the caller decides where
 * each one goes.
 */
package com.component.actionflow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Dividers {
    private LayoutInflater inflater;
    private ViewGroup container;

    public Dividers(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        this.container = container;
    }

    /**
     * Passing the container gives the inflated root its layout params.
     */
    public View innerDivider() {
        return inflater.inflate(AC.AC_DIVIDER_INNER, container, false);
    }

    public View divider() {
        return inflater.inflate(AC.AC_DIVIDER, container, false);
    }
}
