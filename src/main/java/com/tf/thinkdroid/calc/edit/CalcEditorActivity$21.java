/*
 * Runnable that finishes the first display of a loaded book. It shows the bottom panel and cell
 * selection, enables actions, tells the import/export listener the book is loaded, and refreshes
 * the UI from the active cell. It then chooses viewer mode from the document context and leaves
 * edit mode once. Debug builds mark timing points between these steps.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.base.DebugLog;
import com.tf.base.measure.Measure;
import com.tf.common.framework.context.DocumentContext;

final class CalcEditorActivity$21 implements Runnable{
final CalcEditorActivity editor;
final CalcEditorActivity activity;
 CalcEditorActivity$21(CalcEditorActivity aEditor, CalcEditorActivity aActivity){
 	editor = aEditor;
 	activity = aActivity;
 }
 
 public final void run(){
 	if(DebugLog.isDebug())Measure.mark("INIT_OPEN", 
			CalcEditorActivity.class.getName() + ".initFirstViewWithModel.handler-start");
	editor.setBottomPanelVisible(true);
	editor.getEditorBookViewForEdit().setCellSelectionVisible(true);  
	editor.enableActions();
	
	editor.getImportExportListener().onBookLoaded(editor.book);
	editor.runOnUiThreadSafely();
	

    if(DebugLog.isDebug())Measure.mark("INIT_OPEN", 
			CalcEditorActivity.class.getName() + ".initFirstViewWithModel.refreshUIByActiveCell-start");

    editor.refreshUIByActiveCell();
	if(DebugLog.isDebug())Measure.mark("INIT_OPEN", 
			CalcEditorActivity.class.getName() + ".initFirstViewWithModel.refreshUIByActiveCell-end");
			
    DocumentContext d1 = DocumentContext.getContext(editor.getBook());
    // Viewer mode is true when there is no context or the document is neither read-only nor
    // protected; a read-only or protected document gets false.
    if(d1 == null || !d1.isReadOnly() && !d1.isProtected())
		editor.setViewerMode(true);
	else
	    editor.setViewerMode(false);

	// The isFullscreen flag makes switchEditMode(false) run at most once for this editor.
	if(!editor.isFullscreen){
        editor.switchEditMode(false);
        editor.isFullscreen = true;
    }
    
    ShapeMatrixUtil.update(activity);    
    // FormulaBar의 포커스 변경 허용 불가
    editor.setFormulaBarFocusability(393216);

	if(DebugLog.isDebug())Measure.mark("INIT_OPEN", 
			CalcEditorActivity.class.getName() + ".initFirstViewWithModel.handler-end");
 }
/* End Class : CalcEditorActivity$21 */
}
