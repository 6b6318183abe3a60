/*
 * Runnable that recalculates formulas after a shift described by a ShiftInfo on a sheet, then on a
 * second UI-thread run adjusts the sheet's auto filter to match. A failed recalculation shows a
 * circular-reference toast or is logged, and the instance reposts itself either way. On the second
 * run, change.type picks the filter step: 5 sets the filter to a copy of change.range, 4 drops,
 * clears or moves the filter, and any other type rebuilds it. A deferred update and clearing of
 * the clipboard copy follow, with or without a filter.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.cvcalc.doc.ActiveArea;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.ShiftInfo;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.util.CalcLog;

final class CalcEditorActivity$18 implements Runnable{
final CalcEditorActivity editor;
final ShiftInfo change;
final CalcSheet range;
private boolean firstPass = true;
 CalcEditorActivity$18(CalcEditorActivity activity, ShiftInfo aChange, CalcSheet aRange){
 	this.editor = activity;
 	this.change = aChange; this.range = aRange;
 }
 
 public final void run(){
    if(firstPass){
	    try{
	        editor.getEditorBookViewForEdit
	        	().getModel().calcEngine.recalculateShift(change.range, range, change.type, change.count);
	    } catch(CircularRefException e){
	        editor.showToastMessage(editor.getString(R.string.calc_msg_formula_circular_ref));
	    } catch(Exception e){
	    	CalcLog.error("Formula recalc failed !", e);
	    } finally{
	        firstPass = false;
	        editor.runOnUiThread(this);
	    }
    } else{
    	// Here range is the CalcSheet; its autoFilter is cast to ActiveArea, and every filter step
    	// is skipped when it is null.
    	ActiveArea mgr = (ActiveArea)this.range.autoFilter;
       	if(mgr != null){
       		CellRange updatedRange = change.range;
       		if(change.type == 5){
				CellRange extendRange = new CellRange(updatedRange.firstRow,
								updatedRange.firstCol,updatedRange.lastRow,updatedRange.lastCol);
				mgr.updateRange(extendRange);
            } else if(change.type == 4){
           		CellRange pastRange = mgr.getFilterRange();
           		
           		// With no filter range left, the filter's own sheet has its autoFilter dropped.
           		if(pastRange == null){
           			CalcSheet mSheet = mgr.getSheet();
           			mSheet.autoFilter = null;
           			
           		} else {
           			int curStart = pastRange.firstRow;
           			// The filter is removed when change.range covers the filter's first row and
           			// all its columns; e.g. a filter over rows 5 to 9, columns 1 to 3, with
           			// change.range over rows 3 to 6, columns 0 to 4, is cleared, reset and dropped
           			// from the sheet.
           			if(updatedRange.containsRows(curStart, curStart) &&
           				updatedRange.containsCols(pastRange.firstCol, pastRange.lastCol)){
           				mgr.clearFilter();
           				mgr.reset();
           				this.range.autoFilter = null;
           			} else{
           				CellRange newRange = new CellRange(updatedRange.firstRow,
	           				updatedRange.firstCol,updatedRange.lastRow,updatedRange.lastCol);
           				mgr.setFilterRange(newRange);
           			}
           		}
            } else {
            	// A failed rebuild is only logged as a warning, so the update and clipboard
            	// clearing still run.
            	try{
            		mgr.rebuild(updatedRange);
            	} catch(Exception e){
            		CalcLog.warn("error on rebuilding auto filter manager", e);
            	}	
            }
        }
	    editor.postDeferredUpdate();
	    editor.clearClipboardCopy();
	}
	
}
/* End Class : CalcEditorActivity$18 */
}
