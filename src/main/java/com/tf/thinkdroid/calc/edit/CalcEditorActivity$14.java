/*
 * Runnable that reads the active sheet's selection from the calc view and selects its active cell
 * in the edit book view, passing column before row.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.spreadsheet.doc.SelectionRange;

final class CalcEditorActivity$14 implements Runnable {
final CalcEditorActivity editor;
 CalcEditorActivity$14(CalcEditorActivity activity){
 	this.editor = activity;
 } 
 public final void run() {
    SelectionRange range = editor.calcView.getActiveSheet().getSelection();
    editor.getEditorBookViewForEdit().selectCell(range.getActiveCol(), range.getActiveRow(), true);
 }
/* End Class : CalcEditorActivity$14 */
}
