/*
 * Soft-keyboard listener that, when the keyboard is shown, only calls the editor's
 * onSystemKeyboardShow.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.widget.SoftKeyboardShowListener;

final class CalcEditorActivity$12 implements SoftKeyboardShowListener{
final CalcEditorActivity editor;
 CalcEditorActivity$12(CalcEditorActivity activity){
 	this.editor = activity;
 }

 public final void onSoftKeyboardShow(){
	this.editor.onSystemKeyboardShow();
 }
/* End Class : CalcEditorActivity$12 */
}
