/*
 * Copies a clipped block of cells onto one or more target ranges of a sheet. run reads the
 * options, takes the block through initModel and sizes each target with getPasteArea. It refuses
 * the whole paste if any area fails canPaste, then writes area by area through pasteToRange and
 * pasteCell, which share the fields range, currentRow and currentCol. The source is read through
 * helpers that ask the ClonedRange copy by offset or, for any other RangeTarget, read the clip's
 * sheet live. Subclasses hook in through onEnter, onExit, onCancel and onDestroy, and onExit and
 * onDestroy run on every exit from run.
 */
package com.tf.thinkdroid.calc.edit;

import javax.swing.undo.CompoundEdit;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.calc.doc.edit.RangeTarget;
import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.DocResources;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.PasteOptions;
import com.tf.thinkdroid.calc.edit.ccp.PasteSpecialOptions;
import com.tf.thinkdroid.calc.edit.undo.SelectionPasteUndoEdit;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.List;

/**
 * Pastes copied cells: the block of the clip (the clip's saved copy when it holds one, else the
 * cells as they are now on the clip's sheet) is written onto the ranges the paste options name,
 * once per range, or tiled over a range that holds it a whole number of times. Values, formulas
 * (their relative references moved with the cell), formats, merged ranges, array formulas and
 * hyperlinks go with the cells; paste special mode 4 writes the formats only, mode 8 the column
 * widths only. An undo edit is recorded when the options are enabled.
 */
public class CcpCommandRunner {

    /** paste special mode: formats only */
    protected static final int PASTE_FORMATS = 4;
    /** paste special mode: column widths only */
    protected static final int PASTE_COLUMN_WIDTHS = 8;

    /**
     * What the paste is: its paste special mode (0 for a plain paste) and whether the target's
     * rules are skipped (cells put back from a saved copy).
     */
    public static final class PasteState {
        /**
         * When true, canPaste accepts any area without checking merges or arrays.
         */
        public boolean skipSelectionCheck;
        /**
         * Only 0 carries array formulas and hyperlinks; PASTE_FORMATS writes styles only and
         * PASTE_COLUMN_WIDTHS writes widths only.
         */
        public int pasteType;
    }

    /**
     * May be null; run and canPaste check it before sending the event or any toast.
     */
    protected final CalcEditorActivity activity;
    protected final ClipData2 clipData;

    /** the sheet the clip was taken from */
    protected SheetModel context;
    /** the clip's ranges on that sheet */
    protected CellRange[] ranges;
    /** the cells pasted */
    protected RangeTarget clonedRange;
    /** the clip's selection kind (ClipData2.limit) */
    protected int mode;

    /** the sheet pasted on */
    protected CalcSheet sheet;
    /** the area being pasted */
    protected CellRange range;
    /** the selection made on the target */
    protected SelectionRange clipboard;
    /** the size of the pasted block: the area is filled in these steps */
    protected int rowStep;
    protected int colStep;
    /** the top-left cell the block is being pasted at */
    protected int currentRow;
    protected int currentCol;

    protected final PasteState pasteState = new PasteState();
    protected PasteOptions options;

    /**
     * Null for a plain paste; when present it also supplies skipBlanks.
     */
    private PasteSpecialOptions pasteSpecial;
    /**
     * Null here, or for limitRange, means no cell is excepted or no limit applies.
     */
    private CellRange exceptRange;
    private CellRange limitRange;
    private CompoundEdit undoRecord;

    /**
     * The clip's sheet, ranges and limit are read once here, and every later run uses these
     * values.
     */
    public CcpCommandRunner(CalcEditorActivity activity, ClipData2 clipData) {
        this.activity = activity;
        this.clipData = clipData;
        this.context = clipData.getSheet();
        this.ranges = clipData.getRanges();
        this.mode = clipData.limit;
    }

