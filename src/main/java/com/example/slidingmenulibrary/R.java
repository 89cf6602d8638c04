package com.example.slidingmenulibrary;

public final class R {
    public static final class attr {
        /**
         * @desc=侧边栏距离
         */
        public static final int behindOffset = 0x7f0100b6;
        /**
         * @desc=侧边栏宽度
         */
        public static final int behindWidth = 0x7f0100b7;
        public static final int behindScrollScale = 0x7f0100b8;
        public static final int touchModeAbove = 0x7f0100b9;
        public static final int touchModeBehind = 0x7f0100ba;
        public static final int shadowDrawable = 0x7f0100bb;
        public static final int shadowWidth = 0x7f0100bc;
        public static final int fadeEnabled = 0x7f0100bd;
        public static final int fadeDegree = 0x7f0100be;
        public static final int selectorEnabled = 0x7f0100bf;
        public static final int selectorDrawable = 0x7f0100c0;
        public static final int mode = 0x7f0100b3;
        public static final int viewAbove = 0x7f0100b4;
        public static final int viewBehind = 0x7f0100b5;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f09000d;
        public static final int activity_vertical_margin = 0x7f09000e;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f0200b2;
        public static final int shadow = 0x7f020100;
    }

    public static final class id {
        public static final int action_settings = 0x7f0501db;
        public static final int auto_focus = 0x7f05005a;
        public static final int decode = 0x7f05005b;
        public static final int decode_failed = 0x7f05005c;
        public static final int decode_succeeded = 0x7f05005d;
        public static final int encode_failed = 0x7f05005e;
        public static final int encode_succeeded = 0x7f05005f;
        public static final int fullscreen = 0x7f050059;
        public static final int launch_product_query = 0x7f050060;
        public static final int left = 0x7f05002a;
        public static final int margin = 0x7f050058;
        public static final int quit = 0x7f050061;
        public static final int restart_preview = 0x7f050062;
        public static final int return_scan_result = 0x7f050063;
        public static final int right = 0x7f050029;
        public static final int search_book_contents_failed = 0x7f050064;
        public static final int search_book_contents_succeeded = 0x7f050065;
        public static final int selected_view = 0x7f050066;
        public static final int slidingmenumain = 0x7f05019f;
    }

    public static final class layout {
        public static final int activity_main = 0x7f030016;
        /**
         * @desc=SlidingMenu里引进的布局
         */
        public static final int slidingmenumain = 0x7f03003b;
    }

    public static final class menu {
        public static final int main = 0x7f0c0000;
    }

    public static final class string {
        public static final int action_settings = 0x7f0b003c;
        public static final int app_name = 0x7f0b0030;
        public static final int hello_world = 0x7f0b003d;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0a001d;
        public static final int AppTheme = 0x7f0a001e;
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a SlidingMenu. 
         */
        public static final int SlidingMenu_behindOffset = 0x00000003;
        public static final int SlidingMenu_behindScrollScale = 0x00000005;
        public static final int SlidingMenu_behindWidth = 0x00000004;
        public static final int SlidingMenu_fadeDegree = 0x0000000b;
        public static final int SlidingMenu_fadeEnabled = 0x0000000a;
        public static final int SlidingMenu_mode = 0x00000000;
        public static final int SlidingMenu_selectorDrawable = 0x0000000d;
        public static final int SlidingMenu_selectorEnabled = 0x0000000c;
        public static final int SlidingMenu_shadowDrawable = 0x00000008;
        public static final int SlidingMenu_shadowWidth = 0x00000009;
        public static final int SlidingMenu_touchModeAbove = 0x00000006;
        public static final int SlidingMenu_touchModeBehind = 0x00000007;
        public static final int SlidingMenu_viewAbove = 0x00000001;
        public static final int SlidingMenu_viewBehind = 0x00000002;
        public static final int[] SlidingMenu = {
            0x7f0100b3, 0x7f0100b4, 0x7f0100b5, 0x7f0100b6,
            0x7f0100b7, 0x7f0100b8, 0x7f0100b9, 0x7f0100ba,
            0x7f0100bb, 0x7f0100bc, 0x7f0100bd, 0x7f0100be,
            0x7f0100bf, 0x7f0100c0
        };
    }
}
