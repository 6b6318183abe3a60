package com.tf.thinkdroid.spopup.v2;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.container.ItemSelectionListener;

import java.util.ArrayList;

/**
 * Turns tab bar button events into popup events; cancel is ignored.
 */
final class TabbedPopup$1 implements ItemSelectionListener {

    final com.tf.thinkdroid.spopup.v2.TabbedPopup popup;

    TabbedPopup$1(TabbedPopup popup) {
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
