/*
 * Records a paste of a cell selection onto one or more target ranges so it can be reverted and
 * replayed. The constructor snapshots each target range as a ClonedRange. undo() pastes those
 * snapshots back one range at a time, or for paste-special mode 8 restores only column info.
 * redo() replays the paste from the superclass's cloned source into all target ranges at once.
 * Each cell paste builds a ClipData2 holding book, sheet and ranges and hands it, with
 * PasteOptions, to CcpCommandRunner. Afterwards, rows on both sheets are refreshed and the saved
 * selection and viewport are restored.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.calc.doc.edit.MultiRangeTarget;
import com.tf.calc.doc.edit.RangeTarget;
import com.tf.cvcalc.doc.CFRule;
import com.tf.cvcalc.doc.CFRuleList;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.HyperlinkStore;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.edit.SelectionValidator;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CcpCommandRunner;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.PasteOptions;
import com.tf.thinkdroid.calc.edit.ccp.PasteSpecialOptions;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Undoable paste of a cell selection, possibly from another sheet, onto one or more target ranges;
 * undo() restores the cloned target contents, redo() repeats the paste from the cloned source.
 */
public class SelectionPasteUndoEdit extends PasteUndoEdit implements SheetBound {
    /**
     * Copy mode given to fireCopyEvent as the ClipData2 mode whenever undo or redo announces the
     * source copy again.
     */
    protected int method;
    /**
     * Sheet the cells were copied from. intersectRange compares it by identity with the target
     * sheet to detect a same-sheet overlap, and refreshRows needs it to be a CalcSheet.
     */
    protected SheetModel srcSheet;
    /**
     * One range per sub-target of a MultiRangeTarget source, or a single range otherwise. Only
     * index 0 takes part in the overlap check used by prepareRange.
     */
    protected CellRange[] srcRanges;
    protected int srcActiveRow, srcActiveCol;
    /**
     * When true, the activity's clipboard copy is cleared after onPasteStart runs and after each
     * redo.
     */
    private boolean clearCopyState;

    protected ClonedRange[] clonedTargetRanges;
    private CFRemoveRulesUndoEdit cfClearUndoEdit;
    private List addedRules;
    private List removedRules;
    private List hlinkList;
    private HashMap cutGroups = new HashMap<>();
    /**
     * When true, applyRange skips re-adding contained merges and passes mergePaste to the paste,
     * and redo skips prepareRange.
     */
    public boolean isMergePaste;

    /**
     * Null for a plain paste. Mode 8 makes undo restore only column info, and redo also skips
     * prepareRange whenever this is non-null.
     */
    private PasteSpecialOptions pasteSpecial;

    /**
     * Builds the target selection from the target sheet's current active range index plus the
     * given ranges. The superclass receives the source RangeTarget.
     */
    public SelectionPasteUndoEdit(final CalcEditorActivity activity, final int method, final SheetModel srcSheet, final SheetModel targetSheet, 
                                  final RangeTarget srcRange, final CellRange[] targetRanges, final PasteSpecialOptions pasteSpecial, final boolean clearCopyState) {
        super("selection paste undo !", activity, targetSheet, 
              new SelectionRange(targetSheet.getSelection().activeRangeIndex, targetRanges), srcRange);
        this.method = method;
        this.srcSheet = srcSheet;
        this.clearCopyState = clearCopyState;
        
        this.srcRanges = toRangeArray(srcRange);

        // The snapshot reflects the target cells as they are when this edit is created, and undo
        // later restores exactly that state.
        applyEdit();
        
        // Assigned only after applyEdit, which does not read it.
        this.pasteSpecial = pasteSpecial;
    }

    @Override
    protected final void applyEdit() {
        final CellRange[] targetRanges = selection.getRanges();
        final SheetModel targetSheet = getSheet();
        // One clone per target range, in the same order as selection.getRanges(), so undo() can
        // restore each range separately.
        this.clonedTargetRanges = new ClonedRange[targetRanges.length];        
        for(int i = 0; i < this.clonedTargetRanges.length; i++)
            this.clonedTargetRanges[i] = new ClonedRange(targetSheet, targetRanges[i]);
    }
    
