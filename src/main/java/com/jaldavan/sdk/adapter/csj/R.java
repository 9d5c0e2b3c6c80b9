package com.jaldavan.sdk.adapter.csj;

public final class R {
    private R() {
        //NO OP
    }

    public static final class drawable {
        public static int adxilu_toutiao_platform_icon = 2131230873;
        public static int adxilu_toutiao_platform_icon2 = 2131230874;

        private drawable() {

        }
    }

    public static final class id {
        public static int splash_container = 2131363570;
        public static int splash_container_half_size = 2131363571;
        public static int splash_half_size_image = 2131363574;
        public static int splash_half_size_layout = 2131363575;

        private id() {

        }
    }

    public static final class layout {
        public static int activity_splash = 2131558432;

        private layout() {

        }
    }

    public static final class xml {
        public static int xilusdk_csj_file_paths = 2132148240;

        private xml() {

        }
    }
}
