package io.tpa.tpalib.android;

public final class R {
    public static final class anim {
        public static final int feedback_activity_animation = 2131034130;
        public static final int feedback_activity_send_animation = 2131034131;
        public static final int popup_hide = 2131034137;
        public static final int popup_show = 2131034138;
    }

    public static final class color {
        public static final int ui_background_color = 2131624080;
        public static final int ui_borderless_btn = 2131624081;
        public static final int ui_draw_color_1 = 2131624082;
        public static final int ui_draw_color_2 = 2131624083;
        public static final int ui_draw_color_3 = 2131624084;
        public static final int ui_draw_color_4 = 2131624085;
        public static final int ui_lollipop_green = 2131624086;
        public static final int ui_white = 2131624087;
    }

    public static final class dimen {
        public static final int ui_bottom_bar_height = 2131361985;
        public static final int ui_color_picker_button_size = 2131361986;
        public static final int ui_color_picker_margin_size = 2131361987;
        public static final int ui_comment_text_size = 2131361988;
        public static final int ui_draw_circle_width = 2131361989;
        public static final int ui_draw_paint_width = 2131361990;
        public static final int ui_elevation = 2131361991;
        public static final int ui_top_bar_height = 2131361992;
    }

    public static final class drawable {
        public static final int borderless_btn = 2130837597;
        public static final int button_update = 2130837599;
        public static final int button_update_normal = 2130837600;
        public static final int button_update_pressed = 2130837601;
        public static final int button_update_selected = 2130837602;
        public static final int edittext_cursor = 2130837645;
        public static final int header_update_landscape = 2130837651;
        public static final int header_update_portrait = 2130837652;
        public static final int ic_arrow_back_white_24dp = 2130837712;
        public static final int ic_border_color_white_24dp = 2130837713;
        public static final int ic_border_mask = 2130837714;
        public static final int ic_comment_white_24dp = 2130837717;
        public static final int ic_delete_white_24dp = 2130837718;
        public static final int ic_done_white_24dp = 2130837719;
        public static final int ic_send_white_24dp = 2130837723;
        public static final int ic_undo_white_24dp = 2130837725;
        public static final int notification_icon = 2130837751;
        public static final int popup_background = 2130837759;
        public static final int popup_background_left = 2130837760;
    }

    public static final class id {
        public static final int feedback_button_back = 2131755323;
        public static final int feedback_button_bar = 2131755325;
        public static final int feedback_button_cancel = 2131755287;
        public static final int feedback_button_clear = 2131755288;
        public static final int feedback_button_color = 2131755326;
        public static final int feedback_button_comment = 2131755327;
        public static final int feedback_button_delete = 2131755329;
        public static final int feedback_button_ok = 2131755286;
        public static final int feedback_button_send = 2131755324;
        public static final int feedback_button_undo = 2131755328;
        public static final int feedback_comment_text = 2131755285;
        public static final int feedback_top_bar = 2131755322;
        public static final int header_view = 2131755474;
        public static final int icon_view = 2131755475;
        public static final int name_label = 2131755477;
        public static final int release_label = 2131755479;
        public static final int screenshot_view = 2131755321;
        public static final int update_button = 2131755476;
        public static final int version_label = 2131755478;
        public static final int web_view = 2131755486;
    }

    public static final class layout {
        public static final int color_picker = 2130968611;
        public static final int comment_popup = 2130968612;
        public static final int feedback_activity = 2130968639;
        public static final int update_view = 2130968724;
        public static final int web_view_list_item = 2130968727;
    }

    public static final class string {
        public static final int crash_dialog_message = 2131296294;
        public static final int crash_dialog_negative_button = 2131296295;
        public static final int crash_dialog_positive_button = 2131296296;
        public static final int crash_dialog_title = 2131296297;
        public static final int download_failed_dialog_message = 2131296423;
        public static final int download_failed_dialog_negative_button = 2131296424;
        public static final int download_failed_dialog_positive_button = 2131296425;
        public static final int download_failed_dialog_title = 2131296426;
        public static final int feedback_back_description = 2131296298;
        public static final int feedback_comment_cancel = 2131296299;
        public static final int feedback_comment_clear = 2131296300;
        public static final int feedback_comment_ok = 2131296301;
        public static final int feedback_comment_placeholder = 2131296302;
        public static final int feedback_comment_popup_title = 2131296303;
        public static final int feedback_delete_drawings_description = 2131296304;
        public static final int feedback_pick_color_description = 2131296305;
        public static final int feedback_screenshot = 2131296306;
        public static final int feedback_send_description = 2131296307;
        public static final int feedback_sent_toast = 2131296308;
        public static final int feedback_title = 2131296309;
        public static final int feedback_undo_drawings_description = 2131296310;
        public static final int feedback_write_comment_description = 2131296311;
        public static final int update_available = 2131296602;
        public static final int update_available_ticker = 2131296603;
        public static final int update_dialog_message = 2131296604;
        public static final int update_dialog_negative_button = 2131296605;
        public static final int update_dialog_neutral_button = 2131296606;
        public static final int update_dialog_positive_button = 2131296607;
        public static final int update_dialog_title = 2131296608;
    }

    public static final class style {
        public static final int PopupAnimations = 2131427553;
    }
}
