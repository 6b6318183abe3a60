/*
 * Runnable that runs twice: first it recalculates formulas in a set of cell ranges on one sheet,
 * showing a toast for a circular reference and logging other failures, then it runs on the UI
 * thread to post a deferred update.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.util.CalcLog;

final class CalcEditorActivity$17 implements Runnable{
final CalcEditorActivity editor;
final CalcSheet range;
final CellRange[] ranges;
private boolean firstPass = true;
 CalcEditorActivity$17(CalcEditorActivity activity, CalcSheet aRange, CellRange[] aRanges){
 	editor = activity;
 	range = aRange; ranges = aRanges;
 }
 
 public final void run(){
    if(firstPass){
	    try{
	        // The field named range is the sheet; it goes with the CellRange array into
	        // recalculateRanges.
	        editor.getEditorBookViewForEdit().getModel().calcEngine.recalculateRanges(range, ranges);
	    } catch(CircularRefException e){
	        editor.showToastMessage(editor.getString(R.string.calc_msg_formula_circular_ref));
	    } catch(Exception e){
	    	CalcLog.error("Formula recalc failed !", e);
	    } finally{
	        // firstPass is cleared and the instance reposted even after a failure.
	        firstPass = false;
	        editor.runOnUiThread(this);
	    }
    } else{
	    editor.postDeferredUpdate();
	}
}
/* End Class : CalcEditorActivity$17 */
}
