/*
 * Tests the input-flow row builders under Robolectric: a delegate inflates a read-only title/value
 * row and a value-plus-action row into a LinearLayout, and each view is looked up by an item id
 * plus a view id. EchoPlugin plays a lookup action. When its action view is clicked, it reads its
 * argument through the runtime-argument callback and writes "查询:" plus that text into another row
 * through the result callback. Other tests fill fields from a JSON object through the binding
 * delegate and check that validation toasts the tip of the first empty registered field.
 */
package com.component.inputflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.inputflow.plugin.InputPlugin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputFlowComponentsTest {
    /**
     * Item ids name rows and the other ids name views inside a row, so one view id such as VALUE
     * resolves to a different TextView under MIC than under CAMERA.
     */
    private static final int MIC = R.id.action_mic, CAMERA = R.id.action_camera, TITLE = R.id.ac_inputflow_title,
            VALUE = R.id.ac_inputflow_value, ACTION = R.id.ac_inputflow_action;

    /** On click, reports "查询:" + the value view's text as item/res's result. */
    static class EchoPlugin implements InputPlugin {
        /**
         * Both callbacks are filled in by the registering code and must be set before the click
         * listener runs, since it dereferences them directly.
         */
        OnRuntimeArgument arg;
        OnActionResultCallback result;
        /**
         * Target of the result, as an item id and a view id; with item 0 the view is found by its
         * id alone.
         */
        int item, res;

        EchoPlugin(int item, int res) {
            this.item = item;
            this.res = res;
        }

        public void setOnRuntimeArgument(OnRuntimeArgument l) {
            arg = l;
        }

        public View.OnClickListener provideActionListener() {
            // The argument is read at click time rather than at registration, so text set after
            // registering is what gets echoed.
            return v -> result.onActionResult(null, item, res, "查询:" + arg.provideArgument());
        }

        public void setOnActionResultCallback(OnActionResultCallback l) {
            result = l;
        }
    }

    private Activity activity;
    private LinearLayout root;
    private InputFlowDelegate rows;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        activity.setContentView(root);
        // MIC's title and value show fixed strings from resources, while CAMERA gets a value view
        // and an action view with an icon; each builder call returns the delegate so the calls
        // chain.
        rows = new BindingInputFlowDelegate(activity.getLayoutInflater(), root)
                .addValueReadonlyItem(MIC, TITLE, R.string.tab_icon_mic, VALUE, R.string.tab_title_mute_mic_on)
                .addValueActionItem(CAMERA, ACTION, R.drawable.back);
        root.addView(rows.getView());
    }

    /**
     * The cast fails if the item and view pair names a view that is not a TextView.
     */
    private String text(int item, int view) {
        return ((TextView) rows.findView(item, view)).getText().toString();
    }

    @Test
    public void delegatePluginReadsValueAndBindsResult() {
        assertEquals("麦", text(MIC, TITLE));
        assertEquals("麦克风已开", text(MIC, VALUE));
        // The plugin listens on CAMERA's ACTION, reads CAMERA's VALUE and writes into MIC's VALUE,
        // so setting the text and clicking leaves "查询:" plus that text in MIC's value.
        rows.registerInputPlugin(CAMERA, ACTION, VALUE, new EchoPlugin(MIC, VALUE));
        ((TextView) rows.findView(CAMERA, VALUE)).setText("张三");
        rows.findView(CAMERA, ACTION).performClick();
        assertEquals("查询:张三", text(MIC, VALUE));

        // item 0: the result view is found by its id alone
        rows.registerInputPlugin(MIC, 0, TITLE, new EchoPlugin(0, R.id.glsurfaceview));
        // A result id that is not in the hierarchy makes the click throw instead of being ignored.
        assertThrows(RuntimeException.class, () -> rows.findView(MIC, 0).performClick());
        // Registering again on the same item and action id replaces the earlier plugin; the MIC
        // title now serves as both argument and result, so its own text "麦" comes back with the
        // prefix.
        rows.registerInputPlugin(MIC, 0, TITLE, new EchoPlugin(0, R.id.ac_inputflow_title));
        rows.findView(MIC, 0).performClick();
        assertEquals("查询:麦", text(MIC, TITLE));

        // Registering on the MIC row with ACTION throws at once, not at click time.
        assertThrows(RuntimeException.class, () -> rows.registerInputPlugin(MIC, ACTION, VALUE, new EchoPlugin(MIC, VALUE)));
    }

    @Test
    public void inputFlowPluginReadsValueAndBindsResult() {
        // The InputFlow wraps the same root, so a plugin registered through it is driven through
        // the delegate's views.
        InputFlow flow = new InputFlow(root);
        flow.registerInputPlugin(CAMERA, ACTION, VALUE, new EchoPlugin(MIC, VALUE));
        ((TextView) rows.findView(CAMERA, VALUE)).setText("李四");
        rows.findView(CAMERA, ACTION).performClick();
        assertEquals("查询:李四", text(MIC, VALUE));

        // the item itself is the action; a value view that is missing throws at click time
        flow.registerInputPlugin(MIC, MIC, R.id.glsurfaceview, new EchoPlugin(MIC, TITLE));
        assertThrows(RuntimeException.class, () -> rows.findView(MIC, 0).performClick());
        // Registering on this pair with a null plugin throws immediately.
        assertThrows(RuntimeException.class, () -> flow.registerInputPlugin(MIC, ACTION, VALUE, null));
    }

    @Test
    public void bindingFillsFieldsFromJson() throws Exception {
        BindingInputFlowDelegate binding = (BindingInputFlowDelegate) rows;
        // The number 42 is shown as "42", while an empty string and an absent key both leave the
        // title's existing text unchanged.
        binding.setItemData(new JSONObject("{\"name\":\"张三\",\"age\":42,\"note\":\"\"}"))
                .bindField(MIC, VALUE, "name")
                .bindField(CAMERA, VALUE, "age")
                .bindField(MIC, TITLE, "note")
                .bindField(MIC, TITLE, "absent");
        assertEquals("张三", text(MIC, VALUE));
        assertEquals("42", text(CAMERA, VALUE));
        assertEquals("麦", text(MIC, TITLE));
        // Binding to the action view throws, even for a key that exists.
        assertThrows(RuntimeException.class, () -> binding.bindField(CAMERA, ACTION, "name"));
    }

    @Test
    public void tipsValidateShowsFirstEmptyFieldTip() {
        TipsInputFlowDelegate tips = new TipsInputFlowDelegate(activity.getLayoutInflater(), root);
        // With no items added, validate throws instead of returning true.
        assertThrows(RuntimeException.class, tips::validate);
        tips.addItem(MIC, R.layout.ac_actionflow_textview);
        tips.addItem(CAMERA, R.layout.ac_actionflow_textview);
        tips.registerValidateTip(MIC, R.string.tab_title_mute_mic_off)
                .registerValidateTip(CAMERA, R.string.tab_title_mute_camera_off);

        // Both fields start empty, and only the first registered tip (MIC's) is toasted.
        assertFalse(tips.validate());
        assertEquals("麦克风已关", ShadowToast.getTextOfLatestToast());
        ((TextView) tips.getRegisteredItem(MIC)).setText("开");
        // Once MIC has text, CAMERA is the first empty field, so its tip is toasted.
        assertFalse(tips.validate());
        assertEquals("摄像头已关", ShadowToast.getTextOfLatestToast());
        ((TextView) tips.getRegisteredItem(CAMERA)).setText("开");
        // Validation passes only when every registered field has text.
        assertTrue(tips.validate());
    }
}
