/*
 * Removes the hyperlinks that the sheet's hyperlink store returns for each selected range and
 * resets the cell format over a hyperlink's bounds, recording the work as undoable edits. doIt
 * collects the hyperlinks first and then removes them from the store. It adds a selection
 * snapshot, the hyperlink removal, a GeneralCEdit around the format changes and the snapshot again
 * between bookView.undo() and bookView.redo(). Afterwards it fires a cellFormat change, shows the
 * editor panel and shows a toast.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.HyperlinkStore;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.undo.HyperlinkAddRemoveEdit;
import com.tf.thinkdroid.calc.edit.undo.SelectionEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Action for removing hyperlink.
 */
public final class HyperlinkDeleteAction extends EditorAction {

  /**
   * @param activity
   * @param id
   */
  public HyperlinkDeleteAction(TFActivity activity, int id) {
    super(activity, id);
  }

  @Override
  protected final void doIt(ActionParams params) {
    CalcEditorActivity activity = getEditorActivity();
    EditorBookView bookView = activity.getEditorBookViewForEdit();
    CalcSheet calcSheet = (CalcSheet) bookView.getActivePane().getBook();
    SelectionRange selectionRange = calcSheet.getSelection();

    HyperlinkStore hyperlinkStore = calcSheet.hyperlinkStore;
    
    // Stores hyperlinks.
    ArrayList hyperlinks = new ArrayList();
    
    // Collects the hyperlinks of the selected ranges.
    CellRange selectedRanges[] = selectionRange.getRanges();
    for (CellRange range : selectedRanges) {
      List hyperlinkCells = hyperlinkStore.getHyperlinks(range);
      if (hyperlinkCells.size() != 0) {
        for (Iterator cellIterator = hyperlinkCells.iterator(); cellIterator.hasNext();) {
          CVHyperlink hyperlink = (CVHyperlink) cellIterator.next();
          hyperlinks.add(hyperlink);
        }
      }
    }

    // Removes the hyperlinks and stores all their bounds.
    SelectionRange allRanges = new SelectionRange();
    // Keeps the bounds selection on the same sheet as the user's selection.
    allRanges.sheetIndex = selectionRange.sheetIndex;
    
    for (Iterator iterator = hyperlinks.iterator(); iterator.hasNext();) {
      CVHyperlink hyperlink = (CVHyperlink) iterator.next();
      hyperlinkStore.remove(hyperlink);
      allRanges.addRange(hyperlink.range);
    }

    // Edits are added between this undo() and the redo() at the end; SizeResizeAction uses the
    // same undo, addUndoableEdit, redo order when it resizes rows or columns.
    bookView.undo();

    SelectionRange preSelectionRange = new SelectionRange();
    preSelectionRange.sheetIndex = selectionRange.sheetIndex;
    preSelectionRange.setActiveCell(selectionRange.getActiveRow(), selectionRange.getActiveCol());

    // Each range goes through copy() rather than being shared with the live selection, so the
    // snapshot is detached from it.
    for (CellRange range : selectionRange.getRanges()) {
      preSelectionRange.addRange(range.copy());
    }

    // adds some undoable
    HyperlinkAddRemoveEdit hyperlinkRemoveEdit = new HyperlinkAddRemoveEdit(calcSheet, hyperlinks, false);
    // The same snapshot is added here and again after cedit.end(), so the selection edit sits on
    // both sides of the content edits.
    bookView.addUndoableEdit(new SelectionEdit(calcSheet, preSelectionRange));
    bookView.addUndoableEdit(hyperlinkRemoveEdit);

    // The format edit covers allRanges, the bounds of the removed hyperlinks, not the user's
    // selection.
    GeneralCEdit cedit = new GeneralCEdit(activity, "HyperlinkFormat", calcSheet, allRanges);
    bookView.addUndoableEdit(cedit);

    // prepare and saveBeforeState run before the font color and format change below, and
    // cedit.end() runs after them.
    cedit.prepare();
    cedit.saveBeforeState();

    // Resets the font color of the active cell's format.
    calcSheet.setFontColor(selectionRange.getActiveRow(), selectionRange.getActiveCol(), 0);

    // Sees if the hyperlink bounds are merged cells.
    CVHyperlink hyperlink = (CVHyperlink) hyperlinks.get(0);
    // Only the first hyperlink's bounds are reset. If no hyperlink was found, hyperlinks.get(0)
    // throws IndexOutOfBoundsException.
    CellRange hyperlinkBounds = hyperlink.range;
    CellRange mergeCellRanges[] = {hyperlinkBounds};
    short mergeCellIndex = 0;
    // If the bounds overlap merged cells, a clone of format 0 with the merged flag set is added to
    // the document's formats and its index is used. Otherwise index 0 is applied as is.
    if (calcSheet.mergedCells.findOverlapping(mergeCellRanges[0]) != null) {
      CellFormat cf = (CellFormat) calcSheet.getCellFormatByIndex(0).clone();
      cf.setMerged(true);
      // The index returned by addFormat is narrowed to short.
      mergeCellIndex = (short) (bookView.getCalcDocument()).cellFormats.addFormat(cf);
    }

    // Resets format.
    calcSheet.setFormat(hyperlinkBounds, mergeCellIndex);

    cedit.end();

    bookView.addUndoableEdit(new SelectionEdit(calcSheet, preSelectionRange));

    bookView.redo();

    // Listeners get a cellFormat change with null old and new values.
    firePropertyChange(calcSheet, "cellFormat", null, null);

    // Shows editor panel.
    showEditorPanel();

    // Shows a message.
    String message = activity.getString(R.string.hyperlink_delete_message);
    activity.showToastMessage(message);
  }
}
