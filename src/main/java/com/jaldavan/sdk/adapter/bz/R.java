package com.jaldavan.sdk.adapter.bz;

/**
 * <p>
 * Resource IDs.
 */
public final class R {
    private R() {}

    public static final class string {
        private string() {}

        /**
         * 占位字符串
         */
        public static  int bz_adapter_placeholder=2131951672;
    }

}
