/*
 * Adds a comment to the active cell of the sheet being edited, with the author's name shown in
 * bold at the start of its text. performEdit creates the drawing shape first and derives the
 * comment's ID from that shape. It then fills the comment's text and font runs, sizes the shape
 * from the comment anchor, adds the comment to the sheet and records the change for undo. The
 * drawing undo manager is attached before the shape is created and detached only after its
 * compound edit has been handed to the book view. All of this runs between the book view's undo
 * and redo calls.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.common.font.FontManager;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CommentOwner;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.DefaultFont;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.spreadsheet.filter.FilterUtils;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.CalcCompoundEdit;
import com.tf.thinkdroid.calc.edit.undo.CommentAddRemoveEdit;
import com.tf.thinkdroid.calc.edit.undo.RememberCurrentSheetEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DisplayUtils;

/**
 * the action that add a comment to the currently selected cell.
 * 
 */
public final class AddCommentAction extends ProgressCalcAction {
    /**
     * Creates an action.
     * 
     * @param act
     *            the activity that contains the action.
     * @param actionID
     *            the action ID.
     */
    public AddCommentAction(TFActivity act, int actionID) {
        super(act, actionID);
    }

    /**
     * Add a comment.
     */
    @Override
    protected void performEdit(ActionParams params) {
        CalcEditorActivity editor = getEditorActivity();
        EditorBookView bookView = editor.getEditorBookViewForEdit();
        CalcSheet sheet = bookView.getWorkbook();
        DrawingUndoManager undoManager = editor.getDrawingUndoManager();
        
        // Paired with bookView.redo() at the end of the method, so every edit added below is
        // registered between the two calls.
        bookView.undo();
        // Attached before createShape so the shape's creation falls inside the compound edit that
        // is later taken from this manager.
        undoManager.attachToCurrent();
        
        // The shape must exist before the comment is built, because its shape ID becomes the
        // comment's global ID.
        IShape shape = sheet.createShape(202, true, false);

        // get a row and a column
        SelectionRange selection = sheet.getSelection();
        int row = selection.getActiveRow();
        int col = selection.getActiveCol();
        // For a merged area the comment is tied to the area's first column; the row stays the
        // active row.
        CellRange cr = sheet.mergedCells.getAt(row, col);
        if ( cr != null )
            col = cr.firstCol;
        
        // create a comment
        long globalID = FilterUtils.toGlobalShapeId(sheet.getDrawingGroupContainer(), (int)shape.getShapeID());
        String author = DisplayUtils.getUserName(getEditorActivity());
        CalcCell comment = new CalcCell((int) globalID, row, col, author, shape);

        // modify the text content to contains a author name in bold format
        String contentText = comment.author + ":\n";
        FontTable fontTable = ((Workbook2) sheet.getBook()).fonts;
        // The default font is cloned so that setting bold changes only the new copy, which is then
        // added as its own font table entry.
        CellFont boldFont = (CellFont) fontTable.getFont(0).clone();
        boldFont.setBold(true);
        short boldIndex = (short) fontTable.addFont(boldFont);
        ShortPair boldPair = new ShortPair((short) 0, boldIndex);
        // The second run starts at the index of the trailing newline. For an author "user" the
        // text is "user:\n" (length 6), so the bold run covers indices 0 to 4 ("user:") and the
        // normal run starts at 5.
        short normalStart = (short) (contentText.length() - 1);
        fontTable = ((Workbook2) sheet.getBook()).fonts;
        CellFont normalFont = new CellFont(FontManager.getDefaultFontNameForCalc(),
                DefaultFont.getSize(), (byte) 0, false, false, (byte) 0, false, (byte) 0);
        short normalIndex = (short) fontTable.addFont(normalFont);
        ShortPair normalPair = new ShortPair(normalStart, normalIndex);
        
        // the author name runs in bold, the rest in the normal font
        ShortPair[] fonts = { boldPair, normalPair };
        shape.setClientTextbox(new ClientTextBox(contentText, fonts));
        
        // update shape's bounds
        int maxCol = col;
        // The shape is anchored at the last column of a merged area, so its anchor is computed
        // past the whole merge rather than its first column.
        if ( cr != null )
            maxCol = cr.lastCol;
        shape.setBounds(AutoFitUtils.toShapeBounds(bookView,
                bookView.getCalcDocument().getCommentAnchor(row, maxCol)));
        
        // add to the model
        sheet.addComment(comment, true);
        // The new comment's visibility, and the shape's HIDDEN property, follow the editor's
        // current show-all-comments setting.
        if (getEditorActivity().isShownAllComments() == true) {
            comment.visible = true;
            ((DefaultShape) shape).setOwnBooleanProperty(IShape.HIDDEN, false);
        } else {
            comment.visible = false;
            ((DefaultShape) shape).setOwnBooleanProperty(IShape.HIDDEN, true);
        }

        CommentOwner commentManager = sheet;
        CommentAddRemoveEdit commentEdit = new CommentAddRemoveEdit(commentManager, comment, true);
        // The comment add and the current-sheet memory form one compound edit, so undo removes the
        // comment and restores the sheet together.
        CalcCompoundEdit rowEdit = new CalcCompoundEdit();
        rowEdit.addEdit(commentEdit);

        rowEdit.addEdit(new RememberCurrentSheetEdit(bookView));
        rowEdit.end();
        bookView.addUndoableEdit(rowEdit);
        // The shape changes recorded since attachToCurrent are added as a second, separate
        // undoable edit.
        bookView.addUndoableEdit(undoManager.getCompoundEdit());
        
        // Detached and reset only after getCompoundEdit has been handed to the book view, so the
        // recorded shape edit is not lost.
        undoManager.detach();
        undoManager.reset();
        
        bookView.redo();

        // Selection is refreshed first; then text editing starts on the new shape, so typing
        // continues after the author line.
        firePropertyChange(this, "shapeSelectionUpdate", null, null);
        firePropertyChange(sheet, "shapeTextEditStarted", null, shape);
    }
}
