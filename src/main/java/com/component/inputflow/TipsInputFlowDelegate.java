/*
 * Validation helper over FlowItemDelegate. Callers register value-view ids, each with a tip string
 * resource. validate walks them in registration order, shows the tip as a short toast for the
 * first view whose text is empty, and stops there.
 */
package com.component.inputflow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.component.actionflow.FlowItemDelegate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class TipsInputFlowDelegate extends FlowItemDelegate {

    /**
     * 值控件 -> 提示资源
     */
    private HashMap<Integer, Integer> mValueIdsTipOnly = new LinkedHashMap<>();


    public TipsInputFlowDelegate(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container);
    }


    /**
     * Registering the same value id again replaces its tip but keeps its original position in the
     * LinkedHashMap order.
     */
    public TipsInputFlowDelegate registerValidateTip(int valueResId, int tipResId) {

        mValueIdsTipOnly.put(valueResId, tipResId);

        return this;
    }


    /**
     * 检测检入的数据完整性，按照自定义设定
     */
    public boolean validate() {
        boolean result=true;

        // Calling validate with nothing registered is treated as a setup error rather than a pass.
        if (mValueIdsTipOnly.size() == 0) {
            throw new RuntimeException("no validate resource is registered.");
        }

        Iterator<Integer> iter = mValueIdsTipOnly.keySet().iterator();
        while (iter.hasNext()) {
            int resId = iter.next();
            int tipResId = mValueIdsTipOnly.get(resId);

            View view = getRegisteredItem(resId);

            String text = null;
            // A view that is not a TextView, including a null one, leaves text null and so fails
            // the check.
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                text = tv.getText().toString();
            }

            // 默认实现信息检查：null or empty
            if (text == null || text.length() == 0) {
                Toast.makeText(getContext(), tipResId, Toast.LENGTH_SHORT).show();

                result = false;
                // Only the first failing view shows its tip; for example, if a and then b are
                // registered and both are empty, only a's tip appears.
                break;
            }
        }

        return result;
    }
}
