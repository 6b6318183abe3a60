/*
 * Paste command of the CCP menu. initModel lazily clones the first source range. canPaste vets the
 * target selection, showing a message for most refusals. pasteToRange then walks the target range
 * from its first cell, stepping by the inherited rowStep and colStep and calling pasteCell at each
 * anchor. The lifecycle hooks and applyRanges have empty bodies.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.spreadsheet.doc.DocResources;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;

/**
 * Paste command of the CCP shortcut menu.
 */
public final class PasteEditMode extends CcpCommandRunner {
    
    /**
     * The constructor.
     * @param activity - the activity.
     * @param clipData - the clip data.
     */
    public PasteEditMode(CalcEditorActivity activity, ClipData2 clipData) {
        super(activity, clipData);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void initModel() {
        // The clone is made only on the first call; later calls reuse it, and only ranges[0] is
        // cloned.
        if (clonedRange == null) {
            clonedRange = new ClonedRange(context, ranges[0]);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onCancel() {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onResume() {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPause() {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onEnter() {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onExit() {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void pasteToRange() throws CloneNotSupportedException {
        int endRow = range.lastRow;
        // Each anchor is stored in currentRow and currentCol before pasteCell runs. For example,
        // rows 0..5 with a rowStep of 2 visit rows 0, 2 and 4.
        for (int row = range.firstRow; row <= endRow; row += rowStep) {
            currentRow = row;
            int endCol = range.lastCol;
            for (int col = range.firstCol; col <= endCol; col += colStep) {
                currentCol = col;
                pasteCell();
            }
        }            
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean canPaste() {
        // The mode-specific selection check runs unless pasteState asks to skip it.
        if (!pasteState.skipSelectionCheck) {
            boolean invalidSelection = false;
            CalcSheet calcSheet = sheet;
            switch (mode) {
                
                // Mode 1 needs a full-sheet range or one that starts at the first row and column.
                case 1:
                    invalidSelection = !(RangeUtil.isFullSheetRange(range, calcSheet) || 
                            (range.firstCol == 0 && range.firstRow == 0));
                    break;
                    
                // Modes 2 and 3 need entire columns or a range starting at row 0.
                case 2:
                case 3:
                    invalidSelection = !(range.isEntireColumn(calcSheet.getBook()) || 
                            (range.firstRow == 0));
                    break;
                    
                // Modes 4 and 5 need entire rows or a range starting at column 0.
                case 4:
                case 5:
                    invalidSelection = 
                        !(range.isEntireRow(calcSheet.getBook()) || range.firstCol == 0);
                    break;
                    
                default:
                    invalidSelection = false;
                    break;
            
            }
            
            if (invalidSelection) {
                activity.showToastMessage(DocResources.getString(
                        "ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION"));
                return false;
            }
        }
        
        // The checks run in order, and the first one that matches refuses the paste; only the
        // final branch returns true.
        if (RangeUtil.isInvalidSelection(range, sheet)) {
            activity.showToastMessage(DocResources.getString(
                    "ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION"));
            
            
        } else if (sheet.protection.isProtected()
                && sheet.protection.isLocked(range)) {
                // A locked target on a protected sheet is reselected, and no message is shown.
                clipboard.setRange(range, false);
                sheet.setSelection(clipboard); // select the target range
            
            
        } else if (!sheet.mergedCells.expandToFit(range.copy()).equals(range)) {
            final CellRange expandedRange = sheet.mergedCells.expandToFit(range.copy());
            clipboard.setRange(expandedRange, false);
            sheet.setSelection(clipboard); // select the target range
            if (activity != null) activity.showToastMessage(DocResources.getString(
                    "ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE"));
            
        } else if (pasteState.pasteType != 4 
                && pasteState.pasteType != 5
                && pasteState.pasteType != 6
                && hasPartialArray()) {
            if (activity != null) activity.showToastMessage(DocResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"));
            
        } else if (hasArrayOverlap()) {
            if (activity != null) activity.showToastMessage(DocResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"));
        } else {
            return true;
        }
        
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onDestroy() {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void applyRanges(CellRange[] ranges) {
        // Paste does not care about the ranges
    }
}
