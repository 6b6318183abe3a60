/*
 * Each document screen subclasses this to wire up its actions: onCreate reads the SDK
 * configuration through LordedorActivity, builds the full screener, action bar manager, state
 * updater and controller, then applies the SDK flags. Actions registered with putAction are run by
 * id: activity results and changeColor both look up the action whose id equals the request code
 * and run it with the result code and intent. When an action reports a type, actionPerformed
 * passes it to the state updater and redraws the action bar if something changed.
 */
package com.tf.thinkdroid.common.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lordedor.office.sdk.common.IActivityEvent;
import com.tf.thinkdroid.common.spopup.PopupActionHandler;
import com.tf.thinkdroid.common.widget.ActionbarHost;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.actionbar.ActionbarManager;
import com.tf.thinkdroid.sdk.OfficeSDKAPI;

/**
 * The base of the document screens. It keeps the screen's actions by id (putAction, getAction),
 * runs them from the action bar, the menus and the popups, and hands an activity result to the
 * action whose id was the request code. It owns the action bar manager, the action controller
 * (which applies the SDK's user configuration: read-only, share, save, save as, PDF export,
 * copy/paste), the state updater that shows what an action changed, the full-screen handling and
 * the dialog manager.
 */
public abstract class ActionFrameWorkActivity extends LordedorActivity implements ActionListener, ActionbarHost,
		FullScreenClient {

	/**
	 * Created in onCreate; setFullScreenMode and isFullScreenMode treat null as not full screen.
	 */
	public FullScreener fullScreener;

	protected IActionbarManager mActionbarManager;

	protected ActionControllerBase mActionController;

	protected ActionStateUpdater mStateUpdater;

	public final DialogManager dialogManager = new DialogManager();

	/**
	 * Action ids map to actions; the same ids serve as request codes when an action starts an
	 * activity for a result.
	 */
	private final SparseArray<Action2> mActions = new SparseArray<Action2>();

	private PopupActionHandler mActionPerformer;

	private Handler mHandler;

	/** whether the screen is paused (no toast is shown then) */
	protected boolean isPauseState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first: it reads the SDK configuration into mSdkConfig, which
		// applySdkConfig and the started event below depend on.
		super.onCreate(savedInstanceState);
		fullScreener = new FullScreener(this, this);
		createActionbarManager();
		mStateUpdater = createStateUpdater();
		// Created before applySdkConfig, which needs it; a subclass returning null skips the SDK
		// flags.
		mActionController = createActionController();
		applySdkConfig();

		IActivityEvent event = getActivityEvent();
		if (event != null) {
			// The host's event gets the document path LordedorActivity took from the intent's
			// data.
			event.onActivityStarted(mSdkConfig.mFilePath);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPauseState = false;
	}

	@Override
	protected void onPause() {
		// Set before super.onPause and cleared after super.onResume, so the screen counts as
		// paused through both transitions.
		isPauseState = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		IActivityEvent event = getActivityEvent();
		if (event != null) {
			event.onActivityFinished(mSdkConfig.mFilePath);
		}
		// A dialog still showing is dismissed before super.onDestroy.
		dialogManager.dismiss();
		super.onDestroy();
	}

	private IActivityEvent getActivityEvent() {
		// Only an SDK-mode screen with a registered SDK interface reports start and finish.
		if (isSDKMode() && OfficeSDKAPI.mSdkInterface != null) {
			return OfficeSDKAPI.mSdkInterface.mActivityEvent;
		}
		return null;
	}

	/**
	 * Shows the actions the SDK's user configuration allows.
	 */
	private void applySdkConfig() {
		// Outside SDK mode the controller keeps its own defaults.
		if (!isSDKMode() || mActionController == null) {
			return;
		}
		mActionController.setReadOnlyMode(mSdkConfig.bReadOnly);
		// Read-only applies to every controller; the five visibility flags only to one that also
		// implements ActionVisibility.
		if (mActionController instanceof ActionVisibility) {
			ActionVisibility visibility = (ActionVisibility) mActionController;
			visibility.setShareVisible(mSdkConfig.bShare);
			visibility.setSaveVisible(mSdkConfig.bSave);
			visibility.setSaveAsVisible(mSdkConfig.bSaveAs);
			visibility.setPdfExportVisible(mSdkConfig.bExportToPdf);
			visibility.setCopyPastVisible(mSdkConfig.bCopyPaste);
		}
	}

	/**
	 * The layout the screen shows.
	 */
	protected abstract int getLayoutID();

	/**
	 * Creates the screen's action bar manager.
	 */
	protected void createActionbarManager() {
		setActionbarManager(ActionbarManager.create(this));
	}

	public void setActionbarManager(IActionbarManager actionbarManager) {
		mActionbarManager = actionbarManager;
	}

	@Override
	public IActionbarManager getActionbarManager() {
		return mActionbarManager;
	}

	/**
	 * Creates the controller that decides which actions are offered; none by default.
	 */
	public ActionControllerBase createActionController() {
		return null;
	}

	public ActionControllerBase getActionController() {
		return mActionController;
	}

	/**
	 * Creates the updater that shows on the action bar what an action changed; none by default.
	 */
	public ActionStateUpdater createStateUpdater() {
		return null;
	}

	public void putAction(int id, Action2 action) {
		// A second action under the same id replaces the first.
		mActions.put(id, action);
	}

	public Action2 getAction(int id) {
		// Null when no action has the id; deliverResult then returns false.
		return mActions.get(id);
	}

	/**
	 * The screen's own listener for a menu item, which runs instead of the item's action; none by
	 * default.
	 */
	public MenuItem.OnMenuItemClickListener getMenuClickListener(int menuId) {
		return null;
	}

	@Override
	public void actionPerformed(Action action) {
		// Without a state updater a reported change is ignored.
		if (mStateUpdater == null) {
			return;
		}
		boolean changed;
		// Action2.action only reports typed actions; an Action with a null type takes
		// updateActionState.
		if (action.type != null) {
			changed = mStateUpdater.updateActionTypeState(mActionbarManager, action);
		} else {
			changed = mStateUpdater.updateActionState(mActionbarManager, action);
		}
		// Redrawn only when the updater reports a change and a manager exists.
		if (changed && mActionbarManager != null) {
			mActionbarManager.invalidate();
		}
	}

	@Override
	public PopupActionHandler getActionPerformer() {
		return mActionPerformer;
	}

	public void setActionPerformer(PopupActionHandler actionPerformer) {
		mActionPerformer = actionPerformer;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A request code that matches no registered action gets the platform's default handling.
		if (!deliverResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Hands a chosen color (the chooser's result intent) to the action with the given id.
	 */
	public void changeColor(int actionId, int resultCode, Intent data) {
		// The return value is dropped: an unknown id does nothing.
		deliverResult(actionId, resultCode, data);
	}

	private boolean deliverResult(int actionId, int resultCode, Intent data) {
		Action2 action = getAction(actionId);
		if (action == null) {
			return false;
		}
		// Example: request code 5 with RESULT_OK runs action 5 with result code -1 and the intent;
		// getExtraResultCode then gives -1 rather than a click's null.
		ActionParams params = new ActionParams();
		Action2.setExtraResultCode(params, resultCode);
		Action2.setExtraIntent(params, data);
		action.action(params);
		return true;
	}

	/**
	 * Shows or hides the soft keyboard of the view that has the focus.
	 */
	public void hanldeSoftKeyboard(boolean show) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// Both calls need the focused view, so nothing happens without it or the service.
		if (imm == null || focus == null) {
			return;
		}
		if (show) {
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mActionbarManager == null) {
			return super.onCreateOptionsMenu(menu);
		}
		if (mActionController != null) {
			// Rebuilt before the manager builds the menu, so the read-only and visibility modes
			// shape the items.
			mActionController.actionStateRebuild();
		}
		return mActionbarManager.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (mActionbarManager == null) {
			return super.onPrepareOptionsMenu(menu);
		}
		return mActionbarManager.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onModeChanged(boolean full) {
		if (mActionbarManager != null) {
			if (full) {
				mActionbarManager.hideActionbar();
			} else {
				mActionbarManager.showActionbar();
			}
		}
	}

	/**
	 * Enters or leaves full-screen mode (the action bar hidden) through the full screener.
	 */
	public void setFullScreenMode(boolean full) {
		if (fullScreener != null) {
			fullScreener.requestFullScreen(full);
		}
	}

	public boolean isFullScreenMode() {
		return fullScreener != null && fullScreener.isFullScreen();
	}

	@Override
	public synchronized Handler getHandler() {
		// synchronized so concurrent first calls share one handler, which always posts to the main
		// looper.
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		return mHandler;
	}

	@Override
	public boolean isUiThread() {
		// True only on the main thread, the looper getHandler posts to.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public boolean isDialogShowing() {
		return dialogManager.isShowing();
	}
}
