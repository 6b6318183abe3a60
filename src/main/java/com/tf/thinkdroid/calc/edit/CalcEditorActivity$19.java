/*
 * Runnable that recalculates formulas at one selected cell in a single run, showing a toast for a
 * circular reference and logging other failures; unlike the two-pass recalculation runnables, it
 * posts no deferred update.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.util.CalcLog;

final class CalcEditorActivity$19 implements Runnable{
final CalcEditorActivity editor;
final SelectionRange cell;
 CalcEditorActivity$19(CalcEditorActivity activity, SelectionRange aCell){
 	this.editor = activity;
 	this.cell = aCell;
 }
 
 public final void run(){
    try{
        editor.getEditorBookViewForEdit().getModel().calcEngine.recalculateAt(cell);
    } catch(CircularRefException e){
        editor.showToastMessage(editor.getString(R.string.calc_msg_formula_circular_ref));
    } catch(Exception e){
        CalcLog.error("Formula recalc failed !", e);
    }
 }
/* End Class : CalcEditorActivity$19 */
}
