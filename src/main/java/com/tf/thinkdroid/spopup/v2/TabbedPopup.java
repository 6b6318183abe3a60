/*
 * Builds a popup from a TabBar above a TabBarContent; both are added as children and take this
 * popup's id through setId. addTab creates a tab with its SubTabContainer2 and makes it current.
 * addSubTab adds a sub tab to the current tab and remembers its action id, and addActionTab puts
 * an item into that sub tab, so calls must go tab, then sub tab, then item. indexMap links tab
 * indices to content ids, and actionIdMap records action ids as they are added. onShown and
 * onHidden update the shown flag; they and the dock hooks notify PopupLifecycleListeners, while
 * TabBarListener routes OK and dismiss from the tab bar back here.
 */
package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.tf.base.FeatureFlags;
import com.tf.common.util.algo.IntIntMap;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.container.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.container.SubTabContainer2;
import com.tf.thinkdroid.spopup.v2.container.TabBar;
import com.tf.thinkdroid.spopup.v2.container.TabBarContent;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.item.BackButtonItem;
import com.tf.thinkdroid.spopup.v2.item.TabActionItem;

import java.util.ArrayList;

/**
 * A SPopup with tab visual appearance. It has a TabBar and a TabBarContent
 * below it. The content of a tab can again have sub tabs.
 */
public abstract class TabbedPopup extends ItemContainer implements PopupBase {

    protected Context context = null;
    protected TabBar tabBar = null;
    protected TabBarContent tabBarContent = null;
    /**
     * Tab index to content id, filled by addTabWithContent and scanned by PopupEventForwarder to
     * select the tab for changed content.
     */
    protected IntIntMap indexMap = null;
    /**
     * Tab that addSubTab, addActionTab and findByActionId work on; -1 until the first addTab.
     */
    protected int currentIndex = -1;
    /**
     * Action id of the most recently added sub tab; addActionTab and findByActionId use it to pick
     * the sub tab.
     */
    protected int lastActionIndex = -1;
    /**
     * Maps a tab's action id to its tab index, and an added control's action id to the id its
     * container gave it.
     */
    protected IntIntMap actionIdMap = null;
    /**
     * Made in the constructor, so posted tasks such as ContentHeightListener's run on the looper
     * of the constructing thread.
     */
    protected Handler handler = null;
    protected ContentHeightListener layoutListener = null;
    /**
     * Listener for the OK, cancel and dismiss events of the TabBar.
     */
    private ItemSelectionListener tabBarListener = null;
    /**
     * Attached to tabBarContent each time showContentView runs, when set.
     */
    ValueChangeListener contentListener = null;
    public boolean minHeightEnforced = false;
    protected boolean autoShow = true;
    protected boolean sizeFixed = false;
    protected boolean dismissible = true;
    protected boolean guideShown = false;

    protected boolean shown = false;
    protected boolean contentAttached = false;

    protected boolean interactive = false;

    protected boolean suspended = false;

    protected boolean compact = false;

    protected SPopupManager stateSource = null;

    /**
     * False when the feature flag is on or the display does not support fixed size; setSizeFixed
     * then always stores false.
     */
    protected boolean supported = false;

    TabbedPopup(Context context) {
        this.context = context;
        this.tabBar = new TabBar(context);
        this.tabBarContent = new TabBarContent(context);
        this.tabBar.parent = this;

        this.tabBarContent.parent = this;

        this.tabBar.addListenerOf(this);
        this.tabBarContent.addListenerOf(this);

        this.indexMap = new IntIntMap(5);
        this.actionIdMap = new IntIntMap();
        this.layoutListener = new ContentHeightListener(this, (byte) 0);
        this.handler = new Handler();

        this.tabBarListener = new TabBarListener(this);

        // Sends the tab bar's OK, cancel and dismiss events to TabBarListener.
        this.tabBar.tabHandle = tabBarListener;
        this.addChildren(tabBar, tabBarContent);

        this.supported = FeatureFlags.isEnabled() || !DisplayUtils.isFixedSizeSupported(context) ? false
                : true;
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        // Children take the same id, from which findById counts child ids.
        tabBar.setId(id);
        tabBarContent.setId(id);
    }

