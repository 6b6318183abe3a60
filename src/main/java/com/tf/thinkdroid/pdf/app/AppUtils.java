/*
 * Static helpers shared by the viewer's screens: path splitting, placeholder text, toasts, version
 * and locale checks, screen size and layering, and the zoom and display-mode dialogs. The two
 * dialogs store themselves in activeDialog and clear it when an item is chosen. Their choices act
 * directly on the given RenderView.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tf.thinkdroid.R;

import java.util.Locale;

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
    // A bare name such as "b.pdf" has no parent, so "." stands for the current folder.
    String folder = file.getParent() != null ? file.getParent() : ".";
    String name = file.getName();
    // The split is at the last dot: "b.tar.gz" gives "b.tar" and "gz". ".hidden" has its dot at
    // index 0, which dot > 0 rejects, so it keeps the whole name and gets an empty extension.
    int dot = name.lastIndexOf('.');

    return dot > 0 ? new String[] { folder, name.substring(0, dot), name.substring(dot + 1) }
                   : new String[] { folder, name, "" };
  }

  /** s with every placeholder (as "%1") replaced by value. */
  static String replacePlaceholder(String s, String placeholder, String value)
  {
    // String.replace changes every occurrence, so "%1 of %1" with the value "3" gives "3 of 3".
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
    // The screen is closed only when the context is an Activity; any other context just gets the
    // toast.
    if (finish && context instanceof Activity)
      ((Activity) context).finish();
  }

  /** The dialog the viewer shows now (zoom, display mode), for the screen to close. */
  static AlertDialog activeDialog;

  /** Tells that the document is not ready yet. */
  static void showNotReady(Context context)
  {
    showMessage(context, R.string.tfp_msg_not_ready, false, false);
  }

  /** The app's version name, or an empty one. */
  static String getVersionName(Context context)
  {
    try
    {
      // versionName can be null when none is declared, hence the check below.
      String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

      return name != null ? name : "";
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // An unknown package name also yields the empty string instead of an exception.
      return "";
    }
  }

  /** Whether the user's language is written right to left. */
  static boolean isRtl()
  {
    return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
  }

  /**
   * Raises the screen's content to the given layer (an elevation in dp) so that what is shown
   * over it, such as the page toast, keeps its place above the pages.
   */
  static void setOverlayLayer(Activity activity, int layer)
  {
    View content = activity.findViewById(android.R.id.content);
    if (content != null) {
      // The layer is in dp and is turned into pixels by the screen density: a layer of 4 at
      // density 2.0 raises the content by 8 pixels.
      content.setTranslationZ(layer * activity.getResources().getDisplayMetrics().density);
    }
  }

  /** Whether the screen is a tablet's (600 dp wide or more on its shorter side). */
  static boolean isTablet(Context context)
  {
    // smallestScreenWidthDp does not change with rotation, so a phone turned sideways is still not
    // a tablet.
    return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
  }

  /** The zooms offered, percent; 0 fits the page. */
  private static final int[] ZOOMS = { 0, 50, 75, 100, 150, 200, 400 };

  /** Offers the zooms of the page view; the one chosen is applied to view. */
  static void showZoomDialog(final RenderView view, Activity activity)
  {
    // One name per ZOOMS entry, in the same order, so the dialog's which indexes ZOOMS directly.
    String[] names = new String[ZOOMS.length];

    for (int i = 0; i < ZOOMS.length; i++)
      names[i] = ZOOMS[i] == 0 ? activity.getString(R.string.tfp_menu_zoom_fit) : ZOOMS[i] + "%";
    activeDialog = new AlertDialog.Builder(activity).setTitle(R.string.tfp_menu_zoom)
      .setItems(names, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          // The percent is passed to calcView multiplied by 100, so 150% becomes 15000; the fit
          // entry passes 0 unchanged.
          view.calcView(false, ZOOMS[which] == 0 ? 0 : ZOOMS[which] * 100, null, 0);
          // Cleared once an item is chosen, so activeDialog no longer refers to a dialog that has
          // closed.
          activeDialog = null;
        }
      }).show();
  }

  /** The display modes: their names and the colour laid over the pages (0: none). */
  private static final int[] COLOR_FILTERS = { 0, 0x40704214, 0x90000000 };

  /** Offers the display modes (normal, sepia, night); the one chosen is laid over the pages. */
  static void showColorModeDialog(final RenderView view, Resources resources, Activity activity)
  {
    // The rows of this resource array are matched to COLOR_FILTERS by index, so the two must keep
    // the same order and length.
    String[] names = resources.getStringArray(R.array.tfp_display_modes);

    activeDialog = new AlertDialog.Builder(activity).setTitle(R.string.tfp_menu_display_mode)
      .setItems(names, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          RenderState state = view.getRenderState();

          // Without a render state or options the choice is dropped, but activeDialog is still
          // cleared.
          if (state != null && state.options != null)
          {
            state.options.colorFilter = COLOR_FILTERS[which];
            // The options are marked dirty and the view is invalidated so that it draws again with
            // the new filter.
            state.options.setDirty(true);
            view.invalidate();
          }
          activeDialog = null;
        }
      }).show();
  }
}
