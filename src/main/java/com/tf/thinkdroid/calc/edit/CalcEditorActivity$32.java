/*
 * Long-click listener that hands the view to the input-cell-data action's onLongClick and returns
 * false, so the long click is reported as not consumed.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.action.InputCellDataAction;

final class CalcEditorActivity$32 implements View.OnLongClickListener {
 final CalcEditorActivity editor;
 CalcEditorActivity$32(CalcEditorActivity activity){ editor = activity; }
 
 public final boolean onLongClick(View view){
    ((InputCellDataAction)this.editor.
				getAction(R.id.calc_act_input_cell_data)).onLongClick(view);
    return false;
 }
/* End Class : CalcEditorActivity$32 */
}
