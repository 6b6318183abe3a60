/*
 * Holds Android array resource IDs as int constants that callers pass to array lookups; the list
 * contents live in the resources, not here. Javac inlines these constants into the classes that
 * use them. All values are distinct and lie between 2131230720 and 2131230749, but listing order
 * is not numeric order.
 */
package com.tf.thinkdroid;

public final class R$array {
    public static final int back_key_entries = 2131230720;
    /**
     * The phone and tablet summary arrays are separate resources with adjacent IDs, so editing one
     * list does not change the other.
     */
    public static final int back_key_summaries_phone = 2131230721;
    public static final int back_key_summaries_tablet = 2131230722;
    public static final int calc_conditional_formatting_cell_value_operators = 2131230723;
    public static final int calc_font_sizes = 2131230724;
    public static final int calc_func_categories = 2131230725;
    public static final int calc_indent_sizes = 2131230726;
    public static final int download_dir_entries = 2131230727;
    public static final int image_quality_items = 2131230728;
    public static final int image_share_types = 2131230729;
    public static final int show_transiton_talkback = 2131230730;
    public static final int symbol_font = 2131230731;
    public static final int write_display_modes = 2131230732;
    public static final int spellchecker_language_values = 2131230733;
    public static final int calc_zoom_values = 2131230734;
    public static final int write_style_bold = 2131230735;
    public static final int write_style_italic = 2131230736;
    public static final int write_style_property = 2131230737;
    public static final int write_style_property_after = 2131230738;
    public static final int write_style_property_before = 2131230739;
    public static final int write_style_property_border = 2131230740;
    public static final int write_style_property_color = 2131230741;
    public static final int write_style_property_line = 2131230742;
    public static final int write_style_property_linerule = 2131230743;
    public static final int write_style_property_outline = 2131230744;
    public static final int write_style_size = 2131230745;
    /**
     * write_zoom_values holds 2131230749, the highest value here, while the three entries listed
     * after it hold 2131230746 to 2131230748.
     */
    public static final int write_zoom_values = 2131230749;
    public static final int calc_extended_zoom_values = 2131230746;
    /**
     * send_items and send_items_without_pdf are separate array resources, so an item added to one
     * does not appear in the other.
     */
    public static final int send_items = 2131230747;
    public static final int send_items_without_pdf = 2131230748;
}
