package com.galrovel.holo.daydream;

public final class R {
    public static final class anim {
        public static final int fadeinanimationoverlay=0x7f040000;
        public static final int fadeinanimationoverlaycomplete=0x7f040001;
        public static final int fadeoutanimationoverlay=0x7f040002;
        public static final int fadeoutanimationoverlaycomplete=0x7f040003;
        public static final int lightclockhide=0x7f040004;
        public static final int lightclockshow=0x7f040005;
        public static final int slideinanimationclock=0x7f040006;
        public static final int slideinanimationdate=0x7f040007;
        public static final int slideoutanimationclock=0x7f040008;
        public static final int slideoutanimationdate=0x7f040009;
    }
    public static final class array {
        public static final int list_colors=0x7f060000;
        public static final int values_colors=0x7f060001;
        public static final int list_size=0x7f060002;
        public static final int values_size=0x7f060003;
        public static final int list_timeout=0x7f060004;
        public static final int values_timeout=0x7f060005;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int bat_icon=0x7f020000;
        public static final int bg_clockpng=0x7f020001;
        public static final int bg_datepng=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int shadow_left=0x7f020004;
        public static final int testbg=0x7f020005;
    }
    public static final class id {
        public static final int action_settings=0x7f0b0011;
        public static final int background_layout=0x7f0b000f;
        public static final int batInfos=0x7f0b0002;
        public static final int batText=0x7f0b0003;
        public static final int clock=0x7f0b0005;
        public static final int clockBackgroundMain=0x7f0b0007;
        public static final int clockBackgroundTop=0x7f0b0006;
        public static final int clockPMAM=0x7f0b0009;
        public static final int clockTextLight=0x7f0b000e;
        public static final int clockTextX=0x7f0b0008;
        public static final int date=0x7f0b000a;
        public static final int dateBackgroundMain=0x7f0b000c;
        public static final int dateBackgroundTop=0x7f0b000b;
        public static final int dateText=0x7f0b000d;
        public static final int main=0x7f0b0000;
        public static final int mainImg=0x7f0b0001;
        public static final int picButton=0x7f0b0010;
        public static final int shadowLeft=0x7f0b0004;
    }
    public static final class layout {
        public static final int activity_mhdaydream_dream=0x7f030000;
        public static final int activity_mhdaydream_pictureselection=0x7f030001;
        public static final int activity_mhdaydream_settings=0x7f030002;
    }
    public static final class menu {
        public static final int mhdaydream_settings=0x7f0a0000;
    }
    public static final class string {
        public static final int action_settings=0x7f080001;
        public static final int app_name=0x7f080000;
        public static final int apr=0x7f080006;
        public static final int aug=0x7f08000a;
        public static final int dec=0x7f08000e;
        public static final int feb=0x7f080004;
        public static final int hello_world=0x7f080002;
        public static final int jan=0x7f080003;
        public static final int jul=0x7f080009;
        public static final int jun=0x7f080008;
        public static final int mar=0x7f080005;
        public static final int may=0x7f080007;
        public static final int nov=0x7f08000d;
        public static final int oct=0x7f08000c;
        public static final int pictureselect_btn=0x7f080020;
        public static final int sep=0x7f08000b;
        public static final int settings_about=0x7f080023;
        public static final int settings_about2=0x7f080024;
        public static final int settings_abouttext=0x7f080027;
        public static final int settings_battery=0x7f08001d;
        public static final int settings_bg=0x7f080013;
        public static final int settings_bgdesc=0x7f080014;
        public static final int settings_blackwhite=0x7f08001f;
        public static final int settings_colors=0x7f080017;
        public static final int settings_colorsdesc=0x7f080018;
        public static final int settings_customization=0x7f080021;
        public static final int settings_daydreamsettings=0x7f080022;
        public static final int settings_fullscreen=0x7f080010;
        public static final int settings_landscape=0x7f080025;
        public static final int settings_landscapedesc=0x7f080026;
        public static final int settings_nightmode=0x7f080011;
        public static final int settings_nightmodedesc=0x7f080012;
        public static final int settings_overlay=0x7f080015;
        public static final int settings_overlaydesc=0x7f080016;
        public static final int settings_shadow=0x7f08001e;
        public static final int settings_textsize=0x7f080019;
        public static final int settings_textsizedesc=0x7f08001a;
        public static final int settings_timeout=0x7f08001b;
        public static final int settings_timeoutdesc=0x7f08001c;
        public static final int settings_touchable=0x7f08000f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
    public static final class xml {
        public static final int mhd_prefs=0x7f050000;
        public static final int mhdaydreamprefs=0x7f050001;
        public static final int my_dream=0x7f050002;
    }
}
