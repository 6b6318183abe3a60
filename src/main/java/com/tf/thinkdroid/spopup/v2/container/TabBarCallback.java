package com.tf.thinkdroid.spopup.v2.container;

import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.TabActionListener;

import java.util.ArrayList;

/**
 * Callback class for TabBar. Forwards guide button, handle and border
 * events of the TabBar.
 */
final class TabBarCallback implements ItemSelectionListener {

    final TabBar tabBar;

    private TabBarCallback(TabBar papa) {
        this.tabBar = papa;
    }

    /**
     * The byte parameter is not used; it only forwards to the private constructor.
     */
    TabBarCallback(TabBar papa, byte unused) {
        this(papa);
    }

    @Override
    public final void notifyGuideButtonChanged(boolean isOpened) {
        /* notify tab action listeners of the guide button change. */
        if (tabBar.mListeners != null) {
            // Only TabActionListener instances get guide button changes; -1 stands for no specific
            // action item.
            for (ItemListener listener : (ArrayList<ItemListener>) tabBar.mListeners) {
                if (listener instanceof TabActionListener) {
                    ((TabActionListener) listener).onGuideButtonChanged(-1, isOpened);
                }
            }
        }
    }

    /**
     * The OK and Cancel buttons go to the popup through the tab handle, as handle changes do.
     */
    @Override
    public final void onOkPressed(boolean flag) {
        if (tabBar.tabHandle != null) {
            tabBar.tabHandle.onOkPressed(flag);
        }
    }

    @Override
    public final void onCancelPressed(boolean flag) {
        if (tabBar.tabHandle != null) {
            tabBar.tabHandle.onCancelPressed(flag);
        }
    }

    @Override
    public final void notifyHandleChanged(boolean isOpened) {
        // Handle and border changes are dropped while the tab bar has no handle.
        if (tabBar.tabHandle != null) {
            tabBar.tabHandle.notifyHandleChanged(isOpened);
        }
    }

    @Override
    public final void notifyBorderChanged(boolean isOpened) {
        if (tabBar.tabHandle != null) {
            tabBar.tabHandle.notifyBorderChanged(isOpened);
        }
    }
}
