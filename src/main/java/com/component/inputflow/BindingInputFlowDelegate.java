/*
 * Input-flow delegate whose bound text views take their text from a JSON object. setItemData
 * stores the object, and bindField registers a per-field listener through the base bindItem. When
 * that listener runs, it overwrites a TextView's text with the field's string value. setItemData
 * must be called before any binding fires, because getFieldValue reads mItemData directly.
 */
package com.component.inputflow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.component.actionflow.FlowItemDelegate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据绑定，所有指定控件均以此数据集合覆盖
 */
@Deprecated
public class BindingInputFlowDelegate extends InputFlowDelegate {

    private JSONObject mItemData;

    public BindingInputFlowDelegate(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container);
    }

    public BindingInputFlowDelegate(LayoutInflater inflater, ViewGroup container, ViewGroup view) {
        super(inflater, container, view);

    }

    public BindingInputFlowDelegate setItemData(JSONObject itemData) {
        mItemData = itemData;
        return this;
    }

    /**
     * Returns the field's value through toString, or null when the key is absent or reading throws
     * JSONException, which is only logged.
     */
    public String getFieldValue(String field) {
        String value = null;
        try {
            if (mItemData.has(field)) {
                value = mItemData.get(field).toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public BindingInputFlowDelegate bindField(int itemId, int viewId, String field) {

        bindItem(itemId, viewId, field, new FieldBindingListener(field));

        return this;
    }

    class FieldBindingListener implements FlowItemDelegate.ViewBindingListener {

        private String field;

        public FieldBindingListener(String field) {
            this.field = field;
        }

        @Override
        public void bind(View v, int id, String values) {
            if (v instanceof TextView) {
                // 绑定数据值必须优先，覆盖
                String value = getFieldValue(field);
                if (value != null && value.length() > 0) {
                    TextView tv = (TextView) v;
                    tv.setText(getFieldValue(field));
                }
            } else {
                // Non-text views fail only when they are given a non-empty value; otherwise the
                // bind does nothing.
                if (values != null && values.length() > 0) {
                    throw new RuntimeException("not implement of type " + v.getClass().getSimpleName());
                }
            }
        }
    }
}
