package com.tf.thinkdroid;

/**
 * Holds Android layout resource IDs, one int constant per layout, which activity, dialog and view
 * code passes to the framework to inflate a screen or a list row. The names fall into prefix
 * groups such as calc_, show_, write_, tfp_, screenshare_, sdk_ and wrapper_, plus shared dialogs
 * and pickers. The values increase strictly down the listing, from 2130903040 to 2130903212, and
 * all are distinct. They are plain int compile-time constants inlined into callers, so the
 * compiler cannot tell an ID from this class apart from an ID of another resource type or from any
 * other int.
 */
public final class R$layout {
    public static final int about_dialog = 2130903040;
    public static final int activation_main = 2130903041;
    public static final int calc_actionbar_dropdown_view = 2130903042;
    public static final int calc_actionbar_main_view = 2130903043;
    public static final int calc_auto_filter_listview = 2130903044;
    public static final int calc_autofilter_popupview = 2130903045;
    public static final int calc_bottom_panel = 2130903046;
    public static final int calc_comment_view_layout = 2130903047;
    public static final int calc_dockmode_layout = 2130903048;
    public static final int calc_editor_book_overlayer = 2130903049;
    public static final int calc_editor_layout = 2130903050;
    public static final int calc_editor_overlaid = 2130903051;
    public static final int calc_editor_sheet_overlayer = 2130903052;
    public static final int calc_edt_arrangeable_list = 2130903053;
    /**
     * The seven calc_edt_fmt_* entries, 2130903054 to 2130903060, give accounting, currency, date,
     * fraction, number, percentage and time formats a layout each rather than one shared layout.
     */
    public static final int calc_edt_fmt_accounting = 2130903054;
    public static final int calc_edt_fmt_currency = 2130903055;
    public static final int calc_edt_fmt_date = 2130903056;
    public static final int calc_edt_fmt_fraction = 2130903057;
    public static final int calc_edt_fmt_number = 2130903058;
    public static final int calc_edt_fmt_percentage = 2130903059;
    public static final int calc_edt_fmt_time = 2130903060;
    public static final int calc_edt_function_wizard = 2130903061;
    public static final int calc_edt_rename_sheet = 2130903062;
    public static final int calc_edt_seekbar = 2130903063;
    public static final int calc_enc_preview = 2130903064;
    public static final int calc_keyboard_buttons = 2130903065;
    public static final int calc_keyboard_layout = 2130903066;
    public static final int calc_listview_checked_item = 2130903067;
    public static final int calc_print_range = 2130903068;
    public static final int calc_row_column_size_dig = 2130903069;
    /**
     * Sheet protection uses three distinct layouts: one for the activity, one for the password
     * activity and one for the password dialog.
     */
    public static final int calc_sheet_protection_activity_layout = 2130903070;
    public static final int calc_sheet_protection_password_activity = 2130903071;
    public static final int calc_sheet_protection_password_dialog = 2130903072;
    public static final int calc_simple_expandable_list_item_1 = 2130903073;
    public static final int calc_simple_expandable_list_item_2 = 2130903074;
    public static final int calc_tab_edit_title = 2130903075;
    public static final int calc_viewer_layout = 2130903076;
    public static final int checkbox = 2130903077;
    /**
     * The file and folder pickers have separate layouts for the main view, the path view, the list
     * item and the empty list.
     */
    public static final int choose_file = 2130903078;
    public static final int choose_file_filepath = 2130903079;
    public static final int choose_folder = 2130903080;
    public static final int choose_folder_list_empty = 2130903081;
    public static final int choose_folder_list_item = 2130903082;
    public static final int content_filelist = 2130903083;
    public static final int content_view = 2130903084;
    public static final int contextmenu_scrollview = 2130903085;
    public static final int default_filelist_item = 2130903086;
    public static final int dialog_4_buttons = 2130903087;
    public static final int dlg_input = 2130903088;
    public static final int email_chooser = 2130903089;
    public static final int email_chooser_item = 2130903090;
    public static final int enter_text = 2130903091;
    public static final int error_activity = 2130903092;
    public static final int eula = 2130903093;
    public static final int exit_banner_dialog = 2130903094;
    public static final int fileprop_item = 2130903096;
    public static final int fs_popup_checkbox = 2130903097;
    public static final int gallery_dialog = 2130903098;
    public static final int gridcontrol_layout = 2130903099;
    /**
     * lordedor_viewer and its about, actionbar and password dialog layouts take 2130903100 to
     * 2130903103; they come before hyperlink_dialog, which breaks name order but keeps the values
     * rising.
     */
    public static final int lordedor_viewer = 2130903100;
    public static final int lordedor_viewer_about = 2130903101;
    public static final int lordedor_viewer_actionbar = 2130903102;
    public static final int lordedor_viewer_password_dialog = 2130903103;
    public static final int hyperlink_dialog = 2130903104;
    public static final int list_empty = 2130903105;
    /**
     * The values are not contiguous everywhere: list_empty is 2130903105 and one_line_progress
     * 2130903121, so one ID cannot be found from another by adding a fixed offset.
     */
    public static final int one_line_progress = 2130903121;
    public static final int out_of_memory_activity = 2130903122;
    public static final int page_preview_layout = 2130903123;
    /**
     * permission, permission_dialog and permission_eula are three distinct layouts, so a change to
     * one screen does not carry over to the others.
     */
    public static final int permission = 2130903124;
    public static final int permission_dialog = 2130903125;
    public static final int permission_eula = 2130903126;
    public static final int print_preview_layout = 2130903127;
    public static final int print_range_show = 2130903128;
    public static final int progress_dialog = 2130903129;
    public static final int recognizeview_main = 2130903130;
    public static final int resolve_list_item = 2130903131;
    public static final int save_as = 2130903132;
    public static final int save_as_dialog = 2130903133;
    /**
     * The six screenshare_* layouts take 2130903134 to 2130903139, and the password input has its
     * own _client layout apart from the plain one.
     */
    public static final int screenshare_connect_wifi = 2130903134;
    public static final int screenshare_menu = 2130903135;
    public static final int screenshare_password_input = 2130903136;
    public static final int screenshare_password_input_client = 2130903137;
    public static final int screenshare_private_mode_setup = 2130903138;
    public static final int screenshare_set_room = 2130903139;
    public static final int scribblepad_layout = 2130903140;
    /**
     * The five sdk_*_viewer_second_layout entries (calc, hwp, pdf, show, write) follow the same
     * order as the wrapper_*_viewer_layout entries, each wrapper ID being 56 higher, e.g. calc
     * 2130903141 and 2130903197.
     */
    public static final int sdk_calc_viewer_second_layout = 2130903141;
    public static final int sdk_hwp_viewer_second_layout = 2130903142;
    public static final int sdk_pdf_viewer_second_layout = 2130903143;
    public static final int sdk_show_viewer_second_layout = 2130903144;
    public static final int sdk_write_viewer_second_layout = 2130903145;
    public static final int share = 2130903146;
    public static final int share_email_item = 2130903147;
    public static final int share_images_options = 2130903148;
    /**
     * Calc, show and write each have their own dockmode layout (calc_dockmode_layout,
     * show_dockmode_layout, write_dockmode_layout), so a dock-mode change must be made in each of
     * them.
     */
    public static final int show_dockmode_layout = 2130903149;
    public static final int show_editor_layout = 2130903150;
    public static final int show_layout_comment = 2130903151;
    public static final int show_layout_finder = 2130903152;
    public static final int show_layout_flow = 2130903153;
    public static final int show_layout_frontboard_content = 2130903154;
    public static final int show_layout_main = 2130903155;
    public static final int show_layout_note_editor = 2130903156;
    public static final int show_layout_note_viewer = 2130903157;
    /**
     * The slideshow screens are split into separate layouts for the screen, its client view, the
     * dialog, the controls and the ink, laser and notepad toolbar contents, from 2130903158 to
     * 2130903166.
     */
    public static final int show_layout_slideshow = 2130903158;
    public static final int show_layout_slideshow_client = 2130903159;
    public static final int show_layout_slideshow_controls = 2130903160;
    public static final int show_layout_slideshow_controls_content = 2130903161;
    public static final int show_layout_slideshow_dialog = 2130903162;
    public static final int show_layout_slideshow_ink_toolbar_content = 2130903163;
    public static final int show_layout_slideshow_laser_toolbar_content = 2130903164;
    public static final int show_layout_slideshow_notepad_toolbar_content = 2130903165;
    public static final int show_layout_slideshow_screen = 2130903166;
    public static final int show_layout_zoom_menu = 2130903167;
    /**
     * calc_print_range, print_range_show and show_print_range are three different IDs with close
     * names; since all are plain ints, passing the wrong one still compiles.
     */
    public static final int show_print_range = 2130903168;
    public static final int show_viewer_layout = 2130903169;
    public static final int sortby_dialog = 2130903170;
    public static final int sp_action_mode_done_item = 2130903171;
    public static final int sp_colorchooser_seekbar = 2130903172;
    public static final int sp_gallery_item = 2130903173;
    public static final int sp_gallery_item_bottom_line = 2130903174;
    public static final int sp_gallery_item_detail = 2130903175;
    public static final int sp_spinner_dropdown_list = 2130903176;
    public static final int sp_tabbar_handle = 2130903177;
    public static final int stat_updater_notification = 2130903178;
    public static final int textedit_dialog = 2130903179;
    /**
     * The fifteen tfp_* layouts run from 2130903180 to 2130903194; bookmarks and comments each
     * pair a list layout with a separate row layout.
     */
    public static final int tfp_annot_tools = 2130903180;
    public static final int tfp_bookmark_row = 2130903181;
    public static final int tfp_bookmarks = 2130903182;
    public static final int tfp_comment_row = 2130903183;
    public static final int tfp_comments = 2130903184;
    public static final int tfp_edit_text_box_dialog = 2130903185;
    public static final int tfp_flating_annot_tools = 2130903186;
    public static final int tfp_font_size = 2130903187;
    public static final int tfp_go_to_page = 2130903188;
    public static final int tfp_list_status = 2130903189;
    public static final int tfp_note_dialog_edit_text = 2130903190;
    public static final int tfp_page_range = 2130903191;
    public static final int tfp_password = 2130903192;
    public static final int tfp_render = 2130903193;
    public static final int tfp_search = 2130903194;
    public static final int tts = 2130903195;
    public static final int two_line_progress = 2130903196;
    public static final int wrapper_calc_viewer_layout = 2130903197;
    public static final int wrapper_hwp_viewer_layout = 2130903198;
    public static final int wrapper_pdf_viewer_layout = 2130903199;
    public static final int wrapper_show_viewer_layout = 2130903200;
    public static final int wrapper_write_viewer_layout = 2130903201;
    public static final int write_dockmode_layout = 2130903202;
    /**
     * Memos use four separate dialog layouts (edit, plain, new and view), so a field added to one
     * does not appear in the others.
     */
    public static final int write_edit_memo_dialog = 2130903203;
    public static final int write_editor_layout = 2130903204;
    public static final int write_finder_view = 2130903205;
    public static final int write_goto_layout = 2130903206;
    public static final int write_memo_dialog = 2130903207;
    public static final int write_new_memo_dialog = 2130903208;
    public static final int write_simple_list_item = 2130903209;
    public static final int write_splitcells_dialog = 2130903210;
    public static final int write_view_memo_dialog = 2130903211;
    /**
     * write_viewer_layout holds 2130903212, the highest layout ID in this class.
     */
    public static final int write_viewer_layout = 2130903212;
}
