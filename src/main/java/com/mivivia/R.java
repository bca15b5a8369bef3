package com.mivivia;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 *
 * This file is auto-generated from the resources located in the different
 * res/<resources>/ subdirectories of your project.  It should not be
 * modified by hand.
 */

public final class R {
    public static final class xml {
        public static final int mywallpaper=0x7f040000;
        public static final int preferences=0x7f040001;
        public static final int setting=0x7f040002;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int wallpaper_description=0x7f060001;
        public static final int wallpaper_settings=0x7f060002;
        public static final int mode_type=0x7f060003;
        public static final int color_theme=0x7f060004;
        public static final int lovename=0x7f060005;
        public static final int hearttype=0x7f060006;
        public static final int mylovettl=0x7f060007;
        public static final int hearttypes=0x7f06000c;
        public static final int hearttypesdialogttl=0x7f06000d;
        public static final int mylovedesc=0x7f060008;
        public static final int mylovedialogttl=0x7f060009;
        public static final int themettl=0x7f06000a;
        public static final int themedialogttl=0x7f06000b;
    }
    public static final class drawable {
        public static final int blue=0x7f020000;
        public static final int green=0x7f020001;
        public static final int h1=0x7f020002;
        public static final int h1_small=0x7f020003;
        public static final int h1red=0x7f020004;
        public static final int h1red_small=0x7f020005;
        public static final int h2=0x7f020006;
        public static final int h2_small=0x7f020007;
        public static final int h2red=0x7f020008;
        public static final int h2red_small=0x7f020009;
        public static final int h3=0x7f02000a;
        public static final int h3_small=0x7f02000b;
        public static final int h3red=0x7f02000c;
        public static final int h3red_small=0x7f02000d;
        public static final int icon=0x7f02000e;
        public static final int red=0x7f02000f;
        public static final int rose=0x7f020010;
        public static final int test=0x7f020011;
    }
    public static final class attr {
    }
    public static final class array {
        public static final int theme_color=0x7f050000;
        public static final int theme_color_val=0x7f050001;
        public static final int heart_type=0x7f050002;
        public static final int heart_type_val=0x7f050003;
    }
    public static final class anim {
        public static final int rotate=0x7f030000;
    }
}
