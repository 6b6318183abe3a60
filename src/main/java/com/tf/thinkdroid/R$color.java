/*
 * Maps each named color resource of the app to the integer ID that the Android resource system
 * uses to look it up. Every member is a public static final int initialised from a literal, so the
 * class holds no mutable state and needs no instance or call order. A caller reads a field and
 * passes the ID to the platform's resource lookup to get the actual color. Each ID packs a package
 * byte (0x7f), a type byte (0x0d) and a 16-bit entry index, and the fields run in ascending order
 * of their names, with the IDs rising in the same order.
 */
package com.tf.thinkdroid;

/**
 * Only a holder of constants: it declares no methods, and every field is a compile-time constant.
 * The Java compiler therefore copies each value into any class that uses it. If an ID here
 * changes, every class that reads it must be recompiled, or it keeps using the old number.
 */
public final class R$color {
    /**
     * Each value is a resource ID, not a color. For example, 0x7f0d0001 splits into package 0x7f,
     * type 0x0d and entry 0x0001. Passing it straight to a method that expects an ARGB color would
     * draw whatever color those bits happen to encode. It must first go through a lookup such as
     * Resources.getColor to yield the real color.
     */
    public static final int about_accord_text_color = 0x7f0d0001;
    public static final int about_link_background_color = 0x7f0d0002;
    public static final int about_link_text_color = 0x7f0d0003;
    /**
     * Entries are numbered in the alphabetical order of their names. That is why
     * actionbar_background (0x0004) comes before actionbar_bg_actionmode (0x0005): at the first
     * difference, "a" sorts before "g". Renaming a color can therefore shift the IDs of the colors
     * that follow it.
     */
    public static final int actionbar_background = 0x7f0d0004;
    public static final int actionbar_bg_actionmode = 0x7f0d0005;
    public static final int actionbar_icon_pressed = 0x7f0d0006;
    public static final int actionbar_label_color = 0x7f0d0007;
    public static final int actionbar_shadow = 0x7f0d0008;
    public static final int actionbar_text = 0x7f0d0009;
    /**
     * The calc_editor_header_* and calc_editor_selection_* names sort ahead of the plain
     * calc_header_* and calc_selection_* names. Related colors for the two variants are therefore
     * spread across the list rather than kept side by side. A maintainer editing one variant
     * should search for its twin by name, not look at the next field.
     */
    public static final int calc_editor_header_color_background = 0x7f0d000a;
    public static final int calc_editor_header_color_line = 0x7f0d000b;
    public static final int calc_editor_header_color_selection = 0x7f0d000c;
    public static final int calc_editor_header_color_text = 0x7f0d000d;
    public static final int calc_editor_selection_box = 0x7f0d000e;
    public static final int calc_editor_selection_formula_handle = 0x7f0d000f;
    public static final int calc_editor_selection_handle = 0x7f0d0010;
    public static final int calc_grid_color = 0x7f0d0011;
    public static final int calc_header_color_background = 0x7f0d0012;
    public static final int calc_header_color_line = 0x7f0d0013;
    public static final int calc_header_color_selection = 0x7f0d0014;
    public static final int calc_header_color_text = 0x7f0d0015;
    public static final int calc_inner_selection_handle = 0x7f0d0016;
    public static final int calc_selection_box = 0x7f0d0017;
    public static final int calc_selection_formula_handle = 0x7f0d0018;
    public static final int calc_selection_handle = 0x7f0d0019;
    /**
     * This name sorts between calc_selection_handle and calc_tab_emphasize because "sp" comes
     * after "se" and before "ta". The position of an entry follows its spelling alone, not any
     * grouping by screen.
     */
    public static final int calc_spopup_depth_content_seperator = 0x7f0d001a;
    public static final int calc_spopup_list_item_bg_color = 0x7f0d001b;
    /**
     * The calc_tab_* group runs contiguously from 0x001c to 0x0028, with the calc_tab_title_*
     * names between calc_tab_selected and calc_tab_underline. Code that picks a tab color by state
     * needs a separate field for each state, because the numbers do not follow any state order.
     */
    public static final int calc_tab_emphasize = 0x7f0d001c;
    public static final int calc_tab_moving = 0x7f0d001d;
    public static final int calc_tab_new_normal = 0x7f0d001e;
    public static final int calc_tab_new_plus = 0x7f0d001f;
    public static final int calc_tab_new_pressed = 0x7f0d0020;
    public static final int calc_tab_selected = 0x7f0d0021;
    public static final int calc_tab_title_emphasize = 0x7f0d0022;
    public static final int calc_tab_title_hidden = 0x7f0d0023;
    public static final int calc_tab_title_moving = 0x7f0d0024;
    public static final int calc_tab_title_selected = 0x7f0d0025;
    public static final int calc_tab_title_unselected = 0x7f0d0026;
    public static final int calc_tab_underline = 0x7f0d0027;
    public static final int calc_tab_unselected = 0x7f0d0028;
    public static final int chart_title_edit_text_color = 0x7f0d0029;
    public static final int choose_file_filepath_text = 0x7f0d002a;
    /**
     * The colorchangeview_* names sort before colorview_* because "c" comes before "v" after the
     * shared "color" prefix. So the four colorchangeview_* entries take 0x002b to 0x002e, and
     * colorview_border follows at 0x002f.
     */
    public static final int colorchangeview_arrow = 0x7f0d002b;
    public static final int colorchangeview_arrow_border = 0x7f0d002c;
    public static final int colorchangeview_arrow_inner_border = 0x7f0d002d;
    public static final int colorchangeview_none_line = 0x7f0d002e;
    public static final int colorview_border = 0x7f0d002f;
    /**
     * The calc default colors are numbered 1 to 5 with single digits. Their IDs therefore rise in
     * the same order as the digits, from 0x0030 for color1 to 0x0034 for color5. Unlike the larger
     * numbered palettes further down, an index could be mapped by adding an offset to color1 here,
     * but only while the set stays below ten.
     */
    public static final int colorview_calc_default_color1 = 0x7f0d0030;
    public static final int colorview_calc_default_color2 = 0x7f0d0031;
    public static final int colorview_calc_default_color3 = 0x7f0d0032;
    public static final int colorview_calc_default_color4 = 0x7f0d0033;
    public static final int colorview_calc_default_color5 = 0x7f0d0034;
    public static final int colorview_default_black = 0x7f0d0035;
    public static final int colorview_default_blue = 0x7f0d0036;
    public static final int colorview_default_green = 0x7f0d0037;
    public static final int colorview_default_red = 0x7f0d0038;
    public static final int colorview_default_yellow = 0x7f0d0039;
    /**
     * Each common_* color has a _blue_theme twin whose name extends the base name. A shorter
     * prefix sorts first, so every base entry is directly followed by its twin. For example,
     * common_default_color is 0x003a and common_default_color_blue_theme is 0x003b.
     */
    public static final int common_default_color = 0x7f0d003a;
    public static final int common_default_color_blue_theme = 0x7f0d003b;
    public static final int common_default_pressed = 0x7f0d003c;
    public static final int common_default_pressed_blue_theme = 0x7f0d003d;
    /**
     * The file-filter colors come in base/blue-theme pairs for all, calc, hwp, pdf, show and
     * write, filling 0x003e to 0x0049. Choosing between the two themes means choosing between two
     * distinct fields. The pairing by adjacent ID holds only because of the naming pattern.
     */
    public static final int common_file_filter_all = 0x7f0d003e;
    public static final int common_file_filter_all_blue_theme = 0x7f0d003f;
    public static final int common_file_filter_calc = 0x7f0d0040;
    public static final int common_file_filter_calc_blue_theme = 0x7f0d0041;
    public static final int common_file_filter_hwp = 0x7f0d0042;
    public static final int common_file_filter_hwp_blue_theme = 0x7f0d0043;
    public static final int common_file_filter_pdf = 0x7f0d0044;
    public static final int common_file_filter_pdf_blue_theme = 0x7f0d0045;
    public static final int common_file_filter_show = 0x7f0d0046;
    public static final int common_file_filter_show_blue_theme = 0x7f0d0047;
    public static final int common_file_filter_write = 0x7f0d0048;
    public static final int common_file_filter_write_blue_theme = 0x7f0d0049;
    public static final int common_text_home_menu = 0x7f0d004a;
    public static final int common_text_home_menu_blue_theme = 0x7f0d004b;
    /**
     * These two names differ only in their last word, so they take adjacent IDs, with "in"
     * (0x004c) sorting before "out" (0x004d).
     */
    public static final int control_handler_in = 0x7f0d004c;
    public static final int control_handler_out = 0x7f0d004d;
    /**
     * The info_text entry sorts ahead of the plain text entry because at the first difference "i"
     * comes before "t". This is why the longer name gets the lower ID, 0x004e against 0x004f.
     */
    public static final int default_filelist_info_text = 0x7f0d004e;
    public static final int default_filelist_text = 0x7f0d004f;
    /**
     * The four numbered banner text colors take consecutive IDs 0x0050 to 0x0053 in digit order.
     * The background color for the text view follows at 0x0054, because "textv" sorts after
     * "textc".
     */
    public static final int exit_banner_textcolor1 = 0x7f0d0050;
    public static final int exit_banner_textcolor2 = 0x7f0d0051;
    public static final int exit_banner_textcolor3 = 0x7f0d0052;
    public static final int exit_banner_textcolor4 = 0x7f0d0053;
    public static final int exit_banner_textview_bg_color = 0x7f0d0054;
    public static final int filelist_divider = 0x7f0d0055;
    /**
     * This name is spelled fs_fiderview rather than fs_finderview. Because "fid" sorts before
     * "fin", it takes 0x0056 ahead of the whole fs_finderview_* block. Any search for the
     * finderview colors by prefix will not find this entry.
     */
    public static final int fs_fiderview_focused_bg = 0x7f0d0056;
    public static final int fs_finderview_background = 0x7f0d0057;
    public static final int fs_finderview_bottom_line = 0x7f0d0058;
    public static final int fs_finderview_btn_bg_normal = 0x7f0d0059;
    public static final int fs_finderview_btn_bg_pressed = 0x7f0d005a;
    public static final int fs_finderview_divider = 0x7f0d005b;
    public static final int fs_finderview_hinttext = 0x7f0d005c;
    public static final int fs_finderview_insert_box = 0x7f0d005d;
    public static final int fs_finderview_message_layout_bg = 0x7f0d005e;
    public static final int fs_finderview_popup_bg = 0x7f0d005f;
    public static final int fs_finderview_popup_stroke = 0x7f0d0060;
    public static final int fs_finderview_separator = 0x7f0d0061;
    public static final int fs_finderview_text = 0x7f0d0062;
    /**
     * The capital V in gallery_View sorts before the lowercase v of the other gallery_view_*
     * names, since uppercase letters come first in character order. This entry therefore takes
     * 0x0063, the lowest ID of the gallery group. Name lookups through the platform are
     * case-sensitive, so both spellings must be used exactly as written.
     */
    public static final int gallery_View_selected_border = 0x7f0d0063;
    public static final int gallery_view_background = 0x7f0d0064;
    public static final int gallery_view_page_num = 0x7f0d0065;
    public static final int gallery_view_selected_background = 0x7f0d0066;
    /**
     * The gray0 to gray8 scale uses single digits, so its IDs rise in step from 0x0067 to 0x006f.
     */
    public static final int gray0 = 0x7f0d0067;
    public static final int gray1 = 0x7f0d0068;
    public static final int gray2 = 0x7f0d0069;
    public static final int gray3 = 0x7f0d006a;
    public static final int gray4 = 0x7f0d006b;
    public static final int gray5 = 0x7f0d006c;
    public static final int gray6 = 0x7f0d006d;
    public static final int gray7 = 0x7f0d006e;
    public static final int gray8 = 0x7f0d006f;
    public static final int list_empty_message_color = 0x7f0d0070;
    /**
     * The entry numbers jump from 0x0070 to 0x0073 between this field and the one above it.
     * Neighbouring fields are therefore not guaranteed to differ by one. Always name each color by
     * its own field and never compute it from another ID.
     */
    public static final int notification_text_color = 0x7f0d0073;
    public static final int pathtext = 0x7f0d0074;
    public static final int pathtext_shadow = 0x7f0d0075;
    public static final int pdf_text = 0x7f0d0076;
    /**
     * The point1 to point6 colors take consecutive IDs from 0x0077 to 0x007c. As with the gray
     * scale, this ordering holds only while the numbers stay single digits.
     */
    public static final int point1 = 0x7f0d0077;
    public static final int point2 = 0x7f0d0078;
    public static final int point3 = 0x7f0d0079;
    public static final int point4 = 0x7f0d007a;
    public static final int point5 = 0x7f0d007b;
    public static final int point6 = 0x7f0d007c;
    public static final int popup_bar_background = 0x7f0d007d;
    public static final int popup_bar_seperate = 0x7f0d007e;
    public static final int popupwindow_background_color = 0x7f0d007f;
    public static final int popupwindow_border_color = 0x7f0d0080;
    /**
     * The entry numbers skip from 0x0080 to 0x0082 here and again from 0x0082 to 0x0084 on the
     * next field. This is another place where treating IDs as a dense range would give wrong
     * results.
     */
    public static final int render_view_background = 0x7f0d0082;
    /**
     * From here the s_* colors come in triples: a base name, then _calc, then _show, with
     * consecutive IDs, because the base is a prefix of the others and "c" sorts before "s". For
     * example, s_drop_popup_arrow is 0x0084, _calc is 0x0085 and _show is 0x0086. Any selection by
     * variant needs three separate field references.
     */
    public static final int s_drop_popup_arrow = 0x7f0d0084;
    public static final int s_drop_popup_arrow_calc = 0x7f0d0085;
    public static final int s_drop_popup_arrow_show = 0x7f0d0086;
    public static final int s_drop_popup_background = 0x7f0d0087;
    public static final int s_drop_popup_background_calc = 0x7f0d0088;
    public static final int s_drop_popup_background_show = 0x7f0d0089;
    public static final int s_drop_popup_border = 0x7f0d008a;
    public static final int s_drop_popup_border_calc = 0x7f0d008b;
    public static final int s_drop_popup_border_show = 0x7f0d008c;
    public static final int s_item_selected_end = 0x7f0d008d;
    public static final int s_item_selected_end_calc = 0x7f0d008e;
    public static final int s_item_selected_end_show = 0x7f0d008f;
    public static final int s_item_selected_start = 0x7f0d0090;
    public static final int s_item_selected_start_calc = 0x7f0d0091;
    public static final int s_item_selected_start_show = 0x7f0d0092;
    public static final int s_outline_disable = 0x7f0d0093;
    public static final int s_outline_disable_calc = 0x7f0d0094;
    public static final int s_outline_disable_show = 0x7f0d0095;
    public static final int s_outline_enable = 0x7f0d0096;
    public static final int s_outline_enable_calc = 0x7f0d0097;
    public static final int s_outline_enable_show = 0x7f0d0098;
    public static final int s_outline_seperate = 0x7f0d0099;
    public static final int s_outline_seperate_calc = 0x7f0d009a;
    public static final int s_outline_seperate_show = 0x7f0d009b;
    public static final int s_seperate = 0x7f0d009c;
    public static final int s_seperate_calc = 0x7f0d009d;
    public static final int s_seperate_show = 0x7f0d009e;
    /**
     * These two gradient colors have no _calc or _show forms, which breaks the triple pattern of
     * the surrounding s_* fields. The "end" entry sorts before "start", so the end color has the
     * lower ID, 0x009f.
     */
    public static final int s_tab_background_gradient_end = 0x7f0d009f;
    public static final int s_tab_background_gradient_start = 0x7f0d00a0;
    /**
     * The tab name colors go back to the base/_calc/_show triple pattern for selected, seperate
     * and unselected. That fills 0x00a1 to 0x00a9, followed by the s_text_disable and
     * s_text_enable triples up to 0x00af.
     */
    public static final int s_tab_name_selected = 0x7f0d00a1;
    public static final int s_tab_name_selected_calc = 0x7f0d00a2;
    public static final int s_tab_name_selected_show = 0x7f0d00a3;
    public static final int s_tab_name_seperate = 0x7f0d00a4;
    public static final int s_tab_name_seperate_calc = 0x7f0d00a5;
    public static final int s_tab_name_seperate_show = 0x7f0d00a6;
    public static final int s_tab_name_unselected = 0x7f0d00a7;
    public static final int s_tab_name_unselected_calc = 0x7f0d00a8;
    public static final int s_tab_name_unselected_show = 0x7f0d00a9;
    public static final int s_text_disable = 0x7f0d00aa;
    public static final int s_text_disable_calc = 0x7f0d00ab;
    public static final int s_text_disable_show = 0x7f0d00ac;
    public static final int s_text_enable = 0x7f0d00ad;
    public static final int s_text_enable_calc = 0x7f0d00ae;
    public static final int s_text_enable_show = 0x7f0d00af;
    /**
     * This name sorts after every s_* entry because the underscore in "s_" comes before the "e" in
     * "search". That puts it at 0x00b0, after the last s_text_enable_show.
     */
    public static final int search_item_selected_background = 0x7f0d00b0;
    /**
     * The IDs jump again, from 0x00b0 to 0x00b3, just above this field.
     */
    public static final int selected_background = 0x7f0d00b3;
    public static final int show_comment_btn_selection_color = 0x7f0d00b4;
    public static final int show_comment_btn_text_color = 0x7f0d00b5;
    public static final int show_comment_content_text_color = 0x7f0d00b6;
    public static final int show_slide_layout_border_color = 0x7f0d00b7;
    public static final int show_slide_show_toolbar_touch_color = 0x7f0d00b8;
    public static final int sp_abstract_pressed_bg = 0x7f0d00b9;
    /**
     * Numbered palette colors are ordered as text, not as numbers. So color1 (0x00ba) is followed
     * by color10, color11 and color12 (0x00bb to 0x00bd), and only then by color2 (0x00be).
     * Mapping palette position n to color1 + n - 1 would therefore return the wrong color for
     * every n from 2 to 9.
     */
    public static final int sp_basiccolorchooser_color1 = 0x7f0d00ba;
    public static final int sp_basiccolorchooser_color10 = 0x7f0d00bb;
    public static final int sp_basiccolorchooser_color11 = 0x7f0d00bc;
    public static final int sp_basiccolorchooser_color12 = 0x7f0d00bd;
    public static final int sp_basiccolorchooser_color2 = 0x7f0d00be;
    public static final int sp_basiccolorchooser_color3 = 0x7f0d00bf;
    public static final int sp_basiccolorchooser_color4 = 0x7f0d00c0;
    public static final int sp_basiccolorchooser_color5 = 0x7f0d00c1;
    public static final int sp_basiccolorchooser_color6 = 0x7f0d00c2;
    public static final int sp_basiccolorchooser_color7 = 0x7f0d00c3;
    public static final int sp_basiccolorchooser_color8 = 0x7f0d00c4;
    public static final int sp_basiccolorchooser_color9 = 0x7f0d00c5;
    public static final int sp_border = 0x7f0d00c6;
    public static final int sp_button_normal_bg = 0x7f0d00c7;
    public static final int sp_button_pressed_bg = 0x7f0d00c8;
    public static final int sp_calc_handler_line_color = 0x7f0d00c9;
    public static final int sp_calc_ok_text_color = 0x7f0d00ca;
    public static final int sp_calc_scrollview_solid_color = 0x7f0d00cb;
    /**
     * The same text ordering applies to this 41-color palette. color1 is 0x00cc, color10 to
     * color19 follow, and color2 does not appear until 0x00d7. color3 is at 0x00e2, color4 at
     * 0x00ed, and color5 to color9 close the run at 0x00f0 to 0x00f4. An array listing the palette
     * in visual order has to name each field rather than iterate over IDs.
     */
    public static final int sp_calccolorchooser_color1 = 0x7f0d00cc;
    public static final int sp_calccolorchooser_color10 = 0x7f0d00cd;
    public static final int sp_calccolorchooser_color11 = 0x7f0d00ce;
    public static final int sp_calccolorchooser_color12 = 0x7f0d00cf;
    public static final int sp_calccolorchooser_color13 = 0x7f0d00d0;
    public static final int sp_calccolorchooser_color14 = 0x7f0d00d1;
    public static final int sp_calccolorchooser_color15 = 0x7f0d00d2;
    public static final int sp_calccolorchooser_color16 = 0x7f0d00d3;
    public static final int sp_calccolorchooser_color17 = 0x7f0d00d4;
    public static final int sp_calccolorchooser_color18 = 0x7f0d00d5;
    public static final int sp_calccolorchooser_color19 = 0x7f0d00d6;
    public static final int sp_calccolorchooser_color2 = 0x7f0d00d7;
    public static final int sp_calccolorchooser_color20 = 0x7f0d00d8;
    public static final int sp_calccolorchooser_color21 = 0x7f0d00d9;
    public static final int sp_calccolorchooser_color22 = 0x7f0d00da;
    public static final int sp_calccolorchooser_color23 = 0x7f0d00db;
    public static final int sp_calccolorchooser_color24 = 0x7f0d00dc;
    public static final int sp_calccolorchooser_color25 = 0x7f0d00dd;
    public static final int sp_calccolorchooser_color26 = 0x7f0d00de;
    public static final int sp_calccolorchooser_color27 = 0x7f0d00df;
    public static final int sp_calccolorchooser_color28 = 0x7f0d00e0;
    public static final int sp_calccolorchooser_color29 = 0x7f0d00e1;
    public static final int sp_calccolorchooser_color3 = 0x7f0d00e2;
    public static final int sp_calccolorchooser_color30 = 0x7f0d00e3;
    public static final int sp_calccolorchooser_color31 = 0x7f0d00e4;
    public static final int sp_calccolorchooser_color32 = 0x7f0d00e5;
    public static final int sp_calccolorchooser_color33 = 0x7f0d00e6;
    public static final int sp_calccolorchooser_color34 = 0x7f0d00e7;
    public static final int sp_calccolorchooser_color35 = 0x7f0d00e8;
    public static final int sp_calccolorchooser_color36 = 0x7f0d00e9;
    public static final int sp_calccolorchooser_color37 = 0x7f0d00ea;
    public static final int sp_calccolorchooser_color38 = 0x7f0d00eb;
    public static final int sp_calccolorchooser_color39 = 0x7f0d00ec;
    public static final int sp_calccolorchooser_color4 = 0x7f0d00ed;
    public static final int sp_calccolorchooser_color40 = 0x7f0d00ee;
    public static final int sp_calccolorchooser_color41 = 0x7f0d00ef;
    public static final int sp_calccolorchooser_color5 = 0x7f0d00f0;
    public static final int sp_calccolorchooser_color6 = 0x7f0d00f1;
    public static final int sp_calccolorchooser_color7 = 0x7f0d00f2;
    public static final int sp_calccolorchooser_color8 = 0x7f0d00f3;
    public static final int sp_calccolorchooser_color9 = 0x7f0d00f4;
    /**
     * Since "calc" sorts before "capt" at the third letter, the caption colors follow the whole
     * calccolorchooser palette rather than the sp_calc_* fields above it.
     */
    public static final int sp_caption_font_color = 0x7f0d00f5;
    public static final int sp_caption_font_shadow_color = 0x7f0d00f6;
    public static final int sp_color_item_seperator_view_color = 0x7f0d00f7;
    public static final int sp_colorchooser_text = 0x7f0d00f8;
    /**
     * The underscore sorts before the "b" of contextmenubar, so contextmenu_selected takes 0x00f9
     * ahead of the three contextmenubar_* colors at 0x00fa to 0x00fc.
     */
    public static final int sp_contextmenu_selected = 0x7f0d00f9;
    public static final int sp_contextmenubar_bg = 0x7f0d00fa;
    public static final int sp_contextmenubar_shadow = 0x7f0d00fb;
    public static final int sp_contextmenubar_top_line = 0x7f0d00fc;
    public static final int sp_depthcaption_bottom_line = 0x7f0d00fd;
    public static final int sp_depthcaption_font = 0x7f0d00fe;
    public static final int sp_depthcaption_okbutton_normal_bg = 0x7f0d00ff;
    public static final int sp_depthcontent_back_arrow = 0x7f0d0100;
    public static final int sp_depthcontent_backbuttonlayout_bg = 0x7f0d0101;
    public static final int sp_depthcontent_bg = 0x7f0d0102;
    public static final int sp_gallery_inner_separator = 0x7f0d0103;
    public static final int sp_gallery_item_count = 0x7f0d0104;
    public static final int sp_groupbutton_inner_separator = 0x7f0d0105;
    public static final int sp_inner_separator = 0x7f0d0106;
    /**
     * The underscore in "list_" sorts before the "i" of listitem, so sp_list_pressed_bg takes
     * 0x0107 ahead of the sp_listitem_* block. The sp_listtext_* colors follow that block, because
     * "listi" sorts before "listt".
     */
    public static final int sp_list_pressed_bg = 0x7f0d0107;
    public static final int sp_listitem_bg_pressed = 0x7f0d0108;
    public static final int sp_listitem_bg_selected = 0x7f0d0109;
    public static final int sp_listitem_selector = 0x7f0d010a;
    public static final int sp_listitem_shadow_end = 0x7f0d010b;
    public static final int sp_listitem_shadow_selected = 0x7f0d010c;
    public static final int sp_listitem_shadow_start_pressed = 0x7f0d010d;
    public static final int sp_listtext_default_textcolor = 0x7f0d010e;
    public static final int sp_listtext_vertual_textcolor = 0x7f0d010f;
    public static final int sp_naturalcolorchooser_thumb = 0x7f0d0110;
    public static final int sp_numberpicker_arrow = 0x7f0d0111;
    public static final int sp_outer_border = 0x7f0d0112;
    public static final int sp_partbutton_normal_bg = 0x7f0d0113;
    public static final int sp_partbutton_pressed_bg = 0x7f0d0114;
    public static final int sp_selected_focused_bg = 0x7f0d0115;
    public static final int sp_selected_pressed_bg = 0x7f0d0116;
    public static final int sp_seperator_view_color = 0x7f0d0117;
    /**
     * The handler-line, ok-text and scrollview colors appear once each for calc, show and write.
     * The sets are spread through the list by name: calc at 0x00c9 to 0x00cb, show here at 0x0118
     * to 0x011a, and write at 0x0146 to 0x0148. Code that picks a set by document type must refer
     * to each set's own three fields.
     */
    public static final int sp_show_handler_line_color = 0x7f0d0118;
    public static final int sp_show_ok_text_color = 0x7f0d0119;
    public static final int sp_show_scrollview_solid_color = 0x7f0d011a;
    /**
     * The 24 basic colors of the standard chooser follow the same text ordering as the other
     * palettes. basic_color1 is 0x011b, basic_color10 to basic_color19 come next, and basic_color2
     * sits at 0x0126, with basic_color3 at 0x012c. The fields describing the chooser's views then
     * follow, from 0x0133, because "colorview" sorts after "basic".
     */
    public static final int sp_standardcolorchooser_basic_color1 = 0x7f0d011b;
    public static final int sp_standardcolorchooser_basic_color10 = 0x7f0d011c;
    public static final int sp_standardcolorchooser_basic_color11 = 0x7f0d011d;
    public static final int sp_standardcolorchooser_basic_color12 = 0x7f0d011e;
    public static final int sp_standardcolorchooser_basic_color13 = 0x7f0d011f;
    public static final int sp_standardcolorchooser_basic_color14 = 0x7f0d0120;
    public static final int sp_standardcolorchooser_basic_color15 = 0x7f0d0121;
    public static final int sp_standardcolorchooser_basic_color16 = 0x7f0d0122;
    public static final int sp_standardcolorchooser_basic_color17 = 0x7f0d0123;
    public static final int sp_standardcolorchooser_basic_color18 = 0x7f0d0124;
    public static final int sp_standardcolorchooser_basic_color19 = 0x7f0d0125;
    public static final int sp_standardcolorchooser_basic_color2 = 0x7f0d0126;
    public static final int sp_standardcolorchooser_basic_color20 = 0x7f0d0127;
    public static final int sp_standardcolorchooser_basic_color21 = 0x7f0d0128;
    public static final int sp_standardcolorchooser_basic_color22 = 0x7f0d0129;
    public static final int sp_standardcolorchooser_basic_color23 = 0x7f0d012a;
    public static final int sp_standardcolorchooser_basic_color24 = 0x7f0d012b;
    public static final int sp_standardcolorchooser_basic_color3 = 0x7f0d012c;
    public static final int sp_standardcolorchooser_basic_color4 = 0x7f0d012d;
    public static final int sp_standardcolorchooser_basic_color5 = 0x7f0d012e;
    public static final int sp_standardcolorchooser_basic_color6 = 0x7f0d012f;
    public static final int sp_standardcolorchooser_basic_color7 = 0x7f0d0130;
    public static final int sp_standardcolorchooser_basic_color8 = 0x7f0d0131;
    public static final int sp_standardcolorchooser_basic_color9 = 0x7f0d0132;
    public static final int sp_standardcolorchooser_colorview_selected_bg = 0x7f0d0133;
    public static final int sp_standardcolorchooser_colorview_selected_stroke = 0x7f0d0134;
    public static final int sp_standardcolorchooser_colorview_stroke = 0x7f0d0135;
    public static final int sp_standardcolorchooser_recentcolorview_stroke = 0x7f0d0136;
    public static final int sp_standardcolorchooser_separator = 0x7f0d0137;
    /**
     * The "sub" name sorts after "standardcolorchooser" and before "tab", so this single color
     * separates the chooser block from the tab colors.
     */
    public static final int sp_sub_tabaction_pressed = 0x7f0d0138;
    public static final int sp_tab_name_selected = 0x7f0d0139;
    public static final int sp_tab_name_unselected = 0x7f0d013a;
    /**
     * The underscore of sp_tab_ sorts before the "a" of tabaction, so the two sp_tab_name_* colors
     * come first at 0x0139 and 0x013a. They are followed by tabaction, the tabbar group and the
     * table group, in which "tabb" sorts before "tabl".
     */
    public static final int sp_tabaction_content_bg = 0x7f0d013b;
    public static final int sp_tabbar_background_color = 0x7f0d013c;
    public static final int sp_tabbar_btn_bg = 0x7f0d013d;
    public static final int sp_tabbar_cancel_btn_color = 0x7f0d013e;
    public static final int sp_tabbar_top_outline = 0x7f0d013f;
    public static final int sp_table_bg = 0x7f0d0140;
    public static final int sp_table_draw = 0x7f0d0141;
    public static final int sp_table_selected = 0x7f0d0142;
    public static final int sp_toolbar_background = 0x7f0d0143;
    public static final int sp_toolbar_bottom_background = 0x7f0d0144;
    public static final int sp_toolbar_bottom_view_color = 0x7f0d0145;
    public static final int sp_write_handler_line_color = 0x7f0d0146;
    public static final int sp_write_ok_text_color = 0x7f0d0147;
    public static final int sp_write_scrollview_solid_color = 0x7f0d0148;
    /**
     * The "splash" name sorts after every sp_ entry because the underscore of "sp_" comes before
     * "l". It therefore takes 0x0149, after the last sp_write color.
     */
    public static final int splash_banner_textcolor1 = 0x7f0d0149;
    /**
     * The underscore of "text_" sorts before the "s" of textsub, so text_selected comes before the
     * six textsub_* colors at 0x014b to 0x0150.
     */
    public static final int text_selected = 0x7f0d014a;
    public static final int textsub_arrow = 0x7f0d014b;
    public static final int textsub_arrow_border = 0x7f0d014c;
    public static final int textsub_defalt_background = 0x7f0d014d;
    public static final int textsub_pressed_background = 0x7f0d014e;
    public static final int textsub_selected_text_color = 0x7f0d014f;
    public static final int textsub_text_color = 0x7f0d0150;
    public static final int trans_dark = 0x7f0d0151;
    /**
     * The write_* colors close the list at 0x0152 to 0x015f. They use one field per element rather
     * than the _calc or _show suffix pattern.
     */
    public static final int write_caret = 0x7f0d0152;
    public static final int write_cell_handler = 0x7f0d0153;
    public static final int write_cell_handler_border = 0x7f0d0154;
    public static final int write_document_background = 0x7f0d0155;
    public static final int write_dragging_area = 0x7f0d0156;
    public static final int write_dragging_frame = 0x7f0d0157;
    public static final int write_editor_document_background = 0x7f0d0158;
    public static final int write_selection_area = 0x7f0d0159;
    public static final int write_selection_bar = 0x7f0d015a;
    public static final int write_shape_tracker = 0x7f0d015b;
    public static final int write_table_gridlines = 0x7f0d015c;
    public static final int write_table_handler = 0x7f0d015d;
    public static final int write_table_mod_preview = 0x7f0d015e;
    /**
     * This is the highest ID in the class, 0x7f0d015f, with entry number 0x015f.
     */
    public static final int write_viewer_document_background = 0x7f0d015f;
}
