package com.solvator.xmastree;

public final class R {
    public static final class attr {
        public static final int backgroundColor = 0x7f010000;
        public static final int primaryTextColor = 0x7f010001;
        public static final int secondaryTextColor = 0x7f010002;
        public static final int keywords = 0x7f010003;
        public static final int refreshInterval = 0x7f010004;
    }
    public static final class drawable {
        public static final int angel1_1=0x7f020000;
        public static final int angel1_2=0x7f020001;
        public static final int angel1_3=0x7f020002;
        public static final int angel1_4=0x7f020003;
        public static final int background=0x7f020004;
        public static final int banner=0x7f020005;
        public static final int but_anim=0x7f020006;
        public static final int heart1_1=0x7f020007;
        public static final int heart1_2=0x7f020008;
        public static final int heart1_3=0x7f020009;
        public static final int heart1_4=0x7f02000a;
        public static final int ico_change=0x7f02000b;
        public static final int ico_download=0x7f02000c;
        public static final int ico_play=0x7f02000d;
        public static final int icon=0x7f02000e;
        public static final int icon_old=0x7f02000f;
        public static final int lay_background=0x7f020010;
        public static final int lay_background1=0x7f020011;
        public static final int lay_background2=0x7f020012;
        public static final int ok_ico=0x7f020013;
        public static final int snowmen1_1=0x7f020014;
        public static final int snowmen1_2=0x7f020015;
        public static final int snowmen1_3=0x7f020016;
        public static final int tree1_1=0x7f020017;
        public static final int tree1_2=0x7f020018;
        public static final int tree1_3=0x7f020019;
        public static final int tree3_1=0x7f02001a;
        public static final int tree3_2=0x7f02001b;
        public static final int tree3_3=0x7f02001c;
        public static final int tree3_4=0x7f02001d;
    }
    public static final class layout {
        public static final int browsepackage=0x7f030000;
        public static final int infoact=0x7f030001;
        public static final int main=0x7f030002;
        public static final int row=0x7f030003;
        public static final int tree_change_layout=0x7f030004;
        public static final int widget_configure=0x7f030005;
        public static final int widget_provider=0x7f030006;
        public static final int widget_provider2=0x7f030007;
        public static final int widget_provider3=0x7f030008;
    }
    public static final class id {
        public static final int AnalogClock01=0x7f070013;
        public static final int ImageButton01=0x7f070014;
        public static final int ImageView01=0x7f070015;
        public static final int Chronometer01=0x7f070016;
        public static final int Button01=0x7f070017;
        public static final int ProgressBar01=0x7f070018;
        public static final int RelativeLayout01=0x7f070012;
        public static final int prov3_main_img=0x7f070019;
        public static final int cancel_package=0x7f070000;
        public static final int install_package=0x7f070001;
        public static final int ad=0x7f070002;
        public static final int ok_start_1=0x7f070003;
        public static final int icon_download=0x7f070004;
        public static final int welcome_text=0x7f070005;
        public static final int icon=0x7f070006;
        public static final int toptext=0x7f070007;
        public static final int bottomtext=0x7f070008;
        public static final int statustext=0x7f070009;
        public static final int relativeView=0x7f07000a;
        public static final int id_but_play=0x7f07000b;
        public static final int id_but_download=0x7f07000c;
        public static final int id_but_change=0x7f07000d;
        public static final int save_button=0x7f07000e;
        public static final int texx=0x7f07000f;
        public static final int provider_prov_conf=0x7f070010;
        public static final int provider_conf_prov=0x7f070011;
    }
    public static final class raw {
        public static final int apk_global=0x7f050000;
    }

    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
        public static final int widget_configure_headline=0x7f060002;
        public static final int appwidget_prefix_default=0x7f060003;
        public static final int appwidget_text_format=0x7f060004;
        public static final int instruction=0x7f060005;
        public static final int help=0x7f060006;
        public static final int button_ok_ok=0x7f060007;
        public static final int start_widget_text=0x7f060008;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    }
    public static final class xml {
        public static final int widget_info=0x7f040000;
        public static final int widget_info_s=0x7f040001;
    }
}
