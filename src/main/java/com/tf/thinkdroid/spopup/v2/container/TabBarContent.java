/*
 * Holds one SubTabContainer2 per tab and shows only the selected one in a frame, with sub popup
 * views stacked in a layer above it. addContent registers tabs and gives them spaced ids;
 * setupTabs builds the view on demand through layout(), then selectLayout swaps the shown tab's
 * view into the frame. releaseLayout drops the views but keeps currentIndex, so the next layout
 * reattaches the same tab. The folded state and the depth flag are static fields shared by every
 * instance, and refresh reapplies the folded state to this frame. Dock changes resize the area and
 * are passed on to every tab content.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.AbstractItem;
import com.tf.thinkdroid.spopup.v2.ActionComponent;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.util.ComponentLimits;

import java.util.ArrayList;

/**
 * The content area under a popup's tab bar: one {@link SubTabContainer2} for each tab, of which
 * the selected one is shown, and the depth contents (sub popups) stacked over it.
 * <pre>
 *   TabBarContent (TabBarContentNDepthContentLayout)
 * +------------------------------------+
 * | contentLayout: the selected tab's  |
 * | SubTabContainer2                   |
 * |        +---------------------------+
 * |        | depth contents over it    |
 * +--------+---------------------------+
 * </pre>
 */
public final class TabBarContent extends ItemContainer {

	/**
	 * Whether the content shows under the tab bar or is folded away (phones fold it with a swipe).
	 * Only one popup shows at a time, so the state is shared.
	 */
	public static boolean expanded = true;

	/**
	 * Set once the depth contents have been taken off a hidden popup's content.
	 */
	public static boolean depthRestored = false;

	/**
	 * Builds the views and supplies the content height; layout() and applyHeight read it.
	 */
	public Context context = null;

	/** The tab contents by their content ids. */
	public SparseArray contents = null;

	/** The content id of the content shown, -1 before one is. */
	public int currentIndex = -1;

	/** When set, the next layout builds the tab contents' views anew. */
	public boolean needsRelayout = false;

	/** The manager of the popup, set by the tablet layout. */
	public SPopupManager popupManager = null;

	/** The view: the content with the depth contents over it. */
	public TabBarContentNDepthContentLayout depthContentLayout = null;

	/** The frame that holds the shown tab content; swipes fold and unfold it. */
	public FrameLayout contentLayout = null;

	/**
	 * Counts the contents added so far; it sets each content's place in the id spacing and never
	 * goes down.
	 */
	private int nextId = 0;

	/**
	 * Kept so that applyHeight picks the right height each time the view is rebuilt.
	 */
	private boolean docked = false;

	public TabBarContent(Context context) {
		this.context = context;
		contents = new SparseArray(5);
	}

	public static void setDepthRestored(boolean restored) {
		depthRestored = restored;
	}

	/**
	 * Adds the content of a tab.
	 *
	 * @return the content id that the popup maps the tab to
	 */
	public int addContent(SubTabContainer2 content) {
		// contents are spaced 436 apart as the tabs are (TabBar.addItem): each keeps the ids up to
		// the next one's for its sub tabs and items, so no two tabs' items share an id
		int contentId = nextId * 436 + (mId + 2);
		// With mId 100 the first content gets 0 * 436 + 102 = 102 and the second gets 538.
		ComponentLimits.checkComponentLimit(mId, contentId);
		content.parent = this;
		content.setId(contentId);
		contents.put(contentId, content);
		nextId++;

		handoverListenerTo(content);
		addChildren(content);
		return contentId;
	}

	/**
	 * Builds the view if needed and shows the content with the given id.
	 */
	public void setupTabs(int contentId) {
		// The view is built once and rebuilt only when needsRelayout was set.
		if (!isLayouted() || needsRelayout) {
			layout();
		}
		selectLayout(contentId);
	}

