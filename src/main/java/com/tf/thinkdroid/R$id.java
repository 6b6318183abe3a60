/*
 * Declares 1348 named int constants and nothing else: no methods, no instance fields and no logic,
 * so the only thing any caller gets from it is a fixed value looked up by name. Each field is
 * public, static and final with a literal initializer, so it is a compile-time constant that the
 * Java compiler copies into every class that names it; a changed value reaches callers only when
 * they are recompiled. Declaration order is mostly alphabetical by name, while the values follow
 * their own separate order, so neither sequence can be used to derive the other. Values run from
 * 2131623936 to 2131625312, and some numbers inside that span are held by no field.
 */
package com.tf.thinkdroid;

/**
 * Being final, the class cannot be subclassed. No constructor is written, so the language supplies
 * a public no-argument one, but an instance would carry no state because every member is static.
 * Each initializer is a constant expression, so any field can serve as a case label in a switch on
 * an int, and a comparison with another int is a plain integer comparison. Every value is positive
 * and lies more than fifteen million below Integer.MAX_VALUE, so adding small offsets to a field
 * cannot overflow.
 */
public final class R$id {
    /**
     * Declared first only because its capital C sorts ahead of the lowercase names. Its value,
     * 2131624901, lies between rowTextView (2131624900) and calc_ui_print_range_all (2131624902),
     * far from the values of the about_link fields declared next to it. The same capital-letter
     * effect places calc_menu_SesameSave ahead of calc_menu_about. Treat a field's position in the
     * declarations as a reading aid, not as a clue to its number.
     */
    public static final int CheckBox01 = 2131624901;
    /**
     * The seven about_link fields hold 2131623936 through 2131623942, one apart in declaration
     * order, and 2131623936 is the smallest value in the class. The run continues without a gap
     * into the act_ fields at 2131623943, so about_link_terms plus 1 equals
     * act_axes_option_menu_horizontal_axis_title. As the values stand, a test of value >=
     * about_link && value <= about_link_terms matches exactly these seven names.
     */
    public static final int about_link = 2131623936;
    public static final int about_link_about = 2131623937;
    public static final int about_link_acknowledgement = 2131623938;
    public static final int about_link_help = 2131623939;
    public static final int about_link_privacy = 2131623940;
    public static final int about_link_support = 2131623941;
    public static final int about_link_terms = 2131623942;
    /**
     * accept (2131624959) and decline (2131624958) are declared far apart by name but sit next to
     * each other by value, directly after eula_main_content (2131624956) and eula_content
     * (2131624957). decline is the lower of the two, so code that orders these two by value sees
     * decline first, even though accept is declared first.
     */
    public static final int accept = 2131624959;
    /**
     * The 29 act_ fields take 2131623943 through 2131623971 in the order they are declared. The
     * eight act_axes_option_menu_ names come first (2131623943 to 2131623950), then
     * act_chart_edit_data at 2131623951, so the bound 2131623950 separates the axes names from the
     * chart names. act_insert_chart, the last act_ value, is directly followed by
     * calc_act_add_shape_text at 2131623972.
     */
    public static final int act_axes_option_menu_horizontal_axis_title = 2131623943;
    public static final int act_axes_option_menu_show_horizontal_axis = 2131623944;
    public static final int act_axes_option_menu_show_horizontal_major_gridlines = 2131623945;
    public static final int act_axes_option_menu_show_horizontal_minor_gridlines = 2131623946;
    public static final int act_axes_option_menu_show_vertical_axis = 2131623947;
    public static final int act_axes_option_menu_show_vertical_major_gridlines = 2131623948;
    public static final int act_axes_option_menu_show_vertical_minor_gridlines = 2131623949;
    public static final int act_axes_option_menu_vertical_axis_title = 2131623950;
    public static final int act_chart_edit_data = 2131623951;
    /**
     * The seven act_chart_option_menu_legend_ names run from 2131623952 to 2131623958, but
     * legend_group (2131623954) sits in the middle of them, between legend_corner and legend_left.
     * A range test from legend_bottom to legend_top therefore also matches legend_group, so a
     * check that means only a legend placement has to exclude 2131623954 by name.
     */
    public static final int act_chart_option_menu_legend_bottom = 2131623952;
    public static final int act_chart_option_menu_legend_corner = 2131623953;
    public static final int act_chart_option_menu_legend_group = 2131623954;
    public static final int act_chart_option_menu_legend_left = 2131623955;
    public static final int act_chart_option_menu_legend_none = 2131623956;
    public static final int act_chart_option_menu_legend_right = 2131623957;
    public static final int act_chart_option_menu_legend_top = 2131623958;
    public static final int act_chart_option_menu_show_border = 2131623959;
    public static final int act_chart_option_menu_show_percentage = 2131623960;
    public static final int act_chart_option_menu_show_series_name = 2131623961;
    public static final int act_chart_option_menu_show_x_value = 2131623962;
    public static final int act_chart_option_menu_show_y_value = 2131623963;
    public static final int act_chart_option_menu_title = 2131623964;
    public static final int act_chart_property = 2131623965;
    public static final int act_chart_property_menu = 2131623966;
    public static final int act_chart_property_menu_other = 2131623967;
    public static final int act_chart_style = 2131623968;
    public static final int act_chart_switch_row_column = 2131623969;
    public static final int act_chart_type = 2131623970;
    public static final int act_insert_chart = 2131623971;
    /**
     * actionmode_done, actionmode_done_text and actionmode_title_text are three consecutive
     * values, 2131625127 to 2131625129. They sit between sort_order_desc (2131625126) and
     * thumbnail (2131625130), so by value they belong to the upper part of the range even though
     * their names place them near the top of the declarations.
     */
    public static final int actionmode_done = 2131625127;
    public static final int actionmode_done_text = 2131625128;
    public static final int actionmode_title_text = 2131625129;
    /**
     * The three activate_ values only partly follow declaration order. activate_desc is
     * 2131624820, activate_now 2131624821 and activate_later 2131624822, so now comes before later
     * by value even though later is declared first. All three come right after label_copyright
     * (2131624819).
     */
    public static final int activate_desc = 2131624820;
    public static final int activate_later = 2131624822;
    public static final int activate_now = 2131624821;
    /**
     * app_icon (2131625033), message (2131625034) and button (2131625035) form a consecutive
     * triple, followed at 2131625036 by permission_list. Their short names are declared far apart,
     * so the adjacency shows only in the numbers.
     */
    public static final int app_icon = 2131625033;
    /**
     * bottom, left, right and top hold 2131624810 through 2131624813, in alphabetical order rather
     * than any geometric order. The next lower value in use is 2131624804, held by srcIn. No field
     * in this class holds any value from 2131624805 to 2131624809, so stepping down by one from
     * bottom does not reach another declared name.
     */
    public static final int bottom = 2131624810;
    /**
     * btn_choose is 2131624917 and btn_choose_frame is 2131624916, so the frame is one lower even
     * though it is declared second. Both sit inside a run of choose_file_ values:
     * choose_file_filepath at 2131624915, then the frame, then the button, then choose_file_browse
     * at 2131624918 and choose_file_filepath_text at 2131624919.
     */
    public static final int btn_choose = 2131624917;
    public static final int btn_choose_frame = 2131624916;
    /**
     * The four btn_dialog_4_buttons_left_ values are 2131624940 to 2131624943, directly after
     * id_msg_dialog_4buttons (2131624939). For an index i from 1 to 4, left_1 + (i - 1) gives the
     * matching field; for i = 3 that is 2131624940 + 2 = 2131624942, which is left_3. The formula
     * leaves the group for i outside 1 to 4, because 2131624944 is label_input_msg.
     */
    public static final int btn_dialog_4_buttons_left_1 = 2131624940;
    public static final int btn_dialog_4_buttons_left_2 = 2131624941;
    public static final int btn_dialog_4_buttons_left_3 = 2131624942;
    public static final int btn_dialog_4_buttons_left_4 = 2131624943;
    /**
     * btn_permission_eula_confirm (2131625044) closes a run that starts at permission_list
     * (2131625036). In between come txtv_permission_eula_title at 2131625037, eula_scrollView at
     * 2131625038, ll_permission_eula_storage at 2131625039, permission_eula_storage_required at
     * 2131625040, ll_permission_eula_contacts at 2131625041, permission_eula_contacts_optional at
     * 2131625042 and the agree description at 2131625043. Each ll_ value is one below the matching
     * permission_eula_ value.
     */
    public static final int btn_permission_eula_confirm = 2131625044;
    /**
     * btn_save_as_cancel (2131625070) and btn_save_as_ok (2131625071) follow file_save_to_label
     * (2131625068) and btn_save_to (2131625069). Before these, the manager_ save names and
     * file_name_enter_text and file_type take 2131625062 to 2131625067. file_name_label,
     * file_type_label and extensions_radio_group follow at 2131625072 to 2131625074. Names with
     * the same ending therefore differ by varying amounts: the name labels are 10 apart
     * (2131625062 and 2131625072), but the type labels are 7 apart (2131625066 and 2131625073).
     */
    public static final int btn_save_as_cancel = 2131625070;
    public static final int btn_save_as_ok = 2131625071;
    public static final int btn_save_to = 2131625069;
    public static final int button = 2131625035;
    /**
     * The 250 calc_act_ fields are declared together and take the 250 consecutive values
     * 2131623972 to 2131624221, in declaration order. The field at index k, counting from zero,
     * equals 2131623972 + k. For example, calc_act_font_bold is at index 72 and holds 2131623972 +
     * 72 = 2131624044. The sum holds only for the values as declared here.
     */
    public static final int calc_act_add_shape_text = 2131623972;
    public static final int calc_act_align_bottom = 2131623973;
    public static final int calc_act_align_center = 2131623974;
    public static final int calc_act_align_indent = 2131623975;
    public static final int calc_act_align_indent_decrease = 2131623976;
    public static final int calc_act_align_indent_increase = 2131623977;
    public static final int calc_act_align_left = 2131623978;
    public static final int calc_act_align_menu = 2131623979;
    public static final int calc_act_align_middle = 2131623980;
    public static final int calc_act_align_right = 2131623981;
    public static final int calc_act_align_top = 2131623982;
    /**
     * Two names differ only by act_: calc_act_align_wrap is 2131623983, while calc_align_wrap is
     * 2131624222, 239 higher. They are not interchangeable in a comparison, and neither can be
     * derived from the other.
     */
    public static final int calc_act_align_wrap = 2131623983;
    public static final int calc_act_apply_data_to_chart = 2131623984;
    public static final int calc_act_auto_filter = 2131623985;
    public static final int calc_act_autofill = 2131623986;
    public static final int calc_act_autofit_col = 2131623987;
    public static final int calc_act_autofit_row = 2131623988;
    /**
     * The border placement names do not form one block. all is 2131623989, bottom 2131623990,
     * color 2131623991, inner 2131623992, left 2131623993, menu 2131623994, none 2131623995, outer
     * 2131623996 and right 2131623997, while top_bottom is 2131624013, after the style variants. A
     * range from border_all to border_right therefore includes border_color and border_menu but
     * leaves out border_top_bottom.
     */
    public static final int calc_act_border_all = 2131623989;
    public static final int calc_act_border_bottom = 2131623990;
    public static final int calc_act_border_color = 2131623991;
    public static final int calc_act_border_inner = 2131623992;
    public static final int calc_act_border_left = 2131623993;
    public static final int calc_act_border_menu = 2131623994;
    public static final int calc_act_border_none = 2131623995;
    public static final int calc_act_border_outer = 2131623996;
    public static final int calc_act_border_right = 2131623997;
    public static final int calc_act_border_style = 2131623998;
    /**
     * calc_act_border_style (2131623998) is followed by its fourteen style_ variants, from
     * 2131623999 (dash) through 2131624012 (thin). A test of value > calc_act_border_style &&
     * value <= calc_act_border_style_thin matches exactly the variants; using >= would also match
     * the parent name. style_none (2131624008) falls inside that range, so a "no border" choice is
     * matched as well.
     */
    public static final int calc_act_border_style_dash = 2131623999;
    public static final int calc_act_border_style_dash_dot_medium = 2131624000;
    public static final int calc_act_border_style_dash_dot_thin = 2131624001;
    public static final int calc_act_border_style_dot_dot_medium = 2131624002;
    public static final int calc_act_border_style_dot_dot_thin = 2131624003;
    public static final int calc_act_border_style_dotted = 2131624004;
    public static final int calc_act_border_style_double = 2131624005;
    public static final int calc_act_border_style_long_dash_medium = 2131624006;
    public static final int calc_act_border_style_medium = 2131624007;
    public static final int calc_act_border_style_none = 2131624008;
    public static final int calc_act_border_style_short_dash = 2131624009;
    public static final int calc_act_border_style_slant_dash_dot_medium = 2131624010;
    public static final int calc_act_border_style_thick = 2131624011;
    public static final int calc_act_border_style_thin = 2131624012;
    public static final int calc_act_border_top_bottom = 2131624013;
    /**
     * calc_act_cancel_data_to_chart (2131624014) and calc_act_apply_data_to_chart (2131623984) are
     * thirty apart. Alphabetical placement separates the pair, so nothing about one value locates
     * the other.
     */
    public static final int calc_act_cancel_data_to_chart = 2131624014;
    public static final int calc_act_cell_format_menu = 2131624015;
    public static final int calc_act_cell_format_menu_border_group = 2131624016;
    public static final int calc_act_cell_hidden = 2131624017;
    public static final int calc_act_cell_lock = 2131624018;
    public static final int calc_act_cell_protection = 2131624019;
    public static final int calc_act_change_active_cell = 2131624020;
    public static final int calc_act_clear_all = 2131624021;
    public static final int calc_act_clear_content = 2131624022;
    public static final int calc_act_clear_editbox = 2131624023;
    public static final int calc_act_clear_format = 2131624024;
    public static final int calc_act_clipboard_menu = 2131624025;
    public static final int calc_act_column_width = 2131624026;
    public static final int calc_act_comment = 2131624027;
    public static final int calc_act_context_menu = 2131624028;
    public static final int calc_act_copy = 2131624029;
    public static final int calc_act_copy_format = 2131624030;
    public static final int calc_act_copy_sheet = 2131624031;
    public static final int calc_act_copy_to_clipboard = 2131624032;
    public static final int calc_act_create_context_menu = 2131624033;
    public static final int calc_act_cut = 2131624034;
    public static final int calc_act_delete_cells = 2131624035;
    public static final int calc_act_delete_column = 2131624036;
    public static final int calc_act_delete_menu = 2131624037;
    public static final int calc_act_delete_row = 2131624038;
    public static final int calc_act_delete_shape = 2131624039;
    public static final int calc_act_delete_sheet = 2131624040;
    public static final int calc_act_duplicate_shape = 2131624041;
    public static final int calc_act_edit_menu = 2131624042;
    public static final int calc_act_edit_shape_text = 2131624043;
    public static final int calc_act_font_bold = 2131624044;
    public static final int calc_act_font_color = 2131624045;
    public static final int calc_act_font_italic = 2131624046;
    public static final int calc_act_font_menu = 2131624047;
    public static final int calc_act_font_menu_align_group1 = 2131624048;
    public static final int calc_act_font_menu_align_group2 = 2131624049;
    public static final int calc_act_font_menu_clear_group = 2131624050;
    public static final int calc_act_font_menu_copy_format_group = 2131624051;
    public static final int calc_act_font_menu_effect_group = 2131624052;
    public static final int calc_act_font_minus = 2131624053;
    public static final int calc_act_font_name = 2131624054;
    public static final int calc_act_font_plus = 2131624055;
    public static final int calc_act_font_size = 2131624056;
    public static final int calc_act_font_strike = 2131624057;
    public static final int calc_act_font_subscript = 2131624058;
    public static final int calc_act_font_superscript = 2131624059;
    public static final int calc_act_font_underline = 2131624060;
    public static final int calc_act_format_shape = 2131624061;
    /**
     * The four bring_ names take 2131624062 to 2131624065 in alphabetical order: backward,
     * forward, to_back, to_front. That is not a stacking order, since to_back follows forward, so
     * a ranking of the moves cannot be read from these values. The same four-step alphabetical
     * pattern repeats in each show_action_format_*_order_ family.
     */
    public static final int calc_act_format_shape_bring_backward = 2131624062;
    public static final int calc_act_format_shape_bring_forward = 2131624063;
    public static final int calc_act_format_shape_bring_to_back = 2131624064;
    public static final int calc_act_format_shape_bring_to_front = 2131624065;
    public static final int calc_act_format_shape_crop = 2131624066;
    /**
     * The nine distribute_ names run from 2131624067 to 2131624075, grouped first by direction
     * (horizontally, list_item, vertically) and then by object kind (_chart, _multi_object,
     * _shape). Entries of one kind are therefore three apart. Starting from
     * distribute_horizontally_chart at 2131624067, adding 3 gives list_item_chart at 2131624070,
     * and adding 6 gives vertically_chart at 2131624073.
     */
    public static final int calc_act_format_shape_distribute_horizontally_chart = 2131624067;
    public static final int calc_act_format_shape_distribute_horizontally_multi_object = 2131624068;
    public static final int calc_act_format_shape_distribute_horizontally_shape = 2131624069;
    public static final int calc_act_format_shape_distribute_list_item_chart = 2131624070;
    public static final int calc_act_format_shape_distribute_list_item_multi_object = 2131624071;
    public static final int calc_act_format_shape_distribute_list_item_shape = 2131624072;
    public static final int calc_act_format_shape_distribute_vertically_chart = 2131624073;
    public static final int calc_act_format_shape_distribute_vertically_multi_object = 2131624074;
    public static final int calc_act_format_shape_distribute_vertically_shape = 2131624075;
    public static final int calc_act_format_shape_fill_color = 2131624076;
    public static final int calc_act_format_shape_flip_horizontal = 2131624077;
    public static final int calc_act_format_shape_flip_vertical = 2131624078;
    public static final int calc_act_format_shape_group = 2131624079;
    public static final int calc_act_format_shape_line_color = 2131624080;
    public static final int calc_act_format_shape_line_end = 2131624081;
    /**
     * line_end_style_01 to _11 hold 2131624082 to 2131624092, so style_NN equals 2131624081 + NN,
     * and 2131624081 is calc_act_format_shape_line_end itself. For example, NN = 7 gives
     * 2131624088, the _07 field. The two-digit suffix keeps alphabetical and numeric order the
     * same. The same sum for 12 would give 2131624093, which is already
     * calc_act_format_shape_line_style.
     */
    public static final int calc_act_format_shape_line_end_style_01 = 2131624082;
    public static final int calc_act_format_shape_line_end_style_02 = 2131624083;
    public static final int calc_act_format_shape_line_end_style_03 = 2131624084;
    public static final int calc_act_format_shape_line_end_style_04 = 2131624085;
    public static final int calc_act_format_shape_line_end_style_05 = 2131624086;
    public static final int calc_act_format_shape_line_end_style_06 = 2131624087;
    public static final int calc_act_format_shape_line_end_style_07 = 2131624088;
    public static final int calc_act_format_shape_line_end_style_08 = 2131624089;
    public static final int calc_act_format_shape_line_end_style_09 = 2131624090;
    public static final int calc_act_format_shape_line_end_style_10 = 2131624091;
    public static final int calc_act_format_shape_line_end_style_11 = 2131624092;
    public static final int calc_act_format_shape_line_style = 2131624093;
    /**
     * The eight line_style_ variants take 2131624094 to 2131624101, directly after the parent
     * line_style name at 2131624093. They are ordered by name, so solid (2131624100) is seventh,
     * not first. Picking the lowest variant value would therefore select dash, not solid.
     */
    public static final int calc_act_format_shape_line_style_dash = 2131624094;
    public static final int calc_act_format_shape_line_style_dash_dot = 2131624095;
    public static final int calc_act_format_shape_line_style_long_dash = 2131624096;
    public static final int calc_act_format_shape_line_style_long_dash_dot = 2131624097;
    public static final int calc_act_format_shape_line_style_long_dash_dot_dot = 2131624098;
    public static final int calc_act_format_shape_line_style_round_dot = 2131624099;
    public static final int calc_act_format_shape_line_style_solid = 2131624100;
    public static final int calc_act_format_shape_line_style_square_dot = 2131624101;
    /**
     * line_width (2131624102), line_width_size, line_width_thicker and line_width_thinner are
     * consecutive up to 2131624105. thicker is one below thinner only because of spelling, so the
     * two values say nothing about direction.
     */
    public static final int calc_act_format_shape_line_width = 2131624102;
    public static final int calc_act_format_shape_line_width_size = 2131624103;
    public static final int calc_act_format_shape_line_width_thicker = 2131624104;
    public static final int calc_act_format_shape_line_width_thinner = 2131624105;
    public static final int calc_act_format_shape_order_list_item = 2131624106;
    public static final int calc_act_format_shape_other = 2131624107;
    /**
     * rotate_left_90 is 2131624108, rotate_list_item is 2131624109 and rotate_right_90 is
     * 2131624110, so the list_item name sits between the two turns. A range from left to right
     * also matches it.
     */
    public static final int calc_act_format_shape_rotate_left_90 = 2131624108;
    public static final int calc_act_format_shape_rotate_list_item = 2131624109;
    public static final int calc_act_format_shape_rotate_right_90 = 2131624110;
    public static final int calc_act_format_shape_ungroup = 2131624111;
    public static final int calc_act_formula_keyboard = 2131624112;
    public static final int calc_act_free_draw = 2131624113;
    /**
     * calc_act_free_draw_deleteAll (2131624114) comes before calc_act_free_draw_delete_shape
     * (2131624115) because the capital A in deleteAll sorts ahead of the underscore. Both follow
     * calc_act_free_draw at 2131624113.
     */
    public static final int calc_act_free_draw_deleteAll = 2131624114;
    public static final int calc_act_free_draw_delete_shape = 2131624115;
    public static final int calc_act_freeze_panes = 2131624116;
    public static final int calc_act_func_wizard = 2131624117;
    public static final int calc_act_handle_function_info = 2131624118;
    public static final int calc_act_help = 2131624119;
    public static final int calc_act_hide_column = 2131624120;
    public static final int calc_act_hide_row = 2131624121;
    public static final int calc_act_hide_sheet = 2131624122;
    public static final int calc_act_image_menu = 2131624123;
    public static final int calc_act_input_cell_data = 2131624124;
    public static final int calc_act_insert_autoshape = 2131624125;
    public static final int calc_act_insert_cells = 2131624126;
    public static final int calc_act_insert_column = 2131624127;
    public static final int calc_act_insert_delete_menu = 2131624128;
    public static final int calc_act_insert_hyperlink = 2131624129;
    public static final int calc_act_insert_menu = 2131624130;
    public static final int calc_act_insert_pic_camera = 2131624131;
    public static final int calc_act_insert_pic_gallery = 2131624132;
    public static final int calc_act_insert_pic_gallery_item = 2131624133;
    public static final int calc_act_insert_row = 2131624134;
    public static final int calc_act_insert_scribble = 2131624135;
    public static final int calc_act_insert_sheet = 2131624136;
    public static final int calc_act_insert_textbox = 2131624137;
    public static final int calc_act_keyboard = 2131624138;
    public static final int calc_act_manage_comment = 2131624139;
    public static final int calc_act_merge = 2131624140;
    public static final int calc_act_move_selection = 2131624141;
    /**
     * The 21 multi_selection_align_ names fill 2131624142 to 2131624162. There are seven groups
     * (bottom, center, left, list_item, middle, right, top), each with _chart, _multi_object and
     * _shape in that order, so value = 2131624142 + 3 × group + kind, where kind is 0, 1 or 2. For
     * example, right is group 5 and shape is kind 2, giving 2131624142 + 15 + 2 = 2131624159, the
     * declared value of calc_act_multi_selection_align_right_shape. Note that list_item falls
     * between left and middle.
     */
    public static final int calc_act_multi_selection_align_bottom_chart = 2131624142;
    public static final int calc_act_multi_selection_align_bottom_multi_object = 2131624143;
    public static final int calc_act_multi_selection_align_bottom_shape = 2131624144;
    public static final int calc_act_multi_selection_align_center_chart = 2131624145;
    public static final int calc_act_multi_selection_align_center_multi_object = 2131624146;
    public static final int calc_act_multi_selection_align_center_shape = 2131624147;
    public static final int calc_act_multi_selection_align_left_chart = 2131624148;
    public static final int calc_act_multi_selection_align_left_multi_object = 2131624149;
    public static final int calc_act_multi_selection_align_left_shape = 2131624150;
    public static final int calc_act_multi_selection_align_list_item_chart = 2131624151;
    public static final int calc_act_multi_selection_align_list_item_multi_object = 2131624152;
    public static final int calc_act_multi_selection_align_list_item_shape = 2131624153;
    public static final int calc_act_multi_selection_align_middle_chart = 2131624154;
    public static final int calc_act_multi_selection_align_middle_multi_object = 2131624155;
    public static final int calc_act_multi_selection_align_middle_shape = 2131624156;
    public static final int calc_act_multi_selection_align_right_chart = 2131624157;
    public static final int calc_act_multi_selection_align_right_multi_object = 2131624158;
    public static final int calc_act_multi_selection_align_right_shape = 2131624159;
    public static final int calc_act_multi_selection_align_top_chart = 2131624160;
    public static final int calc_act_multi_selection_align_top_multi_object = 2131624161;
    public static final int calc_act_multi_selection_align_top_shape = 2131624162;
    public static final int calc_act_multi_selection_menu = 2131624163;
    /**
     * The number-format names occupy 2131624164 to 2131624174, but calc_act_num_format_menu
     * (2131624167) lies inside that run, between num_date and num_fraction. A range check from
     * num_accounting to num_time therefore matches eleven values: ten formats plus the menu name.
     */
    public static final int calc_act_num_accounting = 2131624164;
    public static final int calc_act_num_currency = 2131624165;
    public static final int calc_act_num_date = 2131624166;
    public static final int calc_act_num_format_menu = 2131624167;
    public static final int calc_act_num_fraction = 2131624168;
    public static final int calc_act_num_general = 2131624169;
    public static final int calc_act_num_number = 2131624170;
    public static final int calc_act_num_percentage = 2131624171;
    public static final int calc_act_num_scientific = 2131624172;
    public static final int calc_act_num_text = 2131624173;
    public static final int calc_act_num_time = 2131624174;
    public static final int calc_act_open_hyperlink = 2131624175;
    public static final int calc_act_paste = 2131624176;
    public static final int calc_act_paste_format = 2131624177;
    public static final int calc_act_pattern_bg = 2131624178;
    public static final int calc_act_redo = 2131624179;
    public static final int calc_act_remove_hyperlink = 2131624180;
    public static final int calc_act_rename_sheet = 2131624181;
    public static final int calc_act_resize_col = 2131624182;
    public static final int calc_act_resize_picture = 2131624183;
    public static final int calc_act_resize_row = 2131624184;
    public static final int calc_act_row_height = 2131624185;
    public static final int calc_act_save = 2131624186;
    public static final int calc_act_scroll_view = 2131624187;
    public static final int calc_act_shape_image_style = 2131624188;
    public static final int calc_act_shape_multi_selection = 2131624189;
    public static final int calc_act_shape_style = 2131624190;
    public static final int calc_act_shared_cell = 2131624191;
    public static final int calc_act_shared_shape = 2131624192;
    public static final int calc_act_shared_sheet = 2131624193;
    public static final int calc_act_sheet_protection = 2131624194;
    public static final int calc_act_sheet_protection_done = 2131624195;
    public static final int calc_act_sheet_protection_line = 2131624196;
    public static final int calc_act_show_all = 2131624197;
    public static final int calc_act_show_context_menu = 2131624198;
    public static final int calc_act_show_hide_all_comments = 2131624199;
    public static final int calc_act_soft_enter = 2131624200;
    /**
     * The four sort_ actions are 2131624201 to 2131624204: horizontal ascending, horizontal
     * descending, vertical ascending, vertical descending. Measured from 2131624201, the low bit
     * of the offset gives the direction and the next bit gives the orientation. For example,
     * offset 3 (binary 11) is vertical descending, and offset 1 is horizontal descending.
     */
    public static final int calc_act_sort_horizontal_asc = 2131624201;
    public static final int calc_act_sort_horizontal_desc = 2131624202;
    public static final int calc_act_sort_vertical_asc = 2131624203;
    public static final int calc_act_sort_vertical_desc = 2131624204;
    public static final int calc_act_spopup_insert = 2131624205;
    public static final int calc_act_spopup_properties_edit = 2131624206;
    /**
     * calc_act_tab_delete, duplicate, hide, insert and unhide run from 2131624207 to 2131624211,
     * immediately after calc_act_spopup_properties_edit (2131624206). hide (2131624209) and unhide
     * (2131624211) are two apart, with insert between them.
     */
    public static final int calc_act_tab_delete = 2131624207;
    public static final int calc_act_tab_duplicate = 2131624208;
    public static final int calc_act_tab_hide = 2131624209;
    public static final int calc_act_tab_insert = 2131624210;
    public static final int calc_act_tab_unhide = 2131624211;
    public static final int calc_act_text_style_menu = 2131624212;
    public static final int calc_act_tools_menu = 2131624213;
    public static final int calc_act_tools_menu_sort_group = 2131624214;
    public static final int calc_act_undo = 2131624215;
    public static final int calc_act_unhide_column = 2131624216;
    public static final int calc_act_unhide_row = 2131624217;
    public static final int calc_act_unhide_sheet = 2131624218;
    public static final int calc_act_update_preferences = 2131624219;
    /**
     * calc_act_zoom_in (2131624220) and calc_act_zoom_out (2131624221) close the calc_act_ run.
     * The next value, 2131624222, is calc_align_wrap, so an upper bound of zoom_out + 1 would
     * reach outside the block.
     */
    public static final int calc_act_zoom_in = 2131624220;
    public static final int calc_act_zoom_out = 2131624221;
    /**
     * The four calc_actionbar_ values are dropdown_title 2131624823, spinner_main 2131624824,
     * title 2131624825 and subtitle 2131624826. subtitle is declared before title but holds the
     * higher number, which matters only to code that orders these fields by value.
     */
    public static final int calc_actionbar_dropdown_title = 2131624823;
    public static final int calc_actionbar_spinner_main = 2131624824;
    public static final int calc_actionbar_subtitle = 2131624826;
    public static final int calc_actionbar_title = 2131624825;
    /**
     * calc_actionmode_copy is 2131625223, calc_actionmode_share 2131625224 and
     * calc_actionmode_freeze 2131625225, so by value share falls between copy and freeze, unlike
     * the declared order. The write_actionmode_ names start at 2131625245, so the two families are
     * not adjacent.
     */
    public static final int calc_actionmode_copy = 2131625223;
    public static final int calc_actionmode_freeze = 2131625225;
    public static final int calc_actionmode_share = 2131625224;
    /**
     * calc_align_wrap (2131624222) begins a run of calc_ names that continues straight on from the
     * calc_act_ block. It is followed by calc_change_viewer_mode at 2131624223, calc_main_view at
     * 2131624224, and then eight calc_menu_ names from 2131624225 to 2131624232.
     */
    public static final int calc_align_wrap = 2131624222;
    public static final int calc_auto_filter_listview = 2131624827;
    public static final int calc_book_overlayer = 2131624844;
    /**
     * The symbol keys hold 2131624873 to 2131624884, in this value order: plus, minus, asterisk,
     * slash, left parenthesis, right parenthesis, colon, semicolon, percent sign, apostrophe,
     * period, comma. The declarations are alphabetical, so apostrophe is declared first yet is
     * tenth by value. calc_keybord_button_group, at 2131624872, sits just below plus.
     */
    public static final int calc_btn_apostrophe = 2131624882;
    public static final int calc_btn_asterisk = 2131624875;
    public static final int calc_btn_clear_input = 2131624840;
    public static final int calc_btn_colon = 2131624879;
    public static final int calc_btn_comma = 2131624884;
    public static final int calc_btn_edit_done = 2131624911;
    public static final int calc_btn_enter = 2131624895;
    public static final int calc_btn_find_back = 2131624863;
    public static final int calc_btn_find_clear_input = 2131624860;
    public static final int calc_btn_find_icon = 2131624859;
    public static final int calc_btn_func_wizard = 2131624834;
    public static final int calc_btn_input = 2131624836;
    public static final int calc_btn_input_down = 2131624847;
    public static final int calc_btn_input_right = 2131624846;
    public static final int calc_btn_key_equal = 2131624833;
    public static final int calc_btn_left_parenthesis = 2131624877;
    public static final int calc_btn_minus = 2131624874;
    /**
     * Digits 1 to 9 hold 2131624884 + digit; for example, calc_btn_number_7 = 2131624884 + 7 =
     * 2131624891. calc_btn_number_0, however, is 2131624894, one above calc_btn_number_9. The same
     * sum for 0 would give 2131624884, which is calc_btn_comma. Mapping a digit to its field by
     * arithmetic therefore has to treat 0 as 10.
     */
    public static final int calc_btn_number_0 = 2131624894;
    public static final int calc_btn_number_1 = 2131624885;
    public static final int calc_btn_number_2 = 2131624886;
    public static final int calc_btn_number_3 = 2131624887;
    public static final int calc_btn_number_4 = 2131624888;
    public static final int calc_btn_number_5 = 2131624889;
    public static final int calc_btn_number_6 = 2131624890;
    public static final int calc_btn_number_7 = 2131624891;
    public static final int calc_btn_number_8 = 2131624892;
    public static final int calc_btn_number_9 = 2131624893;
    public static final int calc_btn_percent_sign = 2131624881;
    public static final int calc_btn_period = 2131624883;
    public static final int calc_btn_plus = 2131624873;
    public static final int calc_btn_right_parenthesis = 2131624878;
    public static final int calc_btn_semicolon = 2131624880;
    public static final int calc_btn_slash = 2131624876;
    /**
     * Three similar names hold unrelated values: calc_btn_soft_enter is 2131624837, calc_btn_enter
     * is 2131624895 (right after calc_btn_number_0), and calc_act_soft_enter is 2131624200. A
     * comparison has to use the exact name, because none of them is a fixed offset from another.
     */
    public static final int calc_btn_soft_enter = 2131624837;
    public static final int calc_cell_edit_text = 2131624848;
    public static final int calc_change_viewer_mode = 2131624223;
    public static final int calc_chk_num_separator = 2131624855;
    public static final int calc_comment_view_text = 2131624829;
    public static final int calc_control_keyboard = 2131624828;
    /**
     * calc_edit_box_panel (2131624838) is one below calc_edit_box (2131624839). The same
     * panel-then-box pattern holds for calc_find_edit_box_panel (2131624857) and
     * calc_find_edit_box (2131624858), and for gridcontrol_edit_box_panel (2131624974) and
     * gridcontrol_edit_box (2131624975).
     */
    public static final int calc_edit_box = 2131624839;
    public static final int calc_edit_box_panel = 2131624838;
    public static final int calc_empty = 2131624897;
    public static final int calc_end = 2131624899;
    public static final int calc_field_rename_sheet = 2131624865;
    public static final int calc_field_title = 2131624912;
    public static final int calc_field_title_clear_done = 2131624913;
    /**
     * After calc_find_edit_box come calc_btn_find_icon at 2131624859, calc_btn_find_clear_input at
     * 2131624860, calc_func_list_view at 2131624861, calc_find_list_panel at 2131624862,
     * calc_btn_find_back at 2131624863 and calc_find_list_view at 2131624864. calc_func_list_view
     * sits inside this find run, so a range from the find panel (2131624857) to the find list view
     * also matches it.
     */
    public static final int calc_find_edit_box = 2131624858;
    public static final int calc_find_edit_box_panel = 2131624857;
    public static final int calc_find_list_panel = 2131624862;
    public static final int calc_find_list_view = 2131624864;
    public static final int calc_finder = 2131624830;
    public static final int calc_formula_bar = 2131624831;
    public static final int calc_func_list_view = 2131624861;
    /**
     * calc_keyboard_container (2131624896), calc_empty (2131624897), calc_keyboard (2131624898)
     * and calc_end (2131624899) follow calc_btn_enter. calc_empty lies between the container and
     * the keyboard, so the two keyboard names are not adjacent.
     */
    public static final int calc_keyboard = 2131624898;
    public static final int calc_keyboard_container = 2131624896;
    /**
     * calc_keybord_button_group (2131624872) and keyboard_button_group (2131624845) are different
     * values despite the near-identical names. The first sits just below the symbol keys; the
     * second sits among the edit-box values.
     */
    public static final int calc_keybord_button_group = 2131624872;
    public static final int calc_label_preview = 2131624869;
    public static final int calc_label_seekbar = 2131624866;
    public static final int calc_main_view = 2131624224;
    public static final int calc_main_view_panel = 2131624841;
    /**
     * The calc_menu_ names come from two separate ranges. Eight sit at 2131624225 to 2131624232,
     * right after the calc_act_ block, including calc_menu_save_as (2131624230). The rest sit at
     * 2131625226 to 2131625244, including calc_menu_save (2131625231). Save and save-as are
     * therefore 1001 apart, and no single range test matches every calc_menu_ name.
     */
    public static final int calc_menu_SesameSave = 2131624225;
    /**
     * In the upper calc_menu_ range the value order is integrated_send 2131625226, find,
     * find_next, unfreeze, file 2131625230, save, send, prop, find_group 2131625234, goto, zoom,
     * select_sheets, full_screen, preferences, about 2131625240, print 2131625241, two more print
     * names at 2131625242 and 2131625243, and edit 2131625244. find_group is therefore not next to
     * find or find_next.
     */
    public static final int calc_menu_about = 2131625240;
    public static final int calc_menu_arabic = 2131624226;
    public static final int calc_menu_calc_print = 2131625242;
    public static final int calc_menu_edit = 2131625244;
    public static final int calc_menu_edit_mode = 2131624227;
    public static final int calc_menu_file = 2131625230;
    public static final int calc_menu_find = 2131625227;
    public static final int calc_menu_find_group = 2131625234;
    public static final int calc_menu_find_next = 2131625228;
    public static final int calc_menu_freeze_panes = 2131624228;
    public static final int calc_menu_full_screen = 2131625238;
    public static final int calc_menu_goto = 2131625235;
    public static final int calc_menu_integrated_send = 2131625226;
    public static final int calc_menu_kitkat_calc_print = 2131625243;
    public static final int calc_menu_preferences = 2131625239;
    public static final int calc_menu_print = 2131625241;
    public static final int calc_menu_prop = 2131625233;
    public static final int calc_menu_replace = 2131624229;
    public static final int calc_menu_save = 2131625231;
    public static final int calc_menu_save_as = 2131624230;
    public static final int calc_menu_save_as_pdf = 2131624231;
    public static final int calc_menu_select_sheets = 2131625237;
    public static final int calc_menu_send = 2131625232;
    public static final int calc_menu_sheet_hide_unhide = 2131624232;
    public static final int calc_menu_unfreeze = 2131625229;
    public static final int calc_menu_zoom = 2131625236;
    /**
     * calc_row_column_size_title (2131624904), calc_row_column_size (2131624905) and
     * calc_row_column_size_message (2131624906) run title, base name, message by value. The
     * declarations put the base name first.
     */
    public static final int calc_row_column_size = 2131624905;
    public static final int calc_row_column_size_message = 2131624906;
    public static final int calc_row_column_size_title = 2131624904;
    public static final int calc_seekbar = 2131624867;
    public static final int calc_shape_text_edit = 2131624849;
    public static final int calc_sheet_overlayer = 2131624843;
    public static final int calc_sheet_protection_password_check = 2131624910;
    /**
     * By value the format choosers run symbol 2131624850, decimal_places 2131624851, negative_nums
     * 2131624852, date_type 2131624853 and fraction 2131624854, then calc_chk_num_separator at
     * 2131624855 and time_type at 2131624856. calc_spin_charset (2131624868) lies outside that
     * run, next to calc_label_preview (2131624869).
     */
    public static final int calc_spin_charset = 2131624868;
    public static final int calc_spin_date_type = 2131624853;
    public static final int calc_spin_decimal_places = 2131624851;
    public static final int calc_spin_fraction = 2131624854;
    public static final int calc_spin_negative_nums = 2131624852;
    public static final int calc_spin_symbol = 2131624850;
    public static final int calc_spin_time_type = 2131624856;
    /**
     * The sixteen calc_spopup_subtab_ names hold 2131624233 to 2131624248 in declaration order,
     * starting right after calc_menu_sheet_hide_unhide (2131624232). The field at index k from
     * zero is 2131624233 + k; for example, shape_style, the last, is 2131624233 + 15 = 2131624248.
     */
    public static final int calc_spopup_subtab_chart_axes_option = 2131624233;
    public static final int calc_spopup_subtab_chart_option = 2131624234;
    public static final int calc_spopup_subtab_chart_other_align = 2131624235;
    public static final int calc_spopup_subtab_chart_other_distribute = 2131624236;
    public static final int calc_spopup_subtab_chart_style = 2131624237;
    public static final int calc_spopup_subtab_chart_type = 2131624238;
    public static final int calc_spopup_subtab_image_style = 2131624239;
    public static final int calc_spopup_subtab_object_comment = 2131624240;
    public static final int calc_spopup_subtab_rotation = 2131624241;
    public static final int calc_spopup_subtab_rotation_multi_select = 2131624242;
    public static final int calc_spopup_subtab_shape_line_end = 2131624243;
    public static final int calc_spopup_subtab_shape_multi_selection_align = 2131624244;
    public static final int calc_spopup_subtab_shape_multi_selection_distribute = 2131624245;
    public static final int calc_spopup_subtab_shape_other_align = 2131624246;
    public static final int calc_spopup_subtab_shape_other_distribute = 2131624247;
    public static final int calc_spopup_subtab_shape_style = 2131624248;
    /**
     * calc_surface_cover (2131624249) through calc_window (2131624254) continue the same run.
     * calc_ui_print_range_group (2131624252) lies here, while calc_ui_print_range_all and
     * calc_ui_print_range_current are 2131624902 and 2131624903. The group value is therefore 650
     * below the first of its companions.
     */
    public static final int calc_surface_cover = 2131624249;
    public static final int calc_tab_container = 2131624842;
    public static final int calc_ui_cropview = 2131624250;
    public static final int calc_ui_free_draw = 2131624251;
    public static final int calc_ui_print_range_all = 2131624902;
    public static final int calc_ui_print_range_current = 2131624903;
    public static final int calc_ui_print_range_group = 2131624252;
    public static final int calc_ui_scribblePad = 2131624253;
    public static final int calc_window = 2131624254;
    /**
     * chart_ui_title_edit_view_indent (2131624255) and chart_ui_title_edit_view_ok (2131624256)
     * carry the unbroken lower run on. They are followed by the three common_action_ names at
     * 2131624257 to 2131624259, common_dummy_view at 2131624260 and contextmenu_bar at 2131624261.
     * The run stays alphabetical across prefixes until file_menu_ begins at 2131624262.
     */
    public static final int chart_ui_title_edit_view_indent = 2131624255;
    public static final int chart_ui_title_edit_view_ok = 2131624256;
    /**
     * check (2131625136) and checkbox (2131624914) are 222 apart. check sits between touch_layout
     * (2131625135) and spinner_text (2131625137); checkbox follows calc_field_title_clear_done
     * (2131624913).
     */
    public static final int check = 2131625136;
    public static final int checkbox = 2131624914;
    public static final int choose_file_browse = 2131624918;
    public static final int choose_file_filepath = 2131624915;
    public static final int choose_file_filepath_text = 2131624919;
    /**
     * The choose_folder_ values run desc 2131624920, desc_divider 2131624921, btn 2131624922,
     * divider 2131624923, list 2131624924 and list_empty 2131624925, directly after
     * choose_file_filepath_text (2131624919). The declared order, with btn first, differs from
     * this.
     */
    public static final int choose_folder_btn = 2131624922;
    public static final int choose_folder_desc = 2131624920;
    public static final int choose_folder_desc_divider = 2131624921;
    public static final int choose_folder_divider = 2131624923;
    public static final int choose_folder_list = 2131624924;
    public static final int choose_folder_list_empty = 2131624925;
    public static final int common_action_back = 2131624257;
    public static final int common_action_ok = 2131624258;
    public static final int common_action_preview_attach = 2131624259;
    public static final int common_dummy_view = 2131624260;
    /**
     * content_filelist_list (2131624933) is one below content_filelist_empty (2131624934). Just
     * before them, list_item_icon, list_item_title and list_item_desc hold 2131624930 to
     * 2131624932. Just after, main_view holds 2131624935, and the default_filelist_item_ icon,
     * name and desc hold 2131624936 to 2131624938.
     */
    public static final int content_filelist_empty = 2131624934;
    public static final int content_filelist_list = 2131624933;
    public static final int contextmenu_bar = 2131624261;
    public static final int decline = 2131624958;
    public static final int default_filelist_item_desc = 2131624938;
    public static final int default_filelist_item_icon = 2131624936;
    public static final int default_filelist_item_name = 2131624937;
    /**
     * delete_memo (2131625210) and edit_memo (2131625211) belong to a run that starts at
     * memo_layout (2131625207), then memo_list (2131625208) and memo_author_initial (2131625209).
     * After them come write_msg_goto at 2131625212 and write_goto_input at 2131625213, then
     * memo_left_button, memo_right_button and memo_list_item at 2131625214 to 2131625216. The two
     * write_ names split the memo_ values, and memo_text_edit (2131624319) lies in the lower run
     * instead.
     */
    public static final int delete_memo = 2131625210;
    public static final int edit_memo = 2131625211;
    /**
     * email_chooser_choose is 2131624946, and the four item names follow as photo 2131624947,
     * check 2131624948, email 2131624949 and name 2131624950. So photo comes first by value,
     * though it is declared last.
     */
    public static final int email_chooser_choose = 2131624946;
    public static final int email_chooser_item_check = 2131624948;
    public static final int email_chooser_item_email = 2131624949;
    public static final int email_chooser_item_name = 2131624950;
    public static final int email_chooser_item_photo = 2131624947;
    /**
     * empty_progress, empty_message, empty_image and empty_label hold 2131624926 to 2131624929 in
     * that order. empty_progress_message (2131624998) is not with them. It sits between
     * manager_empty_progress (2131624997) and manager_empty_message (2131624999), inside the
     * manager_empty_ run that ends with manager_empty_image (2131625000) and manager_empty_label
     * (2131625001).
     */
    public static final int empty_image = 2131624928;
    public static final int empty_label = 2131624929;
    public static final int empty_message = 2131624927;
    public static final int empty_progress = 2131624926;
    public static final int empty_progress_message = 2131624998;
    /**
     * enablePriveMode is 2131625081, between screenshare_client_passwd_check (2131625080) and
     * screenshare_room_text (2131625082). A range over the screenshare_ values, 2131625075 to
     * 2131625082, therefore also matches it.
     */
    public static final int enablePriveMode = 2131625081;
    public static final int enter_text = 2131624952;
    public static final int enter_text_layout = 2131624951;
    public static final int err_ok_button = 2131624955;
    /**
     * label_oom_err_msg (2131625025), err_oom_ok_button (2131625026) and err_oom_kill_button
     * (2131625027) are consecutive, with ok before kill. err_ok_button (2131624955) belongs to a
     * different group, right after label_err_msg (2131624954).
     */
    public static final int err_oom_kill_button = 2131625027;
    public static final int err_oom_ok_button = 2131625026;
    public static final int eula_content = 2131624957;
    public static final int eula_main_content = 2131624956;
    public static final int eula_scrollView = 2131625038;
    /**
     * By value the exit_banner_ names run title_image 2131624960, middle_description 2131624961,
     * middle_frame 2131624962, middle_button 2131624963, button_frame 2131624964, cancel_button
     * 2131624965 and ok_button 2131624966. Each frame comes before the buttons it is named for,
     * and cancel is one below ok.
     */
    public static final int exit_banner_button_frame = 2131624964;
    public static final int exit_banner_cancel_button = 2131624965;
    public static final int exit_banner_middle_button = 2131624963;
    public static final int exit_banner_middle_description = 2131624961;
    public static final int exit_banner_middle_frame = 2131624962;
    public static final int exit_banner_ok_button = 2131624966;
    public static final int exit_banner_title_image = 2131624960;
    public static final int extensions_radio_group = 2131625074;
    public static final int field_input = 2131624945;
    /**
     * enter_text_layout (2131624951), enter_text (2131624952) and file_extension (2131624953) form
     * a small run, with the layout one below its field. manager_file_extension is 2131625064 and
     * file_name_enter_text is 2131625063, so names sharing a tail here are more than a hundred
     * apart.
     */
    public static final int file_extension = 2131624953;
    /**
     * The 26 file_menu_ names hold 2131624262 to 2131624287 in declaration order, so the name at
     * index k from zero equals 2131624262 + k. For example, file_menu_rename, at index 16, is
     * 2131624278. The three viewmode names close the run at 2131624285 to 2131624287.
     */
    public static final int file_menu_allcheck = 2131624262;
    public static final int file_menu_check = 2131624263;
    public static final int file_menu_choose_online = 2131624264;
    public static final int file_menu_copy = 2131624265;
    public static final int file_menu_copy_to_clipboard = 2131624266;
    public static final int file_menu_delete = 2131624267;
    public static final int file_menu_delete_all = 2131624268;
    public static final int file_menu_deselect_all = 2131624269;
    public static final int file_menu_download = 2131624270;
    public static final int file_menu_exit = 2131624271;
    public static final int file_menu_link_share = 2131624272;
    public static final int file_menu_more = 2131624273;
    public static final int file_menu_move = 2131624274;
    public static final int file_menu_new = 2131624275;
    public static final int file_menu_new_folder = 2131624276;
    public static final int file_menu_refresh = 2131624277;
    public static final int file_menu_rename = 2131624278;
    public static final int file_menu_select_all = 2131624279;
    public static final int file_menu_send = 2131624280;
    public static final int file_menu_share = 2131624281;
    public static final int file_menu_sort = 2131624282;
    public static final int file_menu_upload = 2131624283;
    public static final int file_menu_upload_here = 2131624284;
    public static final int file_menu_viewmode_grid = 2131624285;
    public static final int file_menu_viewmode_list = 2131624286;
    public static final int file_menu_viewmode_thumbnail = 2131624287;
    public static final int file_name_enter_text = 2131625063;
    public static final int file_name_label = 2131625072;
    public static final int file_save_to_label = 2131625068;
    public static final int file_type = 2131625065;
    public static final int file_type_label = 2131625073;
    public static final int fileprop_key = 2131624967;
    public static final int fileprop_value = 2131624968;
    /**
     * The ten findview_ names hold 2131624288 to 2131624297 alphabetically. As a result
     * findview_prev_btn (2131624295) is four above findview_next_btn (2131624291), with the option
     * names between them, so prev and next are not neighbours.
     */
    public static final int findview_buttons = 2131624288;
    public static final int findview_find_textview = 2131624289;
    public static final int findview_message = 2131624290;
    public static final int findview_next_btn = 2131624291;
    public static final int findview_option_1 = 2131624292;
    public static final int findview_option_2 = 2131624293;
    public static final int findview_option_btn = 2131624294;
    public static final int findview_prev_btn = 2131624295;
    public static final int findview_replace_btn = 2131624296;
    public static final int findview_replace_textview = 2131624297;
    public static final int format_toolbar = 2131624298;
    public static final int format_toolbar_button = 2131624299;
    /**
     * preview_page_view (2131625028), frame_preview_page_image (2131625029), preview_page_image
     * (2131625030), preview_page_number (2131625031) and speed_scroll_view (2131625032) are
     * consecutive. The frame value lies between the page view and the image.
     */
    public static final int frame_preview_page_image = 2131625029;
    /**
     * By value the freedraw names run pen 2131625251, move, popup, eraser, eraserall, detectshape,
     * previous 2131625257 and next 2131625258, which differs from their alphabetical declaration.
     * previous is one below next, and all eight follow menu_find_next (2131625250).
     */
    public static final int freedrawdetectshape = 2131625256;
    public static final int freedraweraser = 2131625254;
    public static final int freedraweraserall = 2131625255;
    public static final int freedrawmove = 2131625252;
    public static final int freedrawnext = 2131625258;
    public static final int freedrawpen = 2131625251;
    public static final int freedrawpopup = 2131625253;
    public static final int freedrawprevious = 2131625257;
    /**
     * fs_freedraw_imgbtn_redo (2131624300) is one below fs_freedraw_imgbtn_undo (2131624301)
     * because redo sorts first. The same holds for calc_act_redo (2131624179) against
     * calc_act_undo (2131624215), and for show_action_redo (2131624565) against show_action_undo
     * (2131624614).
     */
    public static final int fs_freedraw_imgbtn_redo = 2131624300;
    public static final int fs_freedraw_imgbtn_undo = 2131624301;
    /**
     * thumbnail (2131625130), gallery_item_margin01 (2131625131), gallery_item_count (2131625132),
     * gallery_item_margin02 (2131625133), gallery_item_title (2131625134) and touch_layout
     * (2131625135) are consecutive. By value count lies between the two margins, unlike the
     * alphabetical declaration.
     */
    public static final int gallery_item_count = 2131625132;
    public static final int gallery_item_margin01 = 2131625131;
    public static final int gallery_item_margin02 = 2131625133;
    public static final int gallery_item_title = 2131625134;
    public static final int gestureresult = 2131625058;
    /**
     * The gridcontrol_ names come in two runs. The action names take 2131624302 to 2131624310
     * alphabetically. The panel names take 2131624970 to 2131624978 in the order window, toolbar,
     * formula_bar, btn_input, edit_box_panel, edit_box, btn_clear_input, main_view_panel,
     * main_view. The second run follows popup_checkbox (2131624969).
     */
    public static final int gridcontrol_act_clear_editbox = 2131624302;
    public static final int gridcontrol_act_delete_all = 2131624303;
    public static final int gridcontrol_act_delete_column = 2131624304;
    public static final int gridcontrol_act_delete_row = 2131624305;
    public static final int gridcontrol_act_input_cell_data = 2131624306;
    public static final int gridcontrol_act_insert_column = 2131624307;
    public static final int gridcontrol_act_insert_row = 2131624308;
    public static final int gridcontrol_action_exit = 2131624309;
    public static final int gridcontrol_action_line = 2131624310;
    public static final int gridcontrol_btn_clear_input = 2131624976;
    public static final int gridcontrol_btn_input = 2131624973;
    public static final int gridcontrol_edit_box = 2131624975;
    public static final int gridcontrol_edit_box_panel = 2131624974;
    public static final int gridcontrol_formula_bar = 2131624972;
    public static final int gridcontrol_main_view = 2131624978;
    public static final int gridcontrol_main_view_panel = 2131624977;
    public static final int gridcontrol_toolbar = 2131624971;
    public static final int gridcontrol_window = 2131624970;
    /**
     * The lordedor_viewer_ names are declared between gridcontrol_ and headerListView, out of
     * alphabetical place, so a search of the declarations cannot assume alphabetical order. Their
     * values form two runs. The view names run from 2131624979 (frame) to 2131624992
     * (password_dialog_edit), with label_additional (2131624991) inside. The menu names run from
     * 2131625259 to 2131625275, with menu_default_group (2131625266) inside.
     */
    public static final int lordedor_viewer = 2131624980;
    public static final int lordedor_viewer_bottom_panel = 2131624988;
    public static final int lordedor_viewer_button_find_finish = 2131624982;
    public static final int lordedor_viewer_button_find_next = 2131624985;
    public static final int lordedor_viewer_button_find_prev = 2131624984;
    public static final int lordedor_viewer_current_page = 2131624989;
    public static final int lordedor_viewer_edit_find = 2131624983;
    public static final int lordedor_viewer_find_panel = 2131624981;
    public static final int lordedor_viewer_frame = 2131624979;
    public static final int lordedor_viewer_menu_about = 2131625275;
    public static final int lordedor_viewer_menu_add_bookmark = 2131625270;
    public static final int lordedor_viewer_menu_content_attachment = 2131625265;
    public static final int lordedor_viewer_menu_find = 2131625269;
    public static final int lordedor_viewer_menu_help = 2131625274;
    public static final int lordedor_viewer_menu_preference = 2131625272;
    public static final int lordedor_viewer_menu_print = 2131625268;
    public static final int lordedor_viewer_menu_properties = 2131625273;
    public static final int lordedor_viewer_menu_save_as = 2131625271;
    /**
     * search (2131625262), search_prev (2131625263) and search_next (2131625264) are consecutive
     * with prev first. Likewise lordedor_viewer_button_find_prev (2131624984) lies one below
     * find_next (2131624985).
     */
    public static final int lordedor_viewer_menu_search = 2131625262;
    public static final int lordedor_viewer_menu_search_next = 2131625264;
    public static final int lordedor_viewer_menu_search_prev = 2131625263;
    public static final int lordedor_viewer_menu_send = 2131625261;
    public static final int lordedor_viewer_menu_zoom = 2131625267;
    /**
     * lordedor_viewer_menu_zoom_out (2131625259) is one below zoom_in (2131625260), the reverse of
     * their declaration order. lordedor_viewer_menu_zoom itself is 2131625267, seven above
     * zoom_in.
     */
    public static final int lordedor_viewer_menu_zoom_in = 2131625260;
    public static final int lordedor_viewer_menu_zoom_out = 2131625259;
    public static final int lordedor_viewer_password_dialog_edit = 2131624992;
    public static final int lordedor_viewer_seekbar = 2131624990;
    public static final int lordedor_viewer_title_bar = 2131624987;
    public static final int lordedor_viewer_top_panel = 2131624986;
    public static final int headerListView = 2131624907;
    /**
     * hyperlink_text_label (2131624993), hyperlink_text_edit (2131624994), hyperlink_url_label
     * (2131624995) and hyperlink_url_text (2131624996) alternate label then field. This is not the
     * alphabetical order of the declarations.
     */
    public static final int hyperlink_text_edit = 2131624994;
    public static final int hyperlink_text_label = 2131624993;
    public static final int hyperlink_url_label = 2131624995;
    public static final int hyperlink_url_text = 2131624996;
    public static final int id_msg_dialog_4buttons = 2131624939;
    /**
     * The five id_tag_ names hold 2131624311 to 2131624315 in alphabetical order, and
     * insert_chart_view_id follows at 2131624316. No field holds 2131624317 or 2131624318. The
     * next value in use is memo_text_edit at 2131624319, and the menu_ run begins at menu_about,
     * 2131624320.
     */
    public static final int id_tag_filtertype = 2131624311;
    public static final int id_tag_position = 2131624312;
    public static final int id_tag_sortby = 2131624313;
    public static final int id_tag_template = 2131624314;
    public static final int id_tag_viewholder = 2131624315;
    public static final int input_button = 2131624835;
    public static final int insert_chart_view_id = 2131624316;
    /**
     * install_state_text (2131625054), license_text (2131625055), progress_bar (2131625056),
     * recogparents (2131625057) and gestureresult (2131625058) are consecutive, continuing from
     * ui_print_range_to_text (2131625053). progress_bar, with an underscore, is a different value
     * from progressbar (2131625023).
     */
    public static final int install_state_text = 2131625054;
    public static final int keyboard_button_group = 2131624845;
    /**
     * The label_ names are scattered rather than grouped. label_product (2131624815),
     * label_version (2131624816), label_serial (2131624817), links (2131624818) and
     * label_copyright (2131624819) form a run after main_content (2131624814). label_main_layout
     * and label_scroll sit at 2131624870 and 2131624871, and the other label_ names each sit with
     * unrelated names.
     */
    public static final int label_additional = 2131624991;
    public static final int label_copyright = 2131624819;
    public static final int label_err_msg = 2131624954;
    public static final int label_input_msg = 2131624944;
    public static final int label_main_layout = 2131624870;
    /**
     * label_num_rows (2131625217), wrapper_list_select_num_rows (2131625218), label_num_cols
     * (2131625219) and wrapper_list_select_num_cols (2131625220) pair each label with the list one
     * above it. Rows come before columns by value, though cols is declared first.
     */
    public static final int label_num_cols = 2131625219;
    public static final int label_num_rows = 2131625217;
    public static final int label_oom_err_msg = 2131625025;
    public static final int label_product = 2131624815;
    public static final int label_scroll = 2131624871;
    public static final int label_serial = 2131624817;
    public static final int label_version = 2131624816;
    public static final int left = 2131624811;
    public static final int left_formulabar_button = 2131624832;
    public static final int license_text = 2131625055;
    public static final int links = 2131624818;
    public static final int list_item_desc = 2131624932;
    public static final int list_item_icon = 2131624930;
    public static final int list_item_title = 2131624931;
    public static final int ll_permission_eula_contacts = 2131625041;
    public static final int ll_permission_eula_storage = 2131625039;
    /**
     * main_content (2131624814), mainListView (2131624909) and main_view (2131624935) are declared
     * side by side but lie in different runs. Their declaration order is not strict character
     * order either, because capital L sorts before the underscore, which would put mainListView
     * ahead of main_content.
     */
    public static final int main_content = 2131624814;
    public static final int mainListView = 2131624909;
    public static final int main_view = 2131624935;
    public static final int manager_empty_image = 2131625000;
    public static final int manager_empty_label = 2131625001;
    public static final int manager_empty_message = 2131624999;
    public static final int manager_empty_progress = 2131624997;
    public static final int manager_extensions_radio_group = 2131625067;
    public static final int manager_file_extension = 2131625064;
    public static final int manager_file_name_label = 2131625062;
    public static final int manager_file_type_label = 2131625066;
    public static final int memo_author_initial = 2131625209;
    public static final int memo_layout = 2131625207;
    public static final int memo_left_button = 2131625214;
    public static final int memo_list = 2131625208;
    public static final int memo_list_item = 2131625216;
    public static final int memo_right_button = 2131625215;
    public static final int memo_text_edit = 2131624319;
    /**
     * The menu_ names hold 2131624320 to 2131624341 alphabetically, from menu_about to
     * menu_template_mode. Four sit in the upper range instead: menu_send (2131625248),
     * menu_find_prev (2131625249), menu_find_next (2131625250) and menu_default_group
     * (2131625266). menu_find (2131624326) is therefore far from menu_find_next.
     */
    public static final int menu_about = 2131624320;
    public static final int menu_cancel = 2131624321;
    public static final int menu_default_group = 2131625266;
    public static final int menu_delete = 2131624322;
    public static final int menu_delete_all = 2131624323;
    public static final int menu_extra_action_1 = 2131624324;
    public static final int menu_extra_action_2 = 2131624325;
    public static final int menu_find = 2131624326;
    public static final int menu_find_next = 2131625250;
    public static final int menu_find_prev = 2131625249;
    public static final int menu_font_download = 2131624327;
    public static final int menu_font_downloaded = 2131624328;
    public static final int menu_help = 2131624329;
    public static final int menu_login = 2131624330;
    public static final int menu_logout = 2131624331;
    public static final int menu_new = 2131624332;
    public static final int menu_new_calc = 2131624333;
    public static final int menu_new_show = 2131624334;
    public static final int menu_new_template = 2131624335;
    public static final int menu_new_write = 2131624336;
    public static final int menu_preference = 2131624337;
    public static final int menu_send = 2131625248;
    public static final int menu_template_delete_mode = 2131624338;
    public static final int menu_template_delete_mode_exit = 2131624339;
    public static final int menu_template_download = 2131624340;
    public static final int menu_template_mode = 2131624341;
    public static final int message = 2131625034;
    /**
     * multiply (2131624803) and srcIn (2131624804) follow write_view (2131624802), though they are
     * declared far from each other. srcIn is also declared out of alphabetical place, after
     * speed_scroll_view and before spinner_image.
     */
    public static final int multiply = 2131624803;
    public static final int name = 2131625022;
    /**
     * The notepad_action_ names occupy 2131624342 to 2131624354 alphabetically.
     * notepad_pen_color_prev, notepad_pen, notepad_eraser, notepad_eraser_all and notepad_exit
     * occupy 2131625110 to 2131625114, in that order. So notepad_action_pen (2131624350) and
     * notepad_pen (2131625111) are unrelated by value.
     */
    public static final int notepad_action_delete = 2131624342;
    public static final int notepad_action_delete_all = 2131624343;
    public static final int notepad_action_exit = 2131624344;
    public static final int notepad_action_highlighter = 2131624345;
    public static final int notepad_action_line_color = 2131624346;
    public static final int notepad_action_line_size = 2131624347;
    public static final int notepad_action_line_size_decrease = 2131624348;
    public static final int notepad_action_line_size_increase = 2131624349;
    public static final int notepad_action_pen = 2131624350;
    public static final int notepad_action_pen_group = 2131624351;
    public static final int notepad_action_pen_img = 2131624352;
    public static final int notepad_action_pen_menu = 2131624353;
    public static final int notepad_action_signpen = 2131624354;
    public static final int notepad_eraser = 2131625112;
    public static final int notepad_eraser_all = 2131625113;
    public static final int notepad_exit = 2131625114;
    public static final int notepad_pen = 2131625111;
    public static final int notepad_pen_color_prev = 2131625110;
    public static final int password_view = 2131624908;
    public static final int permission_eula_contacts_optional = 2131625042;
    public static final int permission_eula_storage_required = 2131625040;
    public static final int permission_list = 2131625036;
    public static final int popup_checkbox = 2131624969;
    public static final int preview_page_image = 2131625030;
    public static final int preview_page_number = 2131625031;
    public static final int preview_page_view = 2131625028;
    /**
     * print_preview_view (2131625045), print_preview_left_btn (2131625046) and
     * print_preview_right_btn (2131625047) lead straight into the ui_print_range_ run. That run
     * starts at 2131625048, the first value past the preview buttons.
     */
    public static final int print_preview_left_btn = 2131625046;
    public static final int print_preview_right_btn = 2131625047;
    public static final int print_preview_view = 2131625045;
    public static final int progress_bar = 2131625056;
    /**
     * progressbar (2131625023) and progresstext (2131625024) are one apart. The numbered pairs
     * interleave by value: progressbar1 2131625201, progresstext1 2131625202, progressbar2
     * 2131625203, progresstext2 2131625204. So bar n = 2131625199 + 2n and text n = 2131625200 +
     * 2n for n = 1 or 2; for example, bar 2 is 2131625199 + 4 = 2131625203.
     */
    public static final int progressbar = 2131625023;
    public static final int progressbar1 = 2131625201;
    public static final int progressbar2 = 2131625203;
    public static final int progresstext = 2131625024;
    public static final int progresstext1 = 2131625202;
    public static final int progresstext2 = 2131625204;
    /**
     * recognize_view (2131624355) and recogparents (2131625057) share a prefix but lie in
     * different runs, 702 apart.
     */
    public static final int recognize_view = 2131624355;
    public static final int recogparents = 2131625057;
    /**
     * resolve_list_item_text2 is 2131625059, resolve_list_item_icon is 2131625060 and
     * resolve_list_item_text1 is 2131625061. So text2 has the lowest value of the three, and the
     * icon sits between the two texts.
     */
    public static final int resolve_list_item_icon = 2131625060;
    public static final int resolve_list_item_text1 = 2131625061;
    public static final int resolve_list_item_text2 = 2131625059;
    public static final int right = 2131624812;
    public static final int rowTextView = 2131624900;
    /**
     * By value the screenshare_ names run connect_wifi_msg 2131625075, menu_list 2131625076,
     * passwd_text 2131625077, passwd_check 2131625078, client_passwd_text 2131625079 and
     * client_passwd_check 2131625080, with room_text at 2131625082. In each passwd pair the text
     * is one below the check, the reverse of the declaration order.
     */
    public static final int screenshare_client_passwd_check = 2131625080;
    public static final int screenshare_client_passwd_text = 2131625079;
    public static final int screenshare_connect_wifi_msg = 2131625075;
    public static final int screenshare_menu_list = 2131625076;
    public static final int screenshare_passwd_check = 2131625078;
    public static final int screenshare_passwd_text = 2131625077;
    public static final int screenshare_room_text = 2131625082;
    public static final int scribble_actionbar = 2131625083;
    public static final int scribble_main_pad = 2131625084;
    /**
     * The eight scribblepad_action_ names take 2131624356 to 2131624363 alphabetically, right
     * after recognize_view (2131624355). scribble_actionbar (2131625083) and scribble_main_pad
     * (2131625084) lie in the upper range, after screenshare_room_text.
     */
    public static final int scribblepad_action_delete = 2131624356;
    public static final int scribblepad_action_done = 2131624357;
    public static final int scribblepad_action_exit = 2131624358;
    public static final int scribblepad_action_fill_color = 2131624359;
    public static final int scribblepad_action_format = 2131624360;
    public static final int scribblepad_action_fullscreen = 2131624361;
    public static final int scribblepad_action_line_color = 2131624362;
    public static final int scribblepad_action_switch_input_mode = 2131624363;
    /**
     * By value the share_ names run choose_email 2131625085, add_email, email_list, message, btn
     * 2131625089, email_item_email 2131625090, email_item_delete 2131625091, images_type_spinner
     * 2131625092 and images_quality_spinner 2131625093. In both the email_item pair and the images
     * pair, value order is the reverse of the alphabetical declaration.
     */
    public static final int share_add_email = 2131625086;
    public static final int share_btn = 2131625089;
    public static final int share_choose_email = 2131625085;
    public static final int share_email_item_delete = 2131625091;
    public static final int share_email_item_email = 2131625090;
    public static final int share_email_list = 2131625087;
    public static final int share_images_quality_spinner = 2131625093;
    public static final int share_images_type_spinner = 2131625092;
    public static final int share_message = 2131625088;
    /**
     * The 255 show_action_ names hold 2131624364 to 2131624618 in declaration order, so the name
     * at index k from zero equals 2131624364 + k. For example, show_action_insert_slide, at index
     * 147, is 2131624511.
     */
    public static final int show_action_about = 2131624364;
    public static final int show_action_copy = 2131624365;
    public static final int show_action_copy_comment = 2131624366;
    public static final int show_action_copy_slide = 2131624367;
    public static final int show_action_cut = 2131624368;
    public static final int show_action_cut_slide = 2131624369;
    public static final int show_action_delete_comment = 2131624370;
    public static final int show_action_delete_shape = 2131624371;
    public static final int show_action_delete_slide = 2131624372;
    public static final int show_action_deselect_shape = 2131624373;
    public static final int show_action_duplicate_shape = 2131624374;
    public static final int show_action_duplicate_slide = 2131624375;
    public static final int show_action_edit_comment = 2131624376;
    public static final int show_action_edit_directdraw_delete_all = 2131624377;
    public static final int show_action_edit_directdraw_exit = 2131624378;
    public static final int show_action_edit_text = 2131624379;
    public static final int show_action_edit_text_clipboard = 2131624380;
    public static final int show_action_edit_text_cut = 2131624381;
    public static final int show_action_edit_text_delete_backward = 2131624382;
    public static final int show_action_edit_text_delete_hyperlink = 2131624383;
    public static final int show_action_edit_text_exit = 2131624384;
    public static final int show_action_edit_text_flow_horizontal = 2131624385;
    public static final int show_action_edit_text_flow_vertical = 2131624386;
    public static final int show_action_edit_text_hyperlink = 2131624387;
    public static final int show_action_edit_text_paragraph_bullet = 2131624388;
    public static final int show_action_edit_text_paragraph_decrease_indent = 2131624389;
    public static final int show_action_edit_text_paragraph_increase_indent = 2131624390;
    public static final int show_action_edit_text_paste = 2131624391;
    public static final int show_action_find = 2131624392;
    public static final int show_action_findreplace = 2131624393;
    /**
     * Four order families each take four consecutive values in the same pattern (bring_backward,
     * bring_forward, bring_to_back, bring_to_front). They are chart at 2131624394 to 2131624397,
     * multi at 2131624399 to 2131624402, shape at 2131624440 to 2131624443, and table at
     * 2131624472 to 2131624475. Within a family, a move can be recovered from its offset, but the
     * families' starting values are not evenly spaced.
     */
    public static final int show_action_format_chart_order_bring_backward = 2131624394;
    public static final int show_action_format_chart_order_bring_forward = 2131624395;
    public static final int show_action_format_chart_order_bring_to_back = 2131624396;
    public static final int show_action_format_chart_order_bring_to_front = 2131624397;
    public static final int show_action_format_end_multi_selection_by_context = 2131624398;
    public static final int show_action_format_multi_order_bring_backward = 2131624399;
    public static final int show_action_format_multi_order_bring_forward = 2131624400;
    public static final int show_action_format_multi_order_bring_to_back = 2131624401;
    public static final int show_action_format_multi_order_bring_to_front = 2131624402;
    public static final int show_action_format_multi_selection_by_context = 2131624403;
    public static final int show_action_format_multi_selection_tab = 2131624404;
    public static final int show_action_format_multi_shape_flip_horizontal = 2131624405;
    public static final int show_action_format_multi_shape_flip_vertical = 2131624406;
    public static final int show_action_format_multi_shape_rotate_left_90 = 2131624407;
    public static final int show_action_format_multi_shape_rotate_right_90 = 2131624408;
    public static final int show_action_format_shape = 2131624409;
    public static final int show_action_format_shape_fill_color = 2131624410;
    public static final int show_action_format_shape_flip_horizontal = 2131624411;
    public static final int show_action_format_shape_flip_vertical = 2131624412;
    public static final int show_action_format_shape_image_style = 2131624413;
    public static final int show_action_format_shape_line_color = 2131624414;
    /**
     * show_action_format_shape_line_dash (2131624415) precedes its eight variants at 2131624416 to
     * 2131624423, so dash_solid (2131624422) is seventh, not first. For each of the eight styles,
     * the show_action_ value is exactly 322 above the calc_act_ line_style value of the same name;
     * for solid, 2131624422 - 2131624100 = 322.
     */
    public static final int show_action_format_shape_line_dash = 2131624415;
    public static final int show_action_format_shape_line_dash_dash = 2131624416;
    public static final int show_action_format_shape_line_dash_dash_dot = 2131624417;
    public static final int show_action_format_shape_line_dash_long_dash = 2131624418;
    public static final int show_action_format_shape_line_dash_long_dash_dot = 2131624419;
    public static final int show_action_format_shape_line_dash_long_dash_dot_dot = 2131624420;
    public static final int show_action_format_shape_line_dash_round_dot = 2131624421;
    public static final int show_action_format_shape_line_dash_solid = 2131624422;
    public static final int show_action_format_shape_line_dash_square_dot = 2131624423;
    public static final int show_action_format_shape_line_end = 2131624424;
    /**
     * show_action_format_shape_line_end_style_NN equals 2131624424 + NN, where 2131624424 is
     * show_action_format_shape_line_end; for NN = 11 that gives 2131624435. Each is 343 above the
     * calc_act_ field with the same NN; for _01, 2131624425 - 2131624082 = 343.
     */
    public static final int show_action_format_shape_line_end_style_01 = 2131624425;
    public static final int show_action_format_shape_line_end_style_02 = 2131624426;
    public static final int show_action_format_shape_line_end_style_03 = 2131624427;
    public static final int show_action_format_shape_line_end_style_04 = 2131624428;
    public static final int show_action_format_shape_line_end_style_05 = 2131624429;
    public static final int show_action_format_shape_line_end_style_06 = 2131624430;
    public static final int show_action_format_shape_line_end_style_07 = 2131624431;
    public static final int show_action_format_shape_line_end_style_08 = 2131624432;
    public static final int show_action_format_shape_line_end_style_09 = 2131624433;
    public static final int show_action_format_shape_line_end_style_10 = 2131624434;
    public static final int show_action_format_shape_line_end_style_11 = 2131624435;
    /**
     * line_width (2131624436), line_width_size, line_width_thicker and line_width_thinner
     * (2131624439) are followed by the four shape order names from 2131624440. The calc_act_ width
     * names are followed in the same way, by calc_act_format_shape_order_list_item.
     */
    public static final int show_action_format_shape_line_width = 2131624436;
    public static final int show_action_format_shape_line_width_size = 2131624437;
    public static final int show_action_format_shape_line_width_thicker = 2131624438;
    public static final int show_action_format_shape_line_width_thinner = 2131624439;
    public static final int show_action_format_shape_order_bring_backward = 2131624440;
    public static final int show_action_format_shape_order_bring_forward = 2131624441;
    public static final int show_action_format_shape_order_bring_to_back = 2131624442;
    public static final int show_action_format_shape_order_bring_to_front = 2131624443;
    public static final int show_action_format_shape_other = 2131624444;
    public static final int show_action_format_shape_rotate_left_90 = 2131624445;
    public static final int show_action_format_shape_rotate_right_90 = 2131624446;
    public static final int show_action_format_shape_style = 2131624447;
    /**
     * show_action_format_shape_table (2131624448) is followed by the options bandcol 2131624449
     * and bandrow 2131624450, then the delete, first and four insert names, lastcol 2131624459,
     * lastrow 2131624460, other and style 2131624462. The band, first and last options are not
     * contiguous with each other, so a check for a table-style option has to name each one.
     */
    public static final int show_action_format_shape_table = 2131624448;
    public static final int show_action_format_shape_table_bandcol = 2131624449;
    public static final int show_action_format_shape_table_bandrow = 2131624450;
    public static final int show_action_format_shape_table_delete_column = 2131624451;
    public static final int show_action_format_shape_table_delete_row = 2131624452;
    public static final int show_action_format_shape_table_firstcol = 2131624453;
    public static final int show_action_format_shape_table_firstrow = 2131624454;
    public static final int show_action_format_shape_table_insert_column_left = 2131624455;
    public static final int show_action_format_shape_table_insert_column_right = 2131624456;
    public static final int show_action_format_shape_table_insert_row_below = 2131624457;
    public static final int show_action_format_shape_table_insert_row_up = 2131624458;
    public static final int show_action_format_shape_table_lastcol = 2131624459;
    public static final int show_action_format_shape_table_lastrow = 2131624460;
    public static final int show_action_format_shape_table_other = 2131624461;
    public static final int show_action_format_shape_table_style = 2131624462;
    /**
     * The timing names take 2131624463 to 2131624468: entrance, entrance_text_item, exit,
     * exit_text_item, item and list. Each text_item value is one above its base name.
     */
    public static final int show_action_format_shape_timing_entrance = 2131624463;
    public static final int show_action_format_shape_timing_entrance_text_item = 2131624464;
    public static final int show_action_format_shape_timing_exit = 2131624465;
    public static final int show_action_format_shape_timing_exit_text_item = 2131624466;
    public static final int show_action_format_shape_timing_item = 2131624467;
    public static final int show_action_format_shape_timing_list = 2131624468;
    public static final int show_action_format_slide = 2131624469;
    public static final int show_action_format_slide_background = 2131624470;
    public static final int show_action_format_slide_layout = 2131624471;
    public static final int show_action_format_table_order_bring_backward = 2131624472;
    public static final int show_action_format_table_order_bring_forward = 2131624473;
    public static final int show_action_format_table_order_bring_to_back = 2131624474;
    public static final int show_action_format_table_order_bring_to_front = 2131624475;
    public static final int show_action_format_text = 2131624476;
    /**
     * text_align (2131624477) precedes center, justify, left and right at 2131624478 to
     * 2131624481. The vertical alignments bottom, center and top follow later, at 2131624494 to
     * 2131624496. Horizontal left is thus 2131624480, not the lowest value of its group.
     */
    public static final int show_action_format_text_align = 2131624477;
    public static final int show_action_format_text_align_center = 2131624478;
    public static final int show_action_format_text_align_justify = 2131624479;
    public static final int show_action_format_text_align_left = 2131624480;
    public static final int show_action_format_text_align_right = 2131624481;
    /**
     * The font names from bigger (2131624482) to underline (2131624493) are alphabetical. This
     * puts bigger and smaller (2131624490) eight apart, and sub and super at 2131624491 and
     * 2131624492.
     */
    public static final int show_action_format_text_font_bigger = 2131624482;
    public static final int show_action_format_text_font_bold = 2131624483;
    public static final int show_action_format_text_font_bullet = 2131624484;
    public static final int show_action_format_text_font_color = 2131624485;
    public static final int show_action_format_text_font_italic = 2131624486;
    public static final int show_action_format_text_font_name = 2131624487;
    public static final int show_action_format_text_font_numbering = 2131624488;
    public static final int show_action_format_text_font_size = 2131624489;
    public static final int show_action_format_text_font_smaller = 2131624490;
    public static final int show_action_format_text_font_sub = 2131624491;
    public static final int show_action_format_text_font_super = 2131624492;
    public static final int show_action_format_text_font_underline = 2131624493;
    public static final int show_action_format_text_vertical_align_bottom = 2131624494;
    public static final int show_action_format_text_vertical_align_center = 2131624495;
    public static final int show_action_format_text_vertical_align_top = 2131624496;
    public static final int show_action_google_print = 2131624497;
    public static final int show_action_group_shape = 2131624498;
    public static final int show_action_help = 2131624499;
    public static final int show_action_insert_autoshape = 2131624500;
    public static final int show_action_insert_comment = 2131624501;
    public static final int show_action_insert_object = 2131624502;
    public static final int show_action_insert_object_spopup = 2131624503;
    public static final int show_action_insert_picture_from_camera = 2131624504;
    public static final int show_action_insert_picture_from_gallery = 2131624505;
    public static final int show_action_insert_picture_video_from_gallery = 2131624506;
    public static final int show_action_insert_shape = 2131624507;
    public static final int show_action_insert_shape_from_notepad = 2131624508;
    public static final int show_action_insert_shape_from_scribble_pad = 2131624509;
    public static final int show_action_insert_shape_with_direct_drawing = 2131624510;
    public static final int show_action_insert_slide = 2131624511;
    public static final int show_action_insert_table = 2131624512;
    public static final int show_action_insert_textbox = 2131624513;
    public static final int show_action_insert_video_from_camera = 2131624514;
    public static final int show_action_insert_video_from_gallery = 2131624515;
    /**
     * The eight show_action_iwss_ names hold 2131624516 to 2131624523. The four pen names (curve,
     * erase, line, scroll) take 2131624518 to 2131624521, between menu and start.
     */
    public static final int show_action_iwss_client_mode = 2131624516;
    public static final int show_action_iwss_menu = 2131624517;
    public static final int show_action_iwss_pen_curve = 2131624518;
    public static final int show_action_iwss_pen_erase = 2131624519;
    public static final int show_action_iwss_pen_line = 2131624520;
    public static final int show_action_iwss_pen_scroll = 2131624521;
    public static final int show_action_iwss_start = 2131624522;
    public static final int show_action_iwss_stop = 2131624523;
    /**
     * The 32 show_action_multi_selection_ names form four families of eight (chart, multi, shape,
     * table), starting at 2131624524, 2131624532, 2131624540 and 2131624548. Within a family the
     * offsets are align bottom 0, center 1, left 2, middle 3, right 4, top 5, distribute
     * horizontally 6 and vertically 7, so value = 2131624524 + 8 × family + offset. For example,
     * table (family 3) align_left is 2131624524 + 24 + 2 = 2131624550. Unlike the calc_act_
     * version, these families have no list_item entry.
     */
    public static final int show_action_multi_selection_chart_align_bottom = 2131624524;
    public static final int show_action_multi_selection_chart_align_center = 2131624525;
    public static final int show_action_multi_selection_chart_align_left = 2131624526;
    public static final int show_action_multi_selection_chart_align_middle = 2131624527;
    public static final int show_action_multi_selection_chart_align_right = 2131624528;
    public static final int show_action_multi_selection_chart_align_top = 2131624529;
    public static final int show_action_multi_selection_chart_distribute_horizontally = 2131624530;
    public static final int show_action_multi_selection_chart_distribute_vertically = 2131624531;
    public static final int show_action_multi_selection_multi_align_bottom = 2131624532;
    public static final int show_action_multi_selection_multi_align_center = 2131624533;
    public static final int show_action_multi_selection_multi_align_left = 2131624534;
    public static final int show_action_multi_selection_multi_align_middle = 2131624535;
    public static final int show_action_multi_selection_multi_align_right = 2131624536;
    public static final int show_action_multi_selection_multi_align_top = 2131624537;
    public static final int show_action_multi_selection_multi_distribute_horizontally = 2131624538;
    public static final int show_action_multi_selection_multi_distribute_vertically = 2131624539;
    public static final int show_action_multi_selection_shape_align_bottom = 2131624540;
    public static final int show_action_multi_selection_shape_align_center = 2131624541;
    public static final int show_action_multi_selection_shape_align_left = 2131624542;
    public static final int show_action_multi_selection_shape_align_middle = 2131624543;
    public static final int show_action_multi_selection_shape_align_right = 2131624544;
    public static final int show_action_multi_selection_shape_align_top = 2131624545;
    public static final int show_action_multi_selection_shape_distribute_horizontally = 2131624546;
    public static final int show_action_multi_selection_shape_distribute_vertically = 2131624547;
    public static final int show_action_multi_selection_table_align_bottom = 2131624548;
    public static final int show_action_multi_selection_table_align_center = 2131624549;
    public static final int show_action_multi_selection_table_align_left = 2131624550;
    public static final int show_action_multi_selection_table_align_middle = 2131624551;
    public static final int show_action_multi_selection_table_align_right = 2131624552;
    public static final int show_action_multi_selection_table_align_top = 2131624553;
    public static final int show_action_multi_selection_table_distribute_horizontally = 2131624554;
    public static final int show_action_multi_selection_table_distribute_vertically = 2131624555;
    public static final int show_action_open = 2131624556;
    public static final int show_action_page_scrolling = 2131624557;
    public static final int show_action_paste = 2131624558;
    public static final int show_action_picture_crop = 2131624559;
    public static final int show_action_picture_resize = 2131624560;
    public static final int show_action_preferences = 2131624561;
    public static final int show_action_print = 2131624562;
    public static final int show_action_properties = 2131624563;
    public static final int show_action_properties_spopup = 2131624564;
    public static final int show_action_redo = 2131624565;
    public static final int show_action_save = 2131624566;
    public static final int show_action_save_as = 2131624567;
    public static final int show_action_save_as_onedrive = 2131624568;
    public static final int show_action_save_as_pdf = 2131624569;
    public static final int show_action_save_options_menu = 2131624570;
    public static final int show_action_send = 2131624571;
    public static final int show_action_sesame_save = 2131624572;
    public static final int show_action_share = 2131624573;
    public static final int show_action_share_slide = 2131624574;
    public static final int show_action_slide_transition = 2131624575;
    public static final int show_action_slide_transition_direction = 2131624576;
    public static final int show_action_slide_transition_duration = 2131624577;
    public static final int show_action_slide_transition_duration_decrease = 2131624578;
    public static final int show_action_slide_transition_duration_increase = 2131624579;
    public static final int show_action_slide_transition_spopup = 2131624580;
    public static final int show_action_slide_transition_type = 2131624581;
    /**
     * show_action_slideshow through show_action_slideshow_share_option take the seventeen values
     * 2131624582 to 2131624598. Because they are alphabetical, slideshow_next (2131624591) and
     * slideshow_prev (2131624596) are five apart, so stepping by one does not move from one to the
     * other.
     */
    public static final int show_action_slideshow = 2131624582;
    public static final int show_action_slideshow_dual = 2131624583;
    public static final int show_action_slideshow_exit = 2131624584;
    public static final int show_action_slideshow_laser_exit = 2131624585;
    public static final int show_action_slideshow_laser_pen = 2131624586;
    public static final int show_action_slideshow_laser_pen_color = 2131624587;
    public static final int show_action_slideshow_laser_toolbar = 2131624588;
    public static final int show_action_slideshow_menu = 2131624589;
    public static final int show_action_slideshow_menu_back = 2131624590;
    public static final int show_action_slideshow_next = 2131624591;
    public static final int show_action_slideshow_note = 2131624592;
    public static final int show_action_slideshow_options_menu = 2131624593;
    public static final int show_action_slideshow_pen = 2131624594;
    public static final int show_action_slideshow_play = 2131624595;
    public static final int show_action_slideshow_prev = 2131624596;
    public static final int show_action_slideshow_razer = 2131624597;
    public static final int show_action_slideshow_share_option = 2131624598;
    public static final int show_action_switch_flow_mode = 2131624599;
    public static final int show_action_switch_flow_or_edit_mode = 2131624600;
    public static final int show_action_table_edit_row_spopup = 2131624601;
    public static final int show_action_table_merge_cells = 2131624602;
    public static final int show_action_table_select_all_cells = 2131624603;
    public static final int show_action_table_select_cell = 2131624604;
    public static final int show_action_table_select_column = 2131624605;
    public static final int show_action_table_select_row = 2131624606;
    public static final int show_action_table_select_table = 2131624607;
    public static final int show_action_table_split_cells = 2131624608;
    public static final int show_action_text_copy = 2131624609;
    public static final int show_action_text_move_caret = 2131624610;
    public static final int show_action_text_select_all = 2131624611;
    public static final int show_action_text_select_word = 2131624612;
    public static final int show_action_text_share = 2131624613;
    public static final int show_action_undo = 2131624614;
    public static final int show_action_ungroup_shape = 2131624615;
    public static final int show_action_video = 2131624616;
    public static final int show_action_view_note = 2131624617;
    public static final int show_action_zoom = 2131624618;
    /**
     * show_comment_author (2131625094), show_comment_date (2131625095),
     * show_comment_content_scroller (2131625096) and show_comment_content (2131625097) are
     * consecutive, with the scroller before its content. show_note_cancel (2131625098) follows
     * them, while show_note_content and show_note_ok are far lower, at 2131624632 and 2131624633.
     */
    public static final int show_comment_author = 2131625094;
    public static final int show_comment_content = 2131625097;
    public static final int show_comment_content_scroller = 2131625096;
    public static final int show_comment_date = 2131625095;
    /**
     * show_control_find is 2131624619 and show_control_find_stub is 2131624620. There are twelve
     * names ending in _stub; for eleven of them the value is the base name's value plus one.
     */
    public static final int show_control_find = 2131624619;
    public static final int show_control_find_stub = 2131624620;
    public static final int show_drawable_dualview = 2131624621;
    public static final int show_drawable_native_slide_view = 2131624622;
    public static final int show_drawer = 2131624623;
    public static final int show_drawerContent = 2131624624;
    public static final int show_drawerHandle = 2131624625;
    public static final int show_externalobject_view = 2131624626;
    public static final int show_hyperlink_view = 2131624627;
    public static final int show_insert_slide_button = 2131624628;
    public static final int show_layout_slide_button = 2131624629;
    public static final int show_layout_slide_button_icon = 2131624630;
    public static final int show_none_view = 2131624631;
    public static final int show_note_cancel = 2131625098;
    public static final int show_note_content = 2131624632;
    public static final int show_note_ok = 2131624633;
    public static final int show_slides_handler_button = 2131624634;
    public static final int show_slideshow_menu_button = 2131624635;
    public static final int show_slideshow_menu_button_layout = 2131624636;
    public static final int show_slideshow_share_option_client_button = 2131624637;
    public static final int show_slideshow_share_option_server_button = 2131624638;
    /**
     * From show_control_find (2131624619) to show_ui_zoom_controls (2131624754), values run
     * unbroken in declaration order. The one name declared inside that stretch with an outside
     * value is show_note_cancel. The 116 show_ui_ names take 2131624639 to 2131624754.
     */
    public static final int show_ui_auto_shape_tab_view = 2131624639;
    public static final int show_ui_background_color_chooser_tab = 2131624640;
    public static final int show_ui_background_color_chooser_tab_view = 2131624641;
    public static final int show_ui_chart_property_tab = 2131624642;
    public static final int show_ui_chart_property_tab_content_view = 2131624643;
    public static final int show_ui_cropview = 2131624644;
    public static final int show_ui_default_tab = 2131624645;
    public static final int show_ui_directdraw_panel = 2131624646;
    public static final int show_ui_drawer_divider_view = 2131624647;
    public static final int show_ui_flow = 2131624648;
    public static final int show_ui_flow_scroller = 2131624649;
    public static final int show_ui_flowview = 2131624650;
    public static final int show_ui_flowview_screen = 2131624651;
    public static final int show_ui_format_shape_tab_view = 2131624652;
    public static final int show_ui_format_table_tab_view = 2131624653;
    public static final int show_ui_front_board = 2131624654;
    public static final int show_ui_front_board_content = 2131624655;
    public static final int show_ui_front_board_content_stub = 2131624656;
    public static final int show_ui_front_board_title = 2131624657;
    public static final int show_ui_inlinetext = 2131624658;
    public static final int show_ui_inlinetextflow = 2131624659;
    public static final int show_ui_insert_shape_content_view = 2131624660;
    public static final int show_ui_insert_shape_tab_view = 2131624661;
    public static final int show_ui_keyboard = 2131624662;
    public static final int show_ui_main = 2131624663;
    public static final int show_ui_multi_selection_tab = 2131624664;
    public static final int show_ui_multi_selection_tab_content_view = 2131624665;
    public static final int show_ui_note_close = 2131624666;
    public static final int show_ui_note_contents = 2131624667;
    public static final int show_ui_note_handler = 2131624668;
    /**
     * The show_ui_print_range_ names are alphabetical: all 2131624669, current 2131624670,
     * from_text 2131624671, from_to 2131624672, group 2131624673, to_text 2131624674. The
     * ui_print_range_ names use a different order: group first at 2131625048, then all, current,
     * from_to, from_text and to_text up to 2131625053. So the gap between matching names varies:
     * 380 for all, but 375 for group.
     */
    public static final int show_ui_print_range_all = 2131624669;
    public static final int show_ui_print_range_current = 2131624670;
    public static final int show_ui_print_range_from_text = 2131624671;
    public static final int show_ui_print_range_from_to = 2131624672;
    public static final int show_ui_print_range_group = 2131624673;
    public static final int show_ui_print_range_to_text = 2131624674;
    public static final int show_ui_quick_button_divider_view = 2131624675;
    public static final int show_ui_quick_button_view = 2131624676;
    public static final int show_ui_screen = 2131624677;
    public static final int show_ui_screen_scroller = 2131624678;
    public static final int show_ui_screen_share_client_view = 2131624679;
    public static final int show_ui_screen_share_client_view_stub = 2131624680;
    public static final int show_ui_scrollchild = 2131624681;
    public static final int show_ui_scroller_layout_view = 2131624682;
    public static final int show_ui_shape_align_list_group = 2131624683;
    public static final int show_ui_shape_align_list_item = 2131624684;
    public static final int show_ui_shape_distribute_list_group = 2131624685;
    public static final int show_ui_shape_distribute_list_item = 2131624686;
    public static final int show_ui_shape_order_list_group = 2131624687;
    public static final int show_ui_shape_order_list_item = 2131624688;
    public static final int show_ui_shape_property_tab = 2131624689;
    public static final int show_ui_shape_property_tab_content_view = 2131624690;
    public static final int show_ui_shape_rotate_list_group = 2131624691;
    public static final int show_ui_shape_rotate_list_item = 2131624692;
    public static final int show_ui_slide = 2131624693;
    public static final int show_ui_slide_layout_tab_view = 2131624694;
    public static final int show_ui_slide_noteview = 2131624695;
    public static final int show_ui_slide_noteview_layout = 2131624696;
    public static final int show_ui_slide_show = 2131624697;
    public static final int show_ui_slide_show_note = 2131624698;
    public static final int show_ui_slide_show_note_next = 2131624699;
    public static final int show_ui_slide_show_note_play = 2131624700;
    public static final int show_ui_slide_show_note_prev = 2131624701;
    public static final int show_ui_slide_show_note_scroll_view = 2131624702;
    public static final int show_ui_slide_show_slidesview = 2131624703;
    public static final int show_ui_slide_show_slidesview_scroller = 2131624704;
    /**
     * The slideshow dialog names run frombeginning_radiobutton 2131624705, fromcurrent_radiobutton
     * 2131624706, presenter_mode_switch 2131624707 and radiobutton_group 2131624708. The group
     * value is above the buttons it is named for.
     */
    public static final int show_ui_slide_slideshow_dialog_frombeginning_radiobutton = 2131624705;
    public static final int show_ui_slide_slideshow_dialog_fromcurrent_radiobutton = 2131624706;
    public static final int show_ui_slide_slideshow_dialog_presenter_mode_switch = 2131624707;
    public static final int show_ui_slide_slideshow_dialog_radiobutton_group = 2131624708;
    public static final int show_ui_slide_transition_option_tab = 2131624709;
    public static final int show_ui_slide_transition_tab = 2131624710;
    public static final int show_ui_slide_transition_tab_view = 2131624711;
    public static final int show_ui_slideshow = 2131624712;
    public static final int show_ui_slideshow_controls = 2131624713;
    public static final int show_ui_slideshow_controls_stub = 2131624714;
    public static final int show_ui_slideshow_ink_toolbar_controls = 2131624715;
    public static final int show_ui_slideshow_ink_toolbar_controls_stub = 2131624716;
    public static final int show_ui_slideshow_laser_toolbar_controls = 2131624717;
    public static final int show_ui_slideshow_laser_toolbar_controls_stub = 2131624718;
    public static final int show_ui_slideshow_screen = 2131624719;
    public static final int show_ui_slideshow_screen_stub = 2131624720;
    /**
     * show_ui_slideshow_stub (2131624721) follows show_ui_slideshow_screen_stub (2131624720), not
     * show_ui_slideshow (2131624712); it is nine above its base. Adding one to show_ui_slideshow
     * gives 2131624713, which is show_ui_slideshow_controls, so the base-plus-one rule gives a
     * wrong value for this stub.
     */
    public static final int show_ui_slideshow_stub = 2131624721;
    public static final int show_ui_slidesview = 2131624722;
    public static final int show_ui_slidesview_scroller = 2131624723;
    public static final int show_ui_table_cell_editor_tab_view = 2131624724;
    public static final int show_ui_table_delete_list_group = 2131624725;
    public static final int show_ui_table_delete_list_item = 2131624726;
    public static final int show_ui_table_editor_tab_view = 2131624727;
    /**
     * show_ui_table_insert_list_cross (2131624728), empty1 to empty4 (2131624729 to 2131624732)
     * and item (2131624733) are consecutive, so emptyN = 2131624728 + N. The
     * write_ui_table_insert_list_emptyN names follow the same rule from 2131624797, for example
     * empty3 = 2131624800; 2131624797 itself is write_text_to_speech_stop_button.
     */
    public static final int show_ui_table_insert_list_cross = 2131624728;
    public static final int show_ui_table_insert_list_empty1 = 2131624729;
    public static final int show_ui_table_insert_list_empty2 = 2131624730;
    public static final int show_ui_table_insert_list_empty3 = 2131624731;
    public static final int show_ui_table_insert_list_empty4 = 2131624732;
    public static final int show_ui_table_insert_list_item = 2131624733;
    public static final int show_ui_table_merge_button_row = 2131624734;
    public static final int show_ui_table_property_tab = 2131624735;
    public static final int show_ui_table_property_tab_content_view = 2131624736;
    public static final int show_ui_table_split_button_row = 2131624737;
    public static final int show_ui_table_style_options_list_item = 2131624738;
    public static final int show_ui_text_align_list_group = 2131624739;
    public static final int show_ui_text_align_list_item = 2131624740;
    public static final int show_ui_text_content_view = 2131624741;
    public static final int show_ui_text_flow_list_group = 2131624742;
    public static final int show_ui_text_flow_list_item = 2131624743;
    public static final int show_ui_text_font_numbering_list_group = 2131624744;
    public static final int show_ui_text_font_numbering_list_item = 2131624745;
    public static final int show_ui_text_indent_list_group = 2131624746;
    public static final int show_ui_text_indent_list_item = 2131624747;
    public static final int show_ui_text_style_list_group = 2131624748;
    public static final int show_ui_text_style_list_item = 2131624749;
    public static final int show_ui_text_tab_view = 2131624750;
    public static final int show_ui_text_vertical_align_list_group = 2131624751;
    public static final int show_ui_text_vertical_align_list_item = 2131624752;
    public static final int show_ui_top_pattern = 2131624753;
    public static final int show_ui_zoom_controls = 2131624754;
    /**
     * slide_laser_pointer_item (2131625221) and slide_preview_color_item (2131625222) sit between
     * wrapper_list_select_num_cols (2131625220) and calc_actionmode_copy (2131625223).
     */
    public static final int slide_laser_pointer_item = 2131625221;
    public static final int slide_preview_color_item = 2131625222;
    /**
     * The slideshow_ toolbar names run by value menu_back 2131625099, divider, prev 2131625101,
     * next 2131625102, divider1, note, pen, laser_toolbar, razer, presenter and exit 2131625109,
     * so here prev is one below next. The laser trio follows at 2131625115 (menu_back), 2131625116
     * (pen) and 2131625117 (exit). slideshow_laser_pen_preview is far lower, at 2131624755.
     */
    public static final int slideshow_divider = 2131625100;
    public static final int slideshow_divider1 = 2131625103;
    public static final int slideshow_exit = 2131625109;
    public static final int slideshow_laser_exit = 2131625117;
    public static final int slideshow_laser_menu_back = 2131625115;
    public static final int slideshow_laser_pen = 2131625116;
    public static final int slideshow_laser_pen_preview = 2131624755;
    public static final int slideshow_laser_toolbar = 2131625106;
    public static final int slideshow_menu_back = 2131625099;
    public static final int slideshow_next = 2131625102;
    public static final int slideshow_note = 2131625104;
    public static final int slideshow_pen = 2131625105;
    public static final int slideshow_presenter = 2131625108;
    public static final int slideshow_prev = 2131625101;
    public static final int slideshow_razer = 2131625107;
    /**
     * By value the sort_ names run by_group 2131625119, name, date, size, fileformat 2131625123,
     * order_group 2131625124, order_asc 2131625125 and order_desc 2131625126. This matches neither
     * the declared nor the alphabetical order. Each group value is one below its first member, so
     * the four keys are 2131625120 to 2131625123 and the two directions are 2131625125 and
     * 2131625126.
     */
    public static final int sort_by_group = 2131625119;
    public static final int sort_name = 2131625120;
    public static final int sort_size = 2131625122;
    public static final int sort_fileformat = 2131625123;
    public static final int sort_order_asc = 2131625125;
    public static final int sort_order_desc = 2131625126;
    public static final int sort_order_group = 2131625124;
    public static final int sort_date = 2131625121;
    /**
     * The sp_act_freedraw_ names hold 2131624756 to 2131624764, with line_thickness (2131624758)
     * directly before its decrease and increase at 2131624759 and 2131624760. The other sp_ names
     * continue to sp_wrapping_layout at 2131624774. No field holds 2131624775 or 2131624776, and
     * title comes next at 2131624777.
     */
    public static final int sp_act_freedraw_highlighter = 2131624756;
    public static final int sp_act_freedraw_line_color = 2131624757;
    public static final int sp_act_freedraw_line_thickness = 2131624758;
    public static final int sp_act_freedraw_line_thickness_decrease = 2131624759;
    public static final int sp_act_freedraw_line_thickness_increase = 2131624760;
    public static final int sp_act_freedraw_pen = 2131624761;
    public static final int sp_act_freedraw_pen_style_group = 2131624762;
    public static final int sp_act_freedraw_perview = 2131624763;
    public static final int sp_act_freedraw_signpen = 2131624764;
    public static final int sp_colorchooser_wrapping_layout = 2131624765;
    public static final int sp_depthcaption_backbutton = 2131624766;
    public static final int sp_depthcaption_okbutton = 2131624767;
    public static final int sp_docked_region = 2131624768;
    public static final int sp_listitem_delbtn_wrapping_layout = 2131624769;
    public static final int sp_org_content = 2131624770;
    public static final int sp_tab_bar = 2131624771;
    public static final int sp_tab_bar_content = 2131624772;
    public static final int sp_undocked_region = 2131624773;
    public static final int sp_wrapping_layout = 2131624774;
    public static final int speed_scroll_view = 2131625032;
    public static final int srcIn = 2131624804;
    /**
     * spinner_text (2131625137) is one below spinner_image (2131625138), though image is declared
     * first. Both follow check (2131625136).
     */
    public static final int spinner_image = 2131625138;
    public static final int spinner_text = 2131625137;
    /**
     * stat_icon (2131625139), stat_rate (2131625140), stat_title (2131625141) and stat_progressbar
     * (2131625142) are consecutive. They are followed by textedit_edit at 2131625143 and
     * textedit_done at 2131625144, so edit is below done although it is declared after it.
     */
    public static final int stat_icon = 2131625139;
    public static final int stat_progressbar = 2131625142;
    public static final int stat_rate = 2131625140;
    public static final int stat_title = 2131625141;
    public static final int textedit_done = 2131625144;
    public static final int textedit_edit = 2131625143;
    /**
     * The tfp_ names form two runs: 2131625145 (tfp_background) to 2131625197 (tfp_btn_speak_now),
     * and the tfp_menu_ names from 2131625276 to 2131625310. Between the runs lie the tts_,
     * progress, wrapper, memo and other names, so a single range from tfp_background to the last
     * tfp_menu_ name matches many names that do not start with tfp_.
     */
    public static final int tfp_all_pages_btn = 2131625167;
    public static final int tfp_annot_tools = 2131625195;
    public static final int tfp_arrow_down_btn = 2131625160;
    public static final int tfp_background = 2131625145;
    /**
     * The landscape bookmark names run tfp_bookmarks_land 2131625178, tfp_btn_bookmarks_close_land
     * 2131625179 and tfp_bookmarks_list_land 2131625180. The portrait set runs from 2131625183 to
     * 2131625186, with an extra port_title at 2131625184. So the containers differ by 5, while the
     * close buttons and the lists each differ by 6.
     */
    public static final int tfp_bookmarks_land = 2131625178;
    public static final int tfp_bookmarks_list_land = 2131625180;
    public static final int tfp_bookmarks_list_port = 2131625186;
    public static final int tfp_bookmarks_port = 2131625183;
    public static final int tfp_bookmarks_port_title = 2131625184;
    public static final int tfp_bottom = 2131625182;
    public static final int tfp_btn_annot_close = 2131625152;
    public static final int tfp_btn_bookmarks_close_land = 2131625179;
    public static final int tfp_btn_bookmarks_close_port = 2131625185;
    public static final int tfp_btn_down = 2131625194;
    /**
     * The six tfp_btn_draw_ names run rectangle 2131625146, oval, line, arrow, freehand and
     * textbox 2131625151, and the tfp_menu_draw_ names repeat that order from 2131625280 to
     * 2131625285. Each menu value is 134 above the button for the same shape; for arrow,
     * 2131625149 + 134 = 2131625283. Nothing in the class links the two runs apart from these
     * literal values.
     */
    public static final int tfp_btn_draw_arrow = 2131625149;
    public static final int tfp_btn_draw_freehand = 2131625150;
    public static final int tfp_btn_draw_line = 2131625148;
    public static final int tfp_btn_draw_oval = 2131625147;
    public static final int tfp_btn_draw_rectangle = 2131625146;
    public static final int tfp_btn_draw_textbox = 2131625151;
    /**
     * Declared in the order down, left, right, up, these take values in the order left 2131625191,
     * right 2131625192, up 2131625193, down 2131625194. The run starts right after
     * tfp_port_thumb_background_shadow (2131625190).
     */
    public static final int tfp_btn_left = 2131625191;
    public static final int tfp_btn_right = 2131625192;
    public static final int tfp_btn_speak_now = 2131625197;
    public static final int tfp_btn_up = 2131625193;
    public static final int tfp_current_page_btn = 2131625168;
    public static final int tfp_details = 2131625156;
    public static final int tfp_edit_search = 2131625196;
    public static final int tfp_edit_text_box_dialog = 2131625157;
    public static final int tfp_gallery_land = 2131625176;
    public static final int tfp_gallery_port = 2131625188;
    public static final int tfp_icon = 2131625153;
    public static final int tfp_land_thumb_background_shadow = 2131625187;
    /**
     * The tfp_menu_ names hold 2131625276 to 2131625310 without a break. They start with color and
     * thickness at 2131625276 and 2131625277 and end with about and about_viewer at 2131625309 and
     * 2131625310; the latter is also the highest tfp_ value.
     */
    public static final int tfp_menu_about = 2131625309;
    public static final int tfp_menu_about_viewer = 2131625310;
    public static final int tfp_menu_bookmarks = 2131625306;
    public static final int tfp_menu_cancel = 2131625278;
    public static final int tfp_menu_color = 2131625276;
    public static final int tfp_menu_comments = 2131625286;
    public static final int tfp_menu_continuous_view = 2131625300;
    public static final int tfp_menu_draw_arrow = 2131625283;
    public static final int tfp_menu_draw_freehand = 2131625284;
    public static final int tfp_menu_draw_line = 2131625282;
    public static final int tfp_menu_draw_oval = 2131625281;
    public static final int tfp_menu_draw_rectangle = 2131625280;
    public static final int tfp_menu_draw_textbox = 2131625285;
    public static final int tfp_menu_edit = 2131625279;
    public static final int tfp_menu_go_to_page = 2131625305;
    public static final int tfp_menu_help = 2131625308;
    /**
     * tfp_menu_show_comments (2131625297) is one below tfp_menu_hide_comments (2131625298). The
     * layout names follow: layout 2131625299, continuous_view 2131625300, horz_page_scrolling
     * 2131625301, vert_page_scrolling 2131625302, original_view 2131625303 and reflow_view
     * 2131625304.
     */
    public static final int tfp_menu_hide_comments = 2131625298;
    public static final int tfp_menu_horz_page_scrolling = 2131625301;
    public static final int tfp_menu_layout = 2131625299;
    public static final int tfp_menu_original_view = 2131625303;
    public static final int tfp_menu_print = 2131625307;
    public static final int tfp_menu_properties = 2131625295;
    public static final int tfp_menu_reflow_view = 2131625304;
    public static final int tfp_menu_save = 2131625291;
    public static final int tfp_menu_save_as = 2131625292;
    public static final int tfp_menu_save_to_local_folder = 2131625294;
    public static final int tfp_menu_save_to_thinkfree_online = 2131625293;
    /**
     * tfp_menu_search (2131625288), search_prev (2131625289) and search_next (2131625290) again
     * put prev below next. They are followed by save at 2131625291, save_as at 2131625292, and the
     * two save_to_ names at 2131625293 and 2131625294.
     */
    public static final int tfp_menu_search = 2131625288;
    public static final int tfp_menu_search_next = 2131625290;
    public static final int tfp_menu_search_prev = 2131625289;
    public static final int tfp_menu_send = 2131625287;
    public static final int tfp_menu_show_comments = 2131625297;
    public static final int tfp_menu_thickness = 2131625277;
    public static final int tfp_menu_vert_page_scrolling = 2131625302;
    public static final int tfp_menu_zoom = 2131625296;
    public static final int tfp_name = 2131625154;
    public static final int tfp_note_dialog_edit_text = 2131625166;
    public static final int tfp_page_edit = 2131625162;
    /**
     * tfp_all_pages_btn (2131625167) and tfp_current_page_btn (2131625168) are followed by
     * tfp_page_from_btn (2131625169), tfp_page_from_edit (2131625170), tfp_page_to_text
     * (2131625171) and tfp_page_to_edit (2131625172). So the page range reads as from-button,
     * from-field, to-label, to-field by value.
     */
    public static final int tfp_page_from_btn = 2131625169;
    public static final int tfp_page_from_edit = 2131625170;
    public static final int tfp_page_label = 2131625161;
    public static final int tfp_page_to_edit = 2131625172;
    public static final int tfp_page_to_text = 2131625171;
    public static final int tfp_password_edit = 2131625174;
    public static final int tfp_password_label = 2131625173;
    public static final int tfp_pdf_scroll_view = 2131625189;
    public static final int tfp_port_thumb_background_shadow = 2131625190;
    public static final int tfp_render_view = 2131625181;
    public static final int tfp_right = 2131625177;
    public static final int tfp_size_edit = 2131625159;
    public static final int tfp_size_label = 2131625158;
    /**
     * tfp_status_progress (2131625163), tfp_status_title (2131625164) and tfp_status_subtitle
     * (2131625165) put title before subtitle by value, unlike the calc_actionbar_ pair. They are
     * followed by tfp_note_dialog_edit_text at 2131625166.
     */
    public static final int tfp_status_progress = 2131625163;
    public static final int tfp_status_subtitle = 2131625165;
    public static final int tfp_status_title = 2131625164;
    public static final int tfp_title = 2131625155;
    public static final int tfp_top_dummy = 2131625175;
    public static final int thumbnail = 2131625130;
    /**
     * title is a bare name, separate from the many prefixed titles such as calc_actionbar_title
     * (2131624825) and tfp_title (2131625155). Its value, 2131624777, is one below write_attach,
     * the first write_ value.
     */
    public static final int title = 2131624777;
    public static final int top = 2131624813;
    public static final int touch_layout = 2131625135;
    /**
     * tts_progress (2131625198) is below tts_play (2131625199) and tts_stop (2131625200). The
     * three directly follow tfp_btn_speak_now (2131625197) and come before progressbar1
     * (2131625201).
     */
    public static final int tts_play = 2131625199;
    public static final int tts_progress = 2131625198;
    public static final int tts_stop = 2131625200;
    public static final int txtv_permission_eula_agree_description = 2131625043;
    public static final int txtv_permission_eula_title = 2131625037;
    public static final int ui_print_range_all = 2131625049;
    public static final int ui_print_range_current = 2131625050;
    public static final int ui_print_range_from_text = 2131625052;
    public static final int ui_print_range_from_to = 2131625051;
    public static final int ui_print_range_group = 2131625048;
    public static final int ui_print_range_to_text = 2131625053;
    /**
     * wrapper_home_content (2131625205) and wrapper_secondary_content (2131625206) follow
     * progresstext2 (2131625204) and come before memo_layout (2131625207). The
     * wrapper_list_select_ names are separate, at 2131625218 and 2131625220.
     */
    public static final int wrapper_home_content = 2131625205;
    public static final int wrapper_list_select_num_cols = 2131625220;
    public static final int wrapper_list_select_num_rows = 2131625218;
    public static final int wrapper_secondary_content = 2131625206;
    /**
     * write_actionmode_view_comment (2131625245), write_actionmode_copy (2131625246) and
     * write_actionmode_share (2131625247) come right after calc_menu_edit (2131625244). Here copy
     * is below share, as in the calc_actionmode_ names.
     */
    public static final int write_actionmode_copy = 2131625246;
    public static final int write_actionmode_share = 2131625247;
    public static final int write_actionmode_view_comment = 2131625245;
    /**
     * The write_ names from write_attach (2131624778) to write_view (2131624802) are consecutive
     * in alphabetical order. write_goto_input, write_msg_goto and the two write_menu_ names are
     * declared among them but have values in the upper range. Each write_control_*_stub is one
     * above its base; for example, write_control_zoom is 2131624790 and write_control_zoom_stub is
     * 2131624791.
     */
    public static final int write_attach = 2131624778;
    public static final int write_caret_view = 2131624779;
    public static final int write_control_container = 2131624780;
    public static final int write_control_container_forImage = 2131624781;
    public static final int write_control_find = 2131624782;
    public static final int write_control_find_stub = 2131624783;
    public static final int write_control_fullscreen = 2131624784;
    public static final int write_control_fullscreen_stub = 2131624785;
    public static final int write_control_goto = 2131624786;
    public static final int write_control_goto_stub = 2131624787;
    public static final int write_control_rootview = 2131624788;
    public static final int write_control_thumbnail = 2131624789;
    public static final int write_control_zoom = 2131624790;
    public static final int write_control_zoom_stub = 2131624791;
    public static final int write_gesture_button = 2131624792;
    public static final int write_goto_input = 2131625213;
    public static final int write_main_ui = 2131624793;
    /**
     * write_menu_goto (2131625311) and write_menu_zoom (2131625312) come directly after
     * tfp_menu_about_viewer, and 2131625312 is the largest value in the class.
     */
    public static final int write_menu_goto = 2131625311;
    public static final int write_menu_zoom = 2131625312;
    public static final int write_msg_goto = 2131625212;
    public static final int write_preview_view = 2131624794;
    public static final int write_print_preview_view = 2131624795;
    public static final int write_scroll_view = 2131624796;
    public static final int write_text_to_speech_stop_button = 2131624797;
    public static final int write_ui_table_insert_list_empty1 = 2131624798;
    public static final int write_ui_table_insert_list_empty2 = 2131624799;
    public static final int write_ui_table_insert_list_empty3 = 2131624800;
    public static final int write_ui_table_insert_list_empty4 = 2131624801;
    public static final int write_view = 2131624802;
    /**
     * zoom_menu_list is declared last but holds 2131625118, just below sort_by_group (2131625119)
     * and just above slideshow_laser_exit (2131625117). The largest value belongs to
     * write_menu_zoom, so the last declaration does not hold the last value.
     */
    public static final int zoom_menu_list = 2131625118;
}