    /**
     * Refreshes the row spans of both sheets and reinstates the target ranges as the sheet
     * selection. It then optionally clears the clipboard copy, makes the target sheet active and
     * restores the saved view.
     */
    @Override
    protected final void onPasteStart() {
        final CellRange[] targetRanges = selection.getRanges();
        final SheetModel targetSheet = getSheet();
        
        // Bounds cover every source range, so ranges on rows 1-2 and 5-6 give bounds 1-6 and rows
        // 3-4 are refreshed too. Both sheets must be CalcSheet instances for the casts.
        final CellRange src_bnds = RangeUtil.getBounds(this.srcRanges);
        ((CalcSheet)this.srcSheet).refreshRows(src_bnds.firstRow, src_bnds.lastRow);
        final CellRange trgt_bnds = RangeUtil.getBounds(targetRanges);
        ((CalcSheet)targetSheet).refreshRows(trgt_bnds.firstRow, trgt_bnds.lastRow);
        
        targetSheet.getSelection().setRanges(RangeUtil.copyOf(targetRanges));
        refreshViewAndSelection();

        if (clearCopyState)
            activity.clearClipboardCopy();

        // The second refresh re-applies the saved sheet, selection and viewport after the active
        // sheet has been switched.
        targetSheet.getBook().setActiveSheet(targetSheet.getSheetIndex());
        refreshViewAndSelection();
    }



    /**
     * Redo path. It pastes the cloned source into every given target range in a single
     * CcpCommandRunner call, with the clip data naming the source book, sheet and ranges and
     * carrying clonedSrcRange as context.
     */
    @Override
    protected final void applyRanges(final SheetModel target, final CellRange[] ranges) {
        final ClipData2 clipData = new ClipData2(0, getPasteMode(target.getBook(), clonedSrcRange.getRange()));
        // The same three attribute keys hold book, sheet and ranges in every ClipData2 built in
        // this class and in TextPasteUndoEdit.
        clipData.setAttribute(2130706433, srcSheet.getBook());
        clipData.setAttribute(2130706434, srcSheet);
        clipData.setAttribute(2130706435, srcRanges);
        clipData.context = clonedSrcRange;

        final PasteOptions options = new PasteOptions(false);
        options.setProperty("book", target.getBook());
        options.setProperty("sheet", target);
        options.setProperty("exceptShapes", new Object());
        options.setProperty("ranges", RangeUtil.copyOf(ranges));
        
        // Each run gets a new PasteSpecialOptions with the four settings copied field by field, so
        // the runner never receives this edit's own instance.
        if(this.pasteSpecial != null) {
            final PasteSpecialOptions pasteSpecialCopy = new PasteSpecialOptions();
            pasteSpecialCopy.mode = this.pasteSpecial.mode;
            pasteSpecialCopy.skipBlanks = this.pasteSpecial.skipBlanks;
            pasteSpecialCopy.transpose = this.pasteSpecial.transpose;
            pasteSpecialCopy.operation = this.pasteSpecial.operation;
            options.setProperty("pasteSpecial", pasteSpecialCopy);
        }

        CcpCommandRunner cmd = new CcpCommandRunner(activity, clipData);
        cmd.run(options);
    }
    
    /**
     * Undo path for one target range. It prepares the range and, unless merge-pasting, adds back
     * the merges found inside it. It then pastes the ClonedRange onto its own location with the
     * undo flag set, and finally fixes up hyperlinks.
     */
    @Override
    protected final void applyRange(final SheetModel target, final RangeTarget dstRange) {

        final CellRange trgtRange = dstRange.getRange();
        // Null unless source and target are the same sheet and the first source range overlaps the
        // target. For example, source A1:C3 and target B2:D4 on one sheet give B2:C3.
        final CellRange input_area = intersectRange(this.srcRanges[0], trgtRange);
        target.prepareRange(trgtRange, input_area);
        if(!this.isMergePaste){
            final CellRange[] merges = target.mergedCells.findContained(trgtRange);
            if(merges != null){
                final MergedCells docList = ((CalcSheet)target).mergedCells;
                for (final CellRange merge : merges) {
                    docList.add(merge);
                }
            }
        }
        final CellRange dstrAR = dstRange.getRange();
        final ClipData2 clipData = new ClipData2(0, getPasteMode(target.getBook(), dstrAR));
        clipData.setAttribute(2130706433, target.getBook());
        clipData.setAttribute(2130706434, target);
        // Here the clip source and destination are both this clone's range on the target sheet, so
        // the snapshot is written back where it came from.
        clipData.setAttribute(2130706435, new CellRange[]{dstrAR.copy()});
        clipData.context = dstRange;

        final PasteOptions options = new PasteOptions(false);
        options.setProperty("book", target.getBook());
        options.setProperty("sheet", target);
        options.setProperty("exceptShapes", new Object());
        if (isMergePaste)
            options.setProperty("mergePaste", Boolean.TRUE);
        options.setProperty("ranges", new CellRange[] {dstRange.getRange().copy()});
        // Flags this paste as an undo step rather than a redo.
        options.markUndoNotRedo(true);
        CcpCommandRunner cmd = new CcpCommandRunner(activity, clipData);
        cmd.run(options);
        clearOverlappingLinks();
    }

