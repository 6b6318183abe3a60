/*
 * Runnable that holds a row, column and flag from construction and, when run, passes them
 * unchanged to the editor's refreshSelection.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$10 implements Runnable{
final CalcEditorActivity editor;
final int row, column;
final boolean enabled;
 CalcEditorActivity$10(CalcEditorActivity activity, int r, int c, boolean e){
 	this.editor = activity; this.row = r; this.column = c; this.enabled = e;
 }
 
 public final void run(){
    this.editor.refreshSelection(row, column, enabled);
 }
} /* End Class : CalcEditorActivity$10 */
