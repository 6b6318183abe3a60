/*
 * Runnable that resets six UI states held by the editor's state manager, redraws the action bar,
 * clears the stored clipboard copy and then rebuilds the action bar sheet names for the editor's
 * loadingSheetIndex.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$13 implements Runnable{
final CalcEditorActivity editor;
 CalcEditorActivity$13(CalcEditorActivity activity){
 	this.editor = activity;
 } 
 public final void run(){
    //-- 각 UI 상태를 초기화한다.
    this.editor.getUIStateManager().getState(13)
                   .reset();
    this.editor.getUIStateManager().getState(7)
                   .reset();
    this.editor.getUIStateManager().getState(8)
                   .reset();
    this.editor.getUIStateManager().getState(9)
                   .reset();
    this.editor.getUIStateManager().getState(5)
                   .reset();
    this.editor.getUIStateManager().getState(6)
                   .reset();
    // The action bar is invalidated only after all resets, so it redraws from the reset states.
    this.editor.getActionbarManager().invalidate();
    
    // 현재 저장된 클립보드 데이터를 지워주자.
    this.editor.clearClipboardCopy();
    this.editor.setUpActionBarSheetNames(this.editor.loadingSheetIndex);
 }
/* End Class : CalcEditorActivity$13 */
}