    /**
     * Removes every hyperlink whose range overlaps any range of this edit's selection, then adds
     * back each link in hlinkList if that list is present.
     */
    private void clearOverlappingLinks() {
        CellRange[] pasR = selection.getRanges();
        final HyperlinkStore hlinks = getSheet().hyperlinkStore;
        
        // Walks backwards so removing index i leaves the indexes still to be visited unchanged.
        for (int i = hlinks.size()-1; i >= 0; i--) {
            CVHyperlink ref = hlinks.getLink(i);
            boolean isRefered = false;
            for (int range = 0; range < pasR.length; range++) {
                if (ref.range.overlaps(pasR[range])) {
                    isRefered = true;
                    break;
                }
            }
            if(isRefered){
                hlinks.remove(i);
            }
        }
        
        if(hlinkList != null){
            for(int i=0, size=hlinkList.size(); i<size; i++){
                hlinks.addHyperlink((CVHyperlink)hlinkList.get(i));
            }
        }
    }

    public CellRange[] corssContainedMergedRanges;
    public CellRange[] corssIntersectedMergedRanges;
    public CellRange[] targetInvalidMergedRanges;
    public List removedShapes;

    public final CellRange[] getSrcRanges() {
        return srcRanges;
    }

    /**
     * Returns null when the sheets are different objects or the two ranges do not overlap;
     * prepareRange receives the result either way.
     */
    private CellRange intersectRange (final CellRange srcRange, final CellRange dstRange) {
        CellRange diffRange = null;
        if ((srcSheet == getSheet()) && srcRange.overlaps(dstRange)) {
            diffRange = new CellRange();
            diffRange.setIntersection(srcRange, dstRange);
        }
        
        return diffRange;
    }
    
    /**
     * Sends the activity a "copy" property change. It carries a ClipData2 with the given mode, the
     * selection as checked by SelectionValidator, and the sheet's book, sheet and ranges. undo and
     * redo call it before pasting.
     */
    private void fireCopyEvent(final int mode, final SheetModel sheet, final CellRange[] ranges) {
        final ClipData2 cData = new ClipData2(mode, SelectionValidator.validateSelection(sheet, ranges));
        cData.setAttribute(2130706433, sheet.getBook());
        cData.setAttribute(2130706434, sheet);
        cData.setAttribute(2130706435, RangeUtil.copyOf(ranges));
        
        activity.propertyChange(CVMutableEvent.create(this, "copy", null, cData));
    }

