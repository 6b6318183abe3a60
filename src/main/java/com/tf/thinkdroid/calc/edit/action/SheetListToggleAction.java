/*
 * Toggles the editor between viewer and edit mode, then shows the active sheet again and sends a
 * sheetListModified event to the activity. When the activity's mSaveKey flag is false, it also
 * disables both save entries and clears the document's modified flag. The action always reports
 * itself enabled and always enables its menu item, whatever the condition controller would say.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.MenuItem;

import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class SheetListToggleAction extends EditorAction
{
    public SheetListToggleAction(TFActivity editor, int actionId, ConditionRegistry cr)
    {
        super(editor, actionId, new ConditionController[]{cr.getController(0)});
    }

    @Override
    protected final void doIt(ActionParams params) {
    	CalcEditorActivity activity = getEditorActivity();
        activity.setViewerMode(!activity.isViewerMode());
        activity.switchEditMode(true);
     

		Workbook2 book2 = activity.getBook();
		if (book2 != null) {
			EditorBookView bookView = activity.getEditorBookViewForEdit();
	        bookView.showSheet(book2.getActiveSheetIndex());
	
	    	CVMutableEvent evt = CVMutableEvent.create(bookView.getCalcDocument(), "sheetListModified", null, null);
			activity.propertyChange(evt);
			// The event is recycled right after the propertyChange call returns, so receivers must
			// not hold on to it.
			evt.recycle();
	    }
		if( !activity.mSaveKey ) {
			DocumentContext docContext = DocumentContext.getContext(book2);
	        activity.setEnableAction(R.id.calc_menu_save, false);
	        activity.setEnableAction(R.id.calc_act_save, false);
        	docContext.setModified(false);
        }
    }
    
    @Override
    public final boolean isEnabled() {
       	return true;
    }
    @Override
    public final void onPrepareMenuItem(MenuItem item) {
    	item.setEnabled(true);
    }
}
