/*
 * Click listener that starts formula entry in the active cell by putting an equals sign into the
 * cell input. It does nothing while the view is read-only, an edit panel or shape editor is
 * showing, or a cell edit or formula is already in progress.
 */
package com.tf.thinkdroid.calc.edit;

import android.text.Editable;
import android.view.View;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.spreadsheet.doc.SelectionRange;

// # Formula 입력 시작
final class CalcEditorActivity$5 implements View.OnClickListener {
 final CalcEditorActivity editor;
 CalcEditorActivity$5(CalcEditorActivity activity){
 	editor = activity;
 }
 
 public final void onClick(View view){
    // 
    // 편집 불가상태, 셀편집창이 표시되어 있는 상태, 수식입력상태
    // 에서는 처리하지 않는다.
    //
    if(!editor.getEditorBookViewForEdit().readOnly &&
    		!editor.getEditorUiManager().getCellEditPanel().showing && !editor.isShapeEditorVisible() &&
    			!editor.cellEditing && !editor.formulaMode){
    	SheetModel lSheet = editor.getBook().getActiveSheet();
        SelectionRange cellAddr = lSheet.getSelection();
        int row = cellAddr.getActiveRow();
        int col = cellAddr.getActiveCol();
        
        SheetProtection protection = lSheet.protection;
        // Entry goes ahead when the sheet is unprotected, or when permission 16384 is allowed and
        // either permission 1024 is not allowed or the active cell's format is not hidden-locked.
        if(protection == null || !protection.isProtected()
        		|| protection.isAllowed(16384)
        			&& (!protection.isAllowed(1024) || !lSheet.getCellFormat(row, col).isHiddenLocked())) {
	        editor.applySheetData(cellAddr, true);
	        // If the cell edit text is invisible, the input starts fresh as "=" with English input
	        // mode and formula selection on; otherwise "=" is inserted at the caret.
	        if(editor.cellEditText.getVisibility() == View.INVISIBLE){
	            editor.cellInputView.setPrivateImeOptions("defaultInputmode=english");
	            editor.cellInputView.setText("=");
	            editor.getEditorBookViewForEdit().setFormulaSelectionMode(true);
	        } else{
	            Editable ett = editor.cellInputView.getEditableText();
	            int pos = editor.cellInputView.getSelectionStart();
	            ett.insert(pos, "=");
	        }
        }
    }	
 }
/* End Class : CalcEditorActivity$5 */
}