    /* Public Methods */

    /**
     * Add TabAction to this instance of Tab.
     *
     * @param title   Title string.
     * @param iconRes Resource id for Icon.
     * @return Index of this Tab.
     */
    public final int addTab(String title, int iconRes, int fillWidth) {
        return addTabWithContent(new TabActionItem(context, title, iconRes,
                fillWidth), new SubTabContainer2(context));

    }

    public final int addTabWithContent(TabActionItem tabAction,
                                       SubTabContainer2 content) {

        // Example: on the first call the tab bar gives index 0 and content id c, so indexMap gets
        // 0 to c, currentIndex becomes 0 and actionIdMap maps the tab's action id to 0.
        int index = tabBar.addItem(tabAction);
        int contentId = tabBarContent.addContent(content);
        indexMap.put(index, contentId);
        currentIndex = index;

        actionIdMap.put(tabAction.getActionId(), index);

        return index;
    }

    /**
     * Add a item to current Tab.
     *
     * @param title   Title string.
     * @param iconRes Resource id for Icon.
     * @return ActionId for this item.
     */
    public final int addSubTab(String title, int iconRes) {
        return addSubTabDefault(new BackButtonItem(context, title, iconRes));
    }

    public final int addSizedSubTab(String title, int iconRes, int size) {
        return addSubTabDefault(new BackButtonItem(context, title, iconRes,
                size));
    }

    private int addSubTabDefault(BackButtonItem action) {
        SubTabActionContent content = new SubTabActionContent(context);
        return addSubTabWithContent(action, content);
    }

    public final int addSubTabWithContent(BackButtonItem action,
                                          SubTabActionContent content) {
        // The current tab's content is cast to SubTabContainer2, the type addTabWithContent takes.
        int index = currentIndex;
        int contentIndex = indexMap.get(index);
        SubTabContainer2 tabContent = (SubTabContainer2) tabBarContent.contents
                .get(contentIndex);

        int actionId = tabContent.addSubTab(action, content);

        // Later addActionTab calls put their items into this sub tab.
        lastActionIndex = actionId;
        return actionId;
    }

    /**
     * Method to add item to current SubTabContent
     */
    public final int addActionTab(String name, SPopupItem control) {

        return addActionItem(name, lastActionIndex, control, 0);
    }

    public final int addActionTabAt(String name, SPopupItem control,
                                    int subTabActionId) {
        // Passes order 1 to the container, where addActionTab passes 0.
        return addActionItem(name, lastActionIndex, control, 1);
    }

    private int addActionItem(String name, int lastActionId,
                              SPopupItem control, int order) {
        int index = currentIndex;
        int contentIndex = indexMap.get(index);
        SubTabContainer2 tabContent = (SubTabContainer2) tabBarContent.contents
                .get(contentIndex);
        // The container places the control in sub tab lastActionId using order; the returned id is
        // recorded against the control's own action id.
        int actionId = tabContent.addItem(lastActionId, control, order);

        actionIdMap.put(control.getActionId(), actionId);
        return actionId;
    }

    /**
     * Shows or hides the OK button of the TabBar.
     *
     * @param visible
     */
    public final void setOkButtonVisible(boolean visible) {
        tabBar.setOkButtonVisible(visible);
    }

    /**
     * @see {@link #setOkButtonVisible(boolean)}
     * @param visible
     */
    public final void setCancelButtonVisible(boolean visible) {
        tabBar.setCancelButtonVisible(visible);
    }

    /**
     * @param type
     */
    public final void setGuideButtonType(byte type) {
        tabBar.setGuideButtonType(type);
    }

    public final void setSizeFixed(boolean fixed) {
        sizeFixed = supported ? fixed : false;
    }

