/*
 * Maps each dimension name to a fixed int, laid out like the R.dimen table that Android's build
 * generates, so code can name a size by field instead of by raw number. Every member is a public
 * static final int set from a literal. That makes each one a compile-time constant that javac
 * copies into any class reading it, so a changed number reaches that class only after it is
 * recompiled. The class holds no state and has no methods, so there is no call order to keep. The
 * fields are listed by name, but their values do not rise in that order, so neither a field's
 * position nor arithmetic on its value gives another field's value.
 */
package com.tf.thinkdroid;

/**
 * Declared final and given only static constants, so nothing is gained by subclassing or creating
 * an instance. Callers read the fields through the class name. Because each value is a constant
 * expression, it can also serve as a case label in a switch, which a non-constant field could not.
 */
public final class R$dimen {
    /**
     * The values here show that name order and numeric order differ. actionbar_height is
     * 2131361951 and actionbar_icon_size is 2131361952, one apart. The next field,
     * actionbar_item_height, is 2131361953, but actionbar_item_icon_height two lines down falls
     * back to 2131361807, which is 146 lower. Code that steps from one ID to the next with +1
     * would land on an unrelated entry.
     */
    public static final int actionbar_height = 2131361951;
    public static final int actionbar_icon_size = 2131361952;
    public static final int actionbar_item_height = 2131361953;
    public static final int actionbar_item_icon_height = 2131361807;
    public static final int actionbar_item_icon_width = 2131361808;
    public static final int actionbar_item_width = 2131361954;
    public static final int actionbar_landscape_item_right_margin = 2131361955;
    /**
     * The left and right edge margins are 2131361809 and 2131361810. The actionbar item right
     * margins for landscape and portrait are 2131361955 and 2131361956. Fields with similar names
     * can therefore sit in different numeric runs, so each must be referenced by its own name.
     */
    public static final int actionbar_left_edge_margin = 2131361809;
    public static final int actionbar_portrait_item_right_margin = 2131361956;
    public static final int actionbar_right_edge_margin = 2131361810;
    public static final int actionbar_title_image_left_margin = 2131361957;
    public static final int actionbar_title_image_right_margin = 2131361958;
    public static final int actionbar_toggle_button_width = 2131361959;
    /**
     * Height and width are separate constants, so a caller that needs both must read two fields.
     * app_defaultsize_h is 2131361960 and app_defaultsize_w is 2131361961. They happen to be
     * adjacent, but nothing in this class ties them together, so one should not be derived from
     * the other.
     */
    public static final int app_defaultsize_h = 2131361960;
    public static final int app_defaultsize_w = 2131361961;
    public static final int app_minimumsize_h = 2131361962;
    public static final int app_minimumsize_w = 2131361963;
    /**
     * The multiwindow variants are distinct IDs from the plain default and minimum ones, for
     * example 2131361964 against 2131361960 for the default height. Choosing which set applies is
     * left entirely to the calling code. Nothing here switches between them.
     */
    public static final int app_multiwindow_defaultsize_h = 2131361964;
    public static final int app_multiwindow_defaultsize_w = 2131361965;
    public static final int app_multiwindow_minimumsize_h = 2131361966;
    public static final int app_multiwindow_minimumsize_w = 2131361967;
    /**
     * The landscape and portrait arrow sizes are four independent fields, 2131361969 through
     * 2131361972. Picking the one that matches the current orientation must happen where they are
     * read.
     */
    public static final int arrow_button_max_size = 2131361968;
    public static final int arrow_land_height = 2131361969;
    public static final int arrow_land_width = 2131361970;
    public static final int arrow_port_height = 2131361971;
    public static final int arrow_port_width = 2131361972;
    /**
     * The field names are the identifiers that referring code compiles against, whatever their
     * casing or spelling. Renaming a field here breaks every reference to it at compile time,
     * while changing its number silently changes what recompiled callers receive.
     */
    public static final int button_minWidth = 2131361973;
    /**
     * The calc entries are spread over three numeric ranges. calc_candidate_font_height is
     * 2131361811, calc_custom_bar_key_width is 2131361974, and calc_formula_bar_done_button_width
     * is 2131361947. Any range check or table built on these IDs cannot assume the calc group is
     * contiguous.
     */
    public static final int calc_candidate_font_height = 2131361811;
    public static final int calc_candidate_vertical_padding = 2131361812;
    public static final int calc_custom_bar_key_width = 2131361974;
    public static final int calc_data_bar_border = 2131361975;
    public static final int calc_data_bar_inset = 2131361976;
    /**
     * This width, 2131361947, comes before the formula bar height, 2131361813, in the listing even
     * though its value is 134 higher. Sorting these fields by value would reorder them relative to
     * the name list.
     */
    public static final int calc_formula_bar_done_button_width = 2131361947;
    public static final int calc_formula_bar_height = 2131361813;
    public static final int calc_formula_button_height = 2131361814;
    /**
     * The left and right margin fields for the formula button are 2131361815 and 2131361948, and
     * the done button's pair is 2131361949 and 2131361950. Matching left and right entries are not
     * always numerically adjacent.
     */
    public static final int calc_formula_button_left_magrin = 2131361815;
    public static final int calc_formula_button_right_magrin = 2131361948;
    public static final int calc_formula_done_left_magrin = 2131361949;
    public static final int calc_formula_done_right_magrin = 2131361950;
    /**
     * The plain and landscape key heights are separate fields, 2131361816 and 2131361817. A caller
     * that wants the landscape value must name calc_key_height_land explicitly. Nothing here falls
     * back from one to the other.
     */
    public static final int calc_key_height = 2131361816;
    public static final int calc_key_height_land = 2131361817;
    public static final int calc_lpadding_other = 2131361818;
    public static final int calc_lpadding_select = 2131361819;
    public static final int calc_rpadding_other = 2131361820;
    public static final int calc_rpadding_select = 2131361821;
    public static final int calc_spopup_labeledEditTextItem_textview_width = 2131361977;
    public static final int calc_tab_first_hpadding = 2131361822;
    public static final int calc_tab_fixedWidth = 2131361823;
    public static final int calc_tab_font_height = 2131361824;
    public static final int calc_tab_font_select_height = 2131361825;
    public static final int calc_tab_height = 2131361826;
    public static final int calc_tab_load_icon_right_margin = 2131361827;
    public static final int calc_tab_new_fixedWidth = 2131361828;
    public static final int calc_tab_overlap_width = 2131361829;
    public static final int calc_tab_top_padding = 2131361830;
    public static final int calc_vpadding = 2131361831;
    /**
     * The caption entries are consecutive values, 2131361832 to 2131361834. Like every field in
     * the class, they are identifiers to look up, not pixel counts, so using one directly as a
     * size would give a meaningless number in the billions.
     */
    public static final int caption_arrow_size = 2131361832;
    public static final int captionbar_height = 2131361833;
    public static final int captionbar_width = 2131361834;
    /**
     * The four chart title OK fields run consecutively from 2131361978 to 2131361981, one each for
     * height, left margin, right margin and width.
     */
    public static final int chart_title_edit_ok_height = 2131361978;
    public static final int chart_title_edit_ok_left_margin = 2131361979;
    public static final int chart_title_edit_ok_right_margin = 2131361980;
    public static final int chart_title_edit_ok_width = 2131361981;
    public static final int choose_file_filepath_height = 2131361835;
    /**
     * color_chooser_* and colorchooser_* are two different sets of names. For example,
     * color_chooser_button_height is 2131361836 while colorchooser_button_height is 2131361844.
     * Writing one where the other was meant still compiles, but it reads a different entry.
     */
    public static final int color_chooser_button_height = 2131361836;
    public static final int color_chooser_button_width = 2131361837;
    public static final int color_chooser_item_gap = 2131361838;
    public static final int color_chooser_item_size = 2131361839;
    /**
     * color_view has separate entries for use in a popup (color_view_height_in_popup is
     * 2131361840, color_view_height is 2131361983) and for use on the action bar. Each context
     * must ask for its own field.
     */
    public static final int color_view_bottom_padding = 2131361982;
    public static final int color_view_height = 2131361983;
    public static final int color_view_height_in_popup = 2131361840;
    public static final int color_view_side_padding = 2131361984;
    public static final int color_view_side_padding_on_actionbar = 2131361985;
    public static final int color_view_top_bottom_padding_on_actionbar = 2131361986;
    public static final int color_view_top_padding = 2131361987;
    public static final int color_view_width = 2131361988;
    public static final int color_view_width_in_popup = 2131361841;
    public static final int colorchooser_button_font_size = 2131361842;
    public static final int colorchooser_button_gap = 2131361843;
    public static final int colorchooser_button_height = 2131361844;
    /**
     * colorchooser_button_padding is 2131361989, while its neighbours colorchooser_button_height
     * and colorchooser_button_width are 2131361844 and 2131361845. This is another case where name
     * order does not follow the numbers.
     */
    public static final int colorchooser_button_padding = 2131361989;
    public static final int colorchooser_button_width = 2131361845;
    public static final int colorchooser_color_container_gap = 2131361846;
    public static final int colorchooser_color_item_border = 2131361847;
    public static final int colorchooser_color_item_height = 2131361848;
    public static final int colorchooser_color_item_width = 2131361849;
    public static final int colorchooser_color_palette_height = 2131361850;
    public static final int colorchooser_color_palette_width = 2131361851;
    public static final int colorchooser_color_preview_height = 2131361852;
    /**
     * This outline corner value, 2131361990, sits between the preview height 2131361852 and the
     * preview width 2131361853 in the listing. Entries in one group can come from different
     * ranges.
     */
    public static final int colorchooser_color_preview_outline_corner = 2131361990;
    public static final int colorchooser_color_preview_width = 2131361853;
    public static final int colorchooser_control_height_gap = 2131361854;
    /**
     * The recent-color item gap appears as a general field and as horizontal and vertical fields,
     * 2131361857, 2131361858 and 2131361859. They are three independent constants, and reading one
     * does not supply the others.
     */
    public static final int colorchooser_recent_color_border_width = 2131361855;
    public static final int colorchooser_recent_color_icon_size = 2131361856;
    public static final int colorchooser_recent_color_item_gap = 2131361857;
    public static final int colorchooser_recent_color_item_gap_horizontal = 2131361858;
    public static final int colorchooser_recent_color_item_gap_vertical = 2131361859;
    public static final int colorchooser_recent_color_item_height = 2131361860;
    public static final int colorchooser_recent_color_item_width = 2131361861;
    public static final int colorchooser_seekbar_icon_size = 2131361862;
    public static final int colorchooser_seekbar_width = 2131361863;
    public static final int colorchooser_slidebar_item_gap = 2131361864;
    public static final int colorchooser_toolbar_gap_horizontal = 2131361865;
    /**
     * contextmenu_*, contextmenubar_* and contextmenubutton_* are distinct prefixes. Most run from
     * 2131361996 to 2131362013 in name order, so these names cannot be told apart by their numbers
     * alone.
     */
    public static final int contextmenu_arrow_half_width_pixel = 2131361996;
    public static final int contextmenu_arrow_height_pixel = 2131361997;
    public static final int contextmenu_height = 2131361998;
    public static final int contextmenu_horizontal_padding = 2131361999;
    public static final int contextmenu_vertical_padding = 2131362000;
    public static final int contextmenubar_between_dist = 2131362001;
    public static final int contextmenubar_bottom_height = 2131362002;
    public static final int contextmenubar_bottom_outmargin = 2131362003;
    public static final int contextmenubar_height = 2131362004;
    public static final int contextmenubar_icon_size = 2131362005;
    public static final int contextmenubar_move_button_margin = 2131362006;
    public static final int contextmenubar_scroll_bottom_margin = 2131362007;
    public static final int contextmenubar_scroll_margin = 2131362008;
    public static final int contextmenubar_shadow_distance = 2131362009;
    public static final int contextmenubar_size = 2131362010;
    public static final int contextmenubar_top_height = 2131362011;
    public static final int contextmenubar_top_line_height = 2131362012;
    /**
     * contextmenubar_width is 2131361866. The other contextmenubar fields around it lie between
     * 2131362001 and 2131362012, so this one entry sits about 135 values away from its group.
     */
    public static final int contextmenubar_width = 2131361866;
    public static final int contextmenubutton_minimum_width = 2131362013;
    /**
     * The four file list entries run from 2131361867 to 2131361870 in name order: description font
     * size, icon size, item minimum height, title font size.
     */
    public static final int default_filelist_desc_font_size = 2131361867;
    public static final int default_filelist_icon_size = 2131361868;
    public static final int default_filelist_item_minHeight = 2131361869;
    public static final int default_filelist_title_font_size = 2131361870;
    public static final int depth_arrow_size = 2131361871;
    public static final int dictionary_height = 2131362014;
    public static final int dictionary_width = 2131362015;
    /**
     * The exit banner top margins are numbered fields, exit_banner_margintop1 to 4 (2131362020 to
     * 2131362023), not an array. Code that picks one by index must map the index to the field
     * itself, and a fifth margin would need a new field.
     */
    public static final int exit_banner_button_drawable_padding = 2131362016;
    public static final int exit_banner_button_width = 2131362017;
    public static final int exit_banner_control_height = 2131362018;
    public static final int exit_banner_height = 2131362019;
    public static final int exit_banner_margintop1 = 2131362020;
    public static final int exit_banner_margintop2 = 2131362021;
    public static final int exit_banner_margintop3 = 2131362022;
    public static final int exit_banner_margintop4 = 2131362023;
    public static final int exit_banner_middle_frame_height = 2131362024;
    /**
     * The two exit banner text sizes, 2131362025 and 2131362026, are numbered the same way as the
     * margins, so a caller chooses between them by name.
     */
    public static final int exit_banner_textsize1 = 2131362025;
    public static final int exit_banner_textsize2 = 2131362026;
    public static final int exit_banner_width = 2131362027;
    public static final int extended_viewer_contextmenu_action_size = 2131362028;
    /**
     * The fs_findview group is the second largest here. Most of it runs upward from 2131362029 in
     * name order, but fs_findview_horizontal_margin is 2131361872. Checking that an ID falls
     * within the group's range would therefore misclassify that field.
     */
    public static final int fs_findview_bottom_margin = 2131362029;
    public static final int fs_findview_btn_height = 2131362030;
    public static final int fs_findview_btn_width = 2131362031;
    public static final int fs_findview_checkbox_padding = 2131362032;
    public static final int fs_findview_closebutton_margin = 2131362033;
    public static final int fs_findview_closebutton_padding = 2131362034;
    public static final int fs_findview_closebutton_size = 2131362035;
    public static final int fs_findview_divider_height = 2131362036;
    public static final int fs_findview_edittext_horizontal_margin = 2131362037;
    public static final int fs_findview_edittext_icon_left_margin = 2131362038;
    public static final int fs_findview_edittext_icon_right_margin = 2131362039;
    public static final int fs_findview_edittext_left_margin = 2131362040;
    public static final int fs_findview_height = 2131362041;
    /**
     * This horizontal margin, 2131361872, breaks the run of surrounding find view IDs, which step
     * by one from 2131362040 to 2131362042. It belongs to the lower numeric range instead.
     */
    public static final int fs_findview_horizontal_margin = 2131361872;
    public static final int fs_findview_item_height = 2131362042;
    public static final int fs_findview_item_margin = 2131362043;
    public static final int fs_findview_left_margin = 2131362044;
    public static final int fs_findview_left_right_btn_left_margin = 2131362045;
    public static final int fs_findview_left_right_btn_width = 2131362046;
    public static final int fs_findview_message_layout_height = 2131362047;
    public static final int fs_findview_popup_height = 2131362048;
    public static final int fs_findview_popup_location_margin = 2131362049;
    public static final int fs_findview_popup_padding = 2131362050;
    public static final int fs_findview_popup_radius = 2131362051;
    public static final int fs_findview_popup_row_height = 2131362052;
    public static final int fs_findview_prev_next_btn_width = 2131362053;
    public static final int fs_findview_prev_next_left_margin = 2131362054;
    public static final int fs_findview_replace_left_margin = 2131362055;
    public static final int fs_findview_right_margin = 2131362056;
    public static final int fs_findview_separator_height = 2131362057;
    public static final int fs_findview_separator_width = 2131362058;
    public static final int fs_findview_top_margin = 2131362059;
    public static final int fs_findview_vertical_margin = 2131362060;
    /**
     * Gallery view padding comes in eight fields, four sides for landscape and four for portrait,
     * numbered 2131362061 through 2131362068. A caller applying padding must read all four sides
     * for the current orientation.
     */
    public static final int gallary_view_land_padding_bottom = 2131362061;
    public static final int gallary_view_land_padding_left = 2131362062;
    public static final int gallary_view_land_padding_right = 2131362063;
    public static final int gallary_view_land_padding_top = 2131362064;
    public static final int gallary_view_port_padding_bottom = 2131362065;
    public static final int gallary_view_port_padding_left = 2131362066;
    public static final int gallary_view_port_padding_right = 2131362067;
    public static final int gallary_view_port_padding_top = 2131362068;
    /**
     * The grid control toolbar entries run from 2131362069 to 2131362072. The tablet icon right
     * margin is its own field, so code for other layouts does not see it unless it names it.
     */
    public static final int gridcontrol_toolbar_horizontal_margin = 2131362069;
    public static final int gridcontrol_toolbar_icon_height = 2131362070;
    public static final int gridcontrol_toolbar_icon_width = 2131362071;
    public static final int gridcontrol_toolbar_tablet_icon_right_margin = 2131362072;
    /**
     * height_galley_view, 2131362073, is listed far from its width counterpart width_galley_view
     * at 2131362403. Both begin with their dimension word, so name order separates them.
     */
    public static final int height_galley_view = 2131362073;
    public static final int item_auto_shape_size = 2131362074;
    public static final int item_format_toolbar_icon_height = 2131362075;
    public static final int item_format_toolbar_icon_width = 2131362076;
    public static final int item_format_toolbar_spinner_icon_height = 2131362077;
    public static final int item_format_toolbar_spinner_icon_width = 2131362078;
    /**
     * The item_* fields cover two ranges, for example item_height at 2131361873 and
     * item_icon_height at 2131362079. Icon sizes come in plain, group, image and spinner forms,
     * each a separate ID.
     */
    public static final int item_height = 2131361873;
    public static final int item_horizontal_padding = 2131361874;
    public static final int item_icon_height = 2131362079;
    public static final int item_icon_width = 2131362080;
    public static final int item_image_group_icon_height = 2131361875;
    public static final int item_image_group_icon_width = 2131361876;
    public static final int item_image_icon_height = 2131361877;
    public static final int item_image_icon_width = 2131361878;
    public static final int item_spinner_icon_height = 2131361879;
    public static final int item_spinner_icon_width = 2131361880;
    public static final int item_vertical_padding = 2131361881;
    /**
     * The keyboard button height and width are 2131362081 and 2131362082, adjacent and listed as a
     * pair.
     */
    public static final int keyboard_button_height = 2131362081;
    public static final int keyboard_button_width = 2131362082;
    /**
     * The kpopup maximum height and width, 2131361882 and 2131361883, are read as separate
     * constants. Any limit they impose is applied by the code that reads them, not here.
     */
    public static final int kpopup_max_height = 2131361882;
    public static final int kpopup_max_width = 2131361883;
    public static final int list_empty_message_font_size = 2131361884;
    /**
     * The handler size and its padding are separate entries, 2131362096 and 2131362097. Code
     * needing the total must read both and combine them itself.
     */
    public static final int object_control_handler_size = 2131362096;
    public static final int object_control_handler_size_padding = 2131362097;
    public static final int padding_search_view_item = 2131362098;
    public static final int palette_height = 2131361885;
    public static final int palette_width = 2131361886;
    public static final int pb_height = 2131362099;
    public static final int popupwindow_arrowsize = 2131362100;
    /**
     * The previewer fields run consecutively from 2131361887 to 2131361894, covering arc, center
     * padding, height, four side paddings and width.
     */
    public static final int previewer_arc = 2131361887;
    public static final int previewer_center_padding = 2131361888;
    public static final int previewer_height = 2131361889;
    public static final int previewer_padding_bottom = 2131361890;
    public static final int previewer_padding_left = 2131361891;
    public static final int previewer_padding_right = 2131361892;
    public static final int previewer_padding_top = 2131361893;
    public static final int previewer_width = 2131361894;
    /**
     * scribble_pad_* (2131362101 to 2131362106) and scribblepad_colorview_height (2131361895)
     * differ by one underscore and sit in different ranges, so the exact name must be used.
     */
    public static final int scribble_pad_custom_icon_bottom_padding = 2131362101;
    public static final int scribble_pad_custom_icon_horizontal_padding = 2131362102;
    public static final int scribble_pad_custom_icon_top_padding = 2131362103;
    public static final int scribble_pad_item_right_margin = 2131362104;
    public static final int scribble_pad_left_edge_margin = 2131362105;
    public static final int scribble_pad_right_edge_margin = 2131362106;
    public static final int scribblepad_colorview_height = 2131361895;
    /**
     * The scroll delta, edge and speed fields, 2131362107 to 2131362109, are independent of the
     * write_scroll_* trio near the end of the class. Changing one set does not affect the other.
     */
    public static final int scroll_delta = 2131362107;
    public static final int scroll_edge = 2131362108;
    public static final int scroll_speed = 2131362109;
    public static final int seekbar_thumb_size = 2131362110;
    public static final int selected_color_item_width = 2131362111;
    /**
     * The show_comment entries run consecutively from 2131362112 to 2131362123. Button and content
     * each have their own border, corner radius, padding and text size fields.
     */
    public static final int show_comment_btn_border_width = 2131362112;
    public static final int show_comment_btn_corner_radius = 2131362113;
    public static final int show_comment_btn_folded_corner_size = 2131362114;
    public static final int show_comment_btn_padding = 2131362115;
    public static final int show_comment_btn_selection_width = 2131362116;
    public static final int show_comment_btn_text_size = 2131362117;
    public static final int show_comment_content_bg_border_width = 2131362118;
    public static final int show_comment_content_bg_corner_radius = 2131362119;
    public static final int show_comment_content_padding = 2131362120;
    public static final int show_comment_content_text_size = 2131362121;
    public static final int show_comment_content_width = 2131362122;
    public static final int show_comment_space = 2131362123;
    public static final int show_edit_text_visibility_adjustment = 2131362124;
    public static final int show_slide_default_margin = 2131362125;
    public static final int show_slide_noteview_margin = 2131362126;
    /**
     * The show_slide_show_toolbar fields hold the smallest values in the class. They start at
     * 2131361792 and rise by one on each line through 2131361806, 15 values in name order.
     */
    public static final int show_slide_show_toolbar_height = 2131361792;
    public static final int show_slide_show_toolbar_icon_dvider_height = 2131361793;
    public static final int show_slide_show_toolbar_icon_dvider_margin_left = 2131361794;
    public static final int show_slide_show_toolbar_icon_margin_left = 2131361795;
    public static final int show_slide_show_toolbar_icon_size = 2131361796;
    public static final int show_slide_show_toolbar_line_margin_top = 2131361797;
    public static final int show_slide_show_toolbar_pen_icon_size_margin_bottom = 2131361798;
    public static final int show_slide_show_toolbar_preview_icon_size_height = 2131361799;
    public static final int show_slide_show_toolbar_preview_icon_size_margin_bottom = 2131361800;
    public static final int show_slide_show_toolbar_preview_icon_size_margin_left = 2131361801;
    public static final int show_slide_show_toolbar_preview_icon_size_margin_top = 2131361802;
    public static final int show_slide_show_toolbar_preview_icon_size_width = 2131361803;
    public static final int show_slide_show_toolbar_side_margin_left = 2131361804;
    public static final int show_slide_show_toolbar_side_margin_top = 2131361805;
    public static final int show_slide_show_toolbar_top_margin = 2131361806;
    /**
     * The show_slides fields form another unbroken run from 2131361896 to 2131361916. Port and
     * land variants, such as the quick button divider height at 2131361904 and 2131361905, are
     * separate entries.
     */
    public static final int show_slides_handler_button_height_new = 2131361896;
    public static final int show_slides_handler_button_margin_bottom = 2131361897;
    public static final int show_slides_handler_button_width_new = 2131361898;
    public static final int show_slides_indicator_margin_top = 2131361899;
    public static final int show_slides_note_btn_margin_bottom = 2131361900;
    public static final int show_slides_note_btn_margin_right = 2131361901;
    public static final int show_slides_preview_layout_height_port = 2131361902;
    public static final int show_slides_preview_layout_width = 2131361903;
    public static final int show_slides_preview_quick_btn_divider_height = 2131361904;
    public static final int show_slides_preview_quick_btn_divider_height_port = 2131361905;
    public static final int show_slides_preview_quick_btn_divider_margin_land = 2131361906;
    public static final int show_slides_preview_quick_btn_divider_width = 2131361907;
    public static final int show_slides_preview_quick_btn_divider_width_port = 2131361908;
    public static final int show_slides_preview_quick_button_layout_height = 2131361909;
    public static final int show_slides_preview_quick_button_layout_height_port = 2131361910;
    public static final int show_slides_preview_quick_button_layout_width_port = 2131361911;
    public static final int show_slides_preview_quick_button_margin_bottom = 2131361912;
    public static final int show_slides_preview_quick_button_margin_left = 2131361913;
    public static final int show_slides_preview_quick_button_margin_top = 2131361914;
    public static final int show_slides_preview_quick_button_margin_top_port = 2131361915;
    public static final int show_slides_preview_text_size = 2131361916;
    /**
     * The sp_ prefix has the most fields in the class. Most follow name order upward from
     * 2131362127, but several, such as sp_sub_tabbar_width at 2131361919, drop into the lower
     * range.
     */
    public static final int sp_abstract_selected_text_width = 2131362127;
    public static final int sp_basiccolor_horizontal_space = 2131362128;
    public static final int sp_basiccolor_margin = 2131362129;
    public static final int sp_basiccolor_vertical_space = 2131362130;
    public static final int sp_button_item_height = 2131362131;
    public static final int sp_button_item_margin = 2131362132;
    public static final int sp_button_item_start_margin = 2131362133;
    public static final int sp_button_item_width = 2131362134;
    public static final int sp_calccolor_colorview_height = 2131362135;
    public static final int sp_calccolor_colorview_width = 2131362136;
    public static final int sp_calccolor_horizontal_space = 2131362137;
    public static final int sp_calccolor_top_margin = 2131362138;
    public static final int sp_calccolor_vertical_space = 2131362139;
    public static final int sp_cancel_button_draw_x_size = 2131362140;
    public static final int sp_color_item_seperator_view_height = 2131362141;
    public static final int sp_color_item_seperator_view_width = 2131362142;
    public static final int sp_colorchageview_right_margin = 2131362143;
    public static final int sp_colorchageview_width = 2131362144;
    public static final int sp_colorchooser_height = 2131362145;
    public static final int sp_colorchooser_tabbutton_height = 2131362146;
    public static final int sp_colorchooser_tabbutton_width = 2131362147;
    public static final int sp_colorview_emptycolor_border = 2131362148;
    public static final int sp_colorview_item_border = 2131362149;
    public static final int sp_colorview_item_horizontal_margin = 2131362150;
    public static final int sp_colorview_item_radius = 2131362151;
    public static final int sp_colorview_item_vertical_margin = 2131362152;
    public static final int sp_colorview_size = 2131362153;
    public static final int sp_common_item_padding = 2131362154;
    /**
     * Names are used exactly as written. A reference must match this spelling character for
     * character, or it fails to compile.
     */
    public static final int sp_coorchooser_dock_tabview_height = 2131362155;
    public static final int sp_depth_content_backbutton_height = 2131362156;
    public static final int sp_depth_content_backbutton_top_padding = 2131362157;
    public static final int sp_depth_content_backbutton_width = 2131362158;
    public static final int sp_depth_content_indentation_level_width = 2131362159;
    public static final int sp_depth_content_item_minimum_height = 2131362160;
    public static final int sp_depth_content_left_margin = 2131362161;
    public static final int sp_depth_content_minimum_height = 2131362162;
    public static final int sp_depth_content_okbutton_height = 2131362163;
    public static final int sp_depth_content_okbutton_width = 2131362164;
    public static final int sp_depth_content_shadow_size = 2131362165;
    public static final int sp_depth_content_width = 2131362166;
    public static final int sp_depthcaption_bottom_line_height = 2131362167;
    public static final int sp_depthcaption_height = 2131362168;
    public static final int sp_depthcontent_textview_left_padding = 2131362169;
    public static final int sp_gallery_column_width = 2131362170;
    public static final int sp_gallery_detail_vertical_spacing = 2131362171;
    public static final int sp_gallery_done_text_margin = 2131362172;
    public static final int sp_gallery_icon_bottom_padding = 2131362173;
    public static final int sp_gallery_icon_size = 2131362174;
    public static final int sp_gallery_information_height = 2131362175;
    public static final int sp_gallery_inner_separator_height = 2131362176;
    public static final int sp_gallery_padding = 2131362177;
    public static final int sp_gallery_row_height = 2131362178;
    public static final int sp_gallery_textview_top_padding = 2131362179;
    public static final int sp_gallery_title_textview_width = 2131362180;
    public static final int sp_gallery_width = 2131362181;
    /**
     * The 3-item, 4-item and 6-item grid entries are parallel sets, for example left padding at
     * 2131362182, 2131362187 and 2131362191. The caller picks the set matching its column count,
     * since nothing here links a count to a field.
     */
    public static final int sp_grid_3items_gridview_left_padding = 2131362182;
    public static final int sp_grid_3items_item_height = 2131362183;
    public static final int sp_grid_3items_item_space = 2131362184;
    public static final int sp_grid_3items_item_width = 2131362185;
    public static final int sp_grid_3items_top_padding = 2131362186;
    public static final int sp_grid_4items_gridview_left_padding = 2131362187;
    public static final int sp_grid_4items_item_size = 2131362188;
    public static final int sp_grid_4items_item_space = 2131362189;
    public static final int sp_grid_4items_top_padding = 2131362190;
    public static final int sp_grid_6items_gridview_left_padding = 2131362191;
    public static final int sp_grid_6items_item_size = 2131362192;
    public static final int sp_grid_6items_item_space = 2131362193;
    public static final int sp_grid_items_item_horizontal_padding = 2131362194;
    public static final int sp_grid_items_item_vertical_padding = 2131362195;
    public static final int sp_group_item_button_bottom_margin = 2131362196;
    public static final int sp_group_item_button_horizontal_margin = 2131362197;
    public static final int sp_group_item_button_part_margin = 2131362198;
    public static final int sp_group_item_button_right_margin = 2131362199;
    public static final int sp_group_item_button_size = 2131362200;
    public static final int sp_group_item_button_toolbar_horizontal_margin = 2131362201;
    public static final int sp_group_item_button_top_margin = 2131362202;
    public static final int sp_group_item_two_line_height = 2131362203;
    public static final int sp_icon_item_left_margin = 2131362204;
    public static final int sp_icon_item_right_margin = 2131362205;
    public static final int sp_icon_item_size = 2131362206;
    public static final int sp_item_horizontal_margin = 2131362207;
    public static final int sp_line_thickness = 2131362208;
    public static final int sp_list_delete_margin_right = 2131362209;
    public static final int sp_list_shadow_width = 2131362210;
    public static final int sp_listitem_height = 2131362211;
    public static final int sp_listitem_shadow_height = 2131362212;
    public static final int sp_listtext_side_padding = 2131362213;
    public static final int sp_naturalcolor_alphaicon_top_margin = 2131362214;
    public static final int sp_naturalcolor_colorpalette_height = 2131362215;
    public static final int sp_naturalcolor_icon_margin = 2131362216;
    public static final int sp_naturalcolor_iconlayout_right_margin = 2131362217;
    public static final int sp_naturalcolor_preview_colorview_corner_radius = 2131362218;
    public static final int sp_naturalcolor_preview_colorview_height = 2131362219;
    public static final int sp_naturalcolor_preview_colorview_margin = 2131362220;
    public static final int sp_naturalcolor_preview_colorview_stroke_width = 2131362221;
    public static final int sp_naturalcolor_preview_colorview_width = 2131362222;
    public static final int sp_naturalcolor_seekbar_bottom_margin = 2131362223;
    public static final int sp_naturalcolor_seekbar_horizontal_padding = 2131362224;
    public static final int sp_naturalcolor_seekbar_progress_height = 2131362225;
    public static final int sp_naturalcolor_seekbar_thumb_size = 2131362226;
    public static final int sp_naturalcolor_seekbar_vertical_padding = 2131362227;
    public static final int sp_numbering_icon_item_left_margin = 2131362228;
    /**
     * The number picker fields and the one-number picker fields (2131362244 onward) are separate
     * families. Choosing the wrong family still compiles.
     */
    public static final int sp_numberpicker_arrow_height = 2131362229;
    public static final int sp_numberpicker_arrow_width = 2131362230;
    public static final int sp_numberpicker_bottom_margin = 2131362231;
    public static final int sp_numberpicker_creasebutton_width = 2131362232;
    public static final int sp_numberpicker_fade_width = 2131362233;
    public static final int sp_numberpicker_gallery_side_padding = 2131362234;
    public static final int sp_numberpicker_gallery_space = 2131362235;
    public static final int sp_numberpicker_height = 2131362236;
    public static final int sp_numberpicker_left_margin = 2131362237;
    public static final int sp_numberpicker_right_margin = 2131362238;
    public static final int sp_numberpicker_text_width = 2131362239;
    public static final int sp_numberpicker_top_margin = 2131362240;
    public static final int sp_ok_button_size = 2131362241;
    public static final int sp_ok_shadow_radius = 2131362242;
    public static final int sp_ok_text_padding_left_right = 2131362243;
    public static final int sp_onenumberpicker_creasebutton_vertical_height = 2131362244;
    public static final int sp_onenumberpicker_height = 2131362245;
    public static final int sp_onenumberpicker_horizontal_padding = 2131362246;
    public static final int sp_onenumberpicker_text_vertical_height = 2131362247;
    public static final int sp_onenumberpicker_text_width = 2131362248;
    public static final int sp_onenumberpicker_vertical_padding = 2131362249;
    public static final int sp_phone_tabbar_height = 2131362250;
    public static final int sp_separator_height = 2131362251;
    public static final int sp_separator_margin = 2131362252;
    public static final int sp_separator_width = 2131362253;
    public static final int sp_seperator_item_height = 2131362254;
    public static final int sp_seperator_view_height = 2131362255;
    public static final int sp_seperator_view_margin = 2131362256;
    public static final int sp_seperator_view_width = 2131362257;
    public static final int sp_spinner_bottom_margin = 2131362258;
    public static final int sp_spinner_fixed_width = 2131362259;
    public static final int sp_spinner_height = 2131362260;
    public static final int sp_spinner_list_height = 2131362261;
    public static final int sp_spinner_margin_width = 2131362262;
    public static final int sp_spinner_maximum_width = 2131362263;
    public static final int sp_spinner_right_margin = 2131362264;
    public static final int sp_spinner_text_padding = 2131362265;
    public static final int sp_spinner_toolbar_bottom_margin = 2131362266;
    public static final int sp_spinner_toolbar_left_margin = 2131362267;
    public static final int sp_spinner_toolbar_right_margin = 2131362268;
    public static final int sp_spopup_height = 2131362269;
    public static final int sp_spopup_shadow_thickness = 2131362270;
    public static final int sp_standardcolor_colorview_corner_radius = 2131362271;
    public static final int sp_standardcolor_colorview_height = 2131362272;
    public static final int sp_standardcolor_colorview_selected_bg_width = 2131362273;
    public static final int sp_standardcolor_colorview_stroke_width = 2131362274;
    public static final int sp_standardcolor_colorview_width = 2131362275;
    public static final int sp_standardcolor_recentcolorview_stroke_width = 2131362276;
    public static final int sp_standardcolorchooser_bottom_margin = 2131362277;
    public static final int sp_standardcolorchooser_separator_margin = 2131362278;
    public static final int sp_standardcolorchooser_vertical_space = 2131362279;
    public static final int sp_sub_tab_height = 2131362280;
    public static final int sp_sub_tab_width = 2131362281;
    public static final int sp_sub_tabaction_arrow_margin = 2131362282;
    public static final int sp_sub_tabaction_arrow_size = 2131362283;
    public static final int sp_sub_tabaction_content_inner_separator_line_height = 2131362284;
    /**
     * The left and right content margins, 2131361917 and 2131361918, sit in the lower range while
     * their neighbour sp_sub_tabaction_margin is 2131362285.
     */
    public static final int sp_sub_tabaction_content_left_margin = 2131361917;
    public static final int sp_sub_tabaction_content_right_margin = 2131361918;
    public static final int sp_sub_tabaction_margin = 2131362285;
    public static final int sp_sub_tabbar_content_width = 2131362286;
    public static final int sp_sub_tabbar_height = 2131362287;
    public static final int sp_sub_tabbar_width = 2131361919;
    public static final int sp_tabaction_content_border_thickness = 2131362288;
    public static final int sp_tabaction_content_height = 2131361920;
    public static final int sp_tabaction_content_minimum_height = 2131362289;
    public static final int sp_tabaction_fade_width = 2131362290;
    public static final int sp_tabaction_height = 2131362291;
    public static final int sp_tabaction_icon_size = 2131362292;
    public static final int sp_tabaction_selected_bottomline_height = 2131362293;
    public static final int sp_tabaction_text_left_right_padding = 2131362294;
    public static final int sp_tabaction_vertical_inner_border_thickness = 2131362295;
    public static final int sp_tabaction_width = 2131362296;
    public static final int sp_tabbar_bottom_height = 2131362297;
    public static final int sp_tabbar_bottom_outline_thickness = 2131362298;
    public static final int sp_tabbar_button__wrapper_right_margin = 2131362299;
    public static final int sp_tabbar_content_width = 2131362300;
    public static final int sp_tabbar_handler_height = 2131362301;
    public static final int sp_tabbar_text_btn_left_margin = 2131362302;
    public static final int sp_tabbar_top_height = 2131362303;
    public static final int sp_tabbar_top_height_with_handler = 2131362304;
    public static final int sp_tabbar_top_outline_thickness = 2131362305;
    public static final int sp_tabbar_vertical_margin = 2131362306;
    /**
     * sp_tabbar_width is 2131361921 and sp_tabbar_content_width is 2131362300. Widths with related
     * names can be far apart numerically.
     */
    public static final int sp_tabbar_width = 2131361921;
    public static final int sp_tableLayout_numberpicker_space = 2131362307;
    public static final int sp_tableview_height = 2131362308;
    public static final int sp_tableview_width = 2131362309;
    public static final int sp_tabview_height = 2131362310;
    public static final int sp_tabview_width = 2131362311;
    public static final int sp_text_check_right_margin = 2131362312;
    public static final int sp_textitem_side_margin = 2131361922;
    public static final int sp_textspinner_bottom_padding = 2131362313;
    public static final int sp_textspinner_height = 2131362314;
    public static final int sp_textsub_right_margin = 2131362315;
    public static final int sp_textview_maximum_width = 2131362316;
    public static final int sp_toolbar_botoom_margin = 2131362317;
    public static final int sp_toolbar_height = 2131362318;
    public static final int sp_toolbar_top_margin = 2131362319;
    public static final int sp_triangle_arrow_border = 2131362320;
    public static final int sp_triangle_arrow_height = 2131362321;
    public static final int sp_triangle_arrow_margin = 2131362322;
    public static final int sp_triangle_arrow_stroke_width = 2131362323;
    public static final int sp_triangle_arrow_width = 2131362324;
    /**
     * The two-part button entries run consecutively from 2131362325 to 2131362339. Left and right
     * buttons have separate sizing fields, so both halves must be read to lay out the whole
     * button.
     */
    public static final int sp_twopartbutton_color_button_height = 2131362325;
    public static final int sp_twopartbutton_colorview_border = 2131362326;
    public static final int sp_twopartbutton_colorview_height = 2131362327;
    public static final int sp_twopartbutton_colorview_radius = 2131362328;
    public static final int sp_twopartbutton_colorview_width = 2131362329;
    public static final int sp_twopartbutton_height = 2131362330;
    public static final int sp_twopartbutton_left_button_bottom_padding = 2131362331;
    public static final int sp_twopartbutton_left_button_height = 2131362332;
    public static final int sp_twopartbutton_left_button_side_padding = 2131362333;
    public static final int sp_twopartbutton_left_button_top_padding = 2131362334;
    public static final int sp_twopartbutton_left_button_width = 2131362335;
    public static final int sp_twopartbutton_right_button_bottom_margin = 2131362336;
    public static final int sp_twopartbutton_right_button_width = 2131362337;
    public static final int sp_twopartbutton_right_margin = 2131362338;
    public static final int sp_twopartbutton_width = 2131362339;
    public static final int sp_upper_shadow = 2131362340;
    public static final int sp_wvga_colorview_size = 2131362341;
    public static final int sp_wvga_tableview_width = 2131362342;
    /**
     * The splash banner margins and text sizes are numbered fields, 2131362344 to 2131362349 and
     * 2131362350 to 2131362353. They follow the same numbered pattern as the exit banner, with no
     * array behind them.
     */
    public static final int splash_banner_checkbox_left_padding = 2131362343;
    public static final int splash_banner_margintop1 = 2131362344;
    public static final int splash_banner_margintop2 = 2131362345;
    public static final int splash_banner_margintop3 = 2131362346;
    public static final int splash_banner_margintop4 = 2131362347;
    public static final int splash_banner_margintop5 = 2131362348;
    public static final int splash_banner_margintop6 = 2131362349;
    public static final int splash_banner_textsize1 = 2131362350;
    public static final int splash_banner_textsize2 = 2131362351;
    public static final int splash_banner_textsize3 = 2131362352;
    public static final int splash_banner_textsize4 = 2131362353;
    /**
     * The spopup fields are mixed: fold button and height fields are in the high range from
     * 2131362354, while icon sizes and content view paddings, such as 2131361923 and 2131361925,
     * are in the low range.
     */
    public static final int spopup_actionbar_fold_button_height = 2131362354;
    public static final int spopup_actionbar_fold_button_width = 2131362355;
    public static final int spopup_actionbar_height = 2131362356;
    public static final int spopup_actionbar_icon_height = 2131361923;
    public static final int spopup_actionbar_icon_width = 2131361924;
    public static final int spopup_actionbar_side_padding = 2131362357;
    public static final int spopup_color_item_height = 2131362358;
    public static final int spopup_color_item_side_padding = 2131362359;
    public static final int spopup_color_item_top_bottom_padding = 2131362360;
    public static final int spopup_color_item_width = 2131362361;
    public static final int spopup_color_view_arc = 2131362362;
    public static final int spopup_color_view_padding = 2131362363;
    public static final int spopup_color_view_stroke = 2131362364;
    public static final int spopup_content_view_bottom_padding = 2131361925;
    public static final int spopup_content_view_item_padding = 2131361926;
    public static final int spopup_content_view_left_padding = 2131361927;
    public static final int spopup_content_view_right_padding = 2131361928;
    public static final int spopup_content_view_top_padding = 2131361929;
    public static final int spopup_drop_list_item_width = 2131362365;
    public static final int spopup_drop_popup_arrow_height = 2131362366;
    public static final int spopup_drop_popup_arrow_width_half = 2131362367;
    public static final int spopup_drop_popup_background_arc = 2131362368;
    public static final int spopup_drop_popup_border_width = 2131362369;
    public static final int spopup_drop_popup_height = 2131362370;
    public static final int spopup_drop_popup_width = 2131362371;
    public static final int spopup_fixed_image_drop_list_item_width = 2131362372;
    public static final int spopup_fixed_text_drop_list_item_width = 2131362373;
    public static final int spopup_icon_view_padding = 2131362374;
    public static final int spopup_image_view_image_height = 2131361930;
    public static final int spopup_image_view_image_width = 2131361931;
    public static final int spopup_indicator_padding = 2131362375;
    public static final int spopup_item_padding = 2131362376;
    public static final int spopup_outline_corner = 2131362377;
    public static final int spopup_outline_view_icon_height = 2131361932;
    public static final int spopup_outline_view_icon_width = 2131361933;
    public static final int spopup_outline_width = 2131362378;
    public static final int spopup_seperate_padding = 2131362379;
    /**
     * The selected and unselected tab name text sizes, 2131361934 and 2131361940, are distinct
     * entries, so the caller decides which applies when a tab changes state.
     */
    public static final int spopup_selected_tab_name_text_size = 2131361934;
    public static final int spopup_tab_button_height = 2131362380;
    public static final int spopup_tab_button_minimum_width = 2131362381;
    public static final int spopup_tab_name_container_height = 2131361935;
    public static final int spopup_tab_name_container_minimum_height = 2131362382;
    public static final int spopup_tab_name_item_container_side_padding = 2131362383;
    public static final int spopup_tab_name_seperate_width = 2131362384;
    public static final int spopup_tab_name_side_padding = 2131361936;
    public static final int spopup_tab_name_top_padding = 2131361937;
    public static final int spopup_tab_view_button_padding = 2131362385;
    public static final int spopup_tab_view_top_padding = 2131361938;
    public static final int spopup_tab_view_top_padding_notab = 2131361939;
    public static final int spopup_unselected_tab_name_text_size = 2131361940;
    public static final int testedit_dialog_button_size = 2131362386;
    /**
     * The three text size fields, 2131362387 to 2131362389, are listed before text_size_gally_view
     * because uppercase letters sort before the underscore. The listing follows character codes,
     * not case-insensitive order.
     */
    public static final int textSizeLarge = 2131362387;
    public static final int textSizeMedium = 2131362388;
    public static final int textSizeSmall = 2131362389;
    public static final int text_size_gally_view = 2131362390;
    public static final int textencodingdialog_scroll_height = 2131362391;
    /**
     * tfcontextmenu_maximum_width, 2131361941, is in the low range, while the tficoncontextmenu
     * fields run from 2131362393 to 2131362399.
     */
    public static final int tfcontextmenu_fade_edge_length = 2131362392;
    public static final int tfcontextmenu_maximum_width = 2131361941;
    public static final int tficoncontextmenu_icon_size = 2131362393;
    public static final int tficoncontextmenu_icon_vertical_margin = 2131362394;
    public static final int tficoncontextmenu_seperator_height = 2131362395;
    public static final int tficoncontextmenu_text_bottom_margin = 2131362396;
    public static final int tficoncontextmenu_text_height = 2131362397;
    public static final int tficoncontextmenu_text_horizontal_margin = 2131362398;
    public static final int tficoncontextmenu_text_width = 2131362399;
    /**
     * thumbPaddingFactor, 2131361942, is the highest value in the low range listed here and is
     * stored the same way as every other field.
     */
    public static final int thumbPaddingFactor = 2131361942;
    public static final int thumbnail_view_thumbnail_width = 2131362400;
    public static final int tts_button_height = 2131362401;
    public static final int tts_button_width = 2131362402;
    public static final int width_galley_view = 2131362403;
    public static final int width_pdf_scroll_view = 2131362404;
    public static final int width_search_view = 2131362405;
    /**
     * The write scroll trio, 2131362406 to 2131362408, has the same three roles as scroll_delta,
     * scroll_edge and scroll_speed but separate IDs. Code for each mode reads its own set.
     */
    public static final int write_scroll_delta = 2131362406;
    public static final int write_scroll_edge = 2131362407;
    /**
     * write_scroll_speed holds 2131362408, the largest value here. The fields span 2131361792 to
     * 2131362408, a range of 617 numbers covered by 595 fields.
     */
    public static final int write_scroll_speed = 2131362408;
}
