/*
 * Undoes and redoes an AutoFill on one sheet, using a ClonedRange of the source range made at
 * construction. Undo makes the source the pane's AutoFill source again, runs a clear ccp command
 * over the source range with the ClonedRange as clip context, and restores the pre-fill selection.
 * Redo changes no cells: it restores the AutoFill source and the post-fill selection and fires a
 * cell-content event. Both refresh the sheet view state only while the editor book view is in
 * AutoFill mode. isBoundTo matches by sheet identity so per-sheet clearing can find this edit.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.calc.doc.edit.RangeTarget;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.edit.SelectionValidator;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CcpCommandRunner;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.PasteOptions;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.edit.view.EditorSheetView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

/**
 * Undo/redo implementation of the AutoFill using ccp clear
 */
public class AutoFillClearUndoEdit extends AbstractUndoableEdit implements SheetBound {
    private CalcSheet sheet;					//current sheet
    protected RangeTarget clonedSrcRange;		//source range
    private SelectionRange undoSelection;		//undo selection range
    private SelectionRange redoSelection;		//redo selection range
    private BookView bookView;					//bookView instance
    private CalcEditorActivity activity;		//calc activity instance
    private String title;						//name of the Undo/Redo
    //constructor
    public AutoFillClearUndoEdit(CalcEditorActivity activity, String name, BookView bookView, CalcSheet sheet, 
    											SelectionRange redoSelection, SelectionRange undoSelection, CellRange srcRange) {
        this.activity = activity;
        title = name;
        this.bookView = bookView;
        this.sheet = sheet;
        this.redoSelection = redoSelection;
        this.undoSelection = undoSelection;
        // Undo and redo take the range from this object through getRange, never from the srcRange
        // argument.
        clonedSrcRange = new ClonedRange(sheet, srcRange);
    }
    
    @Override
    public final void undo() {
        // Runs first so AbstractUndoableEdit throws CannotUndoException for an undo that is not
        // allowed, before anything changes.
        super.undo();
        
        // restore AutoFill range
        ((EditorSheetView) bookView.getActivePane()).autoFillSource = new SelectionRange(sheet.getSheetIndex(), clonedSrcRange.getRange());
        
        // Clear
        BookView bookView = this.bookView;
        SheetModel sheet = this.sheet;
        RangeTarget srcRange = clonedSrcRange;
        PasteOptions options1 = new PasteOptions(false);
        options1.setProperty("bookView", bookView);
        options1.setProperty("sheet", sheet);
        
        CellRange[] cr = new CellRange[] { srcRange.getRange() };
        // The paste type given to ClipData2 comes from validating the one-range array against the
        // sheet.
        int pasteType = SelectionValidator.validateSelection(sheet, cr);
        
        ClipData2 clipDataObj = new ClipData2(0, pasteType);
        clipDataObj.setAttribute(2130706435, RangeUtil.copyOf(cr));
        clipDataObj.setAttribute(2130706433, sheet.getBook());
        clipDataObj.setAttribute(2130706434, sheet);
        
        // Attaches the ClonedRange itself as the clip's context.
        clipDataObj.context = srcRange;
        
        PasteOptions options = new PasteOptions();
        options.setProperty("sheet", sheet);
        // The runner targets a RangeUtil.copyOf of the same one-range array, so the command works
        // on exactly the source range.
        options.setProperty("ranges", RangeUtil.copyOf(cr));
        CcpCommandRunner runner = new CcpCommandRunner(activity, clipDataObj);
    
        runner.run(options);

        // restore AutoFill range
        this.sheet.setSelection(undoSelection.copy());
        
        if (activity.getEditorBookViewForEdit().autoFillMode) {
            activity.updateSheetViewState();
        }
    }
    
    @Override
    public final void redo() {
        // Runs first so AbstractUndoableEdit throws CannotRedoException for a redo that is not
        // allowed, before anything changes.
        super.redo();
        
        // Restore AutoFill Selection, move to dst range for clear.
        SelectionRange selForAutoFill = new SelectionRange(sheet.getSheetIndex(), clonedSrcRange.getRange());
        ((EditorSheetView) bookView.getActivePane()).autoFillSource = selForAutoFill;
        
        // Restore selection
        sheet.setSelection(redoSelection.copy());
        
        // Notify the change
        CVMutableEvent evt = CVMutableEvent.create(sheet, "cellContent", null, redoSelection);
        // Redo does not touch cells itself; this event over the redo selection is what tells the
        // activity that the content there changed.
        activity.propertyChange(evt);
        
        if (activity.getEditorBookViewForEdit().autoFillMode) {
               activity.updateSheetViewState();
        }
     }
    
    @Override
    public final boolean isBoundTo(final SheetModel sheet) {
        // Identity comparison: only the exact sheet instance given at construction matches.
        return sheet == this.sheet;
    }

}
