package com.plugin.app.loading;

public final class R {
    public static final class anim {
        public static final int rotate = 2131034128;
    }
    public static final class drawable {
        /**  用于加载的图片*/
        public static final int loading_img = 2130837639;
    }
    public static final class layout {
        public static final int simple_custom_dialog = 2130968677;
        public static final int progress_bar         = 2130968673;
    }
    public static final class id {
        /** 进度条指示器 */
        public static final int plugin_loading_indicator = 2131624161;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296285;
        public static final int activity_vertical_margin = 2131296344;
    }
    public static final class style {
        /** 自定义dialog style */
        public static final int CustomDialog = 2131362016;
        
        public static final int CustomProgressDialog = 2131362017;
        public static final int dialog = 2131362195;
    }
}
