package com.tf.thinkdroid.spopup.v2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.tf.base.FeatureFlags;
import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.util.ComponentLimits;

import java.util.Stack;

/**
 * Manage SPopups.
 */
public final class SPopupManager implements SPopupManagerV2, StateSource {

	/**
	 * Fields are package-visible so ManagerLifecycleListener can update shownPopupId,
	 * hiddenPopupId and shownSeed directly.
	 */
	Context context = null;
	public boolean locked = false;
	SparseArray popupViews = null;
	private SparseArray depthContents = null;
	Stack<Integer> shownDepthIds = null;
	private int popupIdCounter = 0;
	private int depthIdCounter = 0;
	/**
	 * Id of the popup treated as on top; -1 means none is shown.
	 */
	int shownPopupId = -1;
	/**
	 * Key of the last depth content shown; these keys are negative, so a value <= 0 means a depth
	 * content has been shown since construction.
	 */
	private int depthIndex = 1;
	/**
	 * Id of a size-fixed popup made INVISIBLE while another popup was switched in; -1 when none is
	 * parked.
	 */
	int hiddenPopupId = -1;
	int shownSeed = 0;
	protected boolean dockable = false;
	/**
	 * True only while switchPopup hides the previous popup, so onPopupHidden does not restore the
	 * parked popup mid-switch.
	 */
	boolean switching = false;

	private PopupLifecycleListener listener;

	public SPopupManager(Context context) {
		this(context, false);
	}

