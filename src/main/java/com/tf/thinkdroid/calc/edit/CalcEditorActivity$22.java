/*
 * ActionStateUpdater whose two update methods both return false for every manager and action
 * without reading or changing either; it holds only the editor reference.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.app.Action;
import com.tf.thinkdroid.common.app.ActionStateUpdater;
import com.tf.thinkdroid.common.widget.IActionbarManager;

final class CalcEditorActivity$22 implements ActionStateUpdater{
	 final CalcEditorActivity editor;
	 CalcEditorActivity$22(CalcEditorActivity activity){
	 	editor = activity;
	 }
	 
	 public final boolean updateActionTypeState(IActionbarManager manager, Action action){
		return false;
	 }
	 
	 public final boolean updateActionState(IActionbarManager manager, Action action){
		return false;
	 }
/* End Class : CalcEditorActivity$22 */
}
