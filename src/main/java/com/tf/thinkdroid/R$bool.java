/*
 * Holds Android boolean resource IDs, such as the build_config_enable_* flags and isTablet, as int
 * constants. The true or false value sits in the resources these IDs name and not in this class,
 * so a flag can differ between resource sets while its ID stays the same. Javac inlines the IDs
 * into callers.
 */
package com.tf.thinkdroid;

public final class R$bool {
    public static final int build_config_enable_about = 2131427332;
    public static final int build_config_enable_actionbar = 2131427333;
    public static final int build_config_enable_add_bookmark = 2131427334;
    public static final int build_config_enable_debug_pref = 2131427335;
    public static final int build_config_enable_drm = 2131427336;
    public static final int build_config_enable_rearcallback = 2131427337;
    public static final int build_config_enable_save_position = 2131427338;
    public static final int build_config_enable_tf_thumbnail = 2131427339;
    public static final int drawable_background_render_view = 2131427340;
    public static final int drawable_context_menu = 2131427341;
    public static final int enable_change_default_annot_properties = 2131427342;
    public static final int has_shadow_selected_galley_view = 2131427343;
    public static final int highlight_selected_page_number_galley_view = 2131427344;
    public static final int rounded_selected_galley_view = 2131427345;
    public static final int shodow = 2131427346;
    /**
     * isTablet holds 2131427329, below every other value in this class even though it is listed
     * last.
     */
    public static final int isTablet = 2131427329;
}
