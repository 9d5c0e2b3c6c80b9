package com.jaldavan.sdk.adapter.ks;

public final class R {
  private R() {}

  public static final class drawable {
    public static int adxilu_kuaishou_icon_round_close=0x7f080091;

    public static int adxilu_kuaishou_platform_icon=0x7f080092;

    private drawable() {}
  }

  public static final class id {
    public static int adxilu_kuaishou_banner_content_container=0x7f0a008c;

    public static int adxilu_kuaishou_banner_iv_close=0x7f0a008d;

    public static int adxilu_kuaishou_banner_iv_pic=0x7f0a008e;

    public static int adxilu_kuaishou_banner_tv_ad_target=0x7f0a008f;

    public static int adxilu_kuaishou_banner_tv_desc=0x7f0a0090;

    public static int adxilu_kuaishou_banner_tv_title=0x7f0a0091;

    private id() {}
  }

  public static final class layout {
    public static int adxilu_kuaishou_banner_template_style_left_pic=0x7f0d002f;

    private layout() {}
  }
}
