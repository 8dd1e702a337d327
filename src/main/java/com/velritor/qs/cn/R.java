package com.velritor.qs.cn;

public final class R {

    private R() {}

    public static final class anim {
        private anim() {}

        public static final int alpha_in = 0x7f010000;
        public static final int alpha_out = 0x7f010001;
        public static final int qs_core_dialog_popup_anim = 0x7f010002;
        public static final int qs_core_dialog_push_anim = 0x7f010003;
        public static final int qs_core_fragment_popup_anim = 0x7f010004;
        public static final int qs_core_fragment_push_anim = 0x7f010005;
    }

    public static final class color {
        private color() {}

        public static final int colorAccent = 0x7f020000;
        public static final int colorPrimary = 0x7f020001;
        public static final int colorPrimaryDark = 0x7f020002;
        public static final int qs_core_black = 0x7f020003;
        public static final int qs_core_blue = 0x7f020004;
        public static final int qs_core_gray = 0x7f020005;
        public static final int qs_core_gray_30 = 0x7f020006;
        public static final int qs_core_gray_50 = 0x7f020007;
        public static final int qs_core_red = 0x7f020008;
        public static final int qs_core_white = 0x7f020009;
        public static final int qs_core_white_90 = 0x7f02000a;
        public static final int qs_core_white_blue = 0x7f02000b;
        public static final int qs_login_black = 0x7f02000c;
        public static final int qs_login_blue = 0x7f02000d;
        public static final int qs_login_gray = 0x7f02000e;
        public static final int qs_login_gray_30 = 0x7f02000f;
        public static final int qs_login_gray_50 = 0x7f020010;
        public static final int qs_login_orange = 0x7f020011;
        public static final int qs_login_red = 0x7f020012;
        public static final int qs_login_white = 0x7f020013;
        public static final int qs_login_white_90 = 0x7f020014;
        public static final int qs_login_white_blue = 0x7f020015;
    }

    public static final class drawable {
        private drawable() {}

