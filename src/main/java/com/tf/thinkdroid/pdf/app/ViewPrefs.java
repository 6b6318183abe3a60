/*
 * Reads and writes two values in the private tfp_view_prefs preferences file, opened afresh on
 * each call.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The viewer's settings kept between documents: the page layout ("cont" continuous, "vert" one
 * page at a time down, "horz" one page at a time across) and whether comments are shown.
 */
final class ViewPrefs
{
  private static final String PREFS = "tfp_view_prefs";
  private static final String KEY_LAYOUT_MODE = "layout_mode";
  private static final String KEY_COMMENTS_VISIBLE = "comments_visible";

  private ViewPrefs()
  {
  }

  private static SharedPreferences prefs(Context context)
  {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  /**
   * Gives cont when no layout was stored.
   */
  static String getLayoutMode(Context context)
  {
    return prefs(context).getString(KEY_LAYOUT_MODE, "cont");
  }

  /**
   * Any string is stored as is; apply() updates the in-memory value at once and writes to disk in
   * the background.
   */
  static void setLayoutMode(Context context, String mode)
  {
    prefs(context).edit().putString(KEY_LAYOUT_MODE, mode).apply();
  }

  /**
   * Comments count as visible until set otherwise.
   */
  static boolean areCommentsVisible(Context context)
  {
    return prefs(context).getBoolean(KEY_COMMENTS_VISIBLE, true);
  }

  static void setCommentsVisible(Context context, boolean visible)
  {
    prefs(context).edit().putBoolean(KEY_COMMENTS_VISIBLE, visible).apply();
  }
}
