package com.soldavex.sdk;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int SDK_Interstitial = 0x7f070000;
        public static final int custom_pd = 0x7f070001;
    }

    public static final class layout {
        private layout() {
        }

        public static final int ad_view = 0x7f040000;
    }

    public static final class id {
        private id() {
        }

        public static final int ad_action = 0x7f030000;
        public static final int ad_cover = 0x7f030001;
        public static final int ad_desc = 0x7f030002;
        public static final int ad_icon = 0x7f030003;
        public static final int ad_title = 0x7f030004;
        public static final int ad_unit = 0x7f030005;
        public static final int ads_icon = 0x7f030006;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ad_icon = 0x7f020000;
        public static final int shape = 0x7f020001;
    }

    public static final class color {
        private color() {
        }

        public static final int aa_transparent = 0x7f010000;
    }
}
