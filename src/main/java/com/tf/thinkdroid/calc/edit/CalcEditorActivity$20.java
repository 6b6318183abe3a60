/*
 * Runnable that calls the editor's onLoadFinished and then updateLockedSheet, in that order.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$20 implements Runnable {
final CalcEditorActivity editor;
 CalcEditorActivity$20(CalcEditorActivity activity){
 	this.editor = activity;
 } 
 public final void run() {
    this.editor.onLoadFinished();
    editor.updateLockedSheet();
 }
/* End Class : CalcEditorActivity$20 */
}
