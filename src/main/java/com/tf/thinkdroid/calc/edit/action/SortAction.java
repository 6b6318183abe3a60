/*
 * Sorts the current selection, with ascending and includeHeader fixed per instance. doIt rejects
 * multi-range selections. It can then swap a single partial column or row for the surrounding
 * block that SelectionExpander finds. When more than one cell is selected, a Yes/No/Cancel dialog
 * asks before the expanded block is used, and onClick acts on the answer. performSort wraps the
 * sort in a GeneralCEdit for undo and clears the undo history if the sort fails.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.SortOptions;
import com.tf.cvcalc.doc.SelectionExpander;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.base.DebugLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class SortAction extends EditorAction
    implements android.content.DialogInterface.OnClickListener
{

    /**
     * True: the key is the active column and the sort is ascending. False: the key is the active
     * row and sortOptions.ascending is set false.
     */
    private boolean ascending;
    /**
     * Passed to CalcSheet.sort as its header argument.
     */
    private boolean includeHeader;
    /**
     * Expanded range held while the dialog is open; reset after a Yes or No answer.
     */
    private CellRange pendingSelection;

    public SortAction(TFActivity tfactivity, int i, boolean flag, boolean flag1, ConditionRegistry conditionregistry)
    {
        super(tfactivity, i, new ConditionController[] {
            conditionregistry.getController(27)
        });
        ascending = flag;
        includeHeader = flag1;
    }

    @Override
    protected final void doIt(ActionParams actionparams)
    {
        CalcEditorActivity calceditoractivity = getEditorActivity();
        SheetModel sheetmodel = calceditoractivity.getEditorBookView().getWorkbook();
        SelectionRange selectionrange = sheetmodel.getSelection();
        CellRange cellrange = null;
        try
        {
            // More than one range cannot be sorted; the exception only ends doIt through the catch
            // below, which logs in debug builds.
            if(selectionrange.getRangeCount() > 1)
                throw new NonSortableException("MULTIPLE_SELECTION");
            CellRange cellrange1 = selectionrange.getActiveRange();
            // a single partial row or column may be expanded to the surrounding data
            if(ascending && !cellrange1.isEntireColumn(sheetmodel.getBook()) && cellrange1.getColumnCount() == 1
                    || !ascending && !cellrange1.isEntireRow(sheetmodel.getBook()) && cellrange1.getRowCount() == 1)
            {
                SelectionExpander selectionexpander = new SelectionExpander();
                selectionexpander.setSheet(sheetmodel);
                // The expander starts from the active range's top-left cell; a null result, or one
                // equal to the active range, means no expansion.
                CellRange cellrange2 = selectionexpander.getRangeAt(cellrange1.firstRow, cellrange1.firstCol);
                if(cellrange2 != null && !cellrange1.equals(cellrange2))
                    cellrange = cellrange2;
            }
        }
        catch(NonSortableException nonsortableexception)
        {
            if(DebugLog.isDebug())
            {
                CalcLog.error("error on sort", nonsortableexception);
            }
            return;
        }
        // With a single selected cell the expanded block is sorted without asking; when cellrange
        // is null, the active range is sorted as it is.
        if(cellrange != null && !selectionrange.isSingleCell())
        {
            pendingSelection = cellrange;
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getEditorActivity());
            builder.setTitle(R.string.calc_sort);
            builder.setMessage(R.string.calc_msg_confirm_expand_selection);
            builder.setPositiveButton(R.string.yes, this);
            builder.setNeutralButton(R.string.no, this);
            // Cancel has no listener, so nothing is sorted and pendingSelection keeps its value
            // until the next Yes or No.
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
        } else
        {
            performSort(cellrange);
        }
        // This runs at once, even while the dialog is still waiting for an answer.
        calceditoractivity.getEditorUiManager().spopupController.refresh();
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // -1 is DialogInterface.BUTTON_POSITIVE (Yes): sort the expanded block; -3 is
        // BUTTON_NEUTRAL (No): sort the active range as it is.
        if(i == -1)
        {
            CalcSheet calcsheet = getEditorActivity().getEditorBookView().getWorkbook();
            // Copied before performSort so the first range's corners are still available once the
            // sort has run; only those corners are restored, as a single range.
            SelectionRange selectionrange = calcsheet.getSelection().copy();
            performSort(pendingSelection);
            // restore the selection the user had before the range was expanded
            SelectionRange selectionrange1 = new SelectionRange(new CellRange(selectionrange.getRange(0).firstRow, selectionrange.getRange(0).firstCol, selectionrange.getRange(0).lastRow, selectionrange.getRange(0).lastCol));
            calcsheet.setSelection(selectionrange1);
        } else
        if(i == -3)
            performSort(null);
        pendingSelection = null;
    }

    /**
     * Sorts cellrange, or the active range when it is null, keyed on the active column or the
     * active row. The steps run in a fixed order. First the edit saves the before state and the
     * selection, and the view's undo() is called. Then the sort runs, the after state is saved,
     * the edit is added and redo() is called. Last, a cellContent change fires for the sorted
     * selection.
     */
    private void performSort(CellRange cellrange)
    {
        EditorBookView editorbookview = getEditorActivity().getEditorBookView();
        CalcDocument calcdocument = editorbookview.getCalcDocument();
        CalcSheet calcsheet = editorbookview.getWorkbook();
        SelectionRange selectionrange = calcsheet.getSelection().copy();
        int i;
        CellRange cellrange1;
        // For example, an ascending instance with its active cell at row 5, column 3 sorts by
        // column 3.
        if(ascending)
            i = selectionrange.getActiveCol();
        else
            i = selectionrange.getActiveRow();
        if(cellrange == null)
            cellrange1 = selectionrange.getActiveRange().copy();
        else
        {
            // The local selection is replaced by the expanded range, so the undo edit and the
            // change event cover the whole block.
            selectionrange.clear();
            selectionrange.addRange(cellrange);
            cellrange1 = cellrange;
        }
        GeneralCEdit generalcedit = new GeneralCEdit(getEditorActivity(), "Sort", calcsheet, selectionrange);
        generalcedit.saveBeforeState();
        generalcedit.storeSelection();
        editorbookview.undo();
        try
        {
            SortOptions sortoptions = calcdocument.sortOptions;
            sortoptions.ascending = ascending;
            // The second and third keys are passed as -1, while their orders and match case come
            // from the document's shared sortOptions, whose ascending value is overwritten just
            // above.
            calcsheet.sort(i, includeHeader, -1, sortoptions.secondOrder, -1, sortoptions.thirdOrder, sortoptions.ascending, sortoptions.matchCase, null, cellrange1);
            generalcedit.saveAfterState();
            editorbookview.addUndoableEdit(generalcedit);
            editorbookview.redo();
            firePropertyChange(calcsheet, "cellContent", null, selectionrange);
        }
        catch(NonSortableException nonsortableexception)
        {
            // Only INVALID_MERGED_CELL shows a message; any failure in either catch clears the
            // undo history, and the edit is never added.
            if(nonsortableexception.getMessage().equals("INVALID_MERGED_CELL"))
            {
                getEditorActivity().showToastMessage(getEditorActivity().getString(R.string.calc_msg_requires_identical_sized_cells));
            }
            editorbookview.clearUndoHistory();
        }
        catch(Exception exception)
        {
            if(DebugLog.isDebug())
            {
                CalcLog.error("error on sort", exception);
            }
            editorbookview.clearUndoHistory();
        }
        
    }
}
