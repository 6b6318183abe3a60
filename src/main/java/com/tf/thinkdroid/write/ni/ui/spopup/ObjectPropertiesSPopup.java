/*
 * Wraps a tabbed popup for editing and formatting the selected object. The constructor creates the
 * popup and, when FeatureFlags is disabled on a tablet, gives it guide button type 1 and a fixed
 * size. It then builds the ObjectPropertiesTab, hides the OK and Cancel buttons and caches the
 * popup id. show records the requested tab in mTabId and posts the actual showPopup call to the
 * activity's handler with a 100 ms delay. MessageCallback shows the popup at mTabId when a
 * SHOW_SPOPUP message reaches the main-looper handler.
 */
package com.tf.thinkdroid.write.ni.ui.spopup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.ObjectPropertiesTab;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Object Properties SPopup helps user to edit and format an object chosen by the user. 
 *
 */
public class ObjectPropertiesSPopup {

    private ObjectPropertiesTab mObjectPropertiesTab;
    
    SPopupManager mSPopupManager;
    private TabbedPopup mSPopup;
    AbstractWriteActivity mWriteActivity;

    int mSpopUpId;
    /**
     * Holds the action id from the latest show call and is read by MessageCallback; show() stores
     * -100 here.
     */
    int mTabId; 
    

    /** SPopup msg. */
    public static final int SHOW_SPOPUP = 1486317641;
    
    /**
     * Bound to the main looper, so MessageCallback runs on the UI thread.
     */
    private Handler mMessageHandler = new Handler(Looper.getMainLooper(), new MessageCallback(this));


    public ObjectPropertiesSPopup(AbstractWriteActivity writeActivity,
    		SPopupManager spopupManager) {
        mWriteActivity = writeActivity;
        mSPopupManager = spopupManager;
        mSPopup = mSPopupManager.createPopup(false);
        if(!FeatureFlags.isEnabled()) {
	        if (DisplayUtils.isTablet(mWriteActivity)) {
	            boolean opInfo = true;
	            byte btnType = (byte) 1;
	
	            mSPopup.setGuideButtonType(btnType);
	            mSPopup.setSizeFixed(opInfo);
	        }
        }
        mObjectPropertiesTab = new ObjectPropertiesTab(mWriteActivity, mSPopupManager, mSPopup);
        
        mSPopup.setCancelButtonVisible(false);
        mSPopup.setOkButtonVisible(false);

        mSpopUpId = mSPopup.getId();
    }

    public ObjectPropertiesTab getObjectPropertiesTab() {
        return mObjectPropertiesTab;
    }
    
    public void show() {
        show(-100);
    }
    
    public void show(final int actionId) {
    	mTabId = actionId;
        // When any popup is already showing, the keyboard is left alone and the other popups are
        // not dismissed.
        if (!mSPopupManager.isShowing()) {
            //hide SW keyboard
            mWriteActivity.hideSoftKeyboard();
        }

        if (mSPopupManager == null) {
            return;
        }
        if (!mSPopupManager.isShowing()) {
            mSPopupManager.dismissAll();
        }
        
        // show the popup after a short delay
        mWriteActivity.getHandler().postDelayed(new Runnable(){
			// The runnable captures the final actionId, not mTabId. For example, show(5) followed
			// by show(7) within 100 ms still shows tab 5 first and then tab 7.
			public void run() {
				if (actionId == -100) {
		        	mSPopupManager.showPopup(mSpopUpId, true);
		        } else {
		        	mSPopupManager.showPopup(mSpopUpId, actionId, true);
		        }
			}
		}, 100);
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

    /**
     * Forwards the tab action id and the selection flag unchanged to the manager.
     */
    public void setSelectedTab(int tabActionId, boolean selected) {
    	mSPopupManager.setPopupSelected(tabActionId, selected);
    }

    /** Shows the popup at its tab when SHOW_SPOPUP arrives. */
    static class MessageCallback implements Handler.Callback {
        final ObjectPropertiesSPopup popup;

        MessageCallback(ObjectPropertiesSPopup popup) {
            this.popup = popup;
        }

        /**
         * Returns true only for SHOW_SPOPUP to mark it handled. For any other message it returns
         * false, so the Handler's own handleMessage gets the message.
         */
        public boolean handleMessage(Message msg) {
            if (msg.what == SHOW_SPOPUP) {
                // Uses the two-argument showPopup without the boolean flag and passes mTabId as it
                // is.
                popup.mSPopupManager.showPopup(popup.mSpopUpId, popup.mTabId);
                return true;
            }
            return false;
        }
    }
}
