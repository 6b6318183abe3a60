/*
 * Records a cut-and-paste of a cell selection, which may span two sheets, so it can be undone and
 * redone. The constructor snapshots the target range before the paste into clonedTargetRange and
 * builds a formula restorer for the source document; the inherited clonedSrcRange holds the cut
 * source content. Undo pastes that source snapshot back into srcRange, sends a "cut" event for the
 * source again, restores the target snapshot through applyRange, reinstates conditional-format
 * rules through applyRules and then runs onPasteStart with keepTargetCells set. Redo pastes the
 * source snapshot into the target again through applyRanges and reapplies the saved rule lists.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.calc.doc.edit.RangeTarget;
import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.CFRule;
import com.tf.cvcalc.doc.CFRuleList;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.HyperlinkStore;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.edit.SelectionValidator;
import com.tf.calc.doc.formula.calculation.CutPasteRange;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CcpCommandRunner;
import com.tf.thinkdroid.calc.edit.CellPasteHandler;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.PasteOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Restore RangeTarget when cut operation performed.
 */
public class SelectionCutPasteUndoEdit extends PasteUndoEdit implements SheetBound {
    
    /**
     * src sheet
     */
    protected SheetModel srcSheet;
    
    /**
     * ccp method
     */
    protected int method;
    
    /**
     * Not read anywhere in this class.
     */
    protected int srcActiveRow;
    protected int srcActiveCol;
    
    /**
     * Copy of the target range's content taken by applyEdit before the paste; undo clears the
     * target and pastes this back.
     */
    protected RangeTarget clonedTargetRange;
    
    /**
     * Taken from the RangeTarget's range, not from the srcRange argument; the argument only
     * reaches the superclass as a SelectionRange.
     */
    protected CellRange srcRange;
    
    @SuppressWarnings("unchecked")
    private HashMap cutGroups = new HashMap();
    
    /**
     * delete merge range
     */
    public CellRange[] crossContainedMergedRanges;
    
    /**
     * Merged ranges in the target sheet that onPasteStart removes; a null or empty array skips
     * that step.
     */
    public CellRange[] crashedTargetMergedRanges;
    
    public List removedShapes;
    
    /**
     * When set, undone by applyRules and redone by redo alongside the saved rule lists.
     */
    private CFRemoveRulesUndoEdit cfClearUndoEdit = null;
    
    /**
     * Rule lists of each sheet from before and after the paste; applyRules and redo add them back,
     * and any null list is skipped.
     */
    private ArrayList targetBeforeRules;
    private ArrayList targetAfterRules;
    
    private ArrayList srcBeforeRules;
    private ArrayList srcAfterRules;
    
    /**
     * Restores formulas of the source document during onPasteStart.
     */
    private DocListRestorer feRecovery;
    
    /**
     * Hyperlinks that applyRange puts back after dropping every link overlapping the matching
     * range; null means none are re-added.
     */
    public List srcHlinkList;
    public List targetHlinkList;
    
    /**
     * Saved array formulas; when non-null, onPasteStart moves them back from the target area to
     * the source sheet.
     */
    private ArrayFormulas arrayFormulaMgr;

    /**
     * True only while undo runs onPasteStart, so the target content that undo has just refilled is
     * not cleared again.
     */
    private boolean keepTargetCells;

    /**
     * create new instance
     *
     * @param activity
     * @param method
     * @param srcSheet
     * @param targetSheet
     * @param rangeTarget
     * @param srcRange
     * @param group
     */
    public SelectionCutPasteUndoEdit(CalcEditorActivity activity, int method, SheetModel srcSheet, SheetModel targetSheet, RangeTarget rangeTarget, CellRange srcRange, List group) {
        // The superclass receives the target sheet, the source selection and the target
        // RangeTarget, so getSheet and getFirstRange refer to the paste target.
        super("selection paste undo !", activity, targetSheet, new SelectionRange(srcRange), rangeTarget);
        this.method = method;
        this.srcSheet = srcSheet;
        this.srcRange = rangeTarget.getRange().copy();
        // Must follow the superclass call, since applyEdit reads getSheet and getFirstRange to
        // snapshot the target.
        applyEdit();
        
        // Built over the source sheet's document and the group passed by the caller, for use by
        // onPasteStart.
        feRecovery = new DocListRestorer((CalcDocument)srcSheet.getBook(), group);
    }
    
