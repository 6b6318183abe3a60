/*
 * Runnable that asks the editor's cell edit text to take input focus for the activity given as the
 * second constructor argument.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$27 implements Runnable{
final CalcEditorActivity editor;
final CalcEditorActivity activity;
 CalcEditorActivity$27(CalcEditorActivity aEditor, CalcEditorActivity aActivity){
 	editor = aEditor;
 	activity = aActivity;
 }
 
 public final void run(){
    editor.cellEditText.requestInputFocus(activity);
 }
/* End Class : CalcEditorActivity$27 */
}
