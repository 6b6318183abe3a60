/*
 * Click listener that, only when the input state is not in edit mode, refreshes the action bar and
 * then starts the function wizard action with the edit book view as its view.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.View;

import com.tf.thinkdroid.R;

final class CalcEditorActivity$3 implements View.OnClickListener {
final CalcEditorActivity editor;
 CalcEditorActivity$3(CalcEditorActivity activity){
 	editor = activity;
 }
 
 public final void onClick(View v){
    if(!editor.getInputHelper().getInputState().isInEditMode()){
         editor.refreshActionbar();
         editor.getAction(R.id.calc_act_func_wizard).onClick(editor.getEditorBookViewForEdit());
    }
 }
/* End Class : CalcEditorActivity$3 */
}
