package com.android.framework;

public final class R {
    public static final class color {
        public static final int color_grey=0x7f060059;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f07005a;
        public static final int activity_vertical_margin=0x7f07005b;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0201a3;
        public static final int pic_loading_icon0=0x7f02022f;
        public static final int pic_loading_icon=0x7f02022e;
        public static final int pic_loading_radiu90=0x7f020230;
    }
    public static final class layout {
        public static final int activity_frame_main=0x7f030023;
    }
    public static final class string {
        public static final int action_settings=0x7f0c0017;
        public static final int app_name=0x7f0c0015;
        public static final int hello_world=0x7f0c0016;
    }
}
