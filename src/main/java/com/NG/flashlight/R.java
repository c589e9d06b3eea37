package com.NG.flashlight;

public final class R {

    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int circleCrop = 2130771973;
        public static final int imageAspectRatio = 2130771972;
        public static final int imageAspectRatioAdjust = 2130771971;
    }

    public static final class color {
        public static final int bg_color = 2131165184;
        public static final int newversion = 2131165185;
        public static final int redyrect = 2131165186;
        public static final int transparent = 2131165187;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }

    public static final class drawable {
        public static final int button_off = 2130837504;
        public static final int button_on = 2130837505;
        public static final int chgdock = 2130837506;
        public static final int scr_button_on = 2130837507;
    }

    public static final class id {
        public static final int adView = 2131361798;
        public static final int adjust_height = 2131361792;
        public static final int adjust_width = 2131361793;
        public static final int button = 2131361796;
        public static final int button2 = 2131361797;
        public static final int button3 = 2131361801;
        public static final int button4 = 2131361800;
        public static final int main_activ = 2131361795;
        public static final int myAdView = 2131361802;
        public static final int none = 2131361794;
        public static final int scrlayout = 2131361799;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230720;
    }

    public static final class layout {
        public static final int activity_main = 2130968576;
        public static final int scrlight = 2130968577;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
        public static final int x = 2130903041;
    }

    public static final class string {
        public static final int action_settings = 2131034113;
        public static final int app_name = 2131034114;
        public static final int banner_ad = 2131034115;
        public static final int common_google_play_services_unknown_issue = 2131034112;
    }

    public static final class style {
        public static final int AppTheme = 2131296256;
        public static final int Theme_IAPTheme = 2131296257;
        public static final int Transparent = 2131296258;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] AdsAttrs = {R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int[] LoadingImageView = {R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
    }
}
