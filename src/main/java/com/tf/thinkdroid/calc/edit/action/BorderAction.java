/*
 * Applies a border preset to the selected cells, chosen by the action ID stored at construction.
 * The colour and line style come from the shared static fields CellEditActions.savedColorIndex and
 * savedAlignment, which ColorAction2 and LineStyleAction2 set. The run calls undo on the view,
 * wraps the styling in a GeneralCEdit with before and after snapshots, registers that edit, and
 * calls redo. Finally it fires a "cellData" change and shows the editor panel.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CellEditActions;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.cvcalc.doc.util.CellStyleApplier;
import com.tf.calc.doc.CalcSheet;

public final class BorderAction extends EditorAction {

	/**
	 * Holds the action ID, which the switch below compares against the preset numbers 0, 1, 2, 3,
	 * 6, 9, 10 and 12.
	 */
	private int borderIndex;
	
	public BorderAction(TFActivity a, int actionID, ConditionRegistry reg) {
		super(a, actionID);
		
		// The inner-border action depends on controller 39 as well as controller 20. Every other
		// ID depends on controller 20 alone.
		if (this.getActionID() ==  R.id.calc_act_border_inner) {
			actions = new ConditionController[] {
					reg.getController(20),
					reg.getController(39)
			};
			for (int i=0; i<actions.length; i++) {
				// Registers this action as a listener on each controller it depends on.
				actions[i].addListener(this);
			}
		} else {
			actions = new ConditionController[] {
					reg.getController(20),
			};
			for (int i=0; i<actions.length; i++) {
				actions[i].addListener(this);
			}
		}

		this.borderIndex = actionID;
	}

	@Override
	protected final void doIt(ActionParams params) {
		final EditorBookView bookView = getEditorActivity().getEditorBookView();
		final CalcSheet calcSheet = bookView.getWorkbook();
		bookView.undo();
		
		GeneralCEdit e = new GeneralCEdit(getEditorActivity(), "Border", calcSheet, calcSheet.getSelection().getRanges());
		e.saveBeforeState();
		e.prepare();
		
		CellStyleApplier fs = new CellStyleApplier(calcSheet);

		// A local copy lets the right-to-left swap take effect for this run without changing the
		// stored field.
		int borderIndex = this.borderIndex;
		// right-to-left sheets swap the two mirrored sides
		if (calcSheet.isRightToLeft()) {
			switch(borderIndex) {
			case 2:
				borderIndex = 3;
				break;
			case 3:
				borderIndex = 2;
				break;
			default:
				break;
			}
		}
		
		// setBorderStyles takes seven groups of flag, colour and style, plus a final flag and
		// colour. Each case turns on certain groups: 0 turns on all eight with zero values, 1 the
		// fourth, 2 the first, 3 the third, 6 the second and fourth, 9 the first six, 10 the first
		// four, and 12 the fifth and sixth.
		switch (borderIndex) {
		case 0:
			fs.setBorderStyles(true, (byte) 0, (byte) 0,
					true, (byte) 0, (byte) 0,
					true, (byte) 0, (byte) 0,
					true, (byte) 0, (byte) 0,
					true, (byte) 0, (byte) 0,
					true, (byte) 0, (byte) 0,
					true, (byte) 0, (byte) 0,
					true, (byte) 0);
			break;
		case 1:
			fs.setBorderStyles(false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0);
			break;
		case 2:
			fs.setBorderStyles(true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0);
			break;
		case 3:
			fs.setBorderStyles(false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0);
			break;
		case 6:
			fs.setBorderStyles(false, (byte) 0, (byte) 0,
					true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					false, (byte) 0, (byte) 0,
					true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0);
			break;
		case 9:
			fs.setBorderStyles(true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					false, (byte) 0, (byte) 0,
					false, (byte) 0);
			break;
		case 10:
			fs.setBorderStyles(true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0);
			break;
		case 12:
			fs.setBorderStyles(false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0,
					true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					true, CellEditActions.savedColorIndex, CellEditActions.savedAlignment,
					false, (byte) 0, (byte) 0,
					false, (byte) 0);
			break;
		// An unmatched ID sets no styles, but applyToSelection still runs and the edit is still
		// recorded.
		default:
			break;
		}

		fs.applyToSelection();
		
		// The after-state must be taken once the styles are applied, so that redo can replay them.
		e.saveAfterState();
		bookView.addUndoableEdit(e);
		bookView.redo();
		
		firePropertyChange(calcSheet, "cellData", null, null);
		showEditorPanel();
		
	}
}
