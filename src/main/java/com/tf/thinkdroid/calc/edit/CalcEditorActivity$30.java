/*
 * Runnable that calls the editor's refreshState every time it is run.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$30 implements Runnable{
final CalcEditorActivity editor;
 CalcEditorActivity$30(CalcEditorActivity activity){
 	editor = activity;
 }
 
 public final void run(){
    editor.refreshState();
 }
/* End Class : CalcEditorActivity$30 */
}