        public static final int dialog_background_radius = 0x7f030000;
        public static final int dialog_close_black = 0x7f030001;
        public static final int dialog_close_white = 0x7f030002;
        public static final int landscape_fullscreen_close = 0x7f030003;
        public static final int loaddialog_background = 0x7f030004;
        public static final int logo = 0x7f030005;
        public static final int one_click_login_button = 0x7f030006;
        public static final int portrait_fullscreen_back = 0x7f030007;
        public static final int qs_core_back_img = 0x7f030008;
        public static final int qs_core_btn_blue_bg = 0x7f030009;
        public static final int qs_core_btn_gray_bg = 0x7f03000a;
        public static final int qs_core_btn_white_bg = 0x7f03000b;
        public static final int qs_core_close_img = 0x7f03000c;
        public static final int qs_core_container_white_bg = 0x7f03000d;
        public static final int qs_core_dialog_content_white_bg = 0x7f03000e;
        public static final int qs_core_dialog_title_blue_bg = 0x7f03000f;
        public static final int qs_core_dialog_title_white_bg = 0x7f030010;
        public static final int qs_core_et_frame_selector_bg = 0x7f030011;
        public static final int qs_core_floatball_close_img = 0x7f030012;
        public static final int qs_core_floatball_hide2_img = 0x7f030013;
        public static final int qs_core_floatball_hide_img = 0x7f030014;
        public static final int qs_core_loading_img = 0x7f030015;
        public static final int qs_core_loading_img2 = 0x7f030016;
        public static final int qs_core_panel_bg_while = 0x7f030017;
        public static final int qs_core_vc_btn_blue_bg = 0x7f030018;
        public static final int qs_core_vc_frame_bg = 0x7f030019;
        public static final int qs_login_btn_blue_bg = 0x7f03001a;
        public static final int qs_login_btn_gray_bg = 0x7f03001b;
        public static final int qs_login_btn_white_bg = 0x7f03001c;
        public static final int qs_login_container_white_bg = 0x7f03001d;
        public static final int qs_login_et_frame_selector_bg = 0x7f03001e;
        public static final int qs_qc_account_img = 0x7f03001f;
        public static final int qs_qc_account_list_bg = 0x7f030020;
        public static final int qs_qc_account_title_img = 0x7f030021;
        public static final int qs_qc_btn_pink_bg = 0x7f030022;
        public static final int qs_qc_check_img = 0x7f030023;
        public static final int qs_qc_guest_img = 0x7f030024;
        public static final int qs_qc_hide_img = 0x7f030025;
        public static final int qs_qc_login_btn_white_bg = 0x7f030026;
        public static final int qs_qc_login_container_bg = 0x7f030027;
        public static final int qs_qc_mobile_img = 0x7f030028;
        public static final int qs_qc_mobile_title_img = 0x7f030029;
        public static final int qs_qc_pick_down_img = 0x7f03002a;
        public static final int qs_qc_pick_up_img = 0x7f03002b;
        public static final int qs_qc_register_title_img = 0x7f03002c;
        public static final int qs_qc_return_img = 0x7f03002d;
        public static final int qs_qc_show_img = 0x7f03002e;
        public static final int qs_qc_uncheck_img = 0x7f03002f;
        public static final int qs_qs_clear_img = 0x7f030030;
        public static final int qs_wk_account_img = 0x7f030031;
        public static final int qs_wk_account_list_bg = 0x7f030032;
        public static final int qs_wk_back_img = 0x7f030033;
        public static final int qs_wk_check_img = 0x7f030034;
        public static final int qs_wk_checked_img = 0x7f030035;
        public static final int qs_wk_clear_img = 0x7f030036;
        public static final int qs_wk_close_img = 0x7f030037;
        public static final int qs_wk_guest_img = 0x7f030038;
        public static final int qs_wk_hide_img = 0x7f030039;
        public static final int qs_wk_mobile_img = 0x7f03003a;
        public static final int qs_wk_pack_left_img = 0x7f03003b;
        public static final int qs_wk_pack_up_img = 0x7f03003c;
        public static final int qs_wk_peck_down_img = 0x7f03003d;
        public static final int qs_wk_service_img = 0x7f03003e;
        public static final int qs_wk_show_img = 0x7f03003f;
        public static final int qs_y07_account_img = 0x7f030040;
        public static final int qs_y07_account_list_bg = 0x7f030041;
        public static final int qs_y07_account_title_img = 0x7f030042;
        public static final int qs_y07_btn_blue_bg = 0x7f030043;
        public static final int qs_y07_check_img = 0x7f030044;
        public static final int qs_y07_clear_img = 0x7f030045;
        public static final int qs_y07_error_img = 0x7f030046;
        public static final int qs_y07_guest_img = 0x7f030047;
        public static final int qs_y07_hide_img = 0x7f030048;
        public static final int qs_y07_mobile_img = 0x7f030049;
        public static final int qs_y07_mobile_title_img = 0x7f03004a;
        public static final int qs_y07_pick_down_img = 0x7f03004b;
        public static final int qs_y07_pick_up_img = 0x7f03004c;
        public static final int qs_y07_register_title = 0x7f03004d;
        public static final int qs_y07_return_img = 0x7f03004e;
        public static final int qs_y07_show_img = 0x7f03004f;
        public static final int qs_y07_success_img = 0x7f030050;
        public static final int qs_y07_uncheck_img = 0x7f030051;
        public static final int unity_static_splash = 0x7f030052;
    }

    public static final class id {
        private id() {}

