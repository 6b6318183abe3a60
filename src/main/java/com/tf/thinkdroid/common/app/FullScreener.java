/*
 * Manages fullscreen mode for an Android 3.0+ Activity in one of two ways: through system UI
 * visibility flags (immersive) when immersiveModeAvailable is set and the window is neither split
 * nor pen-sized, or by hiding and showing the action bar while tracking the state in fullScreened.
 * A change of state goes through setFullScreen to notifyModeChanged, which switches the action
 * bar, runs a one-shot onBeforeModeChanged action and tells the client. Leaving fullscreen posts
 * hideRunnable on the main-looper handler, which later calls requestFullScreen(true). A touch down
 * on the action bar or a loss of focus cancels that hide, and a touch up or a gain of focus posts
 * it again. The display and its size are static caches shared by every instance.
 */
package com.tf.thinkdroid.common.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LogPrinter;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.common.util.DebugTrace;

/**
 * This class provides fullscreen mode management as an assistant of the actual Activity class.
 * 작업표시줄이나 액션바를 숨기는 등의 기능을 수행한다
 *
 */
public class FullScreener {

	private static final String TAG = "FullScreener";

	/**
	 * thickness of the dead zone at the top and bottom of the screen, in dp.
	 */
	public static final int DEADZONE_THICKNESS_DP = 50;

	/** millisec */
	public static final int DEFAULT_HIDE_DELAY = 3000;

	/** true on KitKat and later */
	private static boolean kitkatPlus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	/** res cache */
	private static int actionBarResId = -1;

	/** real display size cache */
	private static Display mainDisplay = null;
	
	/**
	 * Refreshed by getRealSize in the split and pen-window checks; isSafeToTrigger reads whatever
	 * size was stored last, which is (0,0) until one of those checks has run.
	 */
	private static Point mainDisplaySize = new Point();

	/**
	 * Starts false; while false the constructor registers no visibility listener and isFullScreen
	 * reads fullScreened instead of the decor view flags.
	 */
	protected boolean immersiveModeAvailable  = false;

	/*------------------------- members --------------------------------------------------------*/

	protected Activity activity;

	/**
	 * Bound to the activity's main looper, so hideRunnable always runs on the UI thread.
	 */
	protected Handler handler;

	/**
	 * May be null; notifyModeChanged checks it before calling onModeChanged.
	 */
	public FullScreenClient client;

	// fullscreen state used when immersive mode is not in use.
	private boolean fullScreened = false;

	private int hideDelay = DEFAULT_HIDE_DELAY;

	private Drawable decorViewBg = null;

	/**
	 * Read when hideRunnable fires rather than when it is posted, so disabling it also suppresses
	 * a hide that is already pending.
	 */
	boolean autoHideEnabled  = true;

	private Runnable hideRunnable = new Runnable() {
		public final void run() {
			if (autoHideEnabled) {
				requestFullScreen(true);
			}
		}
	};

	/**
	 * One-shot action: the next notifyModeChanged runs it and then clears it.
	 */
	private Runnable onBeforeModeChanged = null;

	/**
	 * While true, requestFullScreen(true) returns without doing anything, so the bars stay
	 * visible.
	 */
	private boolean alwaysShowActionBar  = false;

	/** caches */
	private int paddingToSkipPX = -1;
	/**
	 * Reused by isOnActionBar on every touch down instead of allocating new objects each time.
	 */
	private Rect tmpRect = new Rect();
	private int[] tmpXy = new int[2];

	/**
	 * Changed by isPenWindow and read by requestFullScreen when it leaves immersive mode.
	 */
	public boolean isBeforePenwindow = false;

	/**
	 * Leaves activity and handler null; calling requestFullScreen or scheduleHide on such an
	 * instance dereferences them.
	 */
	public FullScreener() {
	}

