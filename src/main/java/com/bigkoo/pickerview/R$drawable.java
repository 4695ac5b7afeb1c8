/*
 * Maps drawable resource names to the int IDs that Android resource lookups take, so code can pass
 * a named constant such as selector_pickerview_btn to a drawable-loading call instead of a bare
 * number. The class holds nothing but public static final int fields, so there is no shared
 * mutable state, no method to call and no required call order. Every value starts with the same
 * two bytes, 0x7f08, and differs only in its low sixteen bits. From the first field to the last,
 * the names run in ASCII order and the values rise with them.
 */
package com.bigkoo.pickerview;

/**
 * Declared final with only static constants, so there is never a reason to subclass it or create
 * an instance; all uses go through the class name, as in R$drawable.flicker.
 */
public final class R$drawable {
  /**
   * Android packs a resource ID as package byte, type byte and a 16-bit entry index, so 0x7f080007
   * reads as package 0x7f, type 0x08 and entry 0x0007. Because each field is a compile-time
   * constant, a class that reads it stores the number itself at its own compile time. Editing a
   * value here only reaches callers after they are recompiled.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
  public static final int abc_action_bar_item_background_material = 0x7f080008;
  public static final int abc_btn_borderless_material = 0x7f080009;
  public static final int abc_btn_check_material = 0x7f08000a;
  public static final int abc_btn_check_material_anim = 0x7f08000b;
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
  public static final int abc_btn_colored_material = 0x7f08000e;
  public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
  public static final int abc_btn_radio_material = 0x7f080010;
  public static final int abc_btn_radio_material_anim = 0x7f080011;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
  /**
   * Names sort in ASCII order, where the underscore comes before lowercase letters. That is why
   * abc_cab_background_internal_bg comes before abc_cab_background_top_material, and why
   * abc_text_cursor_material further down comes before abc_textfield_activated_mtrl_alpha.
   */
  public static final int abc_cab_background_internal_bg = 0x7f080016;
  public static final int abc_cab_background_top_material = 0x7f080017;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
  public static final int abc_control_background_material = 0x7f080019;
  public static final int abc_dialog_material_background = 0x7f08001a;
  public static final int abc_edit_text_material = 0x7f08001b;
  public static final int abc_ic_ab_back_material = 0x7f08001c;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
  public static final int abc_ic_clear_material = 0x7f08001e;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
  public static final int abc_ic_go_search_api_material = 0x7f080020;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
  public static final int abc_ic_menu_overflow_material = 0x7f080023;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
  public static final int abc_ic_search_api_material = 0x7f080027;
  public static final int abc_ic_voice_search_api_material = 0x7f080028;
  public static final int abc_item_background_holo_dark = 0x7f080029;
  public static final int abc_item_background_holo_light = 0x7f08002a;
  public static final int abc_list_divider_material = 0x7f08002b;
  public static final int abc_list_divider_mtrl_alpha = 0x7f08002c;
  public static final int abc_list_focused_holo = 0x7f08002d;
  public static final int abc_list_longpressed_holo = 0x7f08002e;
  public static final int abc_list_pressed_holo_dark = 0x7f08002f;
  public static final int abc_list_pressed_holo_light = 0x7f080030;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080031;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f080032;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f080033;
  public static final int abc_list_selector_disabled_holo_light = 0x7f080034;
  public static final int abc_list_selector_holo_dark = 0x7f080035;
  public static final int abc_list_selector_holo_light = 0x7f080036;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080037;
  public static final int abc_popup_background_mtrl_mult = 0x7f080038;
  public static final int abc_ratingbar_indicator_material = 0x7f080039;
  public static final int abc_ratingbar_material = 0x7f08003a;
  public static final int abc_ratingbar_small_material = 0x7f08003b;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003c;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003d;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003e;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08003f;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080040;
  public static final int abc_seekbar_thumb_material = 0x7f080041;
  public static final int abc_seekbar_tick_mark_material = 0x7f080042;
  public static final int abc_seekbar_track_material = 0x7f080043;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f080044;
  public static final int abc_spinner_textfield_background_material = 0x7f080045;
  /**
   * The entry index jumps from 0x0045 on the line above to 0x0048 here, so the indices in this
   * class are not consecutive. Code must use the named constant and never derive one ID from a
   * neighbour by adding or subtracting.
   */
  public static final int abc_switch_thumb_material = 0x7f080048;
  public static final int abc_switch_track_mtrl_alpha = 0x7f080049;
  public static final int abc_tab_indicator_material = 0x7f08004a;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004b;
  public static final int abc_text_cursor_material = 0x7f08004c;
  /**
   * A second gap sits here: abc_text_cursor_material is 0x004c and this field is 0x0050, three
   * indices further than the next whole number.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080050;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f080051;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080053;
  public static final int abc_textfield_search_material = 0x7f080054;
  public static final int abc_vector_test = 0x7f080055;
  public static final int avd_hide_password = 0x7f08005d;
  public static final int avd_show_password = 0x7f08005e;
  /**
   * Values keep rising across prefix changes, from the abc_ group ending at 0x0055 through avd_ at
   * 0x005d and 0x005e to bg_ starting at 0x0061.
   */
  public static final int bg_flicker_progress = 0x7f080061;
  public static final int bg_line_shape = 0x7f080062;
  public static final int bg_progress = 0x7f080063;
  public static final int btn_checkbox_checked_mtrl = 0x7f08006a;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08006b;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f08006c;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08006d;
  public static final int btn_gray = 0x7f08006f;
  public static final int btn_radio_off_mtrl = 0x7f080070;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080071;
  public static final int btn_radio_on_mtrl = 0x7f080072;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080073;
  /**
   * The ID is only a lookup key. Passing it to a Resources or ContextCompat drawable call makes
   * the platform find the matching entry in the packaged app, and an ID with no such entry makes
   * Resources throw Resources.NotFoundException.
   */
  public static final int check_box = 0x7f08007f;
  public static final int color_cursor = 0x7f080083;
  /**
   * The _n and _p pair sit one index apart, 0x00c3 and 0x00c4, while the previous field,
   * color_cursor, is 0x0083. A gap of 0x40 indices between neighbours is therefore no sign of an
   * error in these values.
   */
  public static final int common_icon_checkbox_n = 0x7f0800c3;
  public static final int common_icon_checkbox_p = 0x7f0800c4;
  public static final int common_icon_nav_back = 0x7f0800cf;
  public static final int common_progress_loading_img = 0x7f080104;
  /**
   * Six design_ fields follow with indices 0x010e through 0x0113, one per step with no gaps.
   */
  public static final int design_bottom_navigation_item_background = 0x7f08010e;
  public static final int design_fab_background = 0x7f08010f;
  public static final int design_ic_visibility = 0x7f080110;
  public static final int design_ic_visibility_off = 0x7f080111;
  public static final int design_password_eye = 0x7f080112;
  public static final int design_snackbar_background = 0x7f080113;
  public static final int dialog_title = 0x7f08011b;
  public static final int dialog_top = 0x7f08011c;
  public static final int flicker = 0x7f080133;
  /**
   * The ic_ group runs from 0x0155 to 0x0172 with several skipped indices, for example 0x0156
   * between ic_arrow_right and ic_calendar_black_24dp.
   */
  public static final int ic_arrow_right = 0x7f080155;
  public static final int ic_calendar_black_24dp = 0x7f080157;
  public static final int ic_clear_black_24dp = 0x7f080158;
  public static final int ic_close_web = 0x7f080159;
  public static final int ic_data_error = 0x7f08015b;
  public static final int ic_delete = 0x7f08015e;
  public static final int ic_edit_black_24dp = 0x7f08015f;
  public static final int ic_keyboard_arrow_left_black_24dp = 0x7f080160;
  public static final int ic_keyboard_arrow_right_black_24dp = 0x7f080161;
  public static final int ic_menu_arrow_down_black_24dp = 0x7f080166;
  public static final int ic_menu_arrow_up_black_24dp = 0x7f080167;
  public static final int ic_mtrl_checked_circle = 0x7f080168;
  public static final int ic_mtrl_chip_checked_black = 0x7f080169;
  public static final int ic_mtrl_chip_checked_circle = 0x7f08016a;
  public static final int ic_mtrl_chip_close_circle = 0x7f08016b;
  public static final int ic_no_datas = 0x7f08016c;
  public static final int ic_password_clear = 0x7f08016e;
  public static final int ic_password_invisible = 0x7f08016f;
  public static final int ic_password_visible = 0x7f080170;
  public static final int ic_red_point = 0x7f080171;
  public static final int ic_red_point_pic = 0x7f080172;
  public static final int item_selector = 0x7f08017c;
  public static final int item_selector_white_bg = 0x7f08017d;
  public static final int lc_progress_style = 0x7f080180;
  /**
   * Index 0x0287 follows lc_progress_style at 0x0180, the widest jump in the class at 0x107
   * entries.
   */
  public static final int mtrl_dialog_background = 0x7f080287;
  public static final int mtrl_dropdown_arrow = 0x7f080288;
  public static final int mtrl_ic_arrow_drop_down = 0x7f080289;
  public static final int mtrl_ic_arrow_drop_up = 0x7f08028a;
  public static final int mtrl_ic_cancel = 0x7f08028b;
  public static final int mtrl_ic_error = 0x7f08028c;
  public static final int mtrl_popupmenu_background = 0x7f08028d;
  public static final int mtrl_popupmenu_background_dark = 0x7f08028e;
  public static final int mtrl_tabs_default_indicator = 0x7f08028f;
  public static final int navbar_icon_close = 0x7f080291;
  public static final int navigation_empty_icon = 0x7f080293;
  /**
   * The notification_ fields run from 0x0294 to 0x029e with no gaps;
   * notify_panel_notification_icon_bg then takes 0x029f because its name sorts after every
   * notification_ name.
   */
  public static final int notification_action_background = 0x7f080294;
  public static final int notification_bg = 0x7f080295;
  public static final int notification_bg_low = 0x7f080296;
  public static final int notification_bg_low_normal = 0x7f080297;
  public static final int notification_bg_low_pressed = 0x7f080298;
  public static final int notification_bg_normal = 0x7f080299;
  public static final int notification_bg_normal_pressed = 0x7f08029a;
  public static final int notification_icon_background = 0x7f08029b;
  public static final int notification_template_icon_bg = 0x7f08029c;
  public static final int notification_template_icon_low_bg = 0x7f08029d;
  public static final int notification_tile_bg = 0x7f08029e;
  public static final int notify_panel_notification_icon_bg = 0x7f08029f;
  /**
   * After notify_panel_notification_icon_bg at 0x029f, the next value is 0x0326.
   */
  public static final int rectangle = 0x7f080326;
  public static final int rectangle_dialog = 0x7f080327;
  /**
   * The only drawable whose name repeats the last segment of the package name; its index, 0x032b,
   * is no different in kind from the rest.
   */
  public static final int selector_pickerview_btn = 0x7f08032b;
  public static final int shap_round_rectangle_loading_bg = 0x7f08032f;
  public static final int test_custom_background = 0x7f08034e;
  public static final int tooltip_frame_dark = 0x7f080351;
  public static final int tooltip_frame_light = 0x7f080352;
  /**
   * Highest value in the class, entry index 0x0353. A field added in name order after this one
   * would need a larger index to keep values rising from top to bottom.
   */
  public static final int transparent_divider = 0x7f080353;
}
