/*
 * Shows a menu of comment commands for the active cell and runs the one the user picks. doIt looks
 * up the comment at the active cell, or the first comment of a merged range containing it, then
 * fills items with labels that depend on whether that comment exists, whether it is hidden, and
 * the comment-display preference. onClick matches the picked label against the same resource
 * strings, so it relies on the fields doIt set. Each command runs between the book view's undo()
 * and redo() calls, with a drawing undo manager attached and its edits committed afterwards.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.calc.doc.CalcDocument;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.CommentEditListener;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.IActionbarManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Comment 메뉴에 대한 액션
 * - Edit, Delete, Show/Hide, Show/Hide All 메뉴를 지원
 */
public final class CommentMenuAction extends EditorAction implements DialogInterface.OnClickListener {
    /**
     * Comment found by doIt for the active cell, or null; the Edit item is added only when it is
     * non-null, and onClick reads its shape for Edit and single-cell Show/Hide.
     */
    private CalcCell comment;
    /**
     * Set in doIt to the same sheet object as document; used for comment lookup, removal and
     * listener registration.
     */
    private SheetModel comments;
    private SheetModel document;
    /** Comment Menu의 Item들 */
    private ArrayList items;
    
    public CommentMenuAction(TFActivity activity, int id) {
        super(activity, id);
    }
    
