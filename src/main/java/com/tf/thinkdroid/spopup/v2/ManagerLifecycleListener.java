/*
 * Keeps SPopupManager's record of the shown popup, and of a popup parked invisible behind it, in
 * step with show and hide events. It writes the manager's fields directly and ignores dock and
 * undock events.
 */
package com.tf.thinkdroid.spopup.v2;

import android.view.View;

final class ManagerLifecycleListener implements PopupLifecycleListener {

    private final SPopupManager manager;

    ManagerLifecycleListener(SPopupManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPopupDocked(int popupId) {
        // We don't care about this
    }

    @Override
    public void onPopupUndocked(int popupId) {
        // We don't care about this
    }

    @Override
    public void onPopupShown(int popupId) {
        manager.shownPopupId = popupId;
        // Each show folds the id into shownSeed: from 0, showing id 4808 gives (0 + 4808) * 7 =
        // 33656.
        manager.shownSeed = (manager.shownSeed + popupId) * 7;
    }

    @Override
    public void onPopupHidden(int popupId) {
        // Another popup closed while one is parked: unless switchPopup is mid-switch, the parked
        // popup becomes visible again if size-fixed and is the shown one.
        if (this.manager.hiddenPopupId != -1 && popupId != this.manager.hiddenPopupId) {
            if (!this.manager.switching) {
                PopupBase hiddenPopup = (PopupBase) this.manager.popupViews.get(this.manager.hiddenPopupId);
                if (((TabbedPopup) hiddenPopup).isSizeFixed()) {
                    hiddenPopup.getView().setVisibility(View.VISIBLE);
                }

                this.manager.shownPopupId = this.manager.hiddenPopupId;
                this.manager.hiddenPopupId = -1;
            }
        } else if (this.manager.shownPopupId == popupId) {
            this.manager.shownPopupId = -1;
        } else if (popupId == this.manager.hiddenPopupId) {
            PopupBase hiddenPopup = (PopupBase) this.manager.popupViews.get(this.manager.hiddenPopupId);
            if (((TabbedPopup) hiddenPopup).isSizeFixed()) {
                hiddenPopup.getView().setVisibility(View.VISIBLE);
            }

            this.manager.hiddenPopupId = -1;
        }

    }

}