	/**
	 * Shows the content with the given id in place of the one shown.
	 */
	public void selectLayout(int contentId) {
		SubTabContainer2 content = (SubTabContainer2) contents.get(contentId);
		if (content == null || contentLayout == null) {
			return;
		}
		// Re-adding is needed when another tab is chosen, when the tab's view was released, or
		// when layout() built a new frame and the view still hangs in the old one.
		if (currentIndex != contentId || content.getView() == null
				|| content.getView().getParent() != contentLayout) {
			// Clearing first keeps exactly one tab view in the frame.
			contentLayout.removeAllViews();
			if (!content.isLayouted()) {
				content.layout();
			}
			View view = content.getView();
			// Android throws when adding a view that still has a parent, so the view is detached
			// from its old frame first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			contentLayout.addView(view, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		// Set even when nothing was re-added, so refresh and layout show this tab again.
		currentIndex = contentId;
	}

	/**
	 * Takes the shown content away when its tab is unselected.
	 */
	public void unselectTab(int index) {
		if (contentLayout != null) {
			contentLayout.removeAllViews();
		}
		// -1 makes refresh skip reselection until a tab is chosen again.
		currentIndex = -1;
	}

	/**
	 * Puts a depth content (a sub popup) over the content.
	 */
	public void showDepthContent(View depthView, int depth) {
		if (depthContentLayout == null) {
			return;
		}
		// A new or moved view is appended and draws above the earlier depth contents; a view
		// already in the layer is only raised.
		if (depthView.getParent() != depthContentLayout.depthLayer) {
			if (depthView.getParent() != null) {
				((ViewGroup) depthView.getParent()).removeView(depthView);
			}
			depthContentLayout.depthLayer.addView(depthView);
		} else {
			depthView.bringToFront();
		}
		depthView.setVisibility(View.VISIBLE);
		// A depth content is showing again, so the flag saying they were taken off no longer
		// holds.
		depthRestored = false;
	}

	/**
	 * Takes a depth content off the content.
	 */
	public void hideDepthContent(View depthView, int depth) {
		// Null views and views in another parent are left alone, so a second call does nothing.
		if (depthContentLayout != null && depthView != null
				&& depthView.getParent() == depthContentLayout.depthLayer) {
			depthContentLayout.depthLayer.removeView(depthView);
		}
	}

	/** Unfolds the content under the tab bar. */
	public void expand() {
		// Sets the shared flag even when no frame exists yet; the next layout then builds the
		// frame unfolded.
		TabBarContentNDepthContentLayout.expand(contentLayout);
	}

	/** Folds the content away, leaving the tab bar. */
	public void collapse() {
		TabBarContentNDepthContentLayout.collapse(contentLayout);
	}

	/** Shows the whole content area as it was. */
	public void show() {
		if (depthContentLayout != null) {
			depthContentLayout.setVisibility(View.VISIBLE);
		}
	}

	/** In single mode the content always shows unfolded. */
	public void enableSingle() {
		expand();
	}

	/** Docked beside the document, the content takes the whole height. */
	public void applyDockedLayout() {
		docked = true;
		applyHeight();
	}

	/** Floating, the content has the popup's content height. */
	public void applyUndockedLayout() {
		docked = false;
		applyHeight();
	}

	private void applyHeight() {
		if (depthContentLayout == null) {
			return;
		}
		ViewGroup.LayoutParams lp = depthContentLayout.getLayoutParams();
		// Docked fills the parent's height; floating uses the fixed content height from resources.
		int height = docked ? ViewGroup.LayoutParams.MATCH_PARENT
				: context.getResources().getDimensionPixelSize(R.dimen.sp_tabaction_content_height);
		// Without params the view gets LinearLayout params; otherwise only the height is changed,
		// and only when it differs, which avoids a needless relayout.
		if (lp == null) {
			depthContentLayout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
		} else if (lp.height != height) {
			lp.height = height;
			depthContentLayout.setLayoutParams(lp);
		}
	}

	/**
	 * Lays the shown content out again, after the popup was shown or its items changed.
	 */
	public void refresh() {
		// Re-adds the tab view in case it was released or detached while the popup was hidden.
		if (currentIndex != -1) {
			selectLayout(currentIndex);
		}
		if (contentLayout != null) {
			// The folded state is static and may have been changed through another instance, so it
			// is reapplied here.
			contentLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
			contentLayout.requestLayout();
		}
	}

	/**
	 * The tab bar grew down to the given bottom; the content keeps at least that height.
	 */
	public void updateBottom(int bottom) {
		if (contentLayout != null) {
			// This is a minimum only; the frame can still grow taller than bottom.
			contentLayout.setMinimumHeight(bottom);
			contentLayout.requestLayout();
		}
	}

	@Override
	public void layout() {
		// Releasing every tab's layout makes selectLayout lay the shown tab out again from its
		// items.
		if (needsRelayout) {
			for (int i = 0; i < contents.size(); i++) {
				((SubTabContainer2) contents.valueAt(i)).releaseLayout();
			}
			needsRelayout = false;
		}
		// A new view is made every time; the old one is not reused.
		depthContentLayout = new TabBarContentNDepthContentLayout(this, context);
		contentLayout = depthContentLayout.contentFrame;
		// The constructor always starts at the floating height, so the docked height is applied
		// again here.
		applyHeight();
		if (currentIndex != -1) {
			int shown = currentIndex;
			// Cleared so that selectLayout sees a change and attaches the tab to the new frame.
			currentIndex = -1;
			selectLayout(shown);
		}
	}

	@Override
	public void releaseLayout() {
		if (contentLayout != null) {
			// Detaches the tab view so it can go into the next frame; the tab keeps its own
			// layout.
			contentLayout.removeAllViews();
		}
		// currentIndex is kept, so the next layout() shows the same tab again.
		depthContentLayout = null;
		contentLayout = null;
	}

	@Override
	public boolean isLayouted() {
		// True from layout() until releaseLayout().
		return depthContentLayout != null;
	}

	@Override
	public View getView() {
		return depthContentLayout;
	}

	@Override
	public ItemContainer createSubContainer(ActionItem item) {
		return null;
	}

	@Override
	public ActionComponent findById(int id) {
		// Searches this container first, then each tab content in storage order; the first match
		// is returned, or null when none has the id.
		if (id == mId) {
			return this;
		}
		for (int i = 0; i < contents.size(); i++) {
			ActionComponent found = ((SubTabContainer2) contents.valueAt(i)).findById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Override
	public SPopupItem getItemByActionId(int actionId) {
		// Searches in the same order as findById; with duplicate action ids the first tab's item
		// wins.
		for (int i = 0; i < contents.size(); i++) {
			SPopupItem item = ((SubTabContainer2) contents.valueAt(i)).getItemByActionId(actionId);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void onComponenetStateChanged(ComponentStates state, Object... params) {
		switch (state) {
		case DOCKED:
		case UNDOCKED:
			// Every tab content is told, not only the shown one, so a hidden tab matches the dock
			// state once it is shown.
			for (int i = 0; i < contents.size(); i++) {
				((SubTabContainer2) contents.valueAt(i)).onComponenetStateChanged(state, params);
			}
			break;
		// Shown and hidden events stop here.
		default:
			break;
		}
	}

	/**
	 * The view of the content area: the frame of the shown tab content and, over it, the layer
	 * of the depth contents.
	 */
	public static final class TabBarContentNDepthContentLayout extends FrameLayout {

		/**
		 * The container whose items syncModel walks.
		 */
		final TabBarContent owner;

		final FrameLayout contentFrame;

		final FrameLayout depthLayer;

		TabBarContentNDepthContentLayout(TabBarContent owner, Context context) {
			super(context);
			this.owner = owner;
			Resources res = context.getResources();
			// Starts at the floating height; applyHeight corrects it for docked mode.
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					res.getDimensionPixelSize(R.dimen.sp_tabaction_content_height)));
			setBackgroundColor(res.getColor(R.color.sp_depthcontent_bg));

			contentFrame = new FrameLayout(context);
			// Takes the shared folded state, so a rebuilt view stays folded if the user folded it.
			contentFrame.setVisibility(expanded ? View.VISIBLE : View.GONE);
			addView(contentFrame, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));

			depthLayer = new FrameLayout(context);
			// Added after the content frame, so the FrameLayout draws the depth layer on top.
			addView(depthLayer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}

		/** Unfolds the given content frame. */
		public static void expand(View content) {
			// Static, so all instances share it; the flag is set even when content is null.
			expanded = true;
			if (content != null) {
				content.setVisibility(View.VISIBLE);
			}
		}

		/** Folds the given content frame away. */
		public static void collapse(View content) {
			expanded = false;
			if (content != null) {
				content.setVisibility(View.GONE);
			}
		}

		/**
		 * Takes the depth contents off, leaving the tab content as it was before they were shown.
		 */
		public void restore() {
			depthLayer.removeAllViews();
		}

		/**
		 * Writes the state that the views show into the items' models, so that it lasts while
		 * the views are gone.
		 */
		public void syncModel() {
			syncItems(owner);
		}

		private static void syncItems(ItemContainer container) {
			// A container without a children list ends the walk for that branch.
			if (container.children == null) {
				return;
			}
			for (Object child : (ArrayList<?>) container.children) {
				if (child instanceof ItemContainer) {
					syncItems((ItemContainer) child);
				} else if (child instanceof AbstractItem && ((AbstractItem) child).isLayouted()) {
					AbstractItem item = (AbstractItem) child;
					// Nested containers are walked depth first, and only items with a view are
					// touched. Each getter's result goes back through the matching setter: the
					// selected value, then the selected flag, enabled and visibility.
					item.setSelected(item.getSelected());
					item.setSelected(item.isSelected());
					item.setSingleEnabled(item.isEnabled());
					item.setVisibility(item.getVisibility());
				}
			}
		}
	}
}
