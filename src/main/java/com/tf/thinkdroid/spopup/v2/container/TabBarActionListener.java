package com.tf.thinkdroid.spopup.v2.container;

import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.TabActionListener;

import java.util.ArrayList;

/**
 * Listener for notify TabChanged event.
 */
public final class TabBarActionListener implements TabActionListener {
    
    final TabBar tabBar;

    public TabBarActionListener(TabBar tabBar) {
        this.tabBar = tabBar;
    }

    /**
     * Deselects the current tab, stores the new selection and forwards it
     * to the tab action listeners of the TabBar.
     */
    @Override
    public final void onTabActionChanged(int popupItemId, int actionItemId) {
        // The old tab is deselected before the new index is stored, so deselectTab still acts on
        // the previous selection.
        tabBar.deselectTab();
        tabBar.selectedIndex = actionItemId;

        if (tabBar.mListeners != null) {
            for (ItemListener listener : (ArrayList<ItemListener>) tabBar.mListeners) {
                if (listener instanceof TabActionListener) {
                    ((TabActionListener)listener).onTabActionChanged(-1, tabBar.selectedIndex);
                }
            }
        }
    }

    @Override
    public final void onGuideButtonChanged(int actionItemId, boolean open) {
        // nothing to do
    }

    @Override
    public final void onTabActionContentChanged(int popupItemId, int contentItemId) {
        // nothing to do
    }
}