    @Override
    protected final void doIt(ActionParams params) {
        CalcEditorActivity application = getEditorActivity();  
        Resources resources = getEditorActivity().getResources();
        // Read fresh on every menu open, so onClick works on the sheet that was active when the
        // menu was built.
        document = getEditorActivity().getEditorBookViewForEdit().getWorkbook();
        SelectionRange selection = document.getSelection();
        
        comments = document;
        comment = null;

        items = new ArrayList();
        // Non-null when the active cell lies in a merged range; the comment is then searched in
        // the whole range instead of the single cell.
        CellRange cellRange = document.mergedCells.getAt(selection.getActiveRow(), selection.getActiveCol());
        
        if (cellRange != null) {
            // Only the first comment the range returns is kept; the break leaves the loop after
            // one element.
            for (Iterator i = comments.getComments(cellRange).iterator(); i.hasNext();) {
                comment = (CalcCell) i.next();
                break;
            }
        } else {
            comment = comments.getComment(selection.getActiveRow(), selection.getActiveCol());
        }
        
        // With a comment the menu is Edit, Delete, then Show or Hide by the shape's hidden state,
        // e.g. a hidden comment gives [Edit, Delete, Show]; without one it is Delete plus Hide
        // when the policy equals "2", else Show.
        if (comment != null) {
            items.add(resources.getString(R.string.calc_edit_comment));
            boolean hidden = comment.shape.isHidden();
            items.add(resources.getString(R.string.calc_delete_comment));
            if (hidden) {
                items.add(resources.getString(R.string.calc_show_comment));
            } else {
                items.add(resources.getString(R.string.calc_hide_comment));
            }
        } else {
            items.add(resources.getString(R.string.calc_delete_comment));
            if (CalcPreferences.getCommentPolicy(getEditorActivity()).equals("2")) {
                items.add(resources.getString(R.string.calc_hide_comment));
            } else {
                items.add(resources.getString(R.string.calc_show_comment));
            }
        }
        
        IActionbarManager actionBarManager = getEditorActivity().getActionbarManager();
        
        // The all-comments toggle is always the last item, and the same label is written into the
        // action bar title of the show/hide-all action so both agree with the preference.
        if (CalcPreferences.getCommentPolicy(getEditorActivity()).equals("2")) {
            items.add(resources.getString(R.string.calc_hide_all_comments));
            actionBarManager.setTitle(R.id.calc_act_show_hide_all_comments, getEditorActivity().getResources().getString(R.string.calc_hide_all_comments));
        } else {
            items.add(resources.getString(R.string.calc_show_all_comments));
            actionBarManager.setTitle(R.id.calc_act_show_hide_all_comments, getEditorActivity().getResources().getString(R.string.calc_show_all_comments));
        }
        
        // The cast holds because every element added above is a String from getString.
        String[] titles = (String[]) items.toArray(new String[items.size()]);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(application);
        alertBuilder.setTitle(R.string.calc_manage_comment);
        alertBuilder.setItems(titles, this);
        alertBuilder.create().show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the position in titles, built from items in the same order; since the branches
        // below compare text in an else-if chain, the first matching label wins.
        String title = (String) items.get(which);
        Resources resources = getEditorActivity().getResources();
        SelectionRange sel = document.getSelection();
        
        CalcEditorActivity application = getEditorActivity();
        EditorBookView ebView = application.getEditorBookView();    
        ebView.undo();
        
        DrawingUndoManager undoManager = application.getDrawingUndoManager();
        // Drawing changes made by the chosen command are collected here and committed after detach
        // at the end.
        undoManager.attachToCurrent();
        
        // Edit selects the shape, fires a selection update, then announces the text-edit start on
        // the document with the shape as the new value.
        if (resources.getString(R.string.calc_edit_comment).equals(title)) {
            comment.shape.setSelected(true);            
            firePropertyChange(this, "shapeSelectionUpdate", null, null);
            firePropertyChange(document, "shapeTextEditStarted", null, comment.shape);
            
        } else if (resources.getString(R.string.calc_delete_comment).equals(title)) {
            // Delete removes comments in every selected range, not only the active cell; the
            // CommentEditListener is registered just around the removals so they go to the edit
            // view's undo manager.
            int nSelectedControls = sel.getRangeCount();
            final EditorBookView editorBook = getEditorActivity().getEditorBookViewForEdit();
            CommentEditListener tmp = new CommentEditListener(comments, editorBook.getUndoManager());
            comments.addCommentListener(tmp);                             
            for (int i = 0; i < nSelectedControls; ++i) {
                CellRange range = sel.getRange(i);                
                comments.removeComments(range);
            }
            comments.removeCommentListener(tmp);
            Bundle bundle = new Bundle();
            bundle.putInt("row", sel.getActiveRow());
            bundle.putInt("col", sel.getActiveCol());
            // The active row and column are passed on as bundle command 2 after the removal.
            application.getEditorUiManager().forwardBundleCommand(2, bundle);
        } else if (resources.getString(R.string.calc_show_comment).equals(title)) { // Show Comment
            // A single cell changes only the comment found in doIt; a larger selection changes
            // every comment found by setCommentsHidden.
            if (sel.isSingleCell()) {
                comment.shape.setHidden(false);
                firePropertyChange(this, "shapeSelectionUpdate", null, null);
            } else {                
                setCommentsHidden(sel, false);
            }
        } else if (resources.getString(R.string.calc_hide_comment).equals(title)) { // Hide Comment
            if (sel.isSingleCell()) {
                comment.shape.setHidden(true);
            } else {
                setCommentsHidden(sel, true);
            }
            firePropertyChange(this, "selction", null, null);
        } else if (resources.getString(R.string.calc_show_all_comments).equals(title)) { // Show All Comments
            // Both all-comments labels run the same toggle action; which label was shown was
            // decided in doIt from the preference.
            getEditorActivity().getAction(R.id.calc_act_show_hide_all_comments).action(null);         
        } else if (resources.getString(R.string.calc_hide_all_comments).equals(title)) { // Hide All Comments
            getEditorActivity().getAction(R.id.calc_act_show_hide_all_comments).action(null);
        } 
        undoManager.detach();
        undoManager.commitEdits();
        ebView.redo();
        // After the drawing edits are committed and redo runs, UI controllers 8 and 9 and the
        // action bar are refreshed so menus reflect the new comment state.
        getEditorActivity().getUIStateManager().getController(8).update();
        getEditorActivity().getUIStateManager().getController(9).update();
        getEditorActivity().getActionbarManager().invalidate();        
    }
    
    /**
     * Looks up comments in the single range returned by sel.getBounds(), not range by range, and
     * sets the same hidden flag on each.
     */
    private void setCommentsHidden(SelectionRange sel, boolean isHidden) {        
        for (Iterator i = comments.getComments(sel.getBounds()).iterator(); i.hasNext();) {
            ((CalcCell) i.next()).shape.setHidden(isHidden);
        }
    }
}
