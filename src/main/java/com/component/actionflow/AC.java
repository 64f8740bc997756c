/*
 * Constants naming the layout resources for dividers and titled action rows.
 */
package com.component.actionflow;

public interface AC {
    int AC_DIVIDER = R.layout.ac_divider;
    int AC_DIVIDER_INNER = R.layout.ac_divider_inner;

    int AC_ROW_TITLED = R.layout.ac_actionflow_textview;

}