    public final boolean isSizeFixed() {
        return sizeFixed;
    }

    public final void disableDismiss(boolean disable) {
        dismissible = !disable;
    }

    public final boolean isDismissible() {
        return dismissible;
    }

    public final void markGuideShown(boolean shown) {
        this.guideShown = true;
    }

    /**
     * Sets the index of the last added sub tab's content in the current Tab.
     *
     * @param index
     */
    public final void findByActionId(int index) {

        // Path: currentIndex gives the content id, that gives the tab's SubTabContainer2, and its
        // tabIndexMap turns lastActionIndex into a position in contentBox; the SubTabActionContent
        // found there gets index as selectedIndex.
        int actionId = lastActionIndex;
        int currentIndex = this.currentIndex;
        int contentIndex = indexMap.get(currentIndex);
        SubTabContainer2 tabContent = (SubTabContainer2) tabBarContent.contents
                .get(contentIndex);
        int subTabIndex = tabContent.tabIndexMap.get(actionId);
        SubTabActionContent actionContent = (SubTabActionContent) tabContent.contentBox.contents
                .get(subTabIndex);
        actionContent.selectedIndex = index;
    }

    @Override
    public final ItemContainer createSubContainer(ActionItem action) {
        return null;
    }

    @Override
    public void onShown() {
        // Set before listeners run, so isShowing already reports true inside their callbacks.
        shown = true;
        if (mListeners != null) {

            for (ItemListener l : (ArrayList<ItemListener>) mListeners) {

                if (l instanceof PopupLifecycleListener) {
                    ((PopupLifecycleListener) l).onPopupShown(mId);
                }
            }
        }
    }

    @Override
    public void onHidden() {
        // Cleared before notifying, so isShowing is false inside listener callbacks.
        shown = false;

        if (mListeners != null) {

            for (ItemListener l : (ArrayList<ItemListener>) mListeners) {

                if (l instanceof PopupLifecycleListener) {
                    ((PopupLifecycleListener) l).onPopupHidden(mId);
                }
            }
        }
    }

    /**
     * Notifies the listeners that this popup got docked.
     */
    public void onDocked() {
        if (mListeners != null) {

            for (ItemListener l : (ArrayList<ItemListener>) mListeners) {

                if (l instanceof PopupLifecycleListener) {
                    ((PopupLifecycleListener) l).onPopupDocked(mId);
                }
            }
        }
    }

    /**
     * @see {@link #onDocked()}
     */
    public void onUndocked() {
        if (mListeners != null) {

            for (ItemListener l : (ArrayList<ItemListener>) mListeners) {

                if (l instanceof PopupLifecycleListener) {
                    ((PopupLifecycleListener) l).onPopupUndocked(mId);
                }
            }
        }
    }

    @Override
    public void showContentView(View newContent, int index) {
        if (tabBarContent != null) {
            if (contentListener != null) {
                tabBarContent.addListener(contentListener);
            }
            tabBarContent.showDepthContent(newContent, index);
            contentAttached = true;
        }
    }

    @Override
    public void hideContentView(View oldView, int index) {
        if (tabBarContent != null) {
            tabBarContent.hideDepthContent(oldView, index);

            // stateSource must have been set through setStateSource; contentAttached is cleared
            // only once the manager reports depth -1.
            if (stateSource.getCurrentDepth() == -1) {
                contentAttached = false;
            }
        }
    }

    @Override
    public ItemListener newInstanceListener() {
        return new PopupEventForwarder(this);
    }

    @Override
    public void onComponenetStateChanged(ComponentStates state, Object... params) {
    }

    @Override
    public void layout() {
        tabBarContent.layout();
        tabBar.layout();
    }

    /**
     * Find SPopupItem with assigned actionId.
     */
    @Override
    public final SPopupItem getItemByActionId(int id) {
        SPopupItem result;
        // The tab bar is searched first, so it wins when both hold the same action id.
        if ((result = tabBar.getItemByActionId(id)) == null) {
            result = tabBarContent.getItemByActionId(id);
        }
        return result;
    }

