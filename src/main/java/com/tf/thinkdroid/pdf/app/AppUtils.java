package com.tf.thinkdroid.pdf.app;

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
}
