/*
 * Wires InputPlugin instances to item views found inside one host view. registerInputPlugin finds
 * the item and its clickable action view, and gives the plugin a value reader over an optional
 * value view. It then sets the plugin's action listener as the click handler. Finally it gives the
 * plugin a result callback that writes returned text into a TextView under the reported item.
 * OnProvideInputValue reads the value view's current text each time the plugin asks for its
 * argument.
 */
package com.component.inputflow;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.inputflow.plugin.ActivityResultInputPlugin;
import com.component.inputflow.plugin.InputPlugin;

/**
 * 宿主处理数据封装处理
 */
public class InputFlow {

    private View mView;

    public InputFlow(View view) {
        mView = view;
    }

    public InputFlow registerInputPlugin(int itemId, int actionResId, int valueResId, InputPlugin plugin) {

        View itemView = mView.findViewById(itemId);

        // An actionResId of 0 or equal to itemId makes the item itself the click target; for
        // example, actionResId 0 makes the whole row clickable.
        View actionView = itemView;

        if (actionResId > 0 && actionResId != itemId) {
            actionView = itemView.findViewById(actionResId);
        }

        // 必须显示指定
        if (actionView == null)
            throw new RuntimeException("fail to find action view by id " + actionResId);

        if (plugin != null) {

            // 设置输入参数回调（设置）
            // 集中定义控件，以及输入参数来源
            if (valueResId > 0) {
                View valueView = itemView.findViewById(valueResId);

                // With valueResId 0 this step is skipped and the plugin gets no argument source.
                plugin.setOnRuntimeArgument(new OnProvideInputValue(valueView));
            }


            // 设置Action回调
            actionView.setOnClickListener(plugin.provideActionListener());


            // 设置结果回调（预）
            plugin.setOnActionResultCallback(new InputPlugin.OnActionResultCallback() {
                @Override
                public void onActionResult(View v, int itemId, int resId, String value) {
                    View v2 = v;
                    // A null source view falls back to itemId under the host view, and resId then
                    // narrows to a child. For example, v null, itemId row and resId label writes
                    // into that row's label.
                    if (v2 == null) {
                        v2 = mView.findViewById(itemId);
                    }

                    if (resId > 0) {
                        // 同样的，必须内部找出控件的存在
                        v2 = v2.findViewById(resId);
                    }

                    // 绑定数据（控件显示）
                    if (v2 instanceof TextView) {
                        final TextView tv = (TextView) v2;
                        tv.setText(value);
                    } else if (v2 instanceof ImageView) {
                        if (value != null && value.length() > 0) {
                            final ImageView view = (ImageView) v2;
                            // TODO 覆盖控制~~~，还必须处理异步加载问题
                            throw new RuntimeException("not implement");
                        }
                    }

                }
            });

            if (plugin instanceof ActivityResultInputPlugin) {
                ActivityResultInputPlugin plugin2 = (ActivityResultInputPlugin) plugin;
            }
        }

        return this;
    }


    /**
     * 检索执行{@link InputPlugin}输入值
     */
    class OnProvideInputValue implements InputPlugin.OnRuntimeArgument {

        private View mView;
        public OnProvideInputValue(View v) {
            mView = v;
        }

        @Override
        public String provideArgument() {

            String t;

            // EditText extends TextView, so edit fields also take this first branch.
            if (mView instanceof TextView) {
                final TextView tv = (TextView) mView;

                t = tv.getText().toString();
            } else if (mView instanceof EditText) {
                final EditText ev = (EditText) mView;

                t = ev.getText().toString();
            } else {
                // Any other view, including a null value view, throws only at the moment the
                // plugin asks for its argument.
                throw new RuntimeException("not implement for type of view");
            }

            return t;
        }
    }
}
