/*
 * Handles device extras: package checks, pen hover scrolling, the hover pointer icon, and whether
 * the app runs inside a managed user profile. handleSPenHoverScrollEvent turns hover positions
 * near a view's edges into fling velocities through SPenHoverFlingListener. The other methods are
 * independent of it.
 */
package com.tf.thinkdroid.common.util.samsung;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;

/**
 * What the screens ask of the device beyond the plain platform: installed companion applications,
 * the pen's hover icon, the Knox container.
 */
public final class SamsungUtils {

	/**
	 * Scrolls a view while the pen hovers near one of its edges: velocities are those of a finger
	 * fling, so hovering at the top gives a positive velocityY (the content moves down).
	 */
	public interface SPenHoverFlingListener {

		/**
		 * Called only with a non-zero velocity, and only after isMoreScroll agreed.
		 */
		void onFling(float velocityX, float velocityY);

		/** The content can still move this way. */
		boolean isMoreScroll(float velocityX, float velocityY);
	}

	private SamsungUtils() {
	}

	/**
	 * A hover move of the pen within a tenth of bounds' height (or width) from its edge scrolls
	 * that way through listener, as long as listener says there is more to see. The scroll bar
	 * beside the content, if any, is shown pressed while the hover scrolls.
	 */
	public static void handleSPenHoverScrollEvent(Context context, View scrollBar, MotionEvent event,
			SPenHoverFlingListener listener, Rect bounds) {
		// Any event other than a hover move keeps both velocities at zero, so the scroll bar is
		// released, for instance when the pen leaves.
		float velocityX = 0;
		float velocityY = 0;
		if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
			// On a screen with density 2 this is 2000 pixels per second, set either way.
			float speed = 1000 * context.getResources().getDisplayMetrics().density;
			// With bounds 1000 pixels high, the top band reaches 100 pixels down from bounds.top
			// and the bottom band starts 100 pixels above bounds.bottom.
			int edgeY = bounds.height() / 10;
			int edgeX = bounds.width() / 10;
			float x = event.getX();
			float y = event.getY();
			if (y < bounds.top + edgeY) {
				velocityY = speed;
			} else if (y > bounds.bottom - edgeY) {
				velocityY = -speed;
			}
			if (x < bounds.left + edgeX) {
				velocityX = speed;
			} else if (x > bounds.right - edgeX) {
				velocityX = -speed;
			}
		}
		// The listener is asked only when there is a direction to scroll.
		boolean scrolling = (velocityX != 0 || velocityY != 0) && listener.isMoreScroll(velocityX, velocityY);
		if (scrolling) {
			listener.onFling(velocityX, velocityY);
		}
		if (scrollBar != null) {
			// The pressed state follows every event, so it clears as soon as a hover move leaves
			// the edge bands.
			scrollBar.setPressed(scrolling);
		}
	}

	/**
	 * Stands in for the device's clipboard panel: on a device with a clipboard key, that key opens
	 * the panel and after it runs (the screen keeps its popups under the panel) and the key is
	 * taken (true). Plain Android has neither key nor panel, so no key is taken here.
	 */
	public static boolean showClipboardIfClipboardKey(android.app.Activity activity, int keyCode, Runnable after) {
		// Always returns false, so after is never run here.
		return false;
	}

	/** The application with the given package is installed. */
	public static boolean isInstalledApplication(Context context, String packageName) {
		try {
			// NameNotFoundException is how the package manager reports a package that is not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The application runs inside a Knox container: Knox containers are Android users numbered
	 * from 100 to 199 (an app's uid is its user id times 100000 plus its app id).
	 */
	public static boolean isKnoxMode(Context context) {
		// A uid of 10012345 gives user 100, which is in the range; the primary user 0 is not.
		int userId = context.getApplicationInfo().uid / 100000;
		return userId >= 100 && userId < 200;
	}

	/** The icon the pen shows hovering over the view; null gives back the default one. */
	public static void setHoverIcon(View view, PointerIcon icon) {
		// setPointerIcon exists from API 24 on.
		view.setPointerIcon(icon);
	}
}