        public static final int background_image = 0x7f040000;
        public static final int background_view = 0x7f040001;
        public static final int close_button = 0x7f040002;
        public static final int ctrl_container = 0x7f040003;
        public static final int custom_view = 0x7f040004;
        public static final int dialog_back_image = 0x7f040005;
        public static final int dialog_background = 0x7f040006;
        public static final int login_image = 0x7f040007;
        public static final int login_title = 0x7f040008;
        public static final int nav_bar = 0x7f040009;
        public static final int nav_bar_title = 0x7f04000a;
        public static final int one_click_button = 0x7f04000b;
        public static final int phone_number_text = 0x7f04000c;
        public static final int privacy_check_button = 0x7f04000d;
        public static final int privacy_clause = 0x7f04000e;
        public static final int privacy_text = 0x7f04000f;
        public static final int progress_animate_view = 0x7f040010;
        public static final int progress_animate_view_container = 0x7f040011;
        public static final int progress_background = 0x7f040012;
        public static final int progress_tip = 0x7f040013;
        public static final int progress_view = 0x7f040014;
        public static final int qs_core_btn_cancel = 0x7f040015;
        public static final int qs_core_btn_close = 0x7f040016;
        public static final int qs_core_btn_confirm = 0x7f040017;
        public static final int qs_core_btn_exit = 0x7f040018;
        public static final int qs_core_btn_group = 0x7f040019;
        public static final int qs_core_eet_input = 0x7f04001a;
        public static final int qs_core_eet_iv_left = 0x7f04001b;
        public static final int qs_core_eet_iv_right = 0x7f04001c;
        public static final int qs_core_iv_back = 0x7f04001d;
        public static final int qs_core_iv_close = 0x7f04001e;
        public static final int qs_core_tv_confirm = 0x7f04001f;
        public static final int qs_core_tv_content = 0x7f040020;
        public static final int qs_core_tv_title = 0x7f040021;
        public static final int qs_core_vc_btn = 0x7f040022;
        public static final int qs_core_vc_focus_view = 0x7f040023;
        public static final int qs_core_vc_input = 0x7f040024;
        public static final int qs_core_webview = 0x7f040025;
        public static final int qs_core_webview_container = 0x7f040026;
        public static final int qs_qc_btn_cancel = 0x7f040027;
        public static final int qs_qc_btn_enter = 0x7f040028;
        public static final int qs_qc_btn_exit = 0x7f040029;
        public static final int qs_qc_btn_login = 0x7f04002a;
        public static final int qs_qc_btn_register = 0x7f04002b;
        public static final int qs_qc_btn_switch = 0x7f04002c;
        public static final int qs_qc_eet_account = 0x7f04002d;
        public static final int qs_qc_eet_phone = 0x7f04002e;
        public static final int qs_qc_eet_pwd = 0x7f04002f;
        public static final int qs_qc_iv_account = 0x7f040030;
        public static final int qs_qc_iv_check = 0x7f040031;
        public static final int qs_qc_iv_guest = 0x7f040032;
        public static final int qs_qc_iv_mobile = 0x7f040033;
        public static final int qs_qc_iv_return = 0x7f040034;
        public static final int qs_qc_iv_right = 0x7f040035;
        public static final int qs_qc_iv_title = 0x7f040036;
        public static final int qs_qc_ll_account_list = 0x7f040037;
        public static final int qs_qc_ll_agreement = 0x7f040038;
        public static final int qs_qc_ll_register = 0x7f040039;
        public static final int qs_qc_login_container = 0x7f04003a;
        public static final int qs_qc_rl_account_list = 0x7f04003b;
        public static final int qs_qc_sv_account_list = 0x7f04003c;
        public static final int qs_qc_tv_agreement = 0x7f04003d;
        public static final int qs_qc_tv_forget = 0x7f04003e;
        public static final int qs_qc_tv_name = 0x7f04003f;
        public static final int qs_qc_tv_num = 0x7f040040;
        public static final int qs_qc_tv_title = 0x7f040041;
        public static final int qs_qc_vc_btn = 0x7f040042;
        public static final int qs_qc_vc_input = 0x7f040043;
        public static final int qs_qc_vc_sms = 0x7f040044;
        public static final int qs_wk_btn_enter = 0x7f040045;
        public static final int qs_wk_btn_login = 0x7f040046;
        public static final int qs_wk_btn_register = 0x7f040047;
        public static final int qs_wk_eet_account = 0x7f040048;
        public static final int qs_wk_eet_phone = 0x7f040049;
        public static final int qs_wk_eet_pwd = 0x7f04004a;
        public static final int qs_wk_iv_back = 0x7f04004b;
        public static final int qs_wk_iv_check = 0x7f04004c;
        public static final int qs_wk_iv_left = 0x7f04004d;
        public static final int qs_wk_iv_name = 0x7f04004e;
        public static final int qs_wk_iv_right = 0x7f04004f;
        public static final int qs_wk_iv_service = 0x7f040050;
        public static final int qs_wk_ll_account = 0x7f040051;
        public static final int qs_wk_ll_account_list = 0x7f040052;
        public static final int qs_wk_ll_agreement = 0x7f040053;
        public static final int qs_wk_ll_guest = 0x7f040054;
        public static final int qs_wk_ll_mobile = 0x7f040055;
        public static final int qs_wk_ll_register = 0x7f040056;
        public static final int qs_wk_login_container = 0x7f040057;
        public static final int qs_wk_rl_account_list = 0x7f040058;
        public static final int qs_wk_sv_account_list = 0x7f040059;
        public static final int qs_wk_tv_account = 0x7f04005a;
        public static final int qs_wk_tv_agreement = 0x7f04005b;
        public static final int qs_wk_tv_forget = 0x7f04005c;
        public static final int qs_wk_tv_other = 0x7f04005d;
        public static final int qs_wk_tv_protocol = 0x7f04005e;
        public static final int qs_wk_tv_register = 0x7f04005f;
        public static final int qs_wk_tv_register_desc = 0x7f040060;
        public static final int qs_wk_tv_title = 0x7f040061;
        public static final int qs_wk_tv_ver = 0x7f040062;
        public static final int qs_wk_vc_sms = 0x7f040063;
        public static final int qs_y07_btn_cancel = 0x7f040064;
        public static final int qs_y07_btn_enter = 0x7f040065;
        public static final int qs_y07_btn_exit = 0x7f040066;
        public static final int qs_y07_btn_login = 0x7f040067;
        public static final int qs_y07_btn_register = 0x7f040068;
        public static final int qs_y07_btn_switch = 0x7f040069;
        public static final int qs_y07_eet_account = 0x7f04006a;
        public static final int qs_y07_eet_phone = 0x7f04006b;
        public static final int qs_y07_eet_pwd = 0x7f04006c;
        public static final int qs_y07_iv_check = 0x7f04006d;
        public static final int qs_y07_iv_return = 0x7f04006e;
        public static final int qs_y07_iv_right = 0x7f04006f;
        public static final int qs_y07_iv_title = 0x7f040070;
        public static final int qs_y07_ll_account = 0x7f040071;
        public static final int qs_y07_ll_account_list = 0x7f040072;
        public static final int qs_y07_ll_agreement = 0x7f040073;
        public static final int qs_y07_ll_guest = 0x7f040074;
        public static final int qs_y07_ll_mobile = 0x7f040075;
        public static final int qs_y07_ll_register = 0x7f040076;
        public static final int qs_y07_login_container = 0x7f040077;
        public static final int qs_y07_rl_account_list = 0x7f040078;
        public static final int qs_y07_sv_account_list = 0x7f040079;
        public static final int qs_y07_tv_agreement = 0x7f04007a;
        public static final int qs_y07_tv_forget = 0x7f04007b;
        public static final int qs_y07_tv_name = 0x7f04007c;
        public static final int qs_y07_tv_num = 0x7f04007d;
        public static final int qs_y07_tv_title = 0x7f04007e;
        public static final int qs_y07_vc_btn = 0x7f04007f;
        public static final int qs_y07_vc_input = 0x7f040080;
        public static final int qs_y07_vc_sms = 0x7f040081;
        public static final int slogan_text = 0x7f040082;
        public static final int switch_account_button = 0x7f040083;
    }

