package com.tf.thinkdroid;

/**
 * Holds Android menu resource IDs, int constants that activity code passes to the framework when
 * inflating a menu. The 14 values run consecutively from 2131689472 to 2131689485, are all
 * distinct and are inlined into callers at compile time.
 */
public final class R$menu {
    public static final int calc_actionmode = 2131689472;
    public static final int calc_extended_viewer_menu = 2131689473;
    public static final int calc_viewer_menu = 2131689474;
    public static final int menu_actionmode = 2131689475;
    public static final int menu_extended_viewer = 2131689476;
    public static final int menu_freedraw = 2131689477;
    public static final int menu_lordedor_office = 2131689478;
    public static final int menu_scribble_pad = 2131689479;
    public static final int show_menu_actionmode = 2131689480;
    public static final int show_menu_find = 2131689481;
    public static final int show_menu_flowview_actionmode = 2131689482;
    public static final int tfp_menu = 2131689483;
    public static final int write_editor = 2131689484;
    public static final int write_viewer = 2131689485;
}
