/*
 * Undoes and redoes a merge of the selected ranges. The constructor clones each range of the
 * selection while the sheet still holds its pre-merge contents. undo removes each cloned range
 * from the sheet's merged cells, pastes the clone back through CcpCommandRunner, reapplies the
 * clone's format ranges and notifies the activity. redo works as a toggle: it merges the selection
 * when its active range is unmerged and unmerges it otherwise, then fires a cellData change and
 * refreshes the view.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CellOperator;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.calc.doc.edit.RangeTarget;
import com.tf.cvcalc.doc.edit.SelectionValidator;
import com.tf.cvcalc.doc.util.CellStyleApplier;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CcpCommandRunner;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.PasteOptions;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

public class  MergeUndoEdit extends SheetUndoEdit {
    /**
     * One clone per selection range, in selection order; undo walks them by the same index.
     */
    protected ClonedRange[] clonedSrcRanges;
    public MergeUndoEdit(CalcEditorActivity editor, String label, CalcSheet sheet, SelectionRange range) {
        super(label, editor, sheet, range);
        clonedSrcRanges = new ClonedRange[range.getRangeCount()];
        for(int selIdx = 0; selIdx < range.getRangeCount(); selIdx++) {
            clonedSrcRanges[selIdx] = new ClonedRange(sheet, range.getRange(selIdx).copy());
        }
    }
    
    @Override
    public final void undo() {
        super.undo();
        for(int selIdx = 0; selIdx < clonedSrcRanges.length; selIdx++) {
            CalcSheet sheet = this.sheet;
            // The recorded merge for this range is dropped before its contents are pasted back, so
            // the paste lands on unmerged cells.
            sheet.mergedCells.remove(clonedSrcRanges[selIdx].getRange());
            
            EditorBookView bookView = getBookView();
            RangeTarget src = clonedSrcRanges[selIdx];
            
            PasteOptions option = new PasteOptions(false);
            option.setProperty("bookView", bookView);
            option.setProperty("sheet", sheet);
            CellRange[] ranges = {src.getRange().copy()};
            int selectionState = SelectionValidator.validateSelection(sheet, ranges);
            ClipData2 clip = new ClipData2(0, selectionState);
            // The clip carries a copy of the range, the book and the sheet under fixed attribute
            // keys. Its context is the cloned range, so the cloned range, not the live cells, is
            // the paste source.
            clip.setAttribute(2130706435, RangeUtil.copyOf(ranges));
            clip.setAttribute(2130706433, sheet.getBook());
            clip.setAttribute(2130706434, sheet);
            clip.context = src;
            // This option is the one handed to the runner; it names the sheet and the same range
            // as the target, so the clone is pasted back where it was taken.
            option = new PasteOptions();
            option.setProperty("sheet", sheet);
            option.setProperty("ranges", RangeUtil.copyOf(ranges));
            // paste the cloned source range back
            final CcpCommandRunner helper = new CcpCommandRunner(getActivity(), clip);
            helper.run(option);
            
            
            // Formats are restored after the rows are refreshed, pairing each format range with
            // the format cell at the same index and applying a clone of that cell.
            sheet.refreshRows(clonedSrcRanges[selIdx].getFirstRow(), clonedSrcRanges[selIdx].getLastRow());
            CellRange[] style = clonedSrcRanges[selIdx].getFormatRanges();
            if(style != null) {
                try {
                    CVCell[] value = clonedSrcRanges[selIdx].getFormatCells();
                    for(int styleIdx = 0; styleIdx < style.length; styleIdx++) {
                        sheet.cellOperator.setRangeFormat(style[styleIdx], (CVCell)value[styleIdx].clone());
                    }
                } catch (Exception e) {
                    // A failure is only logged, so the loop still notifies and moves on to the
                    // remaining ranges.
                    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                }
            }
            
            
            
            // Notification runs once for each range, inside the loop.
            notifyChange();
        }
    }
    
    /**
     * Shared by undo and redo: it reports a selection change to the activity and then refreshes
     * the view.
     */
    private void notifyChange() {
        getActivity().propertyChange(CVMutableEvent.create(sheet, "selction", null, null));
        refreshView();
    }
    
    @Override
    public final void redo() {
        super.redo();
        SelectionRange sel = selection.copy();
        CalcSheet sheet = this.sheet;
        CellOperator dataDoc = sheet.cellOperator;
        // Only the active range decides the direction, but the chosen merge or unmerge is applied
        // to the whole copied selection, each branch with its own alignment applier.
        if(!dataDoc.isMerged(sel.getActiveRange())) {
            CellStyleApplier applier = new CellStyleApplier(sheet);
            applier.setAlignment(true, 16777216, true, (byte)0, false, 0, true, true, false, false, false, false, true, (short)0);
            sheet.cellOperator.merge(sel, applier, true);
        } else {
            CellStyleApplier applier = new CellStyleApplier(sheet);
            applier.setAlignment(false, 0, false, (byte)0, false, 0, true, false, false, false, false, false, false, (short)0);
            dataDoc.unmergeCells(sel, applier);
        }
        // The cellData event goes out before notifyChange, so listeners see the content change
        // before the selection change.
        getActivity().propertyChange(CVMutableEvent.create(sheet, "cellData", null, null));
        notifyChange();
    }
}
