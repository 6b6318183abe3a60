/*
 * Toggles multi-selection drag mode for the active pane. A frozen book flips the mode on the book
 * view's freeze-pane tracker; otherwise it flips dragMode on the pane's ShapeSelectionTracker. In
 * both cases a Runnable posted to the activity handler later resets the pressed position to
 * (-1,-1). It reads the pane and frozen state again when it runs, because they may change before
 * the posted message is handled.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.FreezePaneTracker;
import com.tf.thinkdroid.calc.edit.view.ShapeSelectionTracker;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;

public final class ToggleMultiSelectAction extends ProgressCalcAction {
    public ToggleMultiSelectAction(TFActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected final void performEdit(com.tf.thinkdroid.common.app.ActionParams actionParam) {
        CalcEditorActivity activity = getEditorActivity();

        SheetView sheetView = activity.getEditorBookViewForEdit().getActivePane();
        if (sheetView.getBook().isFrozen()) {
            FreezePaneTracker freezepaneTracker = activity.getEditorBookViewForEdit().freezePaneTracker;
            if (freezepaneTracker != null) {
                // The new mode is the inverse of the inner tracker's current dragMode.
                freezepaneTracker.setMultiSelectionByContextMenu(! freezepaneTracker.tracker.dragMode);
                // Runs after the current message, re-checking the frozen state so it resets
                // whichever tracker is in use by then.
                activity.getHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        CalcEditorActivity activity = getEditorActivity();
                        SheetView sheetView = activity.getEditorBookViewForEdit().getActivePane();
                        if (sheetView.getBook().isFrozen()) {
                            activity.getEditorBookViewForEdit().freezePaneTracker.resetPosition(-1, -1);
                        } else {
                            ((ShapeSelectionTracker)sheetView.getTracker()).notifyPressedPosition(-1, -1);
                        }
                    }
                });
            }
            // Also reset right away; this line checks freezePaneTracker for null as the
            // block above does.
            if (freezepaneTracker != null) {
                freezepaneTracker.resetPosition(-1, -1);
            }
        } else {
            // A null tracker leaves drag mode unchanged and posts no reset.
            ShapeTracker st = (ShapeTracker) sheetView.getTracker();
            if (st != null) {
                ShapeSelectionTracker selectionTracker = (ShapeSelectionTracker) st;
                // Flips dragMode directly; the posted Runnable then clears the pressed position on
                // whichever tracker is active when it runs.
                selectionTracker.dragMode = !selectionTracker.dragMode;
                activity.getHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        CalcEditorActivity activity = getEditorActivity();
                        SheetView sheetView = activity.getEditorBookViewForEdit().getActivePane();
                        if (sheetView.getBook().isFrozen()) {
                            activity.getEditorBookViewForEdit().freezePaneTracker.resetPosition(-1, -1);
                        } else {
                            ((ShapeSelectionTracker)sheetView.getTracker()).notifyPressedPosition(-1, -1);
                        }
                    }
                });
            }
        }
    }
}
