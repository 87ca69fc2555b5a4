/*
 * Holds integer ids for drawable resources as named constants and has no behaviour of its own.
 * Each field is a static final int with a constant initializer, so Java inlines its value into
 * every class that reads it at compile time, and a changed value reaches only callers that are
 * recompiled. The values rise in the same order as the names sort, but they are not contiguous.
 * For example, abc_btn_check_material is 0x7f07000b while the next field is 0x7f07000d, so no id
 * can be worked out by adding one to its neighbour's.
 */
package com.renrito.android;

/**
 * Because these fields are constant variables, they can serve as case labels in a switch over a
 * drawable id, which a non-constant field could not.
 */
public final class DrawableIds {
   /**
    * The abc_ names run from here to abc_vector_test. Their values skip several numbers, such as
    * 0x7f07000c, 0x7f070047 to 0x7f070048, and 0x7f07004e to 0x7f070050.
    */
   public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070008;
   public static final int abc_action_bar_item_background_material = 0x7f070009;
   public static final int abc_btn_borderless_material = 0x7f07000a;
   public static final int abc_btn_check_material = 0x7f07000b;
   /**
    * Names that differ only in a trailing numeric suffix take consecutive values, as 0x7f07000d
    * and 0x7f07000e do here.
    */
   public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000d;
   public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000e;
   public static final int abc_btn_colored_material = 0x7f07000f;
   public static final int abc_btn_default_mtrl_shape = 0x7f070010;
   public static final int abc_btn_radio_material = 0x7f070011;
   public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070013;
   public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070014;
   public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070015;
   public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070016;
   public static final int abc_cab_background_internal_bg = 0x7f070017;
   public static final int abc_cab_background_top_material = 0x7f070018;
   public static final int abc_cab_background_top_mtrl_alpha = 0x7f070019;
   public static final int abc_control_background_material = 0x7f07001a;
   public static final int abc_dialog_material_background = 0x7f07001b;
   public static final int abc_edit_text_material = 0x7f07001c;
   public static final int abc_ic_ab_back_material = 0x7f07001d;
   public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001e;
   public static final int abc_ic_clear_material = 0x7f07001f;
   public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070020;
   public static final int abc_ic_go_search_api_material = 0x7f070021;
   public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070022;
   public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070023;
   public static final int abc_ic_menu_overflow_material = 0x7f070024;
   public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070025;
   public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070026;
   public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070027;
   public static final int abc_ic_search_api_material = 0x7f070028;
   public static final int abc_ic_voice_search_api_material = 0x7f070029;
   public static final int abc_item_background_holo_dark = 0x7f07002a;
   public static final int abc_item_background_holo_light = 0x7f07002b;
   public static final int abc_list_divider_material = 0x7f07002c;
   public static final int abc_list_divider_mtrl_alpha = 0x7f07002d;
   public static final int abc_list_focused_holo = 0x7f07002e;
   public static final int abc_list_longpressed_holo = 0x7f07002f;
   public static final int abc_list_pressed_holo_dark = 0x7f070030;
   public static final int abc_list_pressed_holo_light = 0x7f070031;
   public static final int abc_list_selector_background_transition_holo_dark = 0x7f070032;
   public static final int abc_list_selector_background_transition_holo_light = 0x7f070033;
   public static final int abc_list_selector_disabled_holo_dark = 0x7f070034;
   public static final int abc_list_selector_disabled_holo_light = 0x7f070035;
   public static final int abc_list_selector_holo_dark = 0x7f070036;
   public static final int abc_list_selector_holo_light = 0x7f070037;
   public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070038;
   public static final int abc_popup_background_mtrl_mult = 0x7f070039;
   public static final int abc_ratingbar_indicator_material = 0x7f07003a;
   public static final int abc_ratingbar_material = 0x7f07003b;
   public static final int abc_ratingbar_small_material = 0x7f07003c;
   public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003d;
   public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003e;
   public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003f;
   public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070040;
   public static final int abc_scrubber_track_mtrl_alpha = 0x7f070041;
   public static final int abc_seekbar_thumb_material = 0x7f070042;
   public static final int abc_seekbar_tick_mark_material = 0x7f070043;
   public static final int abc_seekbar_track_material = 0x7f070044;
   public static final int abc_spinner_mtrl_am_alpha = 0x7f070045;
   public static final int abc_spinner_textfield_background_material = 0x7f070046;
   public static final int abc_switch_thumb_material = 0x7f070049;
   public static final int abc_switch_track_mtrl_alpha = 0x7f07004a;
   public static final int abc_tab_indicator_material = 0x7f07004b;
   public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004c;
   public static final int abc_text_cursor_material = 0x7f07004d;
   public static final int abc_textfield_activated_mtrl_alpha = 0x7f070051;
   public static final int abc_textfield_default_mtrl_alpha = 0x7f070052;
   public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070053;
   public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070054;
   public static final int abc_textfield_search_material = 0x7f070055;
   public static final int abc_vector_test = 0x7f070056;
   /**
    * The five alert_ fields hold the unbroken run from 0x7f070057 to 0x7f07005b.
    */
   public static final int alert_button_background_left_round = 0x7f070057;
   public static final int alert_button_background_right_round = 0x7f070058;
   public static final int alert_button_background_round = 0x7f070059;
   public static final int alert_message_shadow_background = 0x7f07005a;
   public static final int alert_shadow_background = 0x7f07005b;
   /**
    * The values jump from 0x7f07005b to 0x7f070067 here, and jump again to 0x7f070071 before
    * error_go_home_background.
    */
   public static final int btn_top_nor = 0x7f070067;
   public static final int btn_top_sel = 0x7f070068;
   public static final int btn_top_selector = 0x7f070069;
   public static final int error_go_home_background = 0x7f070071;
   public static final int error_retry_background = 0x7f070072;
   /**
    * This name starts with ic__2 and a double underscore, and it sorts before ic_icon because the
    * underscore character comes before the letter i.
    */
   public static final int ic__2_icon_mw_error_500 = 0x7f070073;
   public static final int ic_icon_back = 0x7f070075;
   public static final int ic_icon_cart = 0x7f070076;
   public static final int ic_icon_cart_badge = 0x7f070077;
   public static final int ic_icon_close = 0x7f070078;
   /**
    * The next value is 0x7f07009b, so the step from 0x7f070080 is the widest gap between
    * neighbouring fields in the class.
    */
   public static final int ic_reaction = 0x7f070080;
   /**
    * The eleven notification_ fields and notify_panel_notification_icon_bg fill the unbroken run
    * from 0x7f07009b to 0x7f0700a6.
    */
   public static final int notification_action_background = 0x7f07009b;
   public static final int notification_bg = 0x7f07009c;
   public static final int notification_bg_low = 0x7f07009d;
   public static final int notification_bg_low_normal = 0x7f07009e;
   public static final int notification_bg_low_pressed = 0x7f07009f;
   public static final int notification_bg_normal = 0x7f0700a0;
   public static final int notification_bg_normal_pressed = 0x7f0700a1;
   public static final int notification_icon_background = 0x7f0700a2;
   public static final int notification_template_icon_bg = 0x7f0700a3;
   public static final int notification_template_icon_low_bg = 0x7f0700a4;
   public static final int notification_tile_bg = 0x7f0700a5;
   public static final int notify_panel_notification_icon_bg = 0x7f0700a6;
   public static final int progress_background = 0x7f0700a7;
   /**
    * The values skip from 0x7f0700a7 to 0x7f0700ad here, then run without a break up to 0x7f0700b6
    * in the last field.
    */
   public static final int tooltip_frame_dark = 0x7f0700ad;
   public static final int tooltip_frame_light = 0x7f0700ae;
   public static final int web_close = 0x7f0700af;
   /**
    * Back and forward history each come in disabled, enabled and sel forms, and each group takes
    * three consecutive values.
    */
   public static final int web_history_back_disabled = 0x7f0700b0;
   public static final int web_history_back_enabled = 0x7f0700b1;
   public static final int web_history_back_sel = 0x7f0700b2;
   public static final int web_history_forward_disabled = 0x7f0700b3;
   public static final int web_history_forward_enabled = 0x7f0700b4;
   public static final int web_history_forward_sel = 0x7f0700b5;
   public static final int wmp_title_shadow_background = 0x7f0700b6;
}
