/*
 * Ties a CalcViewerActivity and its Workbook2 to one CalcPanelDialog and offers empty hooks for
 * layout changes, item selection, refresh and enabled-state changes that a subclass can override.
 * canClose always returns false, and showFindAndSendItems makes the find and send items visible in
 * the activity's action bar menu.
 */
package com.tf.thinkdroid.calc;

import android.view.MenuItem;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.view.CalcPanelDialog;
import com.tf.thinkdroid.common.widget.FinderView;

public class CalcPanelController {
    protected CalcViewerActivity activity;
    protected FinderView finder;
    protected Workbook2 document;
    private CalcPanelDialog dialog;

	public CalcPanelController(CalcViewerActivity activity) {
		this.activity = activity;
		ensureDialog();
	}

	/**
	 * Builds the dialog only once; later calls keep the existing one.
	 */
	public void ensureDialog() {
		if(dialog == null) {
			dialog = new CalcPanelDialog(activity);
		}
	}
	
	public void setDocument(Workbook2 document) {
        this.document = document;
	}

	public void onLayoutChanged(boolean isLandScape, int paneMode) {
		
	}
	
	public boolean canClose() {
		return false;
	}
	
    public void onSelected(int itemId) {
    }
    
    /**
     * Does nothing until the action bar menu exists; the send and find items are each shown only
     * if the menu contains them.
     */
    public void showFindAndSendItems() {
		if(activity.actionBarMenu == null) {
			return;
		}
		
		MenuItem menuItem = activity.actionBarMenu.findItem(R.id.calc_menu_integrated_send);
		if(menuItem != null) {
			menuItem.setVisible(true);
		}

		menuItem = activity.actionBarMenu.findItem(R.id.calc_menu_find);
		if(menuItem != null) {
			menuItem.setVisible(true);
		}		
	}


    public void onRefresh() {
    }
    
	public void onEnabledChanged(boolean enabled) {
	}
	
}
