package com.landatia.components;

public final class R {
    public static final class drawable {
        public static final int an_trim_biao=0x7f020004;
        public static final int batn_zhuangtai=0x7f02000f;
        public static final int control_screen2=0x7f020038;
        public static final int heli_active=0x7f020054;
        public static final int heli_dim=0x7f020055;
        public static final int ic_launcher=0x7f02008e;
        public static final int joystick_bg=0x7f0200b4;
        public static final int joystick_btn=0x7f0200b5;
        public static final int pointer=0x7f020144;
        public static final int power_bg=0x7f020145;
        public static final int power_bg1=0x7f020146;
        public static final int power_bg1_h=0x7f020147;
        public static final int power_bg2=0x7f020148;
        public static final int power_bg2_h=0x7f020149;
        public static final int power_bg_h=0x7f02014a;
        public static final int power_bing=0x7f02014b;
        public static final int power_bing_h=0x7f02014c;
        public static final int trimer_bg=0x7f02017c;
        public static final int trimer_cursor=0x7f02017d;
        public static final int trimer_pre=0x7f02017e;
    }
    public static final class id {
        public static final int mainLayout=0x7f090009;
    }
    public static final class layout {
        public static final int main=0x7f03003e;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int hello=0x7f070000;
    }
}