    public static final class layout {
        private layout() {}

        public static final int loaddialog = 0x7f050000;
        public static final int logindialog_landscape = 0x7f050001;
        public static final int logindialog_landscape_lr = 0x7f050002;
        public static final int logindialog_portrait = 0x7f050003;
        public static final int loginfullscreen_landscape = 0x7f050004;
        public static final int loginfullscreen_landscape_lr = 0x7f050005;
        public static final int loginfullscreen_portrait = 0x7f050006;
        public static final int qs_core_after_login_notice = 0x7f050007;
        public static final int qs_core_agreement_dialog = 0x7f050008;
        public static final int qs_core_ali_auth_action_bar = 0x7f050009;
        public static final int qs_core_charge_dialog = 0x7f05000a;
        public static final int qs_core_event_edit_text = 0x7f05000b;
        public static final int qs_core_exit_dialog = 0x7f05000c;
        public static final int qs_core_floating_center = 0x7f05000d;
        public static final int qs_core_forget_pwd_dialog = 0x7f05000e;
        public static final int qs_core_heart_beat = 0x7f05000f;
        public static final int qs_core_login_notice = 0x7f050010;
        public static final int qs_core_privacy_dialog = 0x7f050011;
        public static final int qs_core_service_dialog = 0x7f050012;
        public static final int qs_core_tips_dialog = 0x7f050013;
        public static final int qs_core_turnable = 0x7f050014;
        public static final int qs_core_verify_code_edit_text = 0x7f050015;
        public static final int qs_qc_account_list_item = 0x7f050016;
        public static final int qs_qc_auto_login_dialog = 0x7f050017;
        public static final int qs_qc_exit_dialog = 0x7f050018;
        public static final int qs_qc_login = 0x7f050019;
        public static final int qs_qc_login_account = 0x7f05001a;
        public static final int qs_qc_login_choose_type = 0x7f05001b;
        public static final int qs_qc_login_mobile = 0x7f05001c;
        public static final int qs_qc_login_record = 0x7f05001d;
        public static final int qs_qc_login_register = 0x7f05001e;
        public static final int qs_qc_verify_code_edit_text = 0x7f05001f;
        public static final int qs_wk_account_list_item = 0x7f050020;
        public static final int qs_wk_login = 0x7f050021;
        public static final int qs_wk_login_account = 0x7f050022;
        public static final int qs_wk_login_choose_type = 0x7f050023;
        public static final int qs_wk_login_mobile = 0x7f050024;
        public static final int qs_wk_login_quick = 0x7f050025;
        public static final int qs_wk_login_record = 0x7f050026;
        public static final int qs_wk_login_register = 0x7f050027;
        public static final int qs_wk_login_tips = 0x7f050028;
        public static final int qs_y07_account_list_item = 0x7f050029;
        public static final int qs_y07_auto_login_dialog = 0x7f05002a;
        public static final int qs_y07_exit_dialog = 0x7f05002b;
        public static final int qs_y07_login = 0x7f05002c;
        public static final int qs_y07_login_account = 0x7f05002d;
        public static final int qs_y07_login_choose_type = 0x7f05002e;
        public static final int qs_y07_login_mobile = 0x7f05002f;
        public static final int qs_y07_login_record = 0x7f050030;
        public static final int qs_y07_login_register = 0x7f050031;
        public static final int qs_y07_verify_code_edit_text = 0x7f050032;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int app_icon = 0x7f060000;
        public static final int app_icon_round = 0x7f060001;
    }

    public static final class string {
        private string() {}

        public static final int action_settings = 0x7f070000;
        public static final int app_name = 0x7f070001;
        public static final int close = 0x7f070002;
        public static final int game_view_content_description = 0x7f070003;
        public static final int help = 0x7f070004;
        public static final int no_permissions = 0x7f070005;
        public static final int permission = 0x7f070006;
        public static final int settings = 0x7f070007;
        public static final int string_help_text = 0x7f070008;
    }

    public static final class style {
        private style() {}

        public static final int BaseUnityTheme = 0x7f080000;
        public static final int CheckBox = 0x7f080001;
        public static final int DialogStyle = 0x7f080002;
        public static final int UnityThemeSelector = 0x7f080003;
        public static final int UnityThemeSelector_Translucent = 0x7f080004;
    }

    public static final class xml {
        private xml() {}

        public static final int network_security_config = 0x7f090000;
    }
}
