package com.tf.thinkdroid;

/**
 * Holds Android integer resource IDs for text sizes, colors, counts and zoom settings, as int
 * constants that callers pass to integer lookups. Only the identifiers are kept here; the actual
 * numbers, such as a text size or a default zoom, come from the resources at run time. Javac
 * inlines each constant into the classes that use it. All values are distinct and lie between
 * 2131492864 and 2131492914, with a few listed out of numeric order.
 */
public final class R$integer {
    public static final int actionbar_title_text_size = 2131492864;
    public static final int caption_name_size = 2131492866;
    /**
     * calc_zoom_default (2131492865) is listed after caption_name_size (2131492866), and neither
     * value depends on where its line sits.
     */
    public static final int calc_zoom_default = 2131492865;
    public static final int caption_text_color = 2131492867;
    public static final int enable_text_color = 2131492869;
    public static final int color_chooser_button_text_color = 2131492868;
    public static final int item_text_size = 2131492870;
    public static final int kpopup_arrow_color = 2131492871;
    public static final int kpopup_border_color = 2131492872;
    public static final int actionbar_itemlabel_textsize = 2131492873;
    public static final int actionbar_title_text_align = 2131492874;
    public static final int actionbar_title_text_color = 2131492875;
    public static final int actionbar_title_text_style = 2131492876;
    /**
     * calc_extended_zoom_default and calc_zoom_default are separate resources, so each default can
     * be set without affecting the other.
     */
    public static final int calc_extended_zoom_default = 2131492877;
    public static final int chart_title_edit_ok_text_size = 2131492879;
    public static final int chart_title_edit_text_size = 2131492880;
    public static final int disable_text_color = 2131492881;
    public static final int fixed_dpi = 2131492882;
    public static final int fs_findview_edit_textsize = 2131492883;
    public static final int fs_findview_popup_textsize = 2131492884;
    /**
     * The gridcontrol_* color and alpha entries hold consecutive IDs 2131492886 to 2131492893,
     * header entries first and sheet entries after.
     */
    public static final int gridcontrol_header_color_alpha = 2131492886;
    public static final int gridcontrol_header_color_background = 2131492887;
    public static final int gridcontrol_header_color_line = 2131492888;
    public static final int gridcontrol_header_color_selection = 2131492889;
    public static final int gridcontrol_header_color_text = 2131492890;
    public static final int gridcontrol_sheet_color_activerange = 2131492891;
    public static final int gridcontrol_sheet_color_alpha = 2131492892;
    public static final int gridcontrol_sheet_color_selection_line = 2131492893;
    public static final int kpopup_background_color = 2131492894;
    /**
     * Only the ID of max_length is here; the limit itself is read from resources, so raising it
     * needs no change to this class.
     */
    public static final int max_length = 2131492895;
    public static final int show_comment_content_label_text_style = 2131492896;
    public static final int show_comment_content_text_style = 2131492897;
    public static final int sp_caption_font_size = 2131492898;
    public static final int sp_depthcaption_font_size = 2131492899;
    public static final int sp_listtext_textsize = 2131492900;
    public static final int sp_numberpicker_text_size = 2131492901;
    public static final int sp_ok_text_size = 2131492902;
    public static final int sp_onenumberpicker_text_size = 2131492903;
    public static final int sp_tabbar_count = 2131492904;
    public static final int sp_textsub_font_size = 2131492905;
    public static final int spopup_seperate_height = 2131492906;
    public static final int spopup_tab_name_seperate_height = 2131492907;
    public static final int spopup_text_item_text_size = 2131492908;
    public static final int standard_color_chooser_col_num = 2131492909;
    public static final int tficocontextmenu_text_size = 2131492911;
    /**
     * write_zoom_default, write_zoom_max and write_zoom_min are three independent resources. Any
     * rule that the default lies between min and max is kept only in the resource values, not in
     * this class.
     */
    public static final int write_zoom_default = 2131492912;
    public static final int write_zoom_max = 2131492913;
    public static final int write_zoom_min = 2131492914;
}
