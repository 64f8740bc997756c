package com.baoyz.actionsheet;

/*
 * Stand-in for the ActionSheet widget library (com.baoyz.actionsheet), which no registry here
 * serves: a fragment that lays a translucent layer over the activity's content with its buttons at
 * the bottom. Only the members the app calls are here.
 */

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ActionSheet extends Fragment {
    // Fragment tag, also the tag of the translucent layer
    private static final String SHEET_TAG = "actionSheet";

    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

    private ActionSheetListener mListener;
    private FrameLayout mLayer;
    private boolean mDismissed;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (!mDismissed && getActivity() != null) {
            ViewGroup content = (ViewGroup) getActivity().findViewById(android.R.id.content);
            // The layer is added at once, with no slide-in of the panel or fade-in of the
            // background, unlike the library, which animates both in here and animates them out
            // again before removing its view.
            mLayer = createLayer();
            content.addView(mLayer);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        removeLayer();
        super.onDestroyView();
    }

    public void dismiss() {
        dismiss(true);
    }

    private void dismiss(boolean isCancel) {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        removeLayer();
        FragmentManager fm = getFragmentManager();
        if (fm != null && !fm.isDestroyed()) {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    private void removeLayer() {
        if (mLayer != null && mLayer.getParent() != null) {
            ((ViewGroup) mLayer.getParent()).removeView(mLayer);
        }
        mLayer = null;
    }

    private FrameLayout createLayer() {
        Context context = getActivity();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final boolean cancelableOnTouchOutside = args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, true);
        String cancelTitle = args.getString(ARG_CANCEL_BUTTON_TITLE);
        String[] otherTitles = args.getStringArray(ARG_OTHER_BUTTON_TITLES);

        // Translucent layer over the whole content
        FrameLayout layer = new FrameLayout(context);
        layer.setTag(SHEET_TAG);
        // The background, panel and button colours are fixed values in this stub, unlike the
        // library, which takes them from its action-sheet style attributes.
        layer.setBackgroundColor(0x88000000);
        layer.setClickable(true);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelableOnTouchOutside) {
                    dismiss(true);
                }
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFE8E8E8);
        int padding = dp(8);
        panel.setPadding(padding, padding, padding, padding);
        // Taps on the panel itself do not reach the layer
        panel.setClickable(true);
        layer.addView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        if (otherTitles != null) {
            for (int i = 0; i < otherTitles.length; i++) {
                final int index = i;
                Button button = createButton(context, otherTitles[i], 0xFF1E82FF);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onOtherButtonClick(ActionSheet.this, index);
                        }
                        dismiss(false);
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = i == 0 ? 0 : dp(1);
                panel.addView(button, lp);
            }
        }

        if (cancelTitle != null) {
            Button cancel = createButton(context, cancelTitle, 0xFF333333);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss(true);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(8);
            panel.addView(cancel, lp);
        }
        return layer;
    }

    // The title is the button's tag, so tests can find it with findViewWithTag
    private static Button createButton(Context context, String title, int textColor) {
        Button button = new Button(context);
        button.setTag(title);
        button.setText(title);
        button.setAllCaps(false);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setBackgroundColor(Color.WHITE);
        return button;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public static class Builder {
        private Context mContext;
        private FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside = true;
        private ActionSheetListener mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            ActionSheet sheet = new ActionSheet();
            sheet.setArguments(args);
            sheet.mListener = mListener;
            mFragmentManager.beginTransaction().add(sheet, SHEET_TAG).commitAllowingStateLoss();
            return sheet;
        }
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