	public FullScreener(Activity activity, FullScreenClient client) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			throw new IllegalStateException("FullScreener is only for Android 3.0+");
		}

		this.activity = activity;
		this.client = client;

		handler = new Handler(activity.getMainLooper());

		View decorView = activity.getWindow().getDecorView();
		
		// Sets FLAG_FULLSCREEN on every supported version; below Q it also clears
		// FLAG_LAYOUT_IN_SCREEN.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		}

		if (immersiveModeAvailable) {
			// Copies the system FULLSCREEN flag into setFullScreen, so bars revealed by the system
			// still go through the normal mode-change path. Split and pen-sized windows are
			// ignored.
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				public final void onSystemUiVisibilityChange(int visibility) {
					if (!guessInSplittedWindow(activity) && !isPenWindow(activity)) {
						boolean nativeFull = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
						if (DebugLog.isDebug()) {
							Log.d(TAG, "onSystemUiVisibilityChange(" + visibility + ") nativeFull ? " + nativeFull);
						}
						setFullScreen(nativeFull);
					}
				}
			});
		}

		// for debug
		if (DroidDebug.logLooper) {
			activity.getMainLooper().setMessageLogging(new LogPrinter(Log.DEBUG, TAG));
		}
	}

	/**
	 * you can set schedule-automatic fullscreen mode activation here with {@link #requestFullScreen(boolean)}.
	 * default to true.
	 */
	public void setAutoHideEnabled(boolean autoHideEnabled) {
		this.autoHideEnabled = autoHideEnabled;
	}

	public boolean isAutoHideEnabled() {
		return autoHideEnabled;
	}

	protected boolean shouldUseImmersiveMode() {
		return immersiveModeAvailable && !guessInSplittedWindow(activity) && !isPenWindow(activity);
	}

	/**
	 * Always returns false unless DebugTrace is enabled. A window is pen-sized when the decor view
	 * is shorter than the real display height. On a non-pen result, isBeforePenwindow alternates
	 * between true and false on each call; a pen result leaves it unchanged.
	 */
	public boolean isPenWindow(Activity activity) {
		if (!DebugTrace.isEnabled()) {
			return false;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (mainDisplay == null) {
				mainDisplay = ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
			}

			mainDisplay.getRealSize(mainDisplaySize);

			View decorView = activity.getWindow().getDecorView();

			boolean isPenWindow = decorView.getHeight() < mainDisplaySize.y;
			if (isPenWindow) {
				// force set systemuivisibility flags to zero's due to the destructive removal of titlebar.
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
			if (!isPenWindow && isBeforePenwindow) {
			    isBeforePenwindow = false;
			} else if (!isPenWindow && !isBeforePenwindow) {
			    isBeforePenwindow = true;
			}
			return isPenWindow;
		}
		return false;

	}

	// CSOFF:AvoidInlineCondition
	public static boolean guessInSplittedWindow(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (mainDisplay == null) {
				mainDisplay = ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
			}

			mainDisplay.getRealSize(mainDisplaySize);

			Configuration c = activity.getResources().getConfiguration();
			boolean landscape = c.orientation == Configuration.ORIENTATION_LANDSCAPE;

			View decorView = activity.getWindow().getDecorView();
			int decorMeasure = landscape ? decorView.getWidth() : decorView.getHeight();

			int displayMeasure = landscape ? mainDisplaySize.x : mainDisplaySize.y;
			// in portrait, a window up to 100px shorter than the display is not treated as split
			boolean splitted = (landscape ? displayMeasure : displayMeasure - 100) > decorMeasure;
			if (DebugLog.isDebug()) {
				Log.d("FullScreener", "guessInSplittedWindow : display realSize " + mainDisplaySize + " splitted ? " + splitted);
			}
			return splitted;
		}

		return false;
	}

	private void notifyModeChanged(boolean fs) {
		if (DebugLog.isDebug()) {
			Log.d(TAG, "notifyModeChanged(" + fs + ")");
		}

		// Only the action-bar mode shows or hides the bar here; in immersive mode the system flags
		// already did that.
		if (!shouldUseImmersiveMode()) {
			ActionBar a = activity.getActionBar();
			if (a != null) {
				if (fs) {
					if (DebugLog.isDebug()) {
						Log.d(TAG, "notifyModeChanged() - actionbar.hide()");
					}
					a.hide();
				} else {
					if (DebugLog.isDebug()) {
						Log.d(TAG, "notifyModeChanged() - actionbar.show()");
					}
					a.show();
				}
			}
		}

		if (onBeforeModeChanged != null) {
			onBeforeModeChanged.run();
			onBeforeModeChanged = null;
		}

		if (client != null) {
			client.onModeChanged(fs);
		}
		// Leaving fullscreen re-arms the automatic hide.
		if (!fs) {
			scheduleHide();
		}
	}

	/** schedules the hide after hideDelay (3 sec by default) */
	public void scheduleHide() {
		delayedHide(hideDelay);
	}

	/**
	 * @param delayMillis
	 *            the delay time in milliseconds.
	 */
	private void delayedHide(int delayMillis) {
		// Removing the callback first keeps at most one hide pending.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, delayMillis);
	}

	public void removeAutoHide () {
		handler.removeCallbacks(hideRunnable);		
	}

	public static boolean isActionBarOverlayed(Activity activity) {
		boolean overlay = true;

		// check by window flag
		if ((activity.getWindow().getAttributes().flags & 0x8000000) == 0) {
			// check by theme
			TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowActionBarOverlay});
			overlay = a.getBoolean(0, false);
			a.recycle();
		}

		return overlay;
	}

	public boolean toggle() {
		if (DebugLog.isDebug()) {
			Log.d(TAG, "toggle() : currently full ? " + isFullScreen());
		}
		boolean newToFullScreen = isFullScreen() ? false : true;
		requestFullScreen(newToFullScreen);
		return newToFullScreen;
	}

	/**
	 * @return the current fullscreen mode. (native-immersive or simply hidden
	 *         action bar)
	 */
	public final boolean isFullScreen() {
		// In immersive mode, any non-zero visibility value counts as fullscreen. A value of 0 is
		// fullscreen only while the action bar is hidden.
		boolean result = true;

		if (immersiveModeAvailable) {
			int uiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
			if (DebugLog.isDebug()) {
				Log.d(TAG, "isFullScreen() uiVisibility ? " + uiVisibility);
			}
			if (uiVisibility == 0) {
				// normal full(penwindow)
				result = activity.getActionBar().isShowing() ? false : true;
				if (DebugLog.isDebug()) {
					Log.d(TAG, "isFullScreen() ? normal Full " + result);
				}
			}
		} else {
			result = fullScreened;
		}

		return result;
	}

	protected final void setFullScreen(boolean fs) {
		// Notifies only on an actual change, so repeating the same value does nothing.
		boolean changed = fullScreened != fs;
		fullScreened = fs;

		if (changed) {
			notifyModeChanged(fs);
		}
	}

	/**
	 * @param fs
	 *            fullscreen on request.
	 */
	public void requestFullScreen(boolean fs) {
		if (DebugLog.isDebug()) {
			Log.d(TAG, "requestFullScreen(" + fs + ") shouldUseImmersiveMode()? " + shouldUseImmersiveMode());
		}
		// A request for the current state returns at once and leaves any pending hide untouched.
		if (isFullScreen() == fs) {
			return;
		}

		if (alwaysShowActionBar && fs) {
			if (DebugLog.isDebug()) {
				Log.d(TAG, "requestFullScreen(true) rejected since alwaysShowActionbar is true");
			}
			return;
		}

		Window window = activity.getWindow();
		if (window == null) {
			return;
		}

		View decorView = window.getDecorView();
		if (decorView == null) {
			return;
		}

		// Cancels the pending hide so it cannot fire in the middle of this change.
		handler.removeCallbacks(hideRunnable);

		if (shouldUseImmersiveMode()) {
			if (fs) {
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE);
			} else {
				// When leaving immersive mode, re-shows the action bar if isBeforePenwindow is set
				// and the window is no longer pen-sized.
				if (isBeforePenwindow && !isPenWindow(activity)) {
					activity.getActionBar().show();
				}
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		} else {
			// Non-immersive path: updates fullScreened, and notifyModeChanged then hides or shows
			// the bar.
			setFullScreen(fs);
		}
	}

	/**
	 * Reapplies the top padding of the content view.
	 */
	public void relayout() {
		setAuxTopPadding(isActionBarOverlayed(activity) && alwaysShowActionBar);
	}

	public boolean isAlwaysShowActionBar() {
		return alwaysShowActionBar;
	}

	/**
	 * The new value is always stored, but padding and visibility are adjusted only when the action
	 * bar overlays the content.
	 */
	public void setAlwaysShowActionBar(boolean alwaysShowActionBar) {
		boolean changed = this.alwaysShowActionBar != alwaysShowActionBar;
		this.alwaysShowActionBar = alwaysShowActionBar;

		if (DebugLog.isDebug()) {
			Log.d(TAG, "setAlwaysShowActionBar(" + alwaysShowActionBar + ")");
		}

		if (isActionBarOverlayed(activity)) {
			if (changed) {
				requestFullScreen(false);
			}
			scheduleHide();
			if (shouldUseImmersiveMode()) {
				if (isFullScreen()) {
					// we must wait for handling the onSystemUiVisibilityChanged,
					// so set action.
					onBeforeModeChanged = new Runnable() {
						final boolean topPadding;

						public final void run() {
							setAuxTopPadding(topPadding);
						}

						{
							topPadding = alwaysShowActionBar;
						}
					};
				} else {
					setAuxTopPadding(alwaysShowActionBar);
				}

				if (DebugLog.isDebug()) {
					Log.d(TAG, "- onBeforeModeChanged set");
				}

			} else {
				setAuxTopPadding(alwaysShowActionBar);
			}
		}
	}

	/**
	 * Sets the top padding of the content view to the action bar height if
	 * addPadding is true, else to zero.
	 * 
	 */
	final void setAuxTopPadding(boolean addPadding) {
		// The padding is the action bar height plus, in immersive mode, the top of the visible
		// display frame. For example, a 56px bar and a frame top of 24 give 80px; without padding,
		// the value is 0.
		int padding = 0;
		if (addPadding) {
			padding = activity.getActionBar().getHeight();
			if (shouldUseImmersiveMode()) {
				Rect rect = new Rect();
				activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				padding += rect.top;
			}
		}
		activity.findViewById(android.R.id.content).setPadding(0, padding, 0, 0);
		if (DebugLog.isDebug()) {
			Log.d(TAG, "- contentView's new padding top : " + padding);
		}
	}

	/**
	 * The dead-zone thickness is 50dp converted to pixels once and cached, for example 50 ×
	 * 480/160 = 150px. With a cached height of 1920, a touch is safe only when 150 < rawY < 1770.
	 */
	public boolean isSafeToTrigger(MotionEvent event) {
		boolean safe = true;
		if (mainDisplaySize != null) {
			if (paddingToSkipPX < 0) {
				paddingToSkipPX = (int) (DEADZONE_THICKNESS_DP * (activity.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
			}
			float y = event.getRawY();
			int height = mainDisplaySize.y;
			safe = y > paddingToSkipPX && y < height - paddingToSkipPX;
		}
		return safe;
	}

	public final void notifyWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			scheduleHide();
		} else {
			handler.removeCallbacks(hideRunnable);
		}
	}

    /**
     * A touch down on the action bar cancels the hide, and every touch up schedules it again. All
     * other actions are ignored.
     */
    public void _notifyDispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN :
            {
                if (isOnActionBar(event)) {
                    handler.removeCallbacks(hideRunnable);
                }
                break;
            }
            
            case MotionEvent.ACTION_UP :
            {
                scheduleHide();
                break;
            }
        }
    }

    /**
     * Offsets the raw touch point by the action bar's on-screen location and tests the result
     * against the bar's hit rect.
     */
    private boolean isOnActionBar(MotionEvent event) {
	    View actionBar = getActionBarView(activity);
	    actionBar.getHitRect(tmpRect);
	    actionBar.getLocationOnScreen(tmpXy);
	    return tmpRect.contains(
                (int) event.getRawX() - tmpXy[0], 
                (int) event.getRawY() - tmpXy[1]);
	}

    /**
     * Looks up the framework "action_bar" id with getIdentifier and caches it statically.
     * getIdentifier returns 0 when the id is not found, and 0 is cached without being queried
     * again.
     */
    private static View getActionBarView(Activity activity) {
        View decorView = activity.getWindow().getDecorView();

        if (actionBarResId < 0) {
            actionBarResId = activity.getResources().getIdentifier("action_bar", "id", "android");
        }

        final View result = decorView.findViewById(actionBarResId);

        return result;
    }

    /**
     * Same measurement as guessInSplittedWindow, including the 100px portrait slack, but without
     * logging.
     */
    public static boolean isSplittedWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mainDisplay == null) {
                mainDisplay = ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
            }
            mainDisplay.getRealSize(mainDisplaySize);

            Configuration c = activity.getResources().getConfiguration();
            boolean landscape = c.orientation == Configuration.ORIENTATION_LANDSCAPE;

            View decorView = activity.getWindow().getDecorView();
            int viewMeasure = landscape ? decorView.getWidth() : decorView.getHeight();
            int desktopMeasure = landscape? mainDisplaySize.x : mainDisplaySize.y;
            // in portrait, a window up to 100px shorter than the display is not treated as split
            return (landscape ? desktopMeasure : desktopMeasure - 100) > viewMeasure;
        }

        return false;
    }
    // CSON: AvoidInlineCondition
}
