package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.io.File;

/**
 * Helpers of the viewer's screens.
 */
final class AppUtils
{
  private AppUtils()
  {
  }

  /**
   * A path's folder, base name and extension (without its dot): "/a/b.pdf" gives "/a", "b",
   * "pdf"; a name without a dot has an empty extension, a path without a folder the folder ".".
   */
  static String[] splitPath(String path)
  {
    File file = new File(path);
    String folder = file.getParent() != null ? file.getParent() : ".";
    String name = file.getName();
    int dot = name.lastIndexOf('.');

    return dot > 0 ? new String[] { folder, name.substring(0, dot), name.substring(dot + 1) }
                   : new String[] { folder, name, "" };
  }

  /** s with every placeholder (as "%1") replaced by value. */
  static String replacePlaceholder(String s, String placeholder, String value)
  {
    return s.replace(placeholder, value);
  }

  /** Shows the message; with finish the activity showing it closes. */
  static void showMessage(Context context, int resId, boolean finish, boolean longTime)
  {
    showMessage(context, context.getString(resId), finish, longTime);
  }

  static void showMessage(Context context, String message, boolean finish, boolean longTime)
  {
    Toast.makeText(context, message, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    if (finish && context instanceof Activity)
      ((Activity) context).finish();
  }
}
