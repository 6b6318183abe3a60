package com.tf.thinkdroid.common.system;

import android.util.DisplayMetrics;
import android.view.Display;

public final class DisplayUtils {
  /**
   * Returns the display density in dots per inch, either taken from the display
   * metrics or derived from the platform's logical screen size.
   * @param display the display to measure
   * @return the density in dots per inch
   */
  public static float getDensity(Display display) {
    float density;
    
    if (DisplayPlatform.useMetricsDensity()) {
      DisplayMetrics d = new DisplayMetrics();
      display.getMetrics(d);
      // DisplayMetrics.density is a multiple of 160 dpi; for example 2.0 gives 320.
      density = 160 * d.density;
    } else {
      // Scale of the logical width against 1440; for example a logical width of 720 gives 0.5.
      float sc = (isPortrait(display) ? DisplayPlatform.getPortraitLogicalWidth() : DisplayPlatform.getLandscapeLogicalWidth()) / 1440.0f;
      DisplayMetrics d = new DisplayMetrics();
      display.getMetrics(d);
      // Pixel width divided by the scale; for example 1080 px at scale 0.5 gives 2160.
      density = d.widthPixels/sc;
    }
    
    return density;
  }
  
  public static boolean isPortrait(Display display) {
    // Only rotation 0 counts as portrait; every other rotation counts as landscape.
    return display.getOrientation() == 0? true : false;
  }
  
}
