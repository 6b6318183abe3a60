package com.tf.thinkdroid.common.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.system.DisplayPlatform;

import java.util.Date;
import android.view.Surface;

/**
 * Display and user facts shared by the document screens.
 */
public final class DisplayUtils {

	public static final int DEVICE_TYPE_TABLET = 1;
	public static final int DEVICE_TYPE_PHONE = 2;

	/**
	 * Returns DEVICE_TYPE_TABLET for a large or extra-large screen, else DEVICE_TYPE_PHONE.
	 */
	public static int getDeviceType() {
		int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? DEVICE_TYPE_TABLET : DEVICE_TYPE_PHONE;
	}

	/**
	 * Returns the name written as the author of documents and comments: the name of the device's
	 * first account, or the unknown-name text when there is none (or the accounts may not be read).
	 */
	public static String getUserName(Context context) {
		try {
			Account[] accounts = AccountManager.get(context).getAccounts();
			if (accounts != null && accounts.length > 0 && accounts[0].name != null) {
				return accounts[0].name;
			}
		} catch (SecurityException e) {
			// no permission to read the accounts
		}
		return context.getString(R.string.tfp_unknown_name);
	}

	/**
	 * A wake lock that keeps the processor running while a document is saved.
	 */
	public static PowerManager.WakeLock createWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "thinkdroid:save");
		lock.setReferenceCounted(false);
		return lock;
	}

	public static void acquireWakeLock(PowerManager.WakeLock lock) {
		if (lock != null && !lock.isHeld()) {
			lock.acquire();
		}
	}

	public static void releaseWakeLock(PowerManager.WakeLock lock) {
		if (lock != null && lock.isHeld()) {
			lock.release();
		}
	}

	/**
	 * Whether the screen is large (at least about 640 x 480 dp).
	 */
	public static boolean isLargeScreen(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Whether the screen is small: below the large size class.
	 */
	public static boolean isSmallScreen(Context context) {
		return !isLargeScreen(context);
	}

	/**
	 * Whether the device is a tablet (its shorter side is at least 600 dp).
	 */
	public static boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static boolean isPhone(Context context) {
		return !isTablet(context);
	}

	/**
	 * Whether the screens show their alternate (darker) colours: the device is in night mode.
	 */
	public static boolean useAlternateColors(Context context) {
		return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
	}

	/**
	 * Whether the screens use the tablet layout (popups beside the document, tab bar at the side).
	 */
	public static boolean isTabletLayout(Context context) {
		return isTablet(context);
	}

	/**
	 * Whether popups open from the format toolbar rather than at a touched point: everywhere but
	 * in the tablet layout.
	 */
	public static boolean isToolbarPopupMode(Context context) {
		return !isTabletLayout(context);
	}

	/**
	 * Whether a popup can keep a fixed size docked beside the document: on large tablet screens.
	 */
	public static boolean isFixedSizeSupported(Context context) {
		return isTablet(context) && isLargeScreen(context);
	}

	/**
	 * The screen's orientation, Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
	 */
	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	/**
	 * The size the view asks for when nothing limits it, as a rectangle at 0, 0.
	 */
	public static Rect measureViewRect(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	/**
	 * Where the view was laid out in its parent.
	 */
	public static Rect getViewRect(View view) {
		return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}

	/**
	 * Where the view stands on the screen.
	 */
	public static Rect getScreenRect(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + view.getWidth(),
				location[1] + view.getHeight());
	}

	/**
	 * Shows the text briefly, as an item's name when it is pressed.
	 */
	public static void showToast(Context context, View anchor, String text) {
		if (context != null && text != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the text as the tooltip of a long-pressed button.
	 */
	public static void showToolTip(Context context, View anchor, CharSequence text) {
		if (context != null && text != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The screen's width and height in pixels, in that order.
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		return new int[] { d.widthPixels, d.heightPixels };
	}

	/**
	 * The screen's width and height in pixels, the status bar's height and the navigation bar's
	 * height, in that order (a bar the system doesn't have counts 0).
	 */
	public static int[] getScreenInfo(Context context) {
		Resources res = context.getResources();
		DisplayMetrics d = res.getDisplayMetrics();
		int status = res.getIdentifier("status_bar_height", "dimen", "android");
		int navigation = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return new int[] { d.widthPixels, d.heightPixels, status > 0 ? res.getDimensionPixelSize(status) : 0,
				navigation > 0 ? res.getDimensionPixelSize(navigation) : 0 };
	}

	/**
	 * Whether the action bar leaves out the document's title in portrait: on phones, where the
	 * bar's width is needed for its buttons.
	 */
	public static boolean isTitleHiddenInPortrait(Context context) {
		return isPhone(context);
	}

	/**
	 * The pixels of the given density-independent length, rounded.
	 */
	public static int dpToPx(Context context, int dp) {
		return Math.round(dipToPixel(context, dp));
	}

	/**
	 * The pixels of the given density-independent length on the device's display.
	 */
	public static float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
	}

	/**
	 * The pixels of the given density-independent length.
	 */
	public static float dipToPixel(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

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
		return display.getOrientation() == Surface.ROTATION_0? true : false;
	}

	/**
	 * The date and time in the user's formats, for example "12/14/2026 3:05 AM".
	 */
	public static String formatDate(Context context, Date date) {
		return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
	}
}
