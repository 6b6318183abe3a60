/*
 * Soft-keyboard listener that, when the keyboard is hidden, only calls the editor's
 * onSystemKeyboardHidden.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.widget.SoftKeyboardHideListener;

final class CalcEditorActivity$23 implements SoftKeyboardHideListener{
final CalcEditorActivity editor;
 CalcEditorActivity$23(CalcEditorActivity activity){
 	this.editor = activity;
 }
 
 public final void onSoftKeyboardHide(){
	this.editor.onSystemKeyboardHidden();
 }
/* End Class : CalcEditorActivity$23 */
}
