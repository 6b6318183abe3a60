/*
 * Runnable that runs twice: first it recalculates formulas starting from a selected cell, showing
 * a toast for a circular reference and logging other failures, then it runs again on the UI thread
 * to post a deferred update.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.util.CalcLog;

final class CalcEditorActivity$15 implements Runnable{
final CalcEditorActivity editor;
final SelectionRange cell;
private boolean firstPass = true;
 CalcEditorActivity$15(CalcEditorActivity activity, SelectionRange aCell){
 	editor = activity;
 	cell = aCell;
 }
 
 public final void run(){
    if(firstPass){
        try{
            editor.getEditorBookViewForEdit().getModel().calcEngine.recalculateFrom(cell);
	    } catch(CircularRefException e){
	        editor.showToastMessage(editor.getString(R.string.calc_msg_formula_circular_ref));
	    } catch(Exception e){
	    	CalcLog.error("Formula recalc failed !", e);
	    } finally{
	        // The finally block clears firstPass and reposts this instance whether or not the
	        // recalculation threw, so the second run posts the update.
	        firstPass = false;
	        editor.runOnUiThread(this);
	    }
    } else{
	    editor.postDeferredUpdate();
	}
	
}
/* End Class : CalcEditorActivity$15 */
}
