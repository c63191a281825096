/*
 * Maps each named string entry to a fixed integer identifier, so other code can refer to an entry
 * by a symbolic name rather than a raw number. The class has no state and no behaviour: every
 * member is a public static final int with a constant initializer, and the only constructor is
 * private. Because each value is a compile-time constant, javac copies the number into every class
 * that reads it, so a changed value here reaches a caller only after that caller is recompiled.
 * Across the whole class, the numbers rise strictly from top to bottom, so no two names share an
 * identifier.
 */
package com.luck.picture.lib;

/**
 * Being final and having only a private constructor, the class can be neither subclassed nor
 * instantiated; its constants are reached only through static references such as
 * R$string.ps_cancel.
 */
public final class R$string {
    /**
     * The abc_ names form one unbroken run from 0x7f120003 to 0x7f12001d: 0x1d − 0x03 = 26, plus
     * one gives 27 values for the 27 names, each one greater than the last. The names in this run
     * are in alphabetical order, and their numbers follow that order. Giving a new name a number
     * inside this run would collide with an existing entry unless every later entry moved up.
     */
    public static final int abc_action_bar_home_description = 0x7f120003;
    public static final int abc_action_bar_up_description = 0x7f120004;
    public static final int abc_action_menu_overflow_description = 0x7f120005;
    public static final int abc_action_mode_done = 0x7f120006;
    public static final int abc_activity_chooser_view_see_all = 0x7f120007;
    public static final int abc_activitychooserview_choose_application = 0x7f120008;
    public static final int abc_capital_off = 0x7f120009;
    public static final int abc_capital_on = 0x7f12000a;
    public static final int abc_menu_alt_shortcut_label = 0x7f12000b;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f12000c;
    public static final int abc_menu_delete_shortcut_label = 0x7f12000d;
    public static final int abc_menu_enter_shortcut_label = 0x7f12000e;
    public static final int abc_menu_function_shortcut_label = 0x7f12000f;
    public static final int abc_menu_meta_shortcut_label = 0x7f120010;
    public static final int abc_menu_shift_shortcut_label = 0x7f120011;
    public static final int abc_menu_space_shortcut_label = 0x7f120012;
    public static final int abc_menu_sym_shortcut_label = 0x7f120013;
    public static final int abc_prepend_shortcut_label = 0x7f120014;
    public static final int abc_search_hint = 0x7f120015;
    public static final int abc_searchview_description_clear = 0x7f120016;
    public static final int abc_searchview_description_query = 0x7f120017;
    public static final int abc_searchview_description_search = 0x7f120018;
    public static final int abc_searchview_description_submit = 0x7f120019;
    public static final int abc_searchview_description_voice = 0x7f12001a;
    public static final int abc_shareactionprovider_share_with = 0x7f12001b;
    public static final int abc_shareactionprovider_share_with_application = 0x7f12001c;
    public static final int abc_toolbar_collapse_description = 0x7f12001d;
    /**
     * The ps_ names start a second unbroken run after a gap: 0x16c − 0x1d = 335 unused values
     * separate it from the abc_ run. It ends at 0x7f1201b7, and 0x1b7 − 0x16c = 75, plus one gives
     * 76 consecutive values for the 76 ps_ names. As in the first run, the numbers rise in the
     * same order as the names sort alphabetically, so ps_all_audio holds the lowest value and
     * ps_webp_tag the highest.
     */
    public static final int ps_all_audio = 0x7f12016c;
    public static final int ps_audio = 0x7f12016d;
    public static final int ps_audio_empty = 0x7f12016e;
    public static final int ps_audio_error = 0x7f12016f;
    public static final int ps_camera = 0x7f120170;
    public static final int ps_camera_roll = 0x7f120171;
    public static final int ps_camera_roll_num = 0x7f120172;
    public static final int ps_cancel = 0x7f120173;
    public static final int ps_choose_limit_seconds = 0x7f120174;
    public static final int ps_choose_max_seconds = 0x7f120175;
    public static final int ps_choose_min_seconds = 0x7f120176;
    public static final int ps_completed = 0x7f120177;
    public static final int ps_confirm = 0x7f120178;
    public static final int ps_current_month = 0x7f120179;
    public static final int ps_current_week = 0x7f12017a;
    public static final int ps_data_exception = 0x7f12017b;
    public static final int ps_data_null = 0x7f12017c;
    public static final int ps_default_original_image = 0x7f12017d;
    public static final int ps_done = 0x7f12017e;
    public static final int ps_done_front_num = 0x7f12017f;
    public static final int ps_editor = 0x7f120180;
    public static final int ps_empty = 0x7f120181;
    public static final int ps_empty_audio_title = 0x7f120182;
    public static final int ps_empty_title = 0x7f120183;
    public static final int ps_error = 0x7f120184;
    public static final int ps_gif_tag = 0x7f120185;
    public static final int ps_go_setting = 0x7f120186;
    public static final int ps_jurisdiction = 0x7f120187;
    public static final int ps_know = 0x7f120188;
    public static final int ps_long_chart = 0x7f120189;
    public static final int ps_message_audio_max_num = 0x7f12018a;
    public static final int ps_message_max_num = 0x7f12018b;
    public static final int ps_message_video_max_num = 0x7f12018c;
    public static final int ps_min_audio_num = 0x7f12018d;
    public static final int ps_min_img_num = 0x7f12018e;
    public static final int ps_min_video_num = 0x7f12018f;
    public static final int ps_not_crop_data = 0x7f120190;
    public static final int ps_original_image = 0x7f120191;
    public static final int ps_pause_audio = 0x7f120192;
    public static final int ps_photograph = 0x7f120193;
    public static final int ps_play_audio = 0x7f120194;
    public static final int ps_please = 0x7f120195;
    public static final int ps_please_select = 0x7f120196;
    public static final int ps_preview = 0x7f120197;
    public static final int ps_preview_image_num = 0x7f120198;
    public static final int ps_preview_num = 0x7f120199;
    public static final int ps_prompt = 0x7f12019a;
    public static final int ps_prompt_audio_content = 0x7f12019b;
    public static final int ps_prompt_image_content = 0x7f12019c;
    public static final int ps_prompt_video_content = 0x7f12019d;
    public static final int ps_quit_audio = 0x7f12019e;
    public static final int ps_record_video = 0x7f12019f;
    public static final int ps_rule = 0x7f1201a0;
    public static final int ps_save_audio_error = 0x7f1201a1;
    public static final int ps_save_image_error = 0x7f1201a2;
    public static final int ps_save_success = 0x7f1201a3;
    public static final int ps_save_video_error = 0x7f1201a4;
    public static final int ps_select = 0x7f1201a5;
    public static final int ps_select_audio_max_second = 0x7f1201a6;
    public static final int ps_select_audio_min_second = 0x7f1201a7;
    public static final int ps_select_max_size = 0x7f1201a8;
    public static final int ps_select_min_size = 0x7f1201a9;
    public static final int ps_select_no_support = 0x7f1201aa;
    public static final int ps_select_video_max_second = 0x7f1201ab;
    public static final int ps_select_video_min_second = 0x7f1201ac;
    public static final int ps_send = 0x7f1201ad;
    public static final int ps_send_num = 0x7f1201ae;
    public static final int ps_stop_audio = 0x7f1201af;
    public static final int ps_take_picture = 0x7f1201b0;
    public static final int ps_tape = 0x7f1201b1;
    public static final int ps_use_camera = 0x7f1201b2;
    public static final int ps_use_sound = 0x7f1201b3;
    public static final int ps_video_error = 0x7f1201b4;
    public static final int ps_video_toast = 0x7f1201b5;
    public static final int ps_warning = 0x7f1201b6;
    public static final int ps_webp_tag = 0x7f1201b7;
    /**
     * These last two constants stand alone, each after a gap: 0x1dc − 0x1b7 = 37 from the end of
     * the ps_ run, and 0x20d − 0x1dc = 49 between the two. Both still sort after every earlier
     * name and hold higher numbers, which keeps the class-wide ordering.
     */
    public static final int search_menu_title = 0x7f1201dc;
    public static final int status_bar_notification_info_overflow = 0x7f12020d;

    /**
     * Without this declaration, Java would supply a public no-argument constructor, and callers
     * could create pointless instances of a class that holds only constants.
     */
    private R$string() {}
}
