package com.cydator.sdk;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int gamehelper_colorAccent = 0x7f010003;
        public static final int gamehelper_colorPrimary = 0x7f010004;
        public static final int gamehelper_colorPrimaryDark = 0x7f010005;
    }

    public static final class drawable {
        private drawable() {}

        public static final int gamehelper_accelerate_bg = 0x7f020001;
        public static final int gamehelper_accelerate_expand_bg = 0x7f020002;
        public static final int gamehelper_autoclick_bg = 0x7f020003;
        public static final int gamehelper_autoclick_brand = 0x7f020004;
        public static final int gamehelper_autoclick_expand_bg = 0x7f020005;
        public static final int gamehelper_bg_add_button = 0x7f020006;
        public static final int gamehelper_bg_box = 0x7f020007;
        public static final int gamehelper_bg_box_accelerate_decoration = 0x7f020008;
        public static final int gamehelper_bg_box_autoclick_decoration = 0x7f020009;
        public static final int gamehelper_bg_box_menu = 0x7f02000a;
        public static final int gamehelper_bg_box_menu_gradient = 0x7f02000b;
        public static final int gamehelper_bg_box_pip_decoration = 0x7f02000c;
        public static final int gamehelper_bg_dialog = 0x7f02000d;
        public static final int gamehelper_bg_ff2f3131_round = 0x7f02000e;
        public static final int gamehelper_bg_full = 0x7f02000f;
        public static final int gamehelper_bg_pip = 0x7f020010;
        public static final int gamehelper_bg_pip_box = 0x7f020011;
        public static final int gamehelper_bg_pip_box_bottom = 0x7f020012;
        public static final int gamehelper_bg_pip_box_tip_left = 0x7f020013;
        public static final int gamehelper_bg_pip_box_tip_right = 0x7f020014;
        public static final int gamehelper_bg_pip_brand = 0x7f020015;
        public static final int gamehelper_bg_pip_tag_long = 0x7f020016;
        public static final int gamehelper_bg_pip_tag_short = 0x7f020017;
        public static final int gamehelper_bg_pip_tip_left = 0x7f020018;
        public static final int gamehelper_bg_pip_tip_middle = 0x7f020019;
        public static final int gamehelper_bg_pip_tip_right = 0x7f02001a;
        public static final int gamehelper_bg_prompt = 0x7f02001b;
        public static final int gamehelper_bg_rule = 0x7f02001c;
        public static final int gamehelper_bg_toast = 0x7f02001d;
        public static final int gamehelper_bg_top_round = 0x7f02001e;
        public static final int gamehelper_black_bg = 0x7f02001f;
        public static final int gamehelper_box_bg = 0x7f020020;
        public static final int gamehelper_box_brand = 0x7f020021;
        public static final int gamehelper_click_rate_0_5 = 0x7f020022;
        public static final int gamehelper_click_rate_1_0 = 0x7f020023;
        public static final int gamehelper_click_rate_1_5 = 0x7f020024;
        public static final int gamehelper_click_rate_2_0 = 0x7f020025;
        public static final int gamehelper_click_rate_2_5 = 0x7f020026;
        public static final int gamehelper_click_rate_3_0 = 0x7f020027;
        public static final int gamehelper_default_title = 0x7f020028;
        public static final int gamehelper_dialog_register_success = 0x7f020029;
        public static final int gamehelper_edit_focus_border = 0x7f02002a;
        public static final int gamehelper_float_window_close = 0x7f02002b;
        public static final int gamehelper_float_window_drawer_left = 0x7f02002c;
        public static final int gamehelper_float_window_drawer_right = 0x7f02002d;
        public static final int gamehelper_float_window_expand = 0x7f02002e;
        public static final int gamehelper_horizontal_style = 0x7f02002f;
        public static final int gamehelper_ic_progress_bg = 0x7f020030;
        public static final int gamehelper_icon_accelerate_tag = 0x7f020031;
        public static final int gamehelper_icon_add = 0x7f020032;
        public static final int gamehelper_icon_autoclick_tag = 0x7f020033;
        public static final int gamehelper_icon_back = 0x7f020034;
        public static final int gamehelper_icon_close = 0x7f020035;
        public static final int gamehelper_icon_download = 0x7f020036;
        public static final int gamehelper_icon_empty = 0x7f020037;
        public static final int gamehelper_icon_eye_close = 0x7f020038;
        public static final int gamehelper_icon_eye_open = 0x7f020039;
        public static final int gamehelper_icon_pip = 0x7f02003a;
        public static final int gamehelper_icon_pip_tag = 0x7f02003b;
        public static final int gamehelper_icon_plan_close = 0x7f02003c;
        public static final int gamehelper_icon_play = 0x7f02003d;
        public static final int gamehelper_icon_point = 0x7f02003e;
        public static final int gamehelper_icon_record = 0x7f02003f;
        public static final int gamehelper_icon_rule_add = 0x7f020040;
        public static final int gamehelper_icon_rule_doubt = 0x7f020041;
        public static final int gamehelper_icon_rule_edit = 0x7f020042;
        public static final int gamehelper_icon_seekbar_thumb = 0x7f020043;
        public static final int gamehelper_icon_start = 0x7f020044;
        public static final int gamehelper_icon_stop = 0x7f020045;
        public static final int gamehelper_icon_subtract = 0x7f020046;
        public static final int gamehelper_icon_title_bg = 0x7f020047;
        public static final int gamehelper_icon_title_prompt = 0x7f020048;
        public static final int gamehelper_icon_window_status_logo = 0x7f020049;
        public static final int gamehelper_images_accelerate_less = 0x7f02004a;
        public static final int gamehelper_images_accelerate_plus = 0x7f02004b;
        public static final int gamehelper_layout_main_accelerate = 0x7f02004c;
        public static final int gamehelper_left_back = 0x7f02004d;
        public static final int gamehelper_listview_item_background = 0x7f02004e;
        public static final int gamehelper_progress_thumb = 0x7f02004f;
        public static final int gamehelper_seekbar_bg = 0x7f020050;
        public static final int gamehelper_shape_btn_green = 0x7f020051;
        public static final int gamehelper_shape_btn_green_box = 0x7f020052;
        public static final int gamehelper_shape_input_box = 0x7f020053;
        public static final int gamehelper_shape_white_bg = 0x7f020054;
        public static final int gamehelper_slide_arrow = 0x7f020055;
        public static final int gamehelper_title_bg = 0x7f020056;
    }

    public static final class id {
        private id() {}

        public static final int add = 0x7f030000;
        public static final int appbar = 0x7f030003;
        public static final int back = 0x7f030004;
        public static final int cancel = 0x7f030011;
        public static final int confirm = 0x7f030012;
        public static final int content = 0x7f030013;
        public static final int create = 0x7f030014;
        public static final int delete = 0x7f030015;
        public static final int double_click = 0x7f030016;
        public static final int et_count = 0x7f030017;
        public static final int et_input = 0x7f030018;
        public static final int et_tip = 0x7f030019;
        public static final int eye = 0x7f03001a;
        public static final int game_float_window_close = 0x7f03001b;
        public static final int game_float_window_expand = 0x7f03001c;
        public static final int game_float_window_indicate_left = 0x7f03001d;
        public static final int game_float_window_indicate_right = 0x7f03001e;
        public static final int game_float_window_operate_fl = 0x7f03001f;
        public static final int game_view_container_fl = 0x7f030020;
        public static final int game_view_parent_ll = 0x7f030021;
        public static final int gamehelper_autoclick_brand = 0x7f030022;
        public static final int gamehelper_bg_box_left_decoration = 0x7f030023;
        public static final int gamehelper_bg_box_left_desc = 0x7f030024;
        public static final int gamehelper_bg_box_left_tag = 0x7f030025;
        public static final int gamehelper_bg_box_left_tip = 0x7f030026;
        public static final int gamehelper_bg_box_right_decoration = 0x7f030027;
        public static final int gamehelper_bg_box_right_desc = 0x7f030028;
        public static final int gamehelper_bg_box_right_tag = 0x7f030029;
        public static final int gamehelper_bg_box_right_tip = 0x7f03002a;
        public static final int gamehelper_box_brand = 0x7f03002b;
        public static final int gamehelper_box_close = 0x7f03002c;
        public static final int gamehelper_box_left_fl = 0x7f03002d;
        public static final int gamehelper_box_pip = 0x7f03002e;
        public static final int gamehelper_box_rigth_fl = 0x7f03002f;
        public static final int gamehelper_id_seekbar_process = 0x7f030030;
        public static final int gamehelper_id_title = 0x7f030031;
        public static final int gamehelper_images_accelerate_less = 0x7f030032;
        public static final int gamehelper_images_accelerate_plus = 0x7f030033;
        public static final int gamehelper_images_play_accelerate = 0x7f030034;
        public static final int gamehelper_pip_brand = 0x7f030035;
        public static final int gamehelper_pip_close = 0x7f030036;
        public static final int gamehelper_speed_desc_text = 0x7f030037;
        public static final int gamehelper_text_speed_max = 0x7f030038;
        public static final int gamehelper_toplayout = 0x7f030039;
        public static final int guide = 0x7f03003a;
        public static final int img_empty = 0x7f03003b;
        public static final int long_click = 0x7f03003c;
        public static final int num = 0x7f03003f;
        public static final int open = 0x7f030040;
        public static final int panel = 0x7f030041;
        public static final int point = 0x7f030042;
        public static final int point_item = 0x7f030043;
        public static final int rate = 0x7f030044;
        public static final int record = 0x7f030045;
        public static final int record_edit = 0x7f030046;
        public static final int record_name = 0x7f030047;
        public static final int recover = 0x7f030048;
        public static final int rv_record = 0x7f030049;
        public static final int save_cancel = 0x7f03004a;
        public static final int save_ok = 0x7f03004b;
        public static final int seek_bar = 0x7f03004c;
        public static final int seek_cancel = 0x7f03004d;
        public static final int seek_ok = 0x7f03004e;
        public static final int seek_show = 0x7f03004f;
        public static final int single = 0x7f030051;
        public static final int slide_click = 0x7f030052;
        public static final int start_stop = 0x7f030054;
        public static final int subtract = 0x7f030056;
        public static final int textView = 0x7f030057;
        public static final int tip = 0x7f030059;
        public static final int toast_text = 0x7f03005a;
        public static final int tv_text = 0x7f03005b;
        public static final int webview = 0x7f03005d;
    }

    public static final class layout {
        private layout() {}

        public static final int gamehelper_click_bottom_dialog = 0x7f040002;
        public static final int gamehelper_click_guide = 0x7f040003;
        public static final int gamehelper_click_input_dialog = 0x7f040004;
        public static final int gamehelper_click_item_group = 0x7f040005;
        public static final int gamehelper_click_record_item = 0x7f040006;
        public static final int gamehelper_click_set_time_dialog = 0x7f040007;
        public static final int gamehelper_click_type_dialog = 0x7f040008;
        public static final int gamehelper_game_float_window_view = 0x7f040009;
        public static final int gamehelper_layout_box = 0x7f04000a;
        public static final int gamehelper_layout_main_accelerate = 0x7f04000b;
        public static final int gamehelper_pip_box_dialog = 0x7f04000c;
        public static final int gamehelper_pip_guide_dialog = 0x7f04000d;
        public static final int gamehelper_point = 0x7f04000e;
        public static final int gamehelper_tip_dialog = 0x7f04000f;
        public static final int gamehelper_toast = 0x7f040010;
    }

    public static final class string {
        private string() {}

        public static final int gamehelper_desctext = 0x7f060001;
    }

    public static final class style {
        private style() {}

        public static final int gamehelper_RegisterSuccessDialog = 0x7f070000;
    }
}