	/**
	 * Requires an Activity context; it is cast to Activity here and when posting to the decor
	 * view.
	 */
	private SPopupManager(Context context, boolean subLevel) {
		listener = new ManagerLifecycleListener(this);
		this.context = context;
		locked = false;
		popupViews = new SparseArray(2);
		depthContents = new SparseArray(2);
		shownDepthIds = new Stack<Integer>();

		// enable hardware acceleration for the window
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			((Activity) this.context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		// check whether the floating panel can be used or not
		dockable = !FeatureFlags.isEnabled() && DisplayUtils.isTablet(context);
	}

	/**
	 * create TabbedPopup.
	 * 
	 * @param z1
	 *            is windowed?
	 * @return the created popup
	 */
	public final TabbedPopup createPopup(boolean z1) {
		// popup ids are 4808 apart; the ids of a popup's items lie in its range
		int popupId = (popupIdCounter + 1) * 4808;
		// Checked before anything is created or registered, so a rejected id leaves no
		// half-registered popup.
		ComponentLimits.checkComponentLimit(1, popupId);

		TabbedPopup popupView = null;
		if (!z1) {
			popupView = new SPopupView(context);
		} else {
			popupView = new SPopupWindowView(context);
		}
		// The id is reset to 0 before registering and set to the real popup id only after the
		// counter advances.
		popupView.setId(0);
		popupViews.put(popupId, popupView);
		popupIdCounter++;
		popupView.setId(popupId);

		// as popupView has lock, set manager first.
		popupView.setStateSource(this);
		popupView.addListener(listener);

		return popupView;
	}

	/**
	 * create DepthContent.
	 * 
	 * @return the created DepthContent
	 */
	public final DepthContent createDepthContent() {
		// depth content ids are negative and 407 apart
		int depthId = depthIdCounter * 407 + Integer.MIN_VALUE;
		// Ids start at Integer.MIN_VALUE: the first is MIN_VALUE, the second MIN_VALUE + 407, and
		// so on.
		ComponentLimits.checkComponentLimit(-1, depthId);

		DepthContent depthContent = new DepthContent(context);
		depthContents.put(depthId, depthContent);
		depthIdCounter++;

		depthContent.setId(depthId);
		return depthContent;
	}

	/**
	 * get a TabbedPopup by id.
	 * 
	 * @param popupId
	 * @return if there is no TabbedPopup, it returns null.
	 */
	public final TabbedPopup getPopup(int popupId) {
		int index = popupViews.indexOfKey(popupId);
		if (index >= 0) {
			return (TabbedPopup) popupViews.get(popupId);
		} else {
			return null;
		}
	}

	/**
	 * get a DepthContent by id.
	 * 
	 * @param depthId
	 * @return if there is no DepthContent, it returns null.
	 */
	public final DepthContent getDepthContent(int depthId) {

		int index = depthContents.indexOfKey(depthId);
		if (index >= 0) {
			return (DepthContent) depthContents.get(depthId);
		} else {
			return null;
		}

	}

	/**
	 * show PopUp
	 * 
	 * @param popupId
	 *            id of a TabbedPopUp.
	 */
	public final void showPopup(int popupId) {
		showPopupInternal(popupId, -1, -1, -1, false);
	}

	/**
	 * show PopUp
	 * 
	 * @param tabId
	 *            id of a Tab.
	 */
	public final void showPopup(int popupId, int tabId) {
		showPopupInternal(popupId, tabId, -1, -1, false);
	}

	/**
	 * show PopUp immediately
	 * 
	 * @param popupId
	 *            id of a TabbedPopUp.
	 */
	public final void showPopup(int popupId, boolean bImm) {
		showPopupInternal(popupId, -1, -1, -1, true);
	}

	/**
	 * show PopUp immediately
	 * 
	 * @param popupId
	 *            id of a TabbedPopUp.
	 */
	public final void showPopup(int popupId, int tabId, boolean bImm) {
		showPopupInternal(popupId, tabId, -1, -1, true);
	}

	/**
	 * show PopUp
	 * 
	 * @param popupId
	 *            id of a TabbedPopUp.
	 * @param tabId
	 *            id of a Tab.
	 * @param actionId
	 *            id of a Action.
	 * @param itemId
	 *            id of a Item.
	 */
	public final void showPopup(int popupId, int tabId, int actionId, int itemId) {
		// The requested tabId is passed through.
		showPopupInternal(popupId, tabId, actionId, itemId, false);
	}

	/**
	 * show PopUp
	 * 
	 * @param popupId
	 *            id of a TabbedPopUp.
	 * @param tabId
	 *            id of a Tab.
	 * @param actionId
	 *            id of a Action.
	 * @param itemId
	 *            id of a Item.
	 */
	private void showPopupInternal(int popupId, int tabId, int actionId, int itemId, boolean fLock) {
		int index = popupViews.indexOfKey(popupId);
		if (index >= 0) {
			PopupBase popup = (PopupBase) popupViews.get(popupId);
			switchPopup(popup, tabId, actionId, itemId, fLock);
		}
	}

	/**
	 * show PopUp
	 * 
	 * @param popup
	 *            {@link PopupBase}
	 * @param tabId
	 *            id of a Tab.
	 */
	public final void showPopup(PopupBase popup, int tabId) {
		switchPopup(popup, tabId, -1, -1, false);
	}

	/**
	 * Does nothing if the popup is not registered, or is already shown and no tab is requested
	 * (tabId == -1).
	 */
	public final void switchPopup(PopupBase popup, int tabId, int actionId, int itemId, boolean fLock) {
		int index = popupViews.indexOfValue(popup);
		if (index >= 0) {
			if ((popup.getId() != shownPopupId) || (tabId != -1)) {
				if (shownPopupId != -1 && popup.getId() != shownPopupId) {
					switching = true;
					PopupBase showPopup = (PopupBase) popupViews.get(shownPopupId);
					// A size-fixed outgoing popup is kept but made INVISIBLE and remembered as
					// hiddenPopupId, so it can be restored later.
					if (((TabbedPopup) showPopup).isSizeFixed()) {
						showPopup.getView().setVisibility(View.INVISIBLE);
						hiddenPopupId = shownPopupId;
					} else if (!((TabbedPopup) showPopup).isDismissible()) {
						showPopup.onHidden();
					}

					// An incoming size-fixed popup also hides the outgoing one, even if it was
					// just parked.
					if (((TabbedPopup) popup).isSizeFixed()) {
						showPopup.onHidden();
					}

					if (popup.isLayouted() && popup.getView().getVisibility() == View.INVISIBLE) {
						popup.getView().setVisibility(View.VISIBLE);
					}
					switching = false;
				}

				final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// While the soft keyboard accepts text, selection is delayed 100 ms and, on
				// phones, the keyboard is hidden in a later post.
				if (inputMethodManager.isAcceptingText() && !fLock) {
					final int fTabId = tabId;
					final PopupBase showPopup = popup;
					final int fActionId = actionId;
					final int fItemId = itemId;

					((Activity) context).getWindow().getDecorView().postDelayed(new Runnable() {

						@Override
						public void run() {
							showPopup.selectItem(fTabId, fActionId, fItemId);
							if (!DisplayUtils.isTablet(context)) {
								((Activity) context).getWindow().getDecorView().post(new Runnable() {

									@Override
									public void run() {
										inputMethodManager.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
									}
								});
							}

						}
					}, 100);

				} else {
					popup.selectItem(tabId, actionId, itemId);
				}

				// The index is looked up again rather than reused, since selectItem and the
				// listener may have changed the array.
				index = popupViews.indexOfValue(popup);
				shownPopupId = popupViews.keyAt(index);
			}
		}
	}

	/**
	 * Show layer
	 * 
	 * @param depthId
	 *            id of a Layer.
	 */
	public final void showDepthContent(int depthId, int depthVisibility) {
		// showLayer is pushed on shownDepthIds even when no popup is shown to host it.
		int index = depthContents.indexOfKey(depthId);
		if (index >= 0) {
			DepthContent showLayer = (DepthContent) depthContents.get(depthId);
			index = depthContents.indexOfValue(showLayer);
			if (index >= 0) {// in view
				if (!showLayer.isLayouted()) {// not layouted
					showLayer.layout();
					// gallery item
					if (showLayer.galleryItem != null && showLayer.hasLayerItem && popupViews.get(shownPopupId) != null) {
						((TabbedPopup) popupViews.get(shownPopupId)).contentListener = showLayer.galleryItem;
					}
				}

				// 열기
				findShownPopupId();
				PopupBase showPopup = (PopupBase) popupViews.get(shownPopupId);
				if (showPopup != null) {
					showPopup.showContentView(showLayer.getView(), depthVisibility);
					index = depthContents.indexOfValue(showLayer);
					depthIndex = depthContents.keyAt(index);
				}
			}

			((ViewGroup) showLayer.getView()).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			((ViewGroup) showLayer.getView()).requestFocus();

			// Only the previous top of the stack loses focus; deeper entries keep their
			// focusability.
			if (!shownDepthIds.empty()) {
				showLayer = (DepthContent) depthContents.get(shownDepthIds.peek().intValue());
				((ViewGroup) showLayer.getView()).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			}

			shownDepthIds.add(depthId);
		}
	}

	/**
	 * Hide layer
	 * 
	 * @param depth
	 *            the layer to hide.
	 */
	public final void hideDepthContent(DepthContent depth, int depthVisibility) {
		int index = depthContents.indexOfValue(depth);
		if (index >= 0) {// include
			if (shownPopupId >= 0) {
				// Hides only if a depth content has been shown (negative depthIndex); depthIndex
				// is never reset.
				if (depthIndex <= 0) {
					PopupBase showPopup = (PopupBase) popupViews.get(shownPopupId);
					showPopup.hideContentView(depth.getView(), depthVisibility);
					findShownDepthId();
				}
			}
		}
	}

	/**
	 * Hide layer and focus next
	 * 
	 * @param depthId
	 */
	public final void popDepthContent(int depthId, int depthVisibility) {
		int index = depthContents.indexOfKey(depthId);
		if (index >= 0) {
			DepthContent popDepth = (DepthContent) depthContents.get(depthId);
			hideDepthContent(popDepth, depthVisibility);

			// Pop only when depthId is the top of the stack; otherwise the stack is left unchanged
			// and an error is logged.
			if (!shownDepthIds.isEmpty() && shownDepthIds.peek() == depthId) {
				shownDepthIds.pop();

				if (!shownDepthIds.empty()) {
					DepthContent focusContent = (DepthContent) depthContents.get(shownDepthIds.peek().intValue());
					((ViewGroup) focusContent.getView()).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
					((ViewGroup) focusContent.getView()).requestFocus();
				}

				// With no depth content left, focus goes back to the shown popup.
				if (shownDepthIds.isEmpty()) {
					PopupBase showPopup = (PopupBase) popupViews.get(shownPopupId);
					if (showPopup != null) {
						showPopup.getView().requestFocus();
					}
				}

			} else {
				Log.e("SPopupManager", "mShownDepthIDs error");
			}
		}
	}

	/**
	 * Dismiss top popup view
	 */
	public final void dismissTopPopup() {
		if (shownPopupId >= 0) {
			if (depthIndex <= 0) {
				PopupBase popup = (PopupBase) popupViews.get(shownPopupId);
				popup.refreshTabContent();
				popup.onHidden();
				// Result ignored; shownPopupId is cleared by the lifecycle listener, not here.
				findShownPopupId();
				shownDepthIds.clear();
			}
		}
	}

	/**
	 * Dismiss all popup
	 */
	public final void dismissAll() {
		for (int i = 0; i < popupViews.size(); i++) {
			dismissPopup((PopupBase) popupViews.valueAt(i));
		}
	}

	/**
	 * Dismiss popup by id
	 */
	public final void dismissPopup(int popupId) {
		dismissPopup((PopupBase) popupViews.get(popupId));
	}

	/**
	 * Unknown or null popups are ignored.
	 */
	public final void dismissPopup(PopupBase popup) {
		if (popup != null && popupViews.indexOfValue(popup) >= 0) {
			popup.onHidden();
		}
	}

	/**
	 * find visible popup
	 */
	public final boolean isTopPopupVisible() {
		PopupBase popupView = (PopupBase) popupViews.get(shownPopupId);
		return popupView != null ? popupView.isLayouted() && popupView.isWrapped() : false;
	}

	/**
	 * Whether the popup on top is running an animation (showing or hiding), so that it is not yet
	 * settled.
	 */
	public final boolean isAnimating() {
		Object popup = popupViews == null ? null : popupViews.get(shownPopupId);
		if (!(popup instanceof View)) {
			return false;
		}
		android.view.animation.Animation animation = ((View) popup).getAnimation();
		return animation != null && animation.hasStarted() && !animation.hasEnded();
	}

	/**
	 * find visible popup
	 */
	@Override
	public final boolean isShowing() {
		// Only dockable managers (tablet, flag off) report docked popups; a parked popup counts
		// too.
		if (dockable) {
			if (shownPopupId >= 0) {
				if (hiddenPopupId != -1) {
					PopupBase hidePopup = (PopupBase) popupViews.get(hiddenPopupId);
					if (hidePopup.isLayouted() && hidePopup.isDockedMode()) {
						return true;
					}
				}

				PopupBase pop = (PopupBase) popupViews.get(shownPopupId);
				return pop.isLayouted() && pop.isDockedMode();
			}
		}
		return false;
	}

	/**
	 * is side dock visible
	 */
	public final boolean isSideDockVisible() {
		if (shownPopupId >= 0) {
			if (hiddenPopupId != -1) {
				PopupBase hidePopup = (PopupBase) popupViews.get(hiddenPopupId);
				if (dockable && hidePopup.isLayouted() && hidePopup.isSingle()) {
					return true;
				}
			}

			PopupBase pop = (PopupBase) popupViews.get(shownPopupId);
			if (pop != null && dockable && pop.isLayouted() && pop.isSingle()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the shown popup is pinned at the side of the screen, where it stays open while the
	 * document is worked on.
	 */
	public final boolean isPinned() {
		return isSideDockVisible();
	}

	/**
	 * Draws the popup again after its items' values changed, if it is laid out.
	 */
	public final void refresh(PopupBase popup) {
		if (popup != null && popup.isLayouted() && popup.getView() != null) {
			popup.getView().invalidate();
		}
	}

	/**
	 * find shown popup id
	 */
	public final int findShownPopupId() {
		int foundPopupId = -1;
		// popups
		for (int i = 0; i < popupViews.size(); i++) {
			PopupBase popupView = (PopupBase) popupViews.valueAt(i);
			if (popupView.isLayouted()) {
				if (popupView.getView().isShown()) {
					if (foundPopupId != -1) {
						PopupBase findPopup = (PopupBase) popupViews.get(foundPopupId);
						if (findPopup instanceof TabbedPopup) {
							if (((TabbedPopup) findPopup).isSizeFixed()) {
								foundPopupId = popupViews.keyAt(i);
							}
						}
					} else {
						foundPopupId = popupViews.keyAt(i);// set foundPopupId
					}
				}
			}
		}
		return foundPopupId;
	}

	/**
	 * find shown depth id
	 */
	public final int findShownDepthId() {
		for (int i = 0; i < depthContents.size(); i++) {
			DepthContent popupView = (DepthContent) depthContents.valueAt(i);
			if (popupView.isLayouted()) {
				if (popupView.getView().isShown()) {
					return depthContents.keyAt(i);
				}
			}
		}
		return -1;
	}

	/**
	 * update popups
	 * 
	 * @param gravity
	 */
	public final void updatePopups(int gravity) {
		if (!DisplayUtils.isTablet(context)) {
			return;
		}

		for (int i = 0; i < popupViews.size(); i++) {
			((PopupBase) popupViews.valueAt(i)).setGravity(gravity);
		}

		// Each popup is hidden and re-shown so its new gravity takes effect.
		if (hiddenPopupId != -1) {
			PopupBase hiddenPopup = (PopupBase) popupViews.get(hiddenPopupId);
			hiddenPopup.onHidden();
			hiddenPopup.onShown();
		}
		
		if (shownPopupId != -1) {
			PopupBase shownPopup = (PopupBase) popupViews.get(shownPopupId);
			shownPopup.onHidden();
			shownPopup.onShown();
		}
		
	}

	/**
	 * get current dock mode
	 */
	public final int getDockMode() {
		int leftPopupsCount = 0;
		int count = popupViews.size();
		for (int i = 0; i < count; i++) {
			PopupBase popup = (PopupBase) popupViews.valueAt(i);
			if (popup.getGravity() == Gravity.LEFT) {
				leftPopupsCount++;
			}
		}
		int rightPopupsCount = count - leftPopupsCount;
		// On a tie the first popup's gravity decides; with no popups valueAt(0) fails.
		return leftPopupsCount == rightPopupsCount ? ((PopupBase) popupViews.valueAt(0)).getGravity() : (leftPopupsCount > rightPopupsCount ? Gravity.LEFT : Gravity.RIGHT);
	}

	public final void setPopupSelected(int id, boolean selected) {
		SPopupItem spi = getPopupItem(id);
		if (spi != null) {
			spi.setSelected(selected);
		}
	}

	/**
	 * find the popup item with the given id in its popup or depth content.
	 */
	public final SPopupItem getPopupItem(int id) {
		// Item ids are mapped back to their owner by range: popups use multiples of 4808, depth
		// contents 407-wide negative ranges.
		ActionComponent ac = null;
		if (id >= 0) {
			// e.g. id 9700 gives 9700 - (9700 % 4808) = 9616, the second popup's id.
			int popupId = id - (id % 4808);
			PopupBase pb = (PopupBase) popupViews.get(popupId);
			if (pb instanceof TabbedPopup) {
				ac = ((TabbedPopup) pb).findById(id);
			}
		} else {
			// The mapping depends on Java's negative remainder and on the Integer.MIN_VALUE base
			// of depth ids.
			int depthId = id - (407 + ((id + 244) % 407));
			DepthContent dc = (DepthContent) depthContents.get(depthId);
			if (dc != null) {
				ac = dc.findById(id);
			}
		}
		return ac != null && ac instanceof SPopupItem ? (SPopupItem) ac : null;
	}

	/**
	 * Whether the shown popup is docked at the side; popups ask this when they are shown.
	 */
	@Override
	public final boolean isDocked() {
		return isShowing();
	}

	/**
	 * How many depth contents are stacked over the shown popup, or -1 when none is shown.
	 */
	public final int getCurrentDepth() {
		return findShownDepthId() == -1 ? -1 : shownDepthIds.size();
	}
}