    @Override
    public final ActionComponent findById(int id) {
        if (id == mId) {
            return this;
        }

        // Child ids follow this popup's id; every 436th one belongs to the TabBar.
        int index = id - mId - 1;
        // Only ids from mId + 1 to mId + 4808 resolve to a child; all others give null. Example:
        // mId + 1 and mId + 437 give indices 0 and 436 and go to the tab bar, while mId + 2 goes
        // to the content.
        if (index < 0 || index >= 4808)
        {
            return null;
        }
        return (index % 436) == 0 ? tabBar.findById(id) : tabBarContent
                .findById(id);
    }

    public void setCompact(boolean compact) {
        // Acts only on a change; when already laid out, the layout is released and the content
        // marked for relayout so that layout() rebuilds both children. Before the first layout
        // only the flag changes.
        if (this.compact != compact) {
            this.compact = compact;
            if (isLayouted()) {
                releaseLayout();
                tabBarContent.needsRelayout = true;
                layout();
            }
        }
    }

    public final int getCurrentIndex() {
        // Reads the content's own current index, not the currentIndex field that the add methods
        // use.
        return tabBarContent.currentIndex;
    }

    protected abstract void onTabSelected(int index);

    public abstract void onTabUnselected(int index);

    public final int getTabBarIndex() {
        return tabBar.selectedId;
    }

    public final void setStateSource(SPopupManager manager) {
        stateSource = manager;
    }

    public final SPopupManager getStateSource() {
        return stateSource;
    }

    /** Whether this popup is shown (between onShown and onHidden). */
    public final boolean isShowing() {
        return shown;
    }

    /** Whether one of the manager's depth contents is shown over this popup. */
    public final boolean isDepthShowing() {
        return stateSource != null && stateSource.findShownDepthId() != -1;
    }

    /** The id of the manager's shown popup, or -1. */
    public final int findShownPopupId() {
        return stateSource != null ? stateSource.findShownPopupId() : -1;
    }

    /** The tab that addTab gave this id. */
    public final ActionItem getTabItem(int tabId) {
        return (ActionItem) tabBar.items.get(tabId);
    }

    /**
     * Adds a sub tab with this title to the current tab and puts the container in it; gives the
     * sub tab's action id.
     */
    public final int addContainerTab(String title, SPopupItem container) {
        // The sub tab must be added first: it sets lastActionIndex, which addActionTab uses to
        // place the container. The sub tab is created with icon resource -1.
        int actionId = addSubTab(title, -1);
        addActionTab(title, container);
        return actionId;
    }

    /**
     * Whether the popup stands over the content in the overlay layer (true) or docked beside it
     * (false): the docked mode (interactive) SPopupView lays itself out by.
     */
    public final void setOverlay(boolean overlay) {
        interactive = !overlay;
    }

    /**
     * Handles the tab bar's buttons for the popup: cancel does nothing, dismiss runs onHidden, and
     * OK reaches each ItemSelectedListener as item R.id.common_action_ok with the popup's id.
     */
    static final class TabBarListener implements ItemSelectionListener {

        final com.tf.thinkdroid.spopup.v2.TabbedPopup popup;

        TabBarListener(TabbedPopup popup) {
            this.popup = popup;
        }

        @Override
        public final void onCancelPressed(boolean flag) {
        }

        @Override
        public final void onDismissed(boolean flag) {
            popup.onHidden();
        }

        @Override
        public final void onOkPressed(boolean flag) {
            if (popup.mListeners != null) {
                for (ItemListener itemlistener : (ArrayList<ItemListener>) popup.mListeners) {
                    if (itemlistener instanceof ItemSelectedListener) {
                        ((ItemSelectedListener) itemlistener).onItemSelected(popup.getId(),
                                R.id.common_action_ok);
                    }
                }
            }
        }
    }
}
