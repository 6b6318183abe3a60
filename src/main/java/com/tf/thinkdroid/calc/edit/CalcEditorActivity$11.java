/*
 * Runnable that sets one action's enabled flag: it updates the action bar when the editor has a
 * manager, then forwards the same flag to the editor UI manager.
 */
package com.tf.thinkdroid.calc.edit;

// # ACTION 상세제어.
final class CalcEditorActivity$11 implements Runnable{
final CalcEditorActivity editor;
final int actionId;
final boolean enabled;
 CalcEditorActivity$11(CalcEditorActivity activity, int aId, boolean e){
 	this.editor = activity; this.actionId = aId; this.enabled = e;
 }
 
 public final void run(){
 	if(editor.mActionbarManager != null){
 		editor.mActionbarManager.setEnabled(this.actionId, this.enabled);
 		editor.mActionbarManager.invalidate();
 	}
    // This forward runs even when there is no action bar manager.
    editor.getEditorUiManager().forwardBooleanCommand(actionId, this.enabled);
}

} /* End Class : CalcEditorActivity$11 */
