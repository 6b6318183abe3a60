/*
 * Gathers thirteen controllers from the activity's condition registry and pushes the active
 * sheet's protection object to each of them. refreshFromBook reads that protection into bookState,
 * sets its enableSelection value from the two selection permissions and the active cell, then
 * calls updateControllers. updateControllers notifies the controllers only while UndoManager has
 * an active document. The can* queries share one rule: with no protection loaded, or an
 * unprotected sheet, every action is permitted; otherwise the answer comes from isAllowed with a
 * flag for that action.
 */
package com.tf.thinkdroid.calc.edit.view;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.UndoManager;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ctrl.BaseEditorCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.ClipboardReadyCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.EditorStateFCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.EditorStateGCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.EditorStateHCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.EditorStateICtrl;
import com.tf.thinkdroid.calc.edit.ctrl.EditorStateJCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.EditorStateKCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.EditorStateLCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.FormatModeCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.LockedCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.NotLockedCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.SheetEditFlagCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.SheetProtectedCtrl;

public final class EditorControllerHub {
	
	private CalcEditorActivity activity = null;
	private BaseEditorCtrl[] controllers;
	/**
	 * Protection of the active sheet as of the last refreshFromBook. It stays null until a book
	 * has been read, and the can* methods treat null as unrestricted.
	 */
	public SheetProtection bookState = null;
	
	public EditorControllerHub(CalcEditorActivity activity) {
		this.activity = activity;
		
		// The size matches the thirteen assignments below, and updateControllers calls into every
		// slot, so each one must be filled.
		controllers = new BaseEditorCtrl[13];
		
		// Each slot is filled by looking up a registry id and casting the result to the controller
		// type expected there; a different type under an id makes the cast throw
		// ClassCastException.
		ConditionRegistry registry = this.activity.getUIStateManager();
		
		controllers[0] = (ClipboardReadyCtrl) registry.getController(20);
		controllers[1] = (SheetEditFlagCtrl) registry.getController(21);
		controllers[2] = (EditorStateLCtrl) registry.getController(22);
		controllers[3] = (EditorStateICtrl) registry.getController(23);
		controllers[4] = (EditorStateJCtrl) registry.getController(24);
		controllers[5] = (EditorStateFCtrl) registry.getController(25);
		controllers[6] = (EditorStateGCtrl) registry.getController(26);
		controllers[7] = (SheetProtectedCtrl) registry.getController(27);
		controllers[8] = (NotLockedCtrl) registry.getController(28);
		controllers[9] = (EditorStateKCtrl) registry.getController(30);
		controllers[10] = (LockedCtrl) registry.getController(29);
		controllers[11] = (FormatModeCtrl) registry.getController(31);
		controllers[12] = (EditorStateHCtrl) registry.getController(32);
	}
	
	/**
	 * Does nothing when the activity has no book, so the controllers keep whatever state they last
	 * received.
	 */
	public void refreshFromBook() {
		Workbook2 book = this.activity.getBook();
		if (book != null) {
			SheetModel model = book.getActiveSheet();
			// Stored before the protection check, so controllers receive the protection object
			// even when the sheet is not protected.
			bookState = model.protection;
			
			if (bookState.isProtected()) {
				SheetProtection documentState = bookState;
				
				// Both selections allowed gives 0. Only unlocked cells allowed gives 1 or -4142,
				// depending on the active cell. Any other combination gives -4142.
				if (canSelectLockedCells() == true && canSelectUnlockedCells() == true) {
					documentState.enableSelection = 0;
				} else if (canSelectLockedCells() == false && canSelectUnlockedCells() == true) {
					// only unlocked cells are selectable: check the active cell
					SelectionRange range = model.getSelection();
					int row = range.getActiveRow();
					int col = range.getActiveCol();
					// If no range is found for the active cell, it is treated like a locked cell
					// and gets -4142.
					CellRange mmc = documentState.getRangeAt(row, col);
					if (mmc != null && documentState.isLocked(mmc) == false) {
						documentState.enableSelection = 1;
					} else {
						documentState.enableSelection = -4142;
					}
					
				} else {
					documentState.enableSelection = -4142;
				}
			}
			
			// Runs whether or not the sheet is protected, so controllers also learn when
			// protection has been removed.
			updateControllers();
		}
	}
	
	/**
	 * Skipped entirely while UndoManager has no active document. Otherwise every controller
	 * receives the current bookState, which is still null if refreshFromBook has not found a book.
	 */
	public void updateControllers() {
		UndoManager um = UndoManager.getInstance();
		if (um.activeDocument != null) {
			for (int i = 0; i < controllers.length; i++) {
				controllers[i].onDocumentChanged(bookState);
			}
		}
	}
	
	public boolean isProtected() {
		// Null-safe: returns false before any book has been read.
		return bookState == null ? false : bookState.isProtected();
	}
	
	public boolean canFormatCells() {
		// Same pattern as the other can* methods: permitted unless a protected sheet denies flag 4
		// through isAllowed.
		return bookState == null || !bookState.isProtected() || bookState.isAllowed(4);
	}
	
	public boolean canFormatColumns() {
		return bookState == null || !bookState.isProtected() || bookState.isAllowed(8);	
	}
	
	public boolean canDeleteColumns() {
		return bookState == null || !bookState.isProtected() || bookState.isAllowed(256);
	}
	
	public boolean canDeleteRows() {
		return bookState == null || !bookState.isProtected() || bookState.isAllowed(512);
	}
	
	public boolean canEditObjects() {
		return bookState == null || !bookState.isProtected() || bookState.isAllowed(1);
	}
	
	public boolean canInsertColumns() {
		return bookState == null || !bookState.isProtected() || bookState.isAllowed(32);
	}
	
	public boolean canInsertRows() {
		return bookState == null || !bookState.isProtected() || bookState.isAllowed(64);
	}
	
	/**
	 * Used by refreshFromBook, together with canSelectUnlockedCells, to choose the enableSelection
	 * value.
	 */
	public boolean canSelectLockedCells() {
		return bookState == null || !bookState.isProtected() || bookState.isAllowed(1024);
	}
	
	public boolean canFormatRows() {
		return bookState == null || !bookState.isProtected() || bookState.isAllowed(16);
	}
	
	public boolean canSelectUnlockedCells() {
		return bookState == null || !bookState.isProtected() || bookState.isAllowed(16384);
	}
	
}
