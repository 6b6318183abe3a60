/*
 * Undoable paste of a text string into one target range. The constructor gives the superclass a
 * ClonedRange of the target as source and snapshots the same range again through applyEdit. undo
 * pastes each snapshot back through CcpCommandRunner with the undo flag set, then reselects the
 * target. redo pastes the text again through PasteAction.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.calc.doc.edit.RangeTarget;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CcpCommandRunner;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.PasteAction;
import com.tf.thinkdroid.calc.edit.ccp.PasteOptions;

public class TextPasteUndoEdit extends PasteUndoEdit implements SheetBound {
	/**
	 * The text that every redo pastes again.
	 */
	protected String text;

    /**
     * Holds exactly one range, the one given to the constructor, so the loops below run once.
     */
    protected CellRange[] targetRanges;
    protected RangeTarget[] clonedTargetRanges;

    public TextPasteUndoEdit(final CalcEditorActivity activity, final SheetModel targetSheet, 
                                  final CellRange targetRange, final String text) {
        super("text paste undo !", activity, targetSheet, 
              new SelectionRange(targetSheet.getSelection().activeRangeIndex, new CellRange[] {targetRange}), 
              new ClonedRange(targetSheet, targetRange));
        this.targetRanges = new CellRange[] {targetRange};
        this.text = text;

        // Snapshots the target as it is when this edit is created; undo restores that state.
        applyEdit();
    }

    @Override
    protected final void applyEdit() {
        this.clonedTargetRanges = new ClonedRange[this.targetRanges.length];        
        for(int i = 0; i < this.clonedTargetRanges.length; i++)
            this.clonedTargetRanges[i] = new ClonedRange((CalcSheet)sheet, targetRanges[i]);
    }

    @Override
    protected final void applyRanges(final SheetModel target, final CellRange[] ranges) {
        final PasteOptions options = new PasteOptions(false);
        options.setProperty("sheet", target);
        options.setProperty("ranges", ranges);

        final PasteAction cmd = new PasteAction(activity, text);
        cmd.paste(options);
    }

    /**
     * Undo path for one snapshot. The clone's range is both clip source and destination on the
     * target sheet, with the clone as context and the undo flag set.
     */
    @Override
    protected final void applyRange(final SheetModel target, final RangeTarget dstRange) {
        final PasteOptions options = new PasteOptions(false);
        options.setProperty("book", target.getBook());
        options.setProperty("sheet", target);
        options.setProperty("ranges", new CellRange[]{dstRange.getRange().copy()});
        options.markUndoNotRedo(true);

        ClipData2 clipData = new ClipData2(0, getPasteMode(target.getBook(), dstRange.getRange()));
        clipData.setAttribute(2130706433, target.getBook());
        clipData.setAttribute(2130706434, target);
        clipData.setAttribute(2130706435, new CellRange[]{dstRange.getRange().copy()});

        clipData.context = dstRange;
        CcpCommandRunner cmd = new CcpCommandRunner(activity, clipData);
        cmd.run(options);
    }

    /**
     * Resets the sheet selection to the target range after undo has pasted the snapshots back.
     */
    @Override
    protected final void onPasteStart() {
        ((CalcSheet)sheet).getSelection().setRanges(RangeUtil.copyOf(targetRanges));
    }

    @Override
    public final void undo() {
        super.undo();

        // The snapshot's range is selected before it is pasted back.
        for(int i = 0; i < this.clonedTargetRanges.length; i++) {
            ((CalcSheet)sheet).getSelection().setRange(this.clonedTargetRanges[i].getRange().copy(), false);
            applyRange((CalcSheet)sheet, this.clonedTargetRanges[i]);
        }

        onPasteStart();
    }

    @Override
    public final void redo() {
        super.redo();

        // Unlike undo, redo does not reset the selection afterwards.
        applyRanges((CalcSheet)sheet, this.targetRanges);
    }
}
