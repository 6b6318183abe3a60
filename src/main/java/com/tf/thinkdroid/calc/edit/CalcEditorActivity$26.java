/*
 * Runnable that attaches the editor's overlay layout to the activity given as the second
 * constructor argument.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$26 implements Runnable{
final CalcEditorActivity editor;
final CalcEditorActivity activity;
 CalcEditorActivity$26(CalcEditorActivity aEditor, CalcEditorActivity aActivity){
 	editor = aEditor;
 	activity = aActivity;
 }
 
 public final void run(){
    editor.overlayerLayout.attach(activity);
 }
/* End Class : CalcEditorActivity$26 */
}
