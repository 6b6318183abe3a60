/*
 * Wraps one tabbed popup, taken from the shared popup manager, for inserting objects. The
 * constructor creates the popup, builds the InsertObjectTab on it, hides its OK and Cancel buttons
 * and caches its id. show hides the soft keyboard, closes every other popup and opens this one,
 * either on its default tab or on a given action id. isShown compares the manager's shown popup id
 * with the cached one.
 */
package com.tf.thinkdroid.write.ni.ui.spopup;

import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.write.ni.action.IKeyboardStatusSPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.InsertObjectTab;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Manager class for SPopup shown when "Insert Object" button is clicked
 */
public class InsertObjectSPopup {
    private AbstractWriteActivity mWriteActivity;
    private SPopupManager mSPopupManager;
    private TabbedPopup mSPopup;
    private int mSpopUpId;

    private InsertObjectTab insertObjectTab;

    public InsertObjectSPopup(AbstractWriteActivity writeActivity, SPopupManager spopupManager) {
        mWriteActivity = writeActivity;
        mSPopupManager = spopupManager;

        mSPopup = mSPopupManager.createPopup(false);
        insertObjectTab = new InsertObjectTab(writeActivity, mSPopupManager, mSPopup);

        mSPopup.setCancelButtonVisible(false);
        mSPopup.setOkButtonVisible(false);
        // The id is cached so that show and isShown can address this popup through the manager.
        mSpopUpId = mSPopup.getId();
    }

    public InsertObjectTab getInsertObjectTab() {
        return insertObjectTab;
    }

    public void show() {
        // -100 marks "no tab requested", which show(int) maps to the two-argument showPopup call.
        show(-100);
    }

    public void show(int actionId) {
    	//hide SW keyboard
        if (((IKeyboardStatusSPopup)mWriteActivity).getShowingKeyboard()) {
            mWriteActivity.hideSoftKeyboard();
        }

    	mWriteActivity.getFormatToolbarManager();

        if (mSPopupManager == null) {
            return;
        }
        // Every popup is dismissed before showing, so only this one stays open.
        mSPopupManager.dismissAll();

        if (actionId == -100) {
            mSPopupManager.showPopup(mSpopUpId, true);
        } else {
            mSPopupManager.showPopup(mSpopUpId, actionId, true);
        }
    }

    public boolean isShown() {
        return (mSPopupManager.findShownPopupId() == mSpopUpId);
    }

    public TabbedPopup getSPopUp(){
        return mSPopup;
    }

    public int getSpopUpId() {
        return mSpopUpId;
    }
}
