/*
 * Runnable that runs twice: first it recalculates formulas over the rectangular area that a
 * FormulaRange gives on its sheet, showing a toast for a circular reference and logging other
 * failures, then it runs on the UI thread to post a deferred update.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.formula.calculation.FormulaRange;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.util.CalcLog;

final class CalcEditorActivity$16  implements Runnable{
final CalcEditorActivity editor;
final FormulaRange formula;
/**
 * True only for the recalculation run; it is never set back, so any later run just posts another
 * update.
 */
private boolean firstPass = true;
 CalcEditorActivity$16(CalcEditorActivity activity, FormulaRange aFormula){
 	editor = activity;
 	formula = aFormula;
 }
 
 public final void run(){
    if(firstPass){
	    try{
	        // Bounds go in the order sheet, firstRow, firstCol, lastRow, lastCol.
	        editor.getEditorBookViewForEdit().getModel().calcEngine
	        				.recalculateArea(formula.sheet, formula.firstRow, formula.firstCol, formula.lastRow, formula.lastCol);
	    } catch(CircularRefException e){
	        editor.showToastMessage(editor.getString(R.string.calc_msg_formula_circular_ref));
	    } catch(Exception e){
	    	CalcLog.error("Formula recalc failed !", e);
	    } finally{
	        firstPass = false;
	        editor.runOnUiThread(this);
	    }
    } else{
	    editor.postDeferredUpdate();
	}
}
/* End Class : CalcEditorActivity$16 */
}
