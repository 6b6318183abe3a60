/*
 * Sets the shared border colour index when the user picks a colour. An Integer is treated as an
 * RGB value, looked up in the book's palette and shown in UI slot 1. The automatic choice, passed
 * as 56, maps to index 0, and the UI shows the palette entry at that index.
 */
package com.tf.thinkdroid.calc.edit.action;

import java.awt.Color;

import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CellEditActions;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.spreadsheet.doc.format.IndexedColorConstants;

/**
 * Chooses the color used for cell borders.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ColorAction2 extends EditorAction {
	
	public ColorAction2(TFActivity a, int actionID, ConditionRegistry reg) {
		super(a, actionID, new ConditionController[] {
				reg.getController(20),
		});
		// Each construction resets the shared index to 56.
		CellEditActions.savedColorIndex = (byte) 56;
	}

	@Override
	protected final void doIt(ActionParams params) {
		Object obj = getExtraSelected(params);
		if (obj instanceof Integer) {
			int color = (Integer)obj;
			resolveColor(color);
			// The UI shows the raw picked colour, even when the palette lookup resolves to a
			// different stored index.
			getEditorActivity().getEditorUiManager().setColor(1, color);
		} else if (obj == SELECTED_AUTOMATIC) {
			byte fgColor = resolveColor(56);
			getEditorActivity().getEditorUiManager().setColor(1, IndexedColorConstants.COLORS[fgColor]);
		}
		getEditorActivity().getEditorBookView().requestFocus();

		showEditorPanel();
	}
	
	/**
	 * Stores the resolved index in CellEditActions.savedColorIndex, which BorderAction reads when
	 * it applies borders, and returns that index.
	 */
	private byte resolveColor(int color) {
		byte topColorIndex = (byte) 0;
		if (color == 56) {
			topColorIndex = (byte) 0;
		} else {
			topColorIndex = getEditorActivity().getBook().getPalette().getColorIndex(new Color(color));
		}
		CellEditActions.savedColorIndex = topColorIndex;
		showEditorPanel();
		return CellEditActions.savedColorIndex;
	}
}