    public final CellRange[] getSrcRanges() {
    	// Returns a fresh copy each time so a caller cannot change the stored srcRange.
    	return new CellRange[]{ srcRange.copy() };
    }
    
    @Override
    protected final void applyRange(SheetModel itemAtSheet, RangeTarget itemAtRange) {
        // paste(target)
        CellRange exceptRange = itemAtRange.getRange();
        // Stays null unless the restored range lies on the source sheet and overlaps srcRange.
        CellRange exceptToPasteRange = null;
        
        if(srcSheet == this.getSheet() && 
        srcRange.overlaps(exceptRange)){
            CellRange postXRange = new CellRange(); 
         
            // For example, srcRange A1:B4 and exceptRange B3:C6 give the intersection B3:B4.
            postXRange.setIntersection(srcRange, exceptRange);
            
            exceptToPasteRange=postXRange; 
        }
        
        CellRange srcRange = itemAtRange.getRange();
        
        // The clip's source and destination are the same range and its context is itemAtRange, so
        // the content saved in that RangeTarget is pasted back in place.
        ClipData2 cd = new ClipData2(0, getPasteMode(itemAtSheet.getBook(), srcRange));
        cd.setAttribute(2130706433, itemAtSheet.getBook());
        cd.setAttribute(2130706434, itemAtSheet);
        cd.setAttribute(2130706435, new CellRange[] { srcRange.copy() });
        cd.context = itemAtRange;

        PasteOptions options = newCcpOptions(false);
        options.setProperty("book", itemAtSheet.getBook());
        options.setProperty("sheet", itemAtSheet);
        options.markUndoRedo(true);
        options.markUndoNotRedo(true);
        options.setProperty("ranges", new CellRange[] { srcRange.copy() });        

        // If CCP only with exclude exceptRange
        if(this.srcSheet == itemAtSheet && 
             this.srcRange.overlaps(srcRange)){            
            // Passes the overlap computed above so the part shared with the source area is left
            // out of the paste.
            options.setProperty("exceptRange", exceptToPasteRange);
        }
        
        new CcpCommandRunner(activity, cd).run(options);
        
        SheetModel targetSheet = this.getSheet();
        CellRange targetRange = this.getFirstRange();
        
        HyperlinkStore srcHyperlinkStore = srcSheet.hyperlinkStore;
        HyperlinkStore targetHyperlinkStore = targetSheet.hyperlinkStore;
        
        int hyperlinkSize = srcHyperlinkStore.size();
        // Walks indices from last to first so removing one does not shift the links not yet
        // visited; with size 3, removing index 2 leaves 0 and 1 where they were.
        for(int ii2=hyperlinkSize-1;0<=ii2;ii2--) {
            CVHyperlink cvHyperlink = srcHyperlinkStore.getLink(ii2);
            CellRange linkRange = cvHyperlink.range;
            if(linkRange.overlaps(this.srcRange)) {
                srcHyperlinkStore.remove(ii2);
            }
        }
        
        if(srcHlinkList!=null) {
            for(int ii2=0,size=srcHlinkList.size();ii2<size;ii2++) {
                CVHyperlink cvHyperlink = (CVHyperlink)srcHlinkList.get(ii2);
                srcHyperlinkStore.addHyperlink(cvHyperlink);
            }
        }
        
        // Same replacement for the target sheet, keyed on the first target range instead of
        // srcRange.
        hyperlinkSize = targetHyperlinkStore.size();
        for(int ii2=hyperlinkSize-1;0<=ii2;ii2--) {
            CVHyperlink cvHyperlink = targetHyperlinkStore.getLink(ii2);
            CellRange linkRange = cvHyperlink.range;
            if(linkRange.overlaps(targetRange)) {
                targetHyperlinkStore.remove(ii2);
            }
        }
        
        if(targetHlinkList!=null) {
            for(int ii2=0,size=targetHlinkList.size();ii2<size;ii2++) {
                CVHyperlink cvHyperlink = (CVHyperlink)targetHlinkList.get(ii2);
                targetHyperlinkStore.addHyperlink(cvHyperlink);
            }
        }       
    }
    
