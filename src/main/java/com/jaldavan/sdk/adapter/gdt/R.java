package com.jaldavan.sdk.adapter.gdt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int adxilu_gdt_alpha_enter = 0x7f01000e;
    public static int adxilu_gdt_alpha_exit = 0x7f01000f;
    public static int adxilu_gdt_download_confirm_dialog_slide_right_in = 0x7f010010;
    public static int adxilu_gdt_download_confirm_dialog_slide_up = 0x7f010011;
  }

  public static final class color {
    private color() {}

    public static int adxilu_gdt_transparent = 0x7f06001c;
  }

  public static final class drawable {
    private drawable() {}

    public static int adxilu_gdt_background_bottom_immersive_content = 0x7f08007e;
    public static int adxilu_gdt_background_circle_blue = 0x7f08007f;
    public static int adxilu_gdt_download_confirm_background_confirm = 0x7f080080;
    public static int adxilu_gdt_download_confirm_background_landscape = 0x7f080081;
    public static int adxilu_gdt_download_confirm_background_portrait = 0x7f080082;
    public static int adxilu_gdt_ic_download_confirm_close = 0x7f080083;
    public static int adxilu_gdt_icon_download_gray = 0x7f080084;
    public static int adxilu_gdt_icon_link = 0x7f080085;
    public static int adxilu_gdt_icon_rec_round_close = 0x7f080086;
    public static int adxilu_gdt_icon_to_link = 0x7f080087;
    public static int adxilu_gdt_platform_icon = 0x7f080088;
    public static int adxilu_gdt_platform_icon2 = 0x7f080089;
    public static int adxilu_gdt_shape_27292d_radius8 = 0x7f08008a;
    public static int adxilu_gdt_shape_fafbfc_radius8 = 0x7f08008b;
  }

  public static final class id {
    private id() {}

    public static int adxilu_gdt_ad_info_background = 0x7f0a0065;
    public static int adxilu_gdt_ad_info_container = 0x7f0a0066;
    public static int adxilu_gdt_ad_info_view = 0x7f0a0067;
    public static int adxilu_gdt_btn_download = 0x7f0a0068;
    public static int adxilu_gdt_btn_download_text = 0x7f0a0069;
    public static int adxilu_gdt_click_container = 0x7f0a006a;
    public static int adxilu_gdt_custom_container = 0x7f0a006b;
    public static int adxilu_gdt_download_confirm_close = 0x7f0a006c;
    public static int adxilu_gdt_download_confirm_confirm = 0x7f0a006d;
    public static int adxilu_gdt_download_confirm_content = 0x7f0a006e;
    public static int adxilu_gdt_download_confirm_holder = 0x7f0a006f;
    public static int adxilu_gdt_download_confirm_progress_bar = 0x7f0a0070;
    public static int adxilu_gdt_download_confirm_reload_button = 0x7f0a0071;
    public static int adxilu_gdt_gdt_media_view = 0x7f0a0072;
    public static int adxilu_gdt_img_1 = 0x7f0a0073;
    public static int adxilu_gdt_img_2 = 0x7f0a0074;
    public static int adxilu_gdt_img_3 = 0x7f0a0075;
    public static int adxilu_gdt_img_logo = 0x7f0a0076;
    public static int adxilu_gdt_img_logo_download = 0x7f0a0077;
    public static int adxilu_gdt_img_poster = 0x7f0a0078;
    public static int adxilu_gdt_iv_close = 0x7f0a0079;
    public static int adxilu_gdt_iv_image = 0x7f0a007a;
    public static int adxilu_gdt_native_3img = 0x7f0a007b;
    public static int adxilu_gdt_native_3img_ad_container = 0x7f0a007c;
    public static int adxilu_gdt_native_3img_desc = 0x7f0a007d;
    public static int adxilu_gdt_native_3img_title = 0x7f0a007e;
    public static int adxilu_gdt_native_ad_container = 0x7f0a007f;
    public static int adxilu_gdt_native_container = 0x7f0a0080;
    public static int adxilu_gdt_notice_ad_container = 0x7f0a0081;
    public static int adxilu_gdt_text_desc = 0x7f0a0082;
    public static int adxilu_gdt_text_title = 0x7f0a0083;
    public static int adxilu_gdt_tv_des = 0x7f0a0084;
    public static int adxilu_gdt_tv_title = 0x7f0a0085;
    public static int download_confirm_root = 0x7f0a01bc;
  }

  public static final class layout {
    private layout() {}

    public static int adxilu_gdt_dialog_inner_notice_style = 0x7f0d002a;
    public static int adxilu_gdt_download_apk_layout = 0x7f0d002b;
    public static int adxilu_gdt_download_confirm_dialog = 0x7f0d002c;
    public static int adxilu_gdt_native_draw_ad = 0x7f0d002d;
    public static int adxilu_gdt_native_draw_ad_info = 0x7f0d002e;
  }

  public static final class string {
    private string() {}

    public static int gdt_app_name = 0x7f1300ae;
  }

  public static final class style {
    private style() {}

    public static int adxilu_gdt_DownloadConfirmDialogAnimationRight = 0x7f1404d2;
    public static int adxilu_gdt_DownloadConfirmDialogAnimationUp = 0x7f1404d3;
    public static int adxilu_gdt_DownloadConfirmDialogFullScreen = 0x7f1404d4;
    public static int adxilu_gdt_alpha_enter_exit = 0x7f1404d5;
    public static int adxilu_gdt_common_dialog = 0x7f1404d6;
    public static int adxilu_gdt_notice_dialog = 0x7f1404d7;
  }
}
