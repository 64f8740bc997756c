/*
 * Row builder over FlowItemDelegate that adds rows from fixed input-flow layouts and binds a title
 * and a value into child views of each row. Callers can then attach InputPlugin instances to those
 * rows. Each add method calls addItem first and then bindItem with the same id for the new row.
 * registerInputPlugin follows the same wiring as InputFlow, but it finds rows through
 * getRegisteredItem and findViewWithin instead of one host view.
 */
package com.component.inputflow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.actionflow.FlowItemDelegate;
import com.component.inputflow.plugin.ActivityResultInputPlugin;
import com.component.inputflow.plugin.InputPlugin;

@Deprecated
public class InputFlowDelegate extends FlowItemDelegate {


    public InputFlowDelegate(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.ac_inputflow_container);
    }

    public InputFlowDelegate(LayoutInflater inflater, ViewGroup container, View view) {
        super(inflater, container, view);
    }


    /**
     * 构建自定义子项
     * @param resourceItemId
     * @param viewId1 标题控件
     * @param value1 标题资源
     * @param viewId2 值控件
     * @param value2 值资源
     * @return
     */
    public InputFlowDelegate addValueReadonlyItem(int resourceItemId, int viewId1, int value1, int viewId2, int value2) {
        addItem(resourceItemId, R.layout.ac_inputflow_value_readonly);
        bindItem(resourceItemId, viewId1, value1);     // 标题
        bindItem(resourceItemId, viewId2, value2);     // 值
        return this;
    }

    /**
     * Only one child, the icon, is bound; this row gets no title.
     */
    public InputFlowDelegate addValueActionItem(int resourceItemId, int viewId, int imageId) {
        addItem(resourceItemId, R.layout.ac_inputflow_value_action);
        bindItem(resourceItemId, viewId, imageId);     // icon
        return this;
    }

    public InputFlowDelegate addTitledImageInputItem(int itemId, int viewId1, int title, int viewId, String url) {

        addItem(itemId, R.layout.ac_inputflow_titled_image);

        bindItem(itemId, viewId1, title);

        // The second binding passes a String url instead of a resource id, so it picks the String
        // overload of bindItem.
        bindItem(itemId, viewId, url);

        return this;
    }

    public InputFlowDelegate addTitledValueInputItem(int itemId, int viewId1, int title, int viewId, int value) {

        addItem(itemId, R.layout.ac_inputflow_titled_value_next);
        bindItem(itemId, viewId1, title);     // 标题
        bindItem(itemId, viewId, value);     // 录入值

        return this;
    }


    /**
     * 给出可注册的单元项，绑定执行插件（动作、回调）
     *
     * @param itemId
     * @param plugin
     * @return
     */
    public InputFlowDelegate registerInputPlugin(int itemId, int actionResId, int valueResId, InputPlugin plugin) {

        // The row is looked up through the base delegate's registry instead of findViewById, so
        // itemId has to be one the base delegate knows.
        View itemView = getRegisteredItem(itemId);

        View actionView = itemView;

        // Unlike InputFlow, an actionResId equal to itemId is still searched inside the row. Only
        // 0 or below makes the row itself the click target, and a child that cannot be found
        // throws here at registration time.
        if (actionResId > 0) {
            actionView = itemView.findViewById(actionResId);

            if (actionView == null) {
                throw new RuntimeException("fail to find action view by id " + actionResId);
            }
        }

        if (plugin != null) {

            // 设置输入参数回调（设置）
            // 集中定义控件，以及输入参数来源
            if (valueResId > 0) {
                // A nonzero but absent valueResId yields a null view, and OnProvideInputValue
                // rejects that only when the plugin asks for its argument.
                View valueView = itemView.findViewById(valueResId);

                plugin.setOnRuntimeArgument(new OnProvideInputValue(valueView));
            }


            // 设置Action回调
            actionView.setOnClickListener(plugin.provideActionListener());


            // 设置结果回调（预）
            plugin.setOnActionResultCallback(new InputPlugin.OnActionResultCallback() {
                @Override
                public void onActionResult(View v, int itemId, int resId, String value) {
                    // With no source view, the base resolves resId within itemId in one lookup.
                    // With a source view, resId narrows inside it, and resId 0 keeps the source
                    // view itself.
                    View v2 = v;
                    if (v2 == null) {
                        v2 = findViewWithin(itemId, resId);
                    } else if (resId > 0) {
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

            // EditText extends TextView, so edit fields take this first branch too.
            if (mView instanceof TextView) {
                final TextView tv = (TextView) mView;

                t = tv.getText().toString();
            } else if (mView instanceof EditText) {
                final EditText ev = (EditText) mView;

                t = ev.getText().toString();
            } else {
                throw new RuntimeException("not implement for type of view");
            }

            return t;
        }
    }
}