    /**
     * Pastes as the options say ("sheet", "ranges"; optional "pasteSpecial", "exceptRange" - the
     * cells left as they are -, "limitRanges" - the range the paste may not leave). False when
     * the target refuses the paste.
     */
    public final boolean run(PasteOptions options) {
        this.options = options;
        sheet = (CalcSheet) options.getProperty("sheet");
        CellRange[] targets = (CellRange[]) options.getProperty("ranges");
        pasteSpecial = (PasteSpecialOptions) options.getProperty("pasteSpecial");
        exceptRange = (CellRange) options.getProperty("exceptRange");
        limitRange = (CellRange) options.getProperty("limitRanges");
        // A missing pasteSpecial makes a plain paste, type 0.
        pasteState.pasteType = pasteSpecial != null ? pasteSpecial.mode : 0;
        // cells put back from a saved copy (undo, redo) go where they were taken from
        pasteState.skipSelectionCheck = options.isUndoNotRedo() || clipData.context != null;

        // initModel must run before the block size is read below, because it sets clonedRange.
        initModel();
        onEnter();
        try {
            // For a 2×3 block rowStep is 2 and colStep is 3, and every area is filled in these
            // steps.
            rowStep = clonedRange.getRange().getRowCount();
            colStep = clonedRange.getRange().getColumnCount();

            CellRange[] areas = new CellRange[targets.length];
            for (int i = 0; i < targets.length; i++) {
                areas[i] = getPasteArea(targets[i]);
            }
            // targets must hold at least one range, because the selection starts from areas[0].
            clipboard = new SelectionRange(sheet.getSheetIndex(), areas[0]);
            for (int i = 1; i < areas.length; i++) {
                clipboard.addRange(areas[i]);
            }
            // Every area is checked before anything is written, so a refusal leaves the sheet
            // unchanged and no undo edit is made.
            for (int i = 0; i < areas.length; i++) {
                range = areas[i];
                if (!canPaste()) {
                    onCancel();
                    return false;
                }
            }

            // The undo edit is made after all checks pass and before the first cell is written.
            if (options.enabled) {
                undoRecord = new SelectionPasteUndoEdit(activity, clipData.origin, context, sheet,
                        clonedRange, areas, pasteSpecial, false);
            }

            for (int i = 0; i < areas.length; i++) {
                range = areas[i];
                pasteToRange();
                sheet.refreshRows(range.firstRow, range.lastRow);
            }
            applyRanges(areas);

            if (undoRecord != null) {
                undoRecord.end();
            }
            // a fill's shifter runs the paste without the editor (AutoFillHelper passes none and
            // computes the filled range itself): nobody to tell
            if (activity != null) {
                CVMutableEvent evt = CVMutableEvent.create(sheet, "cellDataCopyPasted", null, areas);
                activity.propertyChange(evt);
            }
            return true;
        } catch (CloneNotSupportedException e) {
            onCancel();
            return false;
        } finally {
            // Runs on every return, including refused and failed pastes.
            onExit();
            onDestroy();
        }
    }

    /**
     * The undo edit of the last run, null when none was recorded or the paste was refused.
     */
    public final CompoundEdit getUndoRecord() {
        return undoRecord;
    }

    /**
     * The area the block goes to on the target: the target itself when it holds the block a
     * whole number of times, else the block's size from the target's top-left cell (kept on the
     * sheet).
     */
    private CellRange getPasteArea(CellRange target) {
        // Example with a 2×3 block: a 4×6 target holds it four times and is kept whole. A 3×6
        // target does not, so only a 2×3 area from its top-left is filled. A 1×1 block fills any
        // target.
        if (target.getRowCount() % rowStep == 0 && target.getColumnCount() % colStep == 0) {
            return target.copy();
        }
        CellRange area = new CellRange(target.firstRow, target.firstCol,
                target.firstRow + rowStep - 1, target.firstCol + colStep - 1);
        area.clampTo(sheet);
        return area;
    }

