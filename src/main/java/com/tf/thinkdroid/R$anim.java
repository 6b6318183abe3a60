/*
 * Holds Android animation resource IDs, one int constant per animation, which other code passes to
 * the framework to load that animation. Each is a compile-time constant, so javac copies the
 * number into every class that refers to it, and those classes must be rebuilt after a value here
 * changes. The 24 values run consecutively from 2130968576 to 2130968599 and are all distinct.
 */
package com.tf.thinkdroid;

public final class R$anim {
    public static final int animation_hide = 2130968576;
    public static final int animation_hide_portrait = 2130968577;
    public static final int animation_show = 2130968578;
    public static final int animation_show_portrait = 2130968579;
    public static final int fade_in = 2130968580;
    public static final int fade_out = 2130968581;
    public static final int lordedor_viewer_bottom_panel = 2130968582;
    public static final int lordedor_viewer_panel_hide = 2130968583;
    public static final int lordedor_viewer_panel_show = 2130968584;
    public static final int lordedor_viewer_slide_down = 2130968585;
    public static final int lordedor_viewer_slide_up = 2130968586;
    public static final int lordedor_viewer_top_panel = 2130968587;
    public static final int popup_hide = 2130968588;
    public static final int popup_show = 2130968589;
    /**
     * The eight show_slide_* entries pair up by edge, with each out value four above its in value,
     * e.g. bottom is 2130968590 in and 2130968594 out.
     */
    public static final int show_slide_in_bottom = 2130968590;
    public static final int show_slide_in_left = 2130968591;
    public static final int show_slide_in_right = 2130968592;
    public static final int show_slide_in_top = 2130968593;
    public static final int show_slide_out_bottom = 2130968594;
    public static final int show_slide_out_left = 2130968595;
    public static final int show_slide_out_right = 2130968596;
    public static final int show_slide_out_top = 2130968597;
    public static final int sp_anim_depth_hiding = 2130968598;
    public static final int sp_anim_depth_showing = 2130968599;
}
