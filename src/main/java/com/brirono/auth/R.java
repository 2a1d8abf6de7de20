package com.brirono.auth;

public final class R {
    public static final class drawable {
        public static final int retry_btn_default = 2131231625;
        public static final int retry_btn_press = 2131231626;
        public static final int retry_btn_selector = 2131231627;
        public static final int weibosdk_common_shadow_top = 2131231820;
        public static final int weibosdk_empty_failed = 2131231821;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689661;

        private string() {
        }
    }
}