    /**
     * Takes the cells pasted: the clip's saved copy, or a copy of the clip's first range now.
     */
    protected void initModel() {
        // A saved copy from clipData.context is used as it is. Otherwise only the clip's first
        // range is copied, so any further clip ranges are not pasted.
        clonedRange = clipData.context != null ? clipData.context
                : new ClonedRange(context, ranges[0]);
    }

    /**
     * Hooks for subclasses, empty here. run calls onEnter after initModel, onCancel when an area
     * is refused or a clone fails, and onExit then onDestroy on every exit. onPause and onResume
     * are not called in this class.
     */
    protected void onEnter() {
    }

    protected void onExit() {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onCancel() {
    }

    protected void onDestroy() {
    }

    /**
     * Whether the area can take the paste: a paste may not cut a merged range or an array
     * formula of the target; cells put back from a saved copy always can.
     */
    protected boolean canPaste() {
        if (pasteState.skipSelectionCheck) {
            return true;
        }
        // Example: a merge B2:C3 overlaps the area C3:D4 but does not lie inside it, so the paste
        // is refused.
        CellRange[] merged = sheet.mergedCells.findOverlapping(range);
        for (int i = 0; merged != null && i < merged.length; i++) {
            if (!range.contains(merged[i])) {
                if (activity != null) activity.showToastMessage(DocResources.getString(
                        "ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE"));
                return false;
            }
        }
        // Formats-only and widths-only pastes skip the array check; every other mode is refused
        // over part of an array.
        if (pasteState.pasteType != PASTE_FORMATS && pasteState.pasteType != PASTE_COLUMN_WIDTHS
                && hasPartialArray()) {
            if (activity != null) activity.showToastMessage(DocResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"));
            return false;
        }
        return true;
    }

    /**
     * True when an array formula of the target lies partly in the area.
     */
    protected final boolean hasPartialArray() {
        // An array counts as partial when it intersects the area without lying inside it, which is
        // exactly when the two counts differ.
        ArrayFormulas arrays = sheet.getArrayFormulas().subsetIntersecting(range);
        return arrays.size() != arrays.subsetContainedIn(range).size();
    }

    /**
     * True when an array formula of the pasted block would land partly over one of the target's
     * array formulas.
     */
    protected final boolean hasArrayOverlap() {
        CellRange source = clonedRange.getRange();
        ArrayFormulas arrays = context.getArrayFormulas().subsetContainedIn(source);
        ArrayFormulas targetArrays = sheet.getArrayFormulas();
        for (int i = 0; i < arrays.size(); i++) {
            CellRange moved = arrays.getEntry(i).range.copy();
            // Each source array is moved by the distance from the source's top-left to the area's,
            // then tested against the target's arrays the same way as in hasPartialArray.
            moved.shift(range.firstRow - source.firstRow, range.firstCol - source.firstCol);
            ArrayFormulas hit = targetArrays.subsetIntersecting(moved);
            if (hit.size() != hit.subsetContainedIn(moved).size()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pastes the block over the area in steps of its size.
     */
    protected void pasteToRange() throws CloneNotSupportedException {
        // Example: an area over rows 0 to 5 with rowStep 2 pastes at rows 0, 2 and 4. An area that
        // getPasteArea cut to the block's size gets a single step.
        for (int row = range.firstRow; row <= range.lastRow; row += rowStep) {
            currentRow = row;
            for (int col = range.firstCol; col <= range.lastCol; col += colStep) {
                currentCol = col;
                pasteCell();
            }
        }
    }

    /**
     * Pastes the block with its top-left cell at (currentRow, currentCol).
     */
    protected void pasteCell() throws CloneNotSupportedException {
        CellRange source = clonedRange.getRange();
        // These are the offsets from the source's top-left to this copy's. A source at row 1, col
        // 1 pasted at row 4, col 3 gives offsets 3 and 2, which shift merges, formulas, arrays and
        // links.
        int rowOffset = currentRow - source.firstRow;
        int colOffset = currentCol - source.firstCol;
        CellRange block = new CellRange(currentRow, currentCol,
                currentRow + rowStep - 1, currentCol + colStep - 1);
        // Clamping cuts a block that runs past the sheet's edge down to the cells that exist, and
        // the part beyond is dropped.
        block.clampTo(sheet);

        if (pasteState.pasteType == PASTE_COLUMN_WIDTHS) {
            for (int c = block.firstCol; c <= block.lastCol; c++) {
                // c - currentCol is the column's offset in the block, and a column without info
                // gets the target's default width. No cell, merge or link is touched in this mode.
                ColumnInfo info = getColumnInfo(c - currentCol);
                sheet.getColumnModel().setColumnWidth(c, c,
                        info != null ? info.getWidth() : sheet.getColumnModel().defaultWidth);
            }
            return;
        }

        // The target's merges lying wholly in the block are removed before the source's merges are
        // added.
        sheet.mergedCells.removeContained(block);
        CellRange[] merged = getMergedRanges(source, block);
        for (int i = 0; i < merged.length; i++) {
            // getMergedRanges returns copies, so shifting them here leaves the source's merges in
            // place.
            merged[i].shift(rowOffset, colOffset);
            sheet.mergedCells.add(merged[i]);
        }

        boolean skipBlanks = pasteSpecial != null && pasteSpecial.skipBlanks;
        // Only the part of the block that is used on either sheet is walked; see getCellArea.
        CellRange cells = getCellArea(source, block, rowOffset, colOffset);
        for (int r = cells.firstRow; r <= cells.lastRow; r++) {
            for (int c = cells.firstCol; c <= cells.lastCol; c++) {
                if (!isPasted(r, c)) {
                    continue;
                }
                // srcRow and srcCol are offsets inside the block and are the same on both sides.
                int srcRow = r - currentRow;
                int srcCol = c - currentCol;
                short style = getCellStyle(srcRow, srcCol);
                if (pasteState.pasteType == PASTE_FORMATS) {
                    sheet.setCell(r, c, style);
                    continue;
                }
                CVCell cell = getCell(srcRow, srcCol);
                // An empty source cell clears the target cell and gives it the source's style.
                // With skipBlanks, the target cell is left untouched.
                if (cell == null || cell.isEmpty()) {
                    if (!skipBlanks) {
                        sheet.clearCell(r, c);
                        sheet.setCell(r, c, style);
                    }
                    continue;
                }
                if (cell.isFormula()) {
                    // References are moved in a cloned token array, from the cell's source
                    // position, by the paste offsets (this call takes the column offset before the
                    // row offset).
                    byte[] tokens = cell.getFormula().clone();
                    FormulaEvaluator.moveReferences(sheet.getBook(), tokens, source.firstRow + srcRow,
                            source.firstCol + srcCol, colOffset, rowOffset, false);
                    cell.setFormula(tokens);
                }
                sheet.setCell(r, c, cell);
            }
        }

        // Array formulas and hyperlinks go only with a plain paste.
        if (pasteState.pasteType == 0) {
            pasteArrayFormulas(source, block, rowOffset, colOffset);
            // a saved copy keeps no hyperlinks: the edit that saved it puts them back itself
            if (clipData.context == null) {
                pasteHyperlinks(source, block, rowOffset, colOffset);
            }
        }
    }

    /**
     * The part of the block where the source or the target holds cells (the rest is empty on
     * both sides and stays so): whole rows or columns are walked only where they are used.
     */
    private CellRange getCellArea(CellRange source, CellRange block, int rowOffset, int colOffset) {
        // Starts from the target's used rows and columns, widens them by the source's used area
        // moved by the offsets, then cuts the result to the block. Example: target rows 0 to 3 and
        // source rows 0 to 1 with rowOffset 10 widen to rows 0 to 11, and a block over rows 10 to
        // 11 gives rows 10 to 11. A negative first index on the target side is replaced by the
        // source's.
        int firstRow = sheet.getFirstRow();
        int lastRow = sheet.getLastRow();
        int firstCol = sheet.getFirstColumn();
        int lastCol = sheet.getLastColumn();
        int srcFirstRow;
        int srcLastRow;
        int srcFirstCol;
        int srcLastCol;
        // A ClonedRange gives its used rows. Its columns span the source, capped at the clip
        // sheet's max column, and become -1 when no row is used, so the widening below is skipped.
        if (clonedRange instanceof ClonedRange) {
            com.tf.spreadsheet.doc.util.IndexRange rows = ((ClonedRange) clonedRange).getUsedRowRange();
            srcFirstRow = rows.start;
            srcLastRow = rows.end;
            srcFirstCol = source.firstCol;
            srcLastCol = srcLastRow < srcFirstRow ? -1 : Math.min(source.lastCol, context.getMaxColumn());
        } else {
            srcFirstRow = context.getFirstRow();
            srcLastRow = context.getLastRow();
            srcFirstCol = context.getFirstColumn();
            srcLastCol = context.getLastColumn();
        }
        // When the source side is empty or invalid, only the target's used area bounds the walk.
        if (srcLastRow >= srcFirstRow && srcFirstRow >= 0 && srcLastCol >= srcFirstCol && srcFirstCol >= 0) {
            firstRow = firstRow < 0 ? srcFirstRow + rowOffset : Math.min(firstRow, srcFirstRow + rowOffset);
            lastRow = Math.max(lastRow, srcLastRow + rowOffset);
            firstCol = firstCol < 0 ? srcFirstCol + colOffset : Math.min(firstCol, srcFirstCol + colOffset);
            lastCol = Math.max(lastCol, srcLastCol + colOffset);
        }
        return new CellRange(Math.max(block.firstRow, firstRow), Math.max(block.firstCol, firstCol),
                Math.min(block.lastRow, lastRow), Math.min(block.lastCol, lastCol));
    }

    /**
     * Whether the cell of the target is written: it lies in the limit range (when there is one)
     * and outside the cells left as they are.
     */
    private boolean isPasted(int row, int col) {
        if (limitRange != null && !limitRange.containsCell(row, col)) {
            return false;
        }
        return exceptRange == null || !exceptRange.containsCell(row, col);
    }

    /**
     * The array formulas of the source lying wholly in the block go with it, their references
     * moved; the target's array formulas lying in the block's place go.
     */
    private void pasteArrayFormulas(CellRange source, CellRange block, int rowOffset, int colOffset) {
        ArrayFormulas target = sheet.getArrayFormulas();
        target.removeAll(target.subsetContainedIn(block));
        for (int r = block.firstRow; r <= block.lastRow; r++) {
            for (int c = block.firstCol; c <= block.lastCol; c++) {
                // The source array is looked up at every block cell but taken only at its top-left
                // cell, so each array is added once.
                ArrayFormulaRecord array = getArrayFormula(r - currentRow, c - currentCol);
                if (array == null || array.range.firstRow != r - rowOffset
                        || array.range.firstCol != c - colOffset) {
                    continue;
                }
                ArrayFormulaRecord moved = (ArrayFormulaRecord) array.clone();
                moved.range.shift(rowOffset, colOffset);
                // An array that would leave a clamped block is dropped.
                if (!block.contains(moved.range)) {
                    continue;
                }
                if (moved.tokens != null) {
                    FormulaEvaluator.moveReferences(sheet.getBook(), moved.tokens,
                            array.range.firstRow, array.range.firstCol, colOffset, rowOffset, false);
                }
                target.add(moved);
            }
        }
    }

    /**
     * The hyperlinks lying wholly in the block are copied to the same cells of the target; the
     * target's links lying in the block's place go.
     */
    private void pasteHyperlinks(CellRange source, CellRange block, int rowOffset, int colOffset) {
        List<CVHyperlink> old = sheet.hyperlinkStore.getHyperlinks(block);
        for (int i = 0; i < old.size(); i++) {
            // Only links lying wholly in the block are removed; a link that reaches outside it
            // stays.
            if (block.contains(old.get(i).range)) {
                sheet.hyperlinkStore.remove(old.get(i));
            }
        }
        List<CVHyperlink> links = context.hyperlinkStore.getHyperlinks(source);
        for (int i = 0; i < links.size(); i++) {
            if (!source.contains(links.get(i).range)) {
                continue;
            }
            CVHyperlink link = (CVHyperlink) links.get(i).clone();
            // A fresh copy of the range is set on the clone before shifting, so the source link's
            // range is not moved.
            link.range = links.get(i).range.copy();
            link.range.shift(rowOffset, colOffset);
            if (block.contains(link.range)) {
                sheet.hyperlinkStore.addHyperlink(link);
            }
        }
    }

    /**
     * Each source reader takes offsets inside the block. A ClonedRange answers from its copy;
     * otherwise the clip's sheet is read live at the source's top-left plus the offsets. The live
     * cell is cloned, so later formula moves do not touch the source's cell.
     */
    private CVCell getCell(int rowOffset, int colOffset) {
        if (clonedRange instanceof ClonedRange) {
            return ((ClonedRange) clonedRange).getCell(rowOffset, colOffset);
        }
        CellRange source = clonedRange.getRange();
        CVCell cell = context.getCell(source.firstRow + rowOffset, source.firstCol + colOffset);
        return cell == null ? null : (CVCell) cell.clone();
    }

    private short getCellStyle(int rowOffset, int colOffset) {
        if (clonedRange instanceof ClonedRange) {
            return ((ClonedRange) clonedRange).getCellStyle(rowOffset, colOffset);
        }
        CellRange source = clonedRange.getRange();
        return context.getCellStyleIndex(source.firstRow + rowOffset, source.firstCol + colOffset);
    }

    private ArrayFormulaRecord getArrayFormula(int rowOffset, int colOffset) {
        if (clonedRange instanceof ClonedRange) {
            return ((ClonedRange) clonedRange).getArrayFormula(rowOffset, colOffset);
        }
        CellRange source = clonedRange.getRange();
        return context.getArrayFormulas().get(source.firstRow + rowOffset, source.firstCol + colOffset);
    }

    private ColumnInfo getColumnInfo(int colOffset) {
        if (clonedRange instanceof ClonedRange) {
            return ((ClonedRange) clonedRange).getColumnInfo(colOffset);
        }
        return context.getColumnModel().getColumnInfo(clonedRange.getRange().firstCol + colOffset);
    }

    /**
     * Copies of the merged ranges lying wholly in the source that fit the block once moved.
     */
    private CellRange[] getMergedRanges(CellRange source, CellRange block) {
        CellRange[] merged;
        if (clonedRange instanceof ClonedRange) {
            // The ranges are kept unshifted: the loop below only tests them in their moved
            // position, and pasteCell shifts them itself.
            merged = ((ClonedRange) clonedRange).getMergedRangesAt(source.firstRow, source.firstCol);
        } else {
            merged = context.mergedCells.findContained(source);
            if (merged == null) {
                merged = new CellRange[0];
            }
            for (int i = 0; i < merged.length; i++) {
                merged[i] = merged[i].copy();
            }
        }
        int count = 0;
        // Compacts the array in place by moving fitting ranges to the front. For example, three
        // ranges where the second does not fit leave count at 2.
        for (int i = 0; i < merged.length; i++) {
            CellRange moved = merged[i].copy();
            moved.shift(block.firstRow - source.firstRow, block.firstCol - source.firstCol);
            if (block.contains(moved)) {
                merged[count++] = merged[i];
            }
        }
        CellRange[] fit = new CellRange[count];
        System.arraycopy(merged, 0, fit, 0, count);
        return fit;
    }

    /**
     * Selects the pasted ranges on the target.
     */
    protected void applyRanges(CellRange[] ranges) {
        SelectionRange selection = sheet.getSelection();
        selection.setRanges(ranges);
        // The active cell goes to the top-left of the first area.
        selection.setActiveCell(ranges[0].firstRow, ranges[0].firstCol);
    }
}
