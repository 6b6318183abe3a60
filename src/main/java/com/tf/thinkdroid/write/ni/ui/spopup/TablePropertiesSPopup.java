/*
 * Wraps a tabbed popup for editing table rows and columns. The constructor creates the popup with
 * Cancel visible and OK hidden, builds the TableEditRowsColumnsTab and caches the popup id. It
 * then registers a listener that records each tab change in mShowTabActionId. show hides the soft
 * keyboard and dismisses other popups only when none is already showing. It then opens this popup
 * on its default tab or on a given action id. initShowTabActionId and getShowTabActionId reset and
 * expose the recorded tab.
 */
package com.tf.thinkdroid.write.ni.ui.spopup;

import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.write.ni.action.IKeyboardStatusSPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.TableEditRowsColumnsTab;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.TablePropertiesTab;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * TableEdit Properties SPopup
 */
public class TablePropertiesSPopup{

    private TablePropertiesTab mTablePropertiesTab;
    private TableEditRowsColumnsTab mTableEditRowsColumnsTab;
    
    private AbstractWriteActivity mWriteActivity;
    private SPopupManager    mSPopupManager;
    private TabbedPopup mSPopup;
    private int mSpopUpId;
    /**
     * Starts at 1, is overwritten by the listener on each tab change and is reset to 1 by
     * initShowTabActionId.
     */
    int mShowTabActionId = 1;


    public TablePropertiesSPopup(AbstractWriteActivity writeActivity, SPopupManager spopupManager) {
		mWriteActivity = writeActivity;
		mSPopupManager = spopupManager;

		mSPopup = mSPopupManager.createPopup(false);

		mTableEditRowsColumnsTab = new TableEditRowsColumnsTab(writeActivity, mSPopupManager, mSPopup);

		mSPopup.setCancelButtonVisible(true);
		mSPopup.setOkButtonVisible(false);
		mSpopUpId = mSPopup.getId();

		// This has to run after mSPopup is assigned, because the listener is attached to that
		// popup.
		addListener();
	}

    private void addListener() {
        PopupEventListener listener = new PopupEventListener(){

			public void onPopupShown(int popupId) {
			}

			public void onPopupHidden(int popupId) {
			}

			public void onPopupDocked(int popupId) {
			}

			public void onPopupUndocked(int popupId) {
			}

			@Override
			public void onGuideButtonChanged(int popupId, boolean isClose) {
			}

			// Only this callback has an effect; every other listener method is empty.
			public void onTabActionChanged(int popupId, int actionId) {
				mShowTabActionId = actionId;
			}

			public void onSubTabActionChanged(int popupId, int actionId) {
			}

			public void onTabActionContentChanged(int popupId, int actionId) {
			}
         
			public void onItemSelected(int popupId, int index) {
			}

			public void onValueChanged(Object value, int oldValue) {
			}
        };
        if (mSPopupManager != null) {
        	mSPopup.addListener(listener);
        }
    }

    public TablePropertiesTab getTablePropertiesTab() {
		return mTablePropertiesTab;
	}
    
    public TableEditRowsColumnsTab getTableEditRowsColumnsTab() {
		return mTableEditRowsColumnsTab;
	}
    
    public void show() {
        show(-100);
    }
    
    public void show(int actionId) {
    	//hide SW keyboard
        if (((IKeyboardStatusSPopup)mWriteActivity).getShowingKeyboard()) {
            mWriteActivity.hideSoftKeyboard();
        }

        if (mSPopupManager == null) {
            return;
        }
        // When another popup is already showing, it is not dismissed before this one is shown.
        if (!mSPopupManager.isShowing())
        	mSPopupManager.dismissAll();

        // -100 is the sentinel passed by show() for "no tab requested".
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
    
    public void initShowTabActionId() {
    	// Uses the same value the field starts with, so the next reader sees the default tab
    	// again.
    	mShowTabActionId = 1;
    }
    public int getShowTabActionId() {
    	return mShowTabActionId;
    }
}
