/*
 * Holds 471 public static final int constants, one per name. Their values rise strictly in
 * declaration order, from 2131231081 to 2131231611. The class has no methods and no state apart
 * from these constants, so a caller only reads a field by name. Each field is a compile-time
 * constant, so Java copies its value into every class that refers to it. The names are in
 * alphabetical order, but the values skip 60 numbers inside their span, so a caller cannot work
 * out one identifier from a neighbour's position or value.
 */
package app.resources.drawable;

/**
 * Because the class is final it cannot be subclassed, and every use is a static read:
 * DrawableRes.coui_btn_next, for example, yields 2131231249. Each field is set from an int
 * literal, which makes it a constant variable. A switch may therefore use these fields as case
 * labels, and because all 471 values differ, two different names never produce a duplicate label.
 * Changing a value here has no effect on a caller that is already compiled until that caller is
 * compiled again.
 */
public final class DrawableRes {
    /**
     * Starts an unbroken run of 86 names that begin with abc_ and end at abc_vector_test.
     * 2131231081 plus 85 gives 2131231166, so each field in the run is exactly one more than the
     * field before it. If a name were inserted here without renumbering the fields after it, it
     * would repeat an existing value and the values would no longer all differ.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231081;
    public static final int abc_action_bar_item_background_material = 2131231082;
    public static final int abc_btn_borderless_material = 2131231083;
    public static final int abc_btn_check_material = 2131231084;
    public static final int abc_btn_check_material_anim = 2131231085;
    /**
     * The suffixes _000 and _015 belong only to the names. Their values, 2131231086 and
     * 2131231087, differ by one, not fifteen, so adding the suffix difference to one value does
     * not give the other.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131231086;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131231087;
    public static final int abc_btn_colored_material = 2131231088;
    public static final int abc_btn_default_mtrl_shape = 2131231089;
    public static final int abc_btn_radio_material = 2131231090;
    public static final int abc_btn_radio_material_anim = 2131231091;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231092;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231093;
    /**
     * The same holds here. The text suffixes _00001 and _00012 differ by eleven, but the values
     * 2131231094 and 2131231095 differ by one. Only the field name selects the value.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231094;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231095;
    public static final int abc_cab_background_internal_bg = 2131231096;
    public static final int abc_cab_background_top_material = 2131231097;
    public static final int abc_cab_background_top_mtrl_alpha = 2131231098;
    public static final int abc_control_background_material = 2131231099;
    public static final int abc_dialog_material_background = 2131231100;
    public static final int abc_edit_text_material = 2131231101;
    public static final int abc_ic_ab_back_material = 2131231102;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131231103;
    public static final int abc_ic_clear_material = 2131231104;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231105;
    public static final int abc_ic_go_search_api_material = 2131231106;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231107;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131231108;
    public static final int abc_ic_menu_overflow_material = 2131231109;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231110;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231111;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131231112;
    public static final int abc_ic_search_api_material = 2131231113;
    public static final int abc_ic_star_black_16dp = 2131231114;
    public static final int abc_ic_star_black_36dp = 2131231115;
    public static final int abc_ic_star_black_48dp = 2131231116;
    public static final int abc_ic_star_half_black_16dp = 2131231117;
    public static final int abc_ic_star_half_black_36dp = 2131231118;
    public static final int abc_ic_star_half_black_48dp = 2131231119;
    public static final int abc_ic_voice_search_api_material = 2131231120;
    public static final int abc_item_background_holo_dark = 2131231121;
    public static final int abc_item_background_holo_light = 2131231122;
    public static final int abc_list_divider_material = 2131231123;
    public static final int abc_list_divider_mtrl_alpha = 2131231124;
    public static final int abc_list_focused_holo = 2131231125;
    public static final int abc_list_longpressed_holo = 2131231126;
    public static final int abc_list_pressed_holo_dark = 2131231127;
    public static final int abc_list_pressed_holo_light = 2131231128;
    /**
     * Several names in this stretch come in _dark and _light pairs, and each pair holds
     * consecutive values, for example 2131231129 and 2131231130. Nothing in this class links the
     * two members of a pair, so the caller that reads them decides between dark and light.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131231129;
    public static final int abc_list_selector_background_transition_holo_light = 2131231130;
    public static final int abc_list_selector_disabled_holo_dark = 2131231131;
    public static final int abc_list_selector_disabled_holo_light = 2131231132;
    public static final int abc_list_selector_holo_dark = 2131231133;
    public static final int abc_list_selector_holo_light = 2131231134;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231135;
    public static final int abc_popup_background_mtrl_mult = 2131231136;
    public static final int abc_ratingbar_indicator_material = 2131231137;
    public static final int abc_ratingbar_material = 2131231138;
    public static final int abc_ratingbar_small_material = 2131231139;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131231140;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231141;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231142;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131231143;
    public static final int abc_scrubber_track_mtrl_alpha = 2131231144;
    public static final int abc_seekbar_thumb_material = 2131231145;
    public static final int abc_seekbar_tick_mark_material = 2131231146;
    public static final int abc_seekbar_track_material = 2131231147;
    public static final int abc_spinner_mtrl_am_alpha = 2131231148;
    public static final int abc_spinner_textfield_background_material = 2131231149;
    public static final int abc_switch_thumb_material = 2131231150;
    public static final int abc_switch_track_mtrl_alpha = 2131231151;
    public static final int abc_tab_indicator_material = 2131231152;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231153;
    public static final int abc_text_cursor_material = 2131231154;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131231155;
    public static final int abc_text_select_handle_left_mtrl_light = 2131231156;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131231157;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131231158;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131231159;
    public static final int abc_text_select_handle_right_mtrl_light = 2131231160;
    public static final int abc_textfield_activated_mtrl_alpha = 2131231161;
    public static final int abc_textfield_default_mtrl_alpha = 2131231162;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231163;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231164;
    public static final int abc_textfield_search_material = 2131231165;
    /**
     * Ends the abc_ run. The next value, 2131231180, is 14 higher, so the 13 numbers from
     * 2131231167 to 2131231179 belong to no field. Code that steps upward from here one value at a
     * time would run into these holes.
     */
    public static final int abc_vector_test = 2131231166;
    /**
     * These are the only two names with the avd_ prefix, at 2131231180 and 2131231181. The next
     * field is five higher, so four numbers, 2131231182 to 2131231185, are unused.
     */
    public static final int avd_hide_password = 2131231180;
    public static final int avd_show_password = 2131231181;
    /**
     * Eight btn_ names follow, but their values are not contiguous. They run from 2131231186 to
     * 2131231189, then from 2131231191 to 2131231194. Because of this, the count of names and the
     * span of values differ: the span covers nine numbers for eight fields.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231186;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231187;
    public static final int btn_checkbox_unchecked_mtrl = 2131231188;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231189;
    /**
     * Resumes after the single unused value 2131231190, so btn_radio_off_mtrl is 2131231189 plus
     * two, not plus one.
     */
    public static final int btn_radio_off_mtrl = 2131231191;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231192;
    public static final int btn_radio_on_mtrl = 2131231193;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231194;
    /**
     * Opens the largest block: 310 names with the coui_ prefix, ending at
     * coui_window_background_selector. The block has no holes, since 2131231204 plus 309 is
     * 2131231513. Between the previous field, 2131231194, and this one lie nine unused numbers,
     * 2131231195 to 2131231203.
     */
    public static final int coui_activity_content_foreground = 2131231204;
    public static final int coui_activity_title_bar = 2131231205;
    public static final int coui_alert_bottom_dialog_corner_button_background = 2131231206;
    public static final int coui_alert_dialog_button = 2131231207;
    public static final int coui_alert_dialog_item_background = 2131231208;
    public static final int coui_alertdialog_button_background = 2131231209;
    public static final int coui_alertdialog_button_disable = 2131231210;
    public static final int coui_alertdialog_button_normal = 2131231211;
    public static final int coui_alertdialog_button_pressed = 2131231212;
    public static final int coui_alertdialog_content_background = 2131231213;
    public static final int coui_alertdialog_content_full_background = 2131231214;
    public static final int coui_alertdialog_list_area = 2131231215;
    public static final int coui_alertdialog_title_bar = 2131231216;
    /**
     * Names in this block often share a stem and differ only by a suffix such as _open, _close,
     * _default, _normal, _pressed or _disabled. Each name still has its own distinct value, and
     * only its spelling groups it with the others.
     */
    public static final int coui_app_expander_close = 2131231217;
    public static final int coui_app_expander_close_default = 2131231218;
    public static final int coui_app_expander_open = 2131231219;
    public static final int coui_app_expander_open_default = 2131231220;
    /**
     * coui_back_arrow and its six variants cover 2131231221 to 2131231227. Alphabetical order
     * places the _inverse_ names first, so the _normal and _pressed values, 2131231226 and
     * 2131231227, are five and six above the bare stem rather than next to it.
     */
    public static final int coui_back_arrow = 2131231221;
    public static final int coui_back_arrow_disabled = 2131231222;
    public static final int coui_back_arrow_inverse_normal = 2131231223;
    public static final int coui_back_arrow_inverse_pressed = 2131231224;
    public static final int coui_back_arrow_inverse_selector = 2131231225;
    public static final int coui_back_arrow_normal = 2131231226;
    public static final int coui_back_arrow_pressed = 2131231227;
    public static final int coui_bottom_alert_dialog_bg = 2131231228;
    public static final int coui_bottom_alert_dialog_bg_with_shadow = 2131231229;
    public static final int coui_bottom_tool_navigation_item_bg = 2131231230;
    public static final int coui_bottom_tool_navigation_item_bg_dark = 2131231231;
    /**
     * The order follows the full name, not any state order. For example, coui_btn_check_mark
     * (2131231233) sits between the bare coui_btn_check (2131231232) and
     * coui_btn_check_off_disabled (2131231234).
     */
    public static final int coui_btn_check = 2131231232;
    public static final int coui_btn_check_mark = 2131231233;
    public static final int coui_btn_check_off_disabled = 2131231234;
    public static final int coui_btn_check_off_normal = 2131231235;
    public static final int coui_btn_check_on_disabled = 2131231236;
    public static final int coui_btn_check_on_normal = 2131231237;
    public static final int coui_btn_detail = 2131231238;
    public static final int coui_btn_dropdown = 2131231239;
    public static final int coui_btn_dropdown_disabled = 2131231240;
    public static final int coui_btn_dropdown_normal = 2131231241;
    public static final int coui_btn_dropdown_pressed = 2131231242;
    public static final int coui_btn_eye_off = 2131231243;
    public static final int coui_btn_eye_off_anim = 2131231244;
    public static final int coui_btn_eye_on = 2131231245;
    public static final int coui_btn_eye_on_anim = 2131231246;
    public static final int coui_btn_large = 2131231247;
    public static final int coui_btn_large_light = 2131231248;
    public static final int coui_btn_next = 2131231249;
    public static final int coui_btn_next_disabled = 2131231250;
    public static final int coui_btn_next_focus = 2131231251;
    public static final int coui_btn_next_normal = 2131231252;
    public static final int coui_btn_next_pressed = 2131231253;
    /**
     * The names are compared character by character, so the two coui_btn_part_check_ names sort
     * after coui_btn_next_ and before coui_btn_radio. That puts them at 2131231254 and 2131231255,
     * far from the coui_btn_check group at 2131231232 to 2131231237.
     */
    public static final int coui_btn_part_check_on_disabled = 2131231254;
    public static final int coui_btn_part_check_on_normal = 2131231255;
    public static final int coui_btn_radio = 2131231256;
    public static final int coui_btn_radio_off = 2131231257;
    public static final int coui_btn_radio_off_disabled = 2131231258;
    public static final int coui_btn_radio_off_to_on_animation = 2131231259;
    public static final int coui_btn_radio_on = 2131231260;
    public static final int coui_btn_radio_on_disabled = 2131231261;
    public static final int coui_btn_radio_on_to_off_animation = 2131231262;
    public static final int coui_btn_select = 2131231263;
    public static final int coui_btn_select_disable = 2131231264;
    public static final int coui_btn_select_normal = 2131231265;
    public static final int coui_btn_select_pressed = 2131231266;
    public static final int coui_btn_small = 2131231267;
    public static final int coui_btn_small_light = 2131231268;
    public static final int coui_btn_stress = 2131231269;
    public static final int coui_btn_stress_disabled = 2131231270;
    public static final int coui_btn_stress_normal = 2131231271;
    public static final int coui_btn_stress_pressed = 2131231272;
    public static final int coui_center_alert_dialog_bg = 2131231273;
    public static final int coui_center_alert_dialog_bg_with_shadow = 2131231274;
    /**
     * Seven names cover 2131231275 to 2131231281. Six of them are named as moves between part,
     * selected and unselected, and alphabetical sorting places coui_checkbox_state in the middle
     * of them, at 2131231279.
     */
    public static final int coui_checkbox_part_to_selected = 2131231275;
    public static final int coui_checkbox_part_to_unselected = 2131231276;
    public static final int coui_checkbox_selected_to_part = 2131231277;
    public static final int coui_checkbox_selected_to_unselected = 2131231278;
    public static final int coui_checkbox_state = 2131231279;
    public static final int coui_checkbox_unselected_to_part = 2131231280;
    public static final int coui_checkbox_unselected_to_selected = 2131231281;
    public static final int coui_detail_floating_arrow_down = 2131231282;
    public static final int coui_detail_floating_arrow_up = 2131231283;
    public static final int coui_detail_floating_background = 2131231284;
    public static final int coui_divider_horizontal_default = 2131231285;
    public static final int coui_divider_horizontal_without_padding = 2131231286;
    public static final int coui_divider_preference_default = 2131231287;
    public static final int coui_divider_preference_group = 2131231288;
    /**
     * The four delete icon names combine normal or pressed with a plain or _dark form. Their
     * order, from 2131231289 to 2131231292, puts each name directly before its _dark twin.
     */
    public static final int coui_edit_text_delete_icon_normal = 2131231289;
    public static final int coui_edit_text_delete_icon_normal_dark = 2131231290;
    public static final int coui_edit_text_delete_icon_pressed = 2131231291;
    public static final int coui_edit_text_delete_icon_pressed_dark = 2131231292;
    /**
     * Eight coui_edittext_ names follow without holes, from 2131231293 to 2131231300. The bare
     * coui_edittext_background comes first because it is a prefix of the other background names.
     */
    public static final int coui_edittext_background = 2131231293;
    public static final int coui_edittext_default_background = 2131231294;
    public static final int coui_edittext_default_background_focus = 2131231295;
    public static final int coui_edittext_default_background_focus_tint = 2131231296;
    public static final int coui_edittext_default_background_normal = 2131231297;
    public static final int coui_edittext_password_icon = 2131231298;
    public static final int coui_edittext_warning_background = 2131231299;
    public static final int coui_edittext_warning_background_normal = 2131231300;
    public static final int coui_expander_group = 2131231301;
    public static final int coui_fast_scroller_message_background = 2131231302;
    public static final int coui_fast_scroller_slide_bar_background = 2131231303;
    public static final int coui_fast_scroller_union = 2131231304;
    public static final int coui_full_page_statement_privacy_icon = 2131231305;
    public static final int coui_grid_selector_background = 2131231306;
    public static final int coui_grid_selector_background_focus = 2131231307;
    public static final int coui_grid_selector_background_pressed = 2131231308;
    public static final int coui_ic_contact_picture = 2131231309;
    public static final int coui_icon_btn_check = 2131231310;
    public static final int coui_icon_btn_check_off_normal = 2131231311;
    public static final int coui_icon_btn_check_on_normal = 2131231312;
    public static final int coui_icon_btn_selected_to_unselected = 2131231313;
    public static final int coui_icon_btn_unselected_to_selected = 2131231314;
    public static final int coui_install_load_progress_circle_load = 2131231315;
    public static final int coui_install_load_progress_circle_pause = 2131231316;
    public static final int coui_install_load_progress_circle_reload = 2131231317;
    public static final int coui_keyboard_view_top_close = 2131231318;
    public static final int coui_keyboard_view_top_close_normal = 2131231319;
    public static final int coui_keyboard_view_top_close_pressed = 2131231320;
    public static final int coui_keyboard_view_top_detail = 2131231321;
    public static final int coui_keyboard_view_top_detail_normal = 2131231322;
    public static final int coui_keyboard_view_top_detail_pressed = 2131231323;
    public static final int coui_keybord_view_top_bg = 2131231324;
    public static final int coui_like_icon = 2131231325;
    public static final int coui_like_icon_normal = 2131231326;
    public static final int coui_like_icon_pressed = 2131231327;
    public static final int coui_list_preference_bg = 2131231328;
    public static final int coui_list_selector_background = 2131231329;
    public static final int coui_list_selector_background_disabled = 2131231330;
    public static final int coui_list_selector_background_transition = 2131231331;
    public static final int coui_list_statusbar_bg = 2131231332;
    public static final int coui_list_toolbar_bg = 2131231333;
    public static final int coui_lock_pattern_inner_circle = 2131231334;
    public static final int coui_lock_pattern_outer_circle = 2131231335;
    public static final int coui_menu_background = 2131231336;
    public static final int coui_menu_dropdown_panel = 2131231337;
    public static final int coui_menu_ic_cancel = 2131231338;
    public static final int coui_menu_ic_checkbox = 2131231339;
    public static final int coui_menu_ic_checkbox_selected = 2131231340;
    public static final int coui_menu_ic_save = 2131231341;
    public static final int coui_navigation_popup_bg = 2131231342;
    public static final int coui_number_keyboard_blur_circle = 2131231343;
    public static final int coui_number_keyboard_delete = 2131231344;
    public static final int coui_number_keyboard_normal_circle = 2131231345;
    public static final int coui_page_indicator_dot = 2131231346;
    public static final int coui_page_indicator_dot_stroke = 2131231347;
    public static final int coui_panel_bg_with_shadow = 2131231348;
    public static final int coui_panel_bg_without_shadow = 2131231349;
    public static final int coui_panel_drag_view = 2131231350;
    public static final int coui_panel_nine_patch_bg_with_shadow = 2131231351;
    public static final int coui_picker_full_bg = 2131231352;
    public static final int coui_popup_list_bottom_normal = 2131231353;
    public static final int coui_popup_list_bottom_pressed = 2131231354;
    public static final int coui_popup_list_bottom_selector = 2131231355;
    public static final int coui_popup_list_center_normal = 2131231356;
    public static final int coui_popup_list_center_pressed = 2131231357;
    public static final int coui_popup_list_center_selector = 2131231358;
    public static final int coui_popup_list_selector = 2131231359;
    public static final int coui_popup_list_top_normal = 2131231360;
    public static final int coui_popup_list_top_pressed = 2131231361;
    public static final int coui_popup_list_top_selector = 2131231362;
    public static final int coui_popup_list_window_bg = 2131231363;
    public static final int coui_popup_list_window_bg_dark = 2131231364;
    public static final int coui_preference_bg_selector = 2131231365;
    public static final int coui_progress_horizontal = 2131231366;
    public static final int coui_progress_indeterminate_horizontal = 2131231367;
    public static final int coui_progressbar_bg_full = 2131231368;
    /**
     * The digits 1, 2 and 3 in these names happen to match their value order, 2131231369 to
     * 2131231371. That match depends only on the current ordering, and a name sorted between them
     * would break any stepping by one.
     */
    public static final int coui_progressbar_indeterminate1 = 2131231369;
    public static final int coui_progressbar_indeterminate2 = 2131231370;
    public static final int coui_progressbar_indeterminate3 = 2131231371;
    public static final int coui_progressbar_progress_full = 2131231372;
    /**
     * The six star names combine big or small with half, off or on. Sorting puts big before small
     * and half before off before on, giving 2131231373 to 2131231378. The rating bar pair follows
     * at 2131231379 and 2131231380.
     */
    public static final int coui_rate_star_big_half = 2131231373;
    public static final int coui_rate_star_big_off = 2131231374;
    public static final int coui_rate_star_big_on = 2131231375;
    public static final int coui_rate_star_small_half = 2131231376;
    public static final int coui_rate_star_small_off = 2131231377;
    public static final int coui_rate_star_small_on = 2131231378;
    public static final int coui_ratingbar_drawable_big = 2131231379;
    public static final int coui_ratingbar_drawable_small = 2131231380;
    public static final int coui_recommended_last_bg = 2131231381;
    public static final int coui_rotate_expander = 2131231382;
    public static final int coui_round_image_view_shadow = 2131231383;
    public static final int coui_scrollbar_handle_horizontal = 2131231384;
    public static final int coui_scrollbar_handle_vertical = 2131231385;
    public static final int coui_scrollbar_handle_vertical_dark = 2131231386;
    public static final int coui_scrollbar_thumb = 2131231387;
    public static final int coui_search_clear_selector = 2131231388;
    public static final int coui_search_view_cursor = 2131231389;
    public static final int coui_search_view_icon = 2131231390;
    public static final int coui_searchview_cancel_button_bg = 2131231391;
    public static final int coui_searchview_corner_rect_bg = 2131231392;
    public static final int coui_searchview_edit_background = 2131231393;
    public static final int coui_searchview_textfield_default = 2131231394;
    public static final int coui_searchview_textfield_disable = 2131231395;
    public static final int coui_searchview_voice = 2131231396;
    public static final int coui_searchview_voice_normal = 2131231397;
    public static final int coui_searchview_voice_pressed = 2131231398;
    /**
     * The coui_security_password_ names form 23 consecutive entries, from 2131231399 to
     * 2131231421. The _dark variants sit directly after their plain names wherever both exist.
     */
    public static final int coui_security_password_bg = 2131231399;
    public static final int coui_security_password_bg_dark = 2131231400;
    public static final int coui_security_password_end_key_bg = 2131231401;
    public static final int coui_security_password_end_key_default = 2131231402;
    public static final int coui_security_password_end_key_next = 2131231403;
    public static final int coui_security_password_end_key_normal = 2131231404;
    public static final int coui_security_password_end_key_pressed = 2131231405;
    public static final int coui_security_password_end_key_previous = 2131231406;
    public static final int coui_security_password_end_key_search = 2131231407;
    public static final int coui_security_password_key_normal = 2131231408;
    public static final int coui_security_password_key_pressed = 2131231409;
    public static final int coui_security_password_normal_key_bg = 2131231410;
    public static final int coui_security_password_popup_bg = 2131231411;
    public static final int coui_security_password_special_item_bg = 2131231412;
    public static final int coui_security_password_special_item_bg_dark = 2131231413;
    public static final int coui_security_password_special_key_bg = 2131231414;
    public static final int coui_security_password_special_key_bg_dark = 2131231415;
    public static final int coui_security_password_special_key_normal = 2131231416;
    public static final int coui_security_password_special_key_normal_dark = 2131231417;
    public static final int coui_security_password_special_key_pressed = 2131231418;
    public static final int coui_security_password_symbol_key_bg = 2131231419;
    public static final int coui_security_password_symbol_key_normal = 2131231420;
    public static final int coui_security_password_symbol_key_pressed = 2131231421;
    public static final int coui_seek_thumb = 2131231422;
    public static final int coui_seek_thumb_disable = 2131231423;
    public static final int coui_seek_thumb_normal = 2131231424;
    public static final int coui_shape_btn_check = 2131231425;
    public static final int coui_shape_btn_check_off_disabled = 2131231426;
    public static final int coui_shape_btn_check_off_normal = 2131231427;
    public static final int coui_shape_checkbox_part_to_unselected = 2131231428;
    public static final int coui_shape_checkbox_selected_to_unselected = 2131231429;
    public static final int coui_shape_checkbox_state = 2131231430;
    public static final int coui_shape_checkbox_unselected_to_part = 2131231431;
    public static final int coui_shape_checkbox_unselected_to_selected = 2131231432;
    public static final int coui_simple_lock_filled_rectangle_icon = 2131231433;
    public static final int coui_simple_lock_outlined_rectangle_icon = 2131231434;
    public static final int coui_simple_lock_transparent_filled_rectangle_icon = 2131231435;
    public static final int coui_simple_lock_transparent_outlined_rectangle_icon = 2131231436;
    public static final int coui_slide_copy_background = 2131231437;
    public static final int coui_slide_delete_background = 2131231438;
    public static final int coui_slide_rename_background = 2131231439;
    public static final int coui_slide_view_delete = 2131231440;
    public static final int coui_snack_bar_background = 2131231441;
    public static final int coui_spinner_dropdown_background = 2131231442;
    public static final int coui_spinner_dropdown_background_down = 2131231443;
    public static final int coui_spinner_dropdown_background_up = 2131231444;
    public static final int coui_spinner_rotate_icon = 2131231445;
    public static final int coui_support_menu_item_cover = 2131231446;
    /**
     * The coui_sym_keyboard_ names number 18, from 2131231447 to 2131231464. The shift stem alone
     * has nine variants, because locked and shifted each add their own _normal and _pressed names.
     */
    public static final int coui_sym_keyboard_delete = 2131231447;
    public static final int coui_sym_keyboard_delete_normal = 2131231448;
    public static final int coui_sym_keyboard_delete_pressed = 2131231449;
    public static final int coui_sym_keyboard_shift = 2131231450;
    public static final int coui_sym_keyboard_shift_locked = 2131231451;
    public static final int coui_sym_keyboard_shift_locked_normal = 2131231452;
    public static final int coui_sym_keyboard_shift_locked_pressed = 2131231453;
    public static final int coui_sym_keyboard_shift_normal = 2131231454;
    public static final int coui_sym_keyboard_shift_pressed = 2131231455;
    public static final int coui_sym_keyboard_shift_shifted = 2131231456;
    public static final int coui_sym_keyboard_shift_shifted_normal = 2131231457;
    public static final int coui_sym_keyboard_shift_shifted_pressed = 2131231458;
    public static final int coui_sym_keyboard_small_space = 2131231459;
    public static final int coui_sym_keyboard_small_space_normal = 2131231460;
    public static final int coui_sym_keyboard_small_space_pressed = 2131231461;
    public static final int coui_sym_keyboard_space = 2131231462;
    public static final int coui_sym_keyboard_space_normal = 2131231463;
    public static final int coui_sym_keyboard_space_pressed = 2131231464;
    public static final int coui_tab_navigation_view_bg = 2131231465;
    public static final int coui_tab_navigation_view_bg_dark = 2131231466;
    public static final int coui_tab_selected = 2131231467;
    public static final int coui_tablayout_bg = 2131231468;
    public static final int coui_tablayout_bg_dark = 2131231469;
    public static final int coui_text_cursor_default = 2131231470;
    public static final int coui_text_select_left_default = 2131231471;
    public static final int coui_text_select_left_tint = 2131231472;
    public static final int coui_text_select_middle_default = 2131231473;
    public static final int coui_text_select_middle_tint = 2131231474;
    public static final int coui_text_select_right_default = 2131231475;
    public static final int coui_text_select_right_tint = 2131231476;
    public static final int coui_tool_navigation_view_bg = 2131231477;
    public static final int coui_tool_navigation_view_bg_dark = 2131231478;
    /**
     * The four arrow directions sort as down, left, right, up, from 2131231479 to 2131231482. Code
     * that maps a direction to a value must look the name up, not add an offset to
     * coui_tool_tips_arrow_down.
     */
    public static final int coui_tool_tips_arrow_down = 2131231479;
    public static final int coui_tool_tips_arrow_left = 2131231480;
    public static final int coui_tool_tips_arrow_right = 2131231481;
    public static final int coui_tool_tips_arrow_up = 2131231482;
    public static final int coui_tool_tips_background = 2131231483;
    public static final int coui_tool_tips_delete_icon = 2131231484;
    public static final int coui_tool_tips_icon = 2131231485;
    public static final int coui_toolbar_menu_bg = 2131231486;
    public static final int coui_toolbar_menu_icon_more = 2131231487;
    public static final int coui_toolbar_menu_icon_more_disable = 2131231488;
    public static final int coui_toolbar_menu_icon_more_normal = 2131231489;
    public static final int coui_toolbar_menu_icon_more_pressed = 2131231490;
    public static final int coui_toolbar_text_menu_bg = 2131231491;
    public static final int coui_touch_search_popup_bg = 2131231492;
    public static final int coui_touchsearch_collect_normal = 2131231493;
    public static final int coui_touchsearch_point = 2131231494;
    public static final int coui_touchsearch_second_name_background = 2131231495;
    public static final int coui_touchsearch_second_name_bg = 2131231496;
    /**
     * The coui_unlock_ names cover 15 consecutive values, from 2131231497 to 2131231511. Their key
     * names follow the same pattern of _bg, _normal and _pressed as the security password names
     * above, but each value is separate.
     */
    public static final int coui_unlock_keyboard_end_key_bg = 2131231497;
    public static final int coui_unlock_keyboard_end_key_normal = 2131231498;
    public static final int coui_unlock_keyboard_end_key_normal_pressed = 2131231499;
    public static final int coui_unlock_keyboard_key_bg = 2131231500;
    public static final int coui_unlock_keyboard_key_normal = 2131231501;
    public static final int coui_unlock_keyboard_key_normal_pressed = 2131231502;
    public static final int coui_unlock_keyboard_popup_bg = 2131231503;
    public static final int coui_unlock_keyboard_special_key_bg = 2131231504;
    public static final int coui_unlock_keyboard_special_key_normal = 2131231505;
    public static final int coui_unlock_keyboard_special_key_pressed = 2131231506;
    public static final int coui_unlock_password_bg = 2131231507;
    public static final int coui_unlock_password_special_item_bg = 2131231508;
    public static final int coui_unlock_password_symbol_key_bg = 2131231509;
    public static final int coui_unlock_password_symbol_key_normal = 2131231510;
    public static final int coui_unlock_password_symbol_key_pressed = 2131231511;
    public static final int coui_upload_or_dowload_default = 2131231512;
    /**
     * Closes the coui_ block at 2131231513. The next field skips 2131231514.
     */
    public static final int coui_window_background_selector = 2131231513;
    /**
     * Five design_ names, 2131231515 to 2131231519, with no holes. After them the values jump by
     * 15 to 2131231534, so 14 numbers are unused.
     */
    public static final int design_fab_background = 2131231515;
    public static final int design_ic_visibility = 2131231516;
    public static final int design_ic_visibility_off = 2131231517;
    public static final int design_password_eye = 2131231518;
    public static final int design_snackbar_background = 2131231519;
    /**
     * The twelve ic_ names cover 2131231534 to 2131231549. That span holds sixteen numbers, so
     * four values inside it are unused: 2131231535 and 2131231541 to 2131231543.
     */
    public static final int ic_arrow_down_24dp = 2131231534;
    public static final int ic_clock_black_24dp = 2131231536;
    public static final int ic_coui_btn_next = 2131231537;
    public static final int ic_coui_btn_next_focus_title_normal = 2131231538;
    public static final int ic_edit_text_delete = 2131231539;
    public static final int ic_keyboard_black_24dp = 2131231540;
    /**
     * Resumes after three unused numbers, so ic_mtrl_checked_circle is 2131231540 plus 4.
     */
    public static final int ic_mtrl_checked_circle = 2131231544;
    public static final int ic_mtrl_chip_checked_black = 2131231545;
    public static final int ic_mtrl_chip_checked_circle = 2131231546;
    public static final int ic_mtrl_chip_close_circle = 2131231547;
    public static final int ic_search_clear_normal = 2131231548;
    public static final int ic_search_clear_pressed = 2131231549;
    /**
     * icon_slide_delete stands alone at 2131231556. There are unused numbers on both sides of it:
     * 2131231550 to 2131231555 before it and 2131231557 after it.
     */
    public static final int icon_slide_delete = 2131231556;
    /**
     * Ten material_ names with no holes, from 2131231558 to 2131231567. In the names, _next_ and
     * _previous_ sort between _left_ and _right_, so the four keyboard arrow names are not in
     * spatial order.
     */
    public static final int material_cursor_drawable = 2131231558;
    public static final int material_ic_calendar_black_24dp = 2131231559;
    public static final int material_ic_clear_black_24dp = 2131231560;
    public static final int material_ic_edit_black_24dp = 2131231561;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231562;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231563;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231564;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231565;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231566;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231567;
    /**
     * Eleven names with no holes, from 2131231569 to 2131231579, after the single unused value
     * 2131231568. The run crosses from the mtrl_ prefix to navigation_empty_icon without a break
     * in numbering.
     */
    public static final int mtrl_dialog_background = 2131231569;
    public static final int mtrl_dropdown_arrow = 2131231570;
    public static final int mtrl_ic_arrow_drop_down = 2131231571;
    public static final int mtrl_ic_arrow_drop_up = 2131231572;
    public static final int mtrl_ic_cancel = 2131231573;
    public static final int mtrl_ic_error = 2131231574;
    public static final int mtrl_navigation_bar_item_background = 2131231575;
    public static final int mtrl_popupmenu_background = 2131231576;
    public static final int mtrl_popupmenu_background_dark = 2131231577;
    public static final int mtrl_tabs_default_indicator = 2131231578;
    public static final int navigation_empty_icon = 2131231579;
    /**
     * Fifteen names with no holes, from 2131231581 to 2131231595. The prefix changes several times
     * inside this run while the values keep rising by one.
     */
    public static final int notification_action_background = 2131231581;
    public static final int notification_bg = 2131231582;
    public static final int notification_bg_low = 2131231583;
    public static final int notification_bg_low_normal = 2131231584;
    public static final int notification_bg_low_pressed = 2131231585;
    public static final int notification_bg_normal = 2131231586;
    public static final int notification_bg_normal_pressed = 2131231587;
    public static final int notification_icon_background = 2131231588;
    public static final int notification_template_icon_bg = 2131231589;
    public static final int notification_template_icon_low_bg = 2131231590;
    public static final int notification_tile_bg = 2131231591;
    public static final int notify_panel_notification_icon_bg = 2131231592;
    public static final int preference_list_divider_material = 2131231593;
    public static final int recommended_text_ripple_bg = 2131231594;
    public static final int red_dot_stroke_circle = 2131231595;
    /**
     * Follows the single unused value 2131231596. The next pair sits at 2131231597 and 2131231598,
     * and then three numbers, 2131231599 to 2131231601, go unused.
     */
    public static final int search_linear_divider = 2131231597;
    public static final int shape_snackbar_background = 2131231598;
    /**
     * Seven names with no holes, from 2131231602 to 2131231608.
     */
    public static final int switch_loading = 2131231602;
    public static final int switch_themed_checked_drawable = 2131231603;
    public static final int switch_themed_loading_checked_background = 2131231604;
    public static final int switch_themed_loading_unchecked_background = 2131231605;
    public static final int switch_themed_unchecked_drawable = 2131231606;
    public static final int test_custom_background = 2131231607;
    public static final int text_ripple_bg = 2131231608;
    /**
     * The final pair holds 2131231610 and 2131231611. The largest value is 16252036 below
     * Integer.MAX_VALUE, so each value fits in an int, but the sum of any two of them overflows.
     * For example, 2131231610 + 2131231611 wraps to -32504075, so these values can only be
     * compared, never added.
     */
    public static final int tooltip_frame_dark = 2131231610;
    public static final int tooltip_frame_light = 2131231611;
}
