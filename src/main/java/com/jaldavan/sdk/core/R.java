package com.jaldavan.sdk.core;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int adxilu_alpha_enter = 0x7f01000c;
        public static int adxilu_alpha_exit = 0x7f01000d;

        private anim() {
        }
    }

    public static final class color {
        public static int adxilu_color_splash_feedback_chip_text = 0x7f06001b;

        private color() {
        }
    }

    public static final class drawable {
        public static int adxilu_bg_splash_feedback_card = 0x7f08007a;
        public static int adxilu_bg_splash_feedback_chip = 0x7f08007b;
        public static int adxilu_bg_splash_feedback_input = 0x7f08007c;
        public static int adxilu_bg_splash_feedback_submit = 0x7f08007d;
        public static int adxilu_ic_splash_feedback_edit = 0x7f08008c;
        public static int adxilu_ic_splash_feedback_image = 0x7f08008d;
        public static int adxilu_icon_action_btn_right_arrow = 0x7f08008e;
        public static int adxilu_icon_close = 0x7f08008f;
        public static int adxilu_icon_rec_round_close = 0x7f080090;
        public static int adxilu_shape_27292d_radius8 = 0x7f080093;
        public static int adxilu_shape_66000000_radius12 = 0x7f080094;
        public static int adxilu_shape_action_button = 0x7f080095;
        public static int adxilu_shape_action_button_border_radius6 = 0x7f080096;
        public static int adxilu_shape_fafbfc_radius8 = 0x7f080097;
        public static int adxilu_shape_splash_button_pill = 0x7f080098;
        public static int adxilu_web_back = 0x7f08009b;
        public static int adxilu_web_close = 0x7f08009c;
        public static int adxilu_web_progress = 0x7f08009d;
        public static int ic_splash_mute = 0x7f0801c0;
        public static int ic_splash_unmute = 0x7f0801c1;
        public static int shape_splash_ad_label_bg = 0x7f08042f;

        private drawable() {
        }
    }

    public static final class id {
        public static int adxilu_click_container = 0x7f0a0060;
        public static int adxilu_et_splash_feedback_contact = 0x7f0a0061;
        public static int adxilu_et_splash_feedback_other = 0x7f0a0062;
        public static int adxilu_fl_splash_feedback_root = 0x7f0a0063;
        public static int adxilu_fl_splash_feedback_types = 0x7f0a0064;
        public static int adxilu_id_view_expose_tag = 0x7f0a0086;
        public static int adxilu_id_view_response = 0x7f0a0087;
        public static int adxilu_iv_close = 0x7f0a0088;
        public static int adxilu_iv_image = 0x7f0a0089;
        public static int adxilu_iv_splash_feedback_evidence = 0x7f0a008a;
        public static int adxilu_iv_target = 0x7f0a008b;
        public static int adxilu_ll_splash_feedback_card = 0x7f0a0092;
        public static int adxilu_ll_splash_feedback_evidence = 0x7f0a0093;
        public static int adxilu_notice_ad_container = 0x7f0a0094;
        public static int adxilu_sv_splash_feedback = 0x7f0a0095;
        public static int adxilu_tv_action_button = 0x7f0a0096;
        public static int adxilu_tv_des = 0x7f0a0097;
        public static int adxilu_tv_splash_feedback_evidence = 0x7f0a0098;
        public static int adxilu_tv_splash_feedback_submit = 0x7f0a0099;
        public static int adxilu_tv_title = 0x7f0a009a;
        public static int iv_back = 0x7f0a0258;
        public static int iv_close = 0x7f0a0259;
        public static int ll_title_bar = 0x7f0a0519;
        public static int progress_bar = 0x7f0a068f;
        public static int tv_title = 0x7f0a0773;
        public static int web_view = 0x7f0a07a2;

        private id() {
        }
    }

    public static final class layout {
        public static int adxilu_activity_splash_feedback = 0x7f0d0025;
        public static int adxilu_activity_web = 0x7f0d0026;
        public static int adxilu_dialog_inner_notice_style3 = 0x7f0d0028;
        public static int adxilu_dialog_inner_notice_style4 = 0x7f0d0029;

        private layout() {
        }
    }

    public static final class style {
        public static int ADXiluSplashFeedbackTheme = 0x7f140000;
        public static int adxilu_alpha_enter_exit = 0x7f1404d0;
        public static int adxilu_common_dialog = 0x7f1404d1;
        public static int adxilu_notice_dialog = 0x7f1404d8;

        private style() {
        }
    }
}
