/*
 * Relays events from the popup's tab bar and content to the listeners registered on a TabbedPopup,
 * which creates one through newInstanceListener. Each handler walks popup.mListeners and skips
 * entries that do not implement the matching interface: PopupLifecycleListener, TabActionListener,
 * ItemSelectedListener or ValueChangeListener. Except for value changes, it calls the rest with
 * popup.getId() in place of the incoming id. A null list means nothing is called. The tab, content
 * and guide-button handlers first update the popup itself, by notifying the subclass, selecting a
 * tab or running its dock hooks, before relaying.
 */
package com.tf.thinkdroid.spopup.v2;

import com.tf.common.util.algo.IntIntMap;

import java.util.Iterator;

public final class PopupEventForwarder implements PopupEventListener {

    /**
     * The popup whose listener list and tab state every handler reads.
     */
    final com.tf.thinkdroid.spopup.v2.TabbedPopup popup;

    protected PopupEventForwarder(TabbedPopup tabbedpopup) {
        super();
        this.popup = tabbedpopup;
    }

    @Override
    public final void onPopupDocked(int popupId) {
        // The popupId argument is not passed on; listeners receive the popup's own id, and the
        // undock, shown and hidden handlers below follow the same loop.
        if (popup.mListeners != null) {
            Iterator iterator = popup.mListeners.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                ItemListener itemlistener = (ItemListener) iterator.next();
                if (itemlistener instanceof PopupLifecycleListener) {
                    ((PopupLifecycleListener) itemlistener).onPopupDocked(popup.getId());
                }
            } while (true);
        }
    }

    @Override
    public final void onPopupUndocked(int popupId) {
        if (popup.mListeners != null) {
            Iterator iterator = popup.mListeners.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                ItemListener itemlistener = (ItemListener) iterator.next();
                if (itemlistener instanceof PopupLifecycleListener) {
                    ((PopupLifecycleListener) itemlistener).onPopupUndocked(popup.getId());
                }
            } while (true);
        }
    }

    @Override
    public final void onPopupShown(int popupId) {
        if (popup.mListeners != null) {
            Iterator iterator = popup.mListeners.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }

                ItemListener itemlistener = (ItemListener) iterator.next();
                if (itemlistener instanceof PopupLifecycleListener) {
                    ((PopupLifecycleListener) itemlistener).onPopupShown(popup.getId());
                }
            } while (true);
        }
    }

    @Override
    public final void onPopupHidden(int popupId) {
        if (popup.mListeners != null) {
            Iterator iterator = popup.mListeners.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                ItemListener itemlistener = (ItemListener) iterator.next();
                if (itemlistener instanceof PopupLifecycleListener) {
                    ((PopupLifecycleListener) itemlistener).onPopupHidden(popup.getId());
                }
            } while (true);
        }
    }

    @Override
    public final void onTabActionChanged(int groupId, int actionId) {
        // Lets the subclass react through onTabSelected before any listener is told; groupId is
        // not used.
        popup.onTabSelected(actionId);
        if (popup.mListeners != null) {
            Iterator iterator = popup.mListeners.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                ItemListener itemlistener = (ItemListener) iterator.next();
                if (itemlistener instanceof TabActionListener) {
                    ((TabActionListener) itemlistener).onTabActionChanged(popup.getId(),
                            actionId);
                }
            } while (true);
        }
    }

    @Override
    public final void onTabActionContentChanged(int groupId, int subactionId) {
        // Look up the tab index whose content id is subactionId
        IntIntMap map = popup.indexMap;
        // Linear scan over the first map.size entries for the tab whose content id equals
        // subactionId; i ends at -1 when none matches. Example: with indexMap holding 0 to 10 and
        // 1 to 11 and subactionId 11, i stops at 1 and keys[1], which is 1, is selected.
        int i = 0;
        while (true) {
            if (i >= map.size) {
                i = -1;
                break;
            }
            if (map.values[i] == subactionId) {
                break;
            }
            i++;
        }
        // With no match no tab is selected, but listeners are still told of the change.
        if (i >= 0) {
            int j = popup.indexMap.keys[i];
            popup.tabBar.selectTab(j);
        }
        if (popup.mListeners != null) {
            Iterator iterator = popup.mListeners.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                ItemListener itemlistener = (ItemListener) iterator.next();
                if (itemlistener instanceof TabActionListener) {
                    ((TabActionListener) itemlistener).onTabActionContentChanged(
                            popup.getId(), subactionId);
                }
            } while (true);
        }
    }

    @Override
    public final void onGuideButtonChanged(int groupId, boolean docked) {
        // onDocked and onUndocked notify PopupLifecycleListeners, so a listener that implements
        // both interfaces hears of one guide-button change twice: once as dock state and once in
        // the loop below.
        if (docked) {
            popup.onDocked();
        } else {
            popup.onUndocked();
        }
        if (popup.mListeners != null) {

            Iterator itemiterator = popup.mListeners.iterator();
            do {
                if (!itemiterator.hasNext())
                    break;
                ItemListener itemlistener = (ItemListener) itemiterator
                        .next();
                if (itemlistener instanceof TabActionListener) {
                    ((TabActionListener) itemlistener).onGuideButtonChanged(popup.getId(),
                            docked);
                }
            } while (true);
        }
    }

    @Override
    public final void onItemSelected(int groupId, int itemId) {

        // Forwards the item id as given; groupId is dropped in favour of the popup's id.
        if (popup.mListeners != null) {

            Iterator iterator = popup.mListeners.iterator();

            do {

                if (!iterator.hasNext())
                    break;

                ItemListener itemlistener = (ItemListener) iterator.next();

                if (itemlistener instanceof ItemSelectedListener) {

                    ((ItemSelectedListener) itemlistener).onItemSelected(popup.getId(),
                            itemId);
                }
            } while (true);
        }
    }

    @Override
    public final void onValueChanged(Object value, int index) {

        // Unlike the other handlers, no popup id is added: value and index reach each
        // ValueChangeListener unchanged.
        if (popup.mListeners != null) {
            Iterator iterator = popup.mListeners.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                ItemListener itemlistener = (ItemListener) iterator.next();

                if (itemlistener instanceof ValueChangeListener) {

                    ValueChangeListener vChangelistener = (ValueChangeListener) itemlistener;
                    vChangelistener.onValueChanged(value, index);
                }
            } while (true);
        }

    }

}
