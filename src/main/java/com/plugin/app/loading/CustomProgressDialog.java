/*
 * Shows one shared, indeterminate loading dialog at a time through static methods and builds its
 * content from a layout resource. showLoadingDialog creates and shows a new dialog only when none
 * is showing, using the layout from setProgressResource or the default. dismissLoadingDialog
 * cancels the dialog and clears the reference. onCreate inflates the layout and spins the
 * indicator view with a rotate animation unless that view is a ProgressBar.
 */
package com.plugin.app.loading;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

public class CustomProgressDialog extends ProgressDialog {

    private int mLayoutResId;
    private Context mContext;
    private static CustomProgressDialog mProgressDialog;
    private View mTargetView;
    /**
     * 0 means unset; the first showLoadingDialog call then stores the default layout here.
     */
    private static int layoutResId = 0;

    /**
     * 显示dialog
     *
     * @param context
     */
    public static void showLoadingDialog(Context context) {
        // One cancelled with the back key is replaced
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            if (layoutResId == 0) {
              layoutResId = R.layout.simple_custom_dialog;
            }
            mProgressDialog = new CustomProgressDialog(context, layoutResId);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Overrides the constructor's non-cancelable setting, so the back key can close the
            // shared dialog.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }
    }

    /**
     * 取消dialog
     *
     */
    public static void dismissLoadingDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
            // Cleared even when the dialog is not showing, so the next show always builds a new
            // dialog.
            mProgressDialog = null;
        }
    }

    public static void setProgressResource(int resLayout) {
        CustomProgressDialog.layoutResId = resLayout;
    }

    public CustomProgressDialog(Context context, int resLayout) {
        super(context, R.style.CustomProgressDialog);
        this.mLayoutResId = resLayout;
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setIndeterminate(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutResId);
        mTargetView = findViewById(R.id.plugin_loading_indicator);
        if (mTargetView == null) {
            throw new RuntimeException("Animation target view id must be R.id.loading_indicator");
        }
        // A ProgressBar animates itself; any other view needs the rotate animation.
        if (!(mTargetView instanceof ProgressBar)) {
            Animation rotateAnimation =
                    AnimationUtils.loadAnimation(mContext, R.anim.rotate);
            mTargetView.startAnimation(rotateAnimation);
        }
    }
}