    private static PasteOptions newCcpOptions(boolean markUndo) {
        return new PasteOptions(false);
    }
    
    @Override
    @SuppressWarnings("unchecked")
    protected final void applyRanges(SheetModel itemAtSheet, CellRange[] ranges) {
        // The paste mode comes from the first element, so ranges must hold at least one range; the
        // content pasted is the source snapshot in clonedSrcRange.
        ClipData2 cd = new ClipData2(0, getPasteMode(itemAtSheet.getBook(), ranges[0]));
        cd.setAttribute(2130706433, srcSheet.getBook());
        cd.setAttribute(2130706434, srcSheet);
        cd.setAttribute(2130706435, new CellRange[] { srcRange.copy()});
        cd.context = this.clonedSrcRange;
        
        PasteOptions opt = newCcpOptions(false);
        opt.setProperty("book", itemAtSheet.getBook());
        opt.setProperty("sheet", itemAtSheet);
        opt.setProperty("ranges", ranges);
        opt.markUndoRedo(true);
        
        // PASTE
        CellPasteHandler ph = new CellPasteHandler(activity, cd);
        ph.paste(opt);
    }
    
    @Override
    protected final void applyEdit() {
        // Called once from the constructor, before the paste has changed the target.
        clonedTargetRange = new ClonedRange(getSheet(), getFirstRange());
    }
    