    /**
     * The superclass undo runs first. Any exception raised while restoring is logged through TFLog
     * and not rethrown.
     */
    @Override
    public final void undo() {
        super.undo();
        final SheetModel sheet = getSheet();
        try {
            // For paste-special mode 8 only column info is restored: each target column gets its
            // own cloned column info, or the default when none was cloned, and no cell contents
            // are touched.
            if (pasteSpecial != null && pasteSpecial.mode == 8) {
                final ColumnModel colInfos = sheet.getColumnModel();
                for (int i = 0; i < this.clonedTargetRanges.length; i++) {
                    final CellRange range = this.clonedTargetRanges[i].getRange();
                    // Worked case: a snapshot of C2:E5 restores columns C, D and E from cloned
                    // column indexes 0, 1 and 2.
                    for (int col = range.firstCol; col <= range.lastCol; col++) {
                        // The index is relative to the range, so every column in the range receives
                        // its own info.
                        final ColumnInfo colInfo = this.clonedTargetRanges[i].getColumnInfo(col - range.firstCol); // get this column's info.
                        if (colInfo != null)
                            colInfos.setColumnInfo(col, col, colInfo.copyForColumns(col, col));
                        else
                            colInfos.setColumnInfo(col, col, colInfos.defaultInfo);
                    }
                    
                    // Each snapshot range is selected in turn, so the last target range remains
                    // selected afterwards.
                    sheet.getSelection().setRange(this.clonedTargetRanges[i].getRange().copy(), false);
                }
            } else {
                // In the cell branch, the source copy is announced again before any snapshot is
                // pasted back.
                fireCopyEvent(this.method, this.srcSheet, this.srcRanges);
                
                for (int i = 0; i < this.clonedTargetRanges.length; i++) {
                    // Each snapshot range is selected, then pasted back through its own applyRange
                    // call.
                    sheet.getSelection().setRange(this.clonedTargetRanges[i].getRange().copy(), false);
                    applyRange(sheet, this.clonedTargetRanges[i]);
                }
    
                if (this.cfClearUndoEdit != null) {
                    this.cfClearUndoEdit.undo();
                }
                
                // Rules are appended unsorted and the whole list is sorted once afterwards; both
                // steps are skipped when addedRules is null.
                final CFRuleList ruleList = getSheet().cfRules;
                if (this.addedRules != null) {
                    for (int i = 0; i < this.addedRules.size(); i++) {
                        final CFRule rule = (CFRule) this.addedRules.get(i);
                        ruleList.add(rule, false);
                    }  
                }
    
                if (this.addedRules != null) {
                    Collections.sort(ruleList.rules);
                }
    
                // Ends with the same row refresh, selection, clipboard and active-sheet steps as
                // the start of a paste.
                onPasteStart();
            }
        } catch (final Exception e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
    }


    /**
     * Turns a RangeTarget into CellRange copies: one per sub-target for a MultiRangeTarget,
     * otherwise a one-element array.
     */
    private static CellRange[] toRangeArray(final RangeTarget target) {        
        CellRange[] dstAreas;
        if (target instanceof MultiRangeTarget) {
            final RangeTarget[] trgtRanges = ((MultiRangeTarget)target).getTargets();
            dstAreas = new CellRange[trgtRanges.length];
            for (int range = 0; range < dstAreas.length; range++)
                dstAreas[range] = trgtRanges[range].getRange().copy();
        } else {
            dstAreas = new CellRange[] {target.getRange().copy()};
        }
        
        return dstAreas;
    }

    /**
     * Replays the paste in order. It prepares the first target range, announces the copy and
     * pastes the cloned source into all target ranges. It then re-applies conditional-format
     * changes, refreshes rows and restores the view.
     */
    @Override
    public final void redo() {
        super.redo();

        final CellRange[] rngs = selection.getRanges();
        final SheetModel dstSheet = getSheet();
        
        // Only the first source range and the first target range are compared, so other ranges
        // never affect prepareRange.
        final CellRange intersectedRange = intersectRange(this.srcRanges[0], rngs[0]);
        if (!this.isMergePaste && this.pasteSpecial == null) {
            CalcSheet calcSheet = (CalcSheet) dstSheet;
            calcSheet.prepareRange(rngs[0], intersectedRange);
        }
        

        fireCopyEvent(this.method, this.srcSheet, this.srcRanges);
        applyRanges(getSheet(), selection.getRanges());

        if (this.cfClearUndoEdit != null) {
            this.cfClearUndoEdit.redo();
        }
        
        final CFRuleList ruleList = getSheet().cfRules;
        if (this.addedRules != null) {
            for (int i = 0; i < this.addedRules.size(); i++) {
                final CFRule rule = (CFRule) this.addedRules.get(i);
                ruleList.add(rule, false);
            }  
        }

        if (this.addedRules != null) {
            Collections.sort(ruleList.rules);
        }
        final CellRange[] targetRanges = selection.getRanges();
        final SheetModel targetSheet = getSheet();
        // Same row refresh and clipboard step as onPasteStart, but the active sheet is not
        // switched and the view is refreshed only once.
        final CellRange src_bnds = RangeUtil.getBounds(this.srcRanges);
        ((CalcSheet)this.srcSheet).refreshRows(src_bnds.firstRow, src_bnds.lastRow);
        final CellRange trgt_bnds = RangeUtil.getBounds(targetRanges);
        ((CalcSheet)targetSheet).refreshRows(trgt_bnds.firstRow, trgt_bnds.lastRow);
        if (this.clearCopyState)
            activity.clearClipboardCopy();

        refreshViewAndSelection();
    }
}
