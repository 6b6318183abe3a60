/*
 * Click listener that runs the soft-enter action with a null argument; the clicked view is not
 * used.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.View;

import com.tf.thinkdroid.R;

// # ENTER 키 처리
final class CalcEditorActivity$33 implements View.OnClickListener {
 final CalcEditorActivity editor;
 CalcEditorActivity$33(CalcEditorActivity activity){ editor = activity; }
 
 public final void onClick(View v){
	this.editor.getAction(R.id.calc_act_soft_enter)
							.action(null);
 }
/* End Class : CalcEditorActivity$33 */
}