    @Override
    protected final void onPasteStart() {
        
        SheetModel itemAtSheet = this.getSheet();
        CellRange itemAtRange = this.getFirstRange();
        CalcSheet sheet = (CalcSheet)itemAtSheet;
        // Unless undo has already refilled it, the target is cleared first so restored content does
        // not mix with what the paste left there.
        if(!keepTargetCells) {
            // Clears the target first so restored content does not mix with what the paste left
            // there.
            sheet.clearCells(new SelectionRange(itemAtRange));
        }
          
        // Restore formula array range
        if(this.arrayFormulaMgr != null){
            ArrayFormulas targetAutoFormatMgr = sheet.getArrayFormulas();
            // Array formulas lying wholly inside the target range are dropped there, and the saved
            // ones are re-added to the source sheet below.
            targetAutoFormatMgr.removeAll(targetAutoFormatMgr.subsetContainedIn(itemAtRange));
            
            CalcSheet sourceSheet =  (CalcSheet)srcSheet;
            ArrayFormulas sourceMgr = sourceSheet.getArrayFormulas();
            
            ArrayFormulas savedMgr = this.arrayFormulaMgr;
            ArrayList restoredFormulas = new ArrayList();
            if(savedMgr.entries.size() > 0) {
                for(int ii=0; ii < savedMgr.entries.size(); ii++) {
                    // Each saved entry is cloned, so the sheet never receives the records held in
                    // arrayFormulaMgr and a later undo can clone them again.
                    restoredFormulas.add(savedMgr.entries.get(ii).clone());
                }
            }
            
            sourceMgr.addAll(new ArrayFormulas(restoredFormulas));
        }
        
        // delete merge range
        MergedCells mergeList = sheet.mergedCells;
        
        if(crossContainedMergedRanges != null && crossContainedMergedRanges.length > 0) {
            try{
                int mergeDelCnt = 0;
                // The loop sits inside the try, so the first exception is logged and the remaining
                // entries of that array are not removed.
                while(mergeDelCnt < this.crossContainedMergedRanges.length){
                    mergeList.remove(this.crossContainedMergedRanges[mergeDelCnt]);
                    mergeDelCnt++;
                }
            }catch(Exception e){
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        
        if(crashedTargetMergedRanges != null && crashedTargetMergedRanges.length > 0) {
            try{
                int mergeDelCnt = 0;
                while(mergeDelCnt < this.crashedTargetMergedRanges.length){
                    mergeList.remove(this.crashedTargetMergedRanges[mergeDelCnt]);
                    mergeDelCnt++;
                }
            }catch(Exception e){
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        
        // Only when source and target are different sheets are the cloned source comment cells
        // added back to the source sheet's comment list.
        if(srcSheet !=itemAtSheet){
            ClonedRange clonedSrc = (ClonedRange)this.clonedSrcRange;
            if((clonedSrc.calcCells != null ? clonedSrc.calcCells.length : 0) > 0){
                List<CalcCell> cellList = srcSheet.getComments();
                CalcCell[] specialCells = clonedSrc.calcCells;
                for(int ii=0; ii< specialCells.length; ii++){
                    cellList.add(specialCells[ii]);
                }
            }
        }
        
        ((CalcSheet)srcSheet).refreshRows(srcRange.firstRow, srcRange.lastRow);
        ((CalcSheet)itemAtSheet).refreshRows(itemAtRange.firstRow, itemAtRange.lastRow);
        
        //recover formula
        feRecovery.restore();
        
        // A CircularRefException from removing the pasted data is ignored so the view and
        // selection still get refreshed.
        try {
            ((CalcSheet)srcSheet).getDocument().removePastedData(new CutPasteRange(
                    (CalcSheet)itemAtSheet, itemAtRange,
                    (CalcSheet)srcSheet, srcRange,
                    true));
        } catch (CircularRefException ignore) {
        }
        
        refreshViewAndSelection();
    }
    
    @Override
    public final void undo() {
        super.undo();

        SheetModel itemAtSheet = this.getSheet();
        CellRange  itemAtRange = this.getFirstRange();
        // Uses the original method and the source snapshot to paste the cut cells back into
        // srcRange on the source sheet.
        ClipData2 cd = new ClipData2(this.method,
                getPasteMode(getSheet().getBook(), itemAtRange));
        cd.setAttribute(2130706433, getSheet().getBook());
        cd.setAttribute(2130706434, itemAtSheet);
        cd.setAttribute(2130706435, new CellRange[]{ itemAtRange });
        cd.context = this.clonedSrcRange;
        
        PasteOptions options = new PasteOptions(false);
        options.setProperty("book", srcSheet.getBook());
        options.setProperty("sheet", srcSheet);
        options.setProperty("exceptShapes", new Object());
        options.setProperty("ranges", new CellRange[]{ srcRange });
        options.markUndoRedo(true);
        options.markUndoNotRedo(true);
        // PASTE
        CellPasteHandler ph = new CellPasteHandler(this.activity, cd);
        ph.paste(options);
        
        // CUT DONE !
        SheetModel srcSheet = this.srcSheet;
        CellRange[] srcRanges = new CellRange[] { srcRange.copy() };
        
        // A method-1 clip over the validated source ranges, sent as a "cut" event to the activity.
        ClipData2 clip = new ClipData2(1, SelectionValidator.validateSelection(srcSheet, srcRanges));
        clip.setAttribute(2130706433, srcSheet.getBook());
        clip.setAttribute(2130706434, srcSheet);
        clip.setAttribute(2130706435, srcRanges);        
        activity.propertyChange( CVMutableEvent.create(this, "cut", null, clip) );
        
        SheetModel targetSheet = this.getSheet();
        ((CalcSheet) targetSheet).clearCells(new SelectionRange(clonedTargetRange.getRange().copy()));
        // Clears the target and pastes the snapshot taken before the paste back into it.
        applyRange(targetSheet, clonedTargetRange);
        this.applyRules();
        // Set so onPasteStart skips clearing the target refilled just above; the finally block
        // resets it even if onPasteStart throws.
        keepTargetCells = true;
        try {
            onPasteStart();
        } finally {
            keepTargetCells = false;
        }
    }
    
    /**
     * Adds each sheet's after-paste rules and then its before-paste rules, sorting a sheet's rule
     * list only when its before-paste list is present.
     */
    private void applyRules() {
        if(this.cfClearUndoEdit != null) {
            cfClearUndoEdit.undo();
        }
        
        SheetModel targetSheet = this.getSheet();
        CFRuleList srcSheetRules = srcSheet.cfRules;
        CFRuleList targetSheetRules = targetSheet.cfRules;
        if(srcAfterRules != null) {
            for(int ii=0; ii < srcAfterRules.size(); ii++) {
                srcSheetRules.add((CFRule)srcAfterRules.get(ii), false);
            }
        }
        
        if(targetAfterRules != null) {
            for(int ii=0; ii < targetAfterRules.size(); ii++) {
                targetSheetRules.add((CFRule)targetAfterRules.get(ii), false);
            }
        }
        
        if(srcBeforeRules != null) {
            for(int ii=0; ii < srcBeforeRules.size(); ii++) {
                srcSheetRules.add((CFRule)srcBeforeRules.get(ii), false);
            }
            Collections.sort(srcSheetRules.rules);
        }
        
        if(targetBeforeRules != null) {
            for(int ii=0; ii < targetBeforeRules.size(); ii++) {
                targetSheetRules.add((CFRule)targetBeforeRules.get(ii), false);
            }
            Collections.sort(targetSheetRules.rules);
        }
    }
    
    @Override
    public final void redo() {
        super.redo();
        
        // Pastes the source snapshot into the first target range again.
        applyRanges(getSheet(), new CellRange[] { getFirstRange() });
        
        if(this.cfClearUndoEdit != null) {
            cfClearUndoEdit.redo();
        }
        
        CFRuleList srcSheetRules = srcSheet.cfRules;
        CFRuleList targetSheetRules = getSheet().cfRules;
        // The opposite order to applyRules: before-paste rules first, after-paste rules last, with
        // sorting tied to the after-paste lists.
        if(srcBeforeRules != null) {
            for(int ii=0; ii < srcBeforeRules.size(); ii++) {
                srcSheetRules.add((CFRule)srcBeforeRules.get(ii), false);
            }
        }
        if(targetBeforeRules != null) {
            for(int ii=0; ii < targetBeforeRules.size(); ii++) {
                targetSheetRules.add((CFRule)targetBeforeRules.get(ii), false);
            }
        }
        
        if(srcAfterRules != null) {
            for(int ii=0; ii < srcAfterRules.size(); ii++) {
                srcSheetRules.add((CFRule)srcAfterRules.get(ii), false);
            }
            Collections.sort(srcSheetRules.rules);
        }
        if(targetAfterRules != null) {
            for(int ii=0; ii < targetAfterRules.size(); ii++) {
                targetSheetRules.add((CFRule)targetAfterRules.get(ii), false);
            }
            Collections.sort(targetSheetRules.rules);
        }
        
        // recover formula
        SheetModel itemAtSheet = this.getSheet();
        CellRange itemAtRange = this.getFirstRange();
        ((CalcSheet)srcSheet).refreshRows(srcRange.firstRow, srcRange.lastRow);
        ((CalcSheet)itemAtSheet).refreshRows(itemAtRange.firstRow, itemAtRange.lastRow);
        
        // Once redo has repeated the cut, the activity's clipboard copy is cleared.
        this.activity.clearClipboardCopy(); 
        refreshViewAndSelection();
    }
}
