/*
 * Find-and-replace controller built on FindController: the finder view calls onReplace, which
 * starts a ReplaceSearchTask on a background thread. That task runs replaceCurrent and hands the
 * result to postSearchResult, which stores it and runs this controller on the UI thread.
 * searchThread stays set while a task runs and is cleared again in clearSearchThread, so only one
 * replace runs at a time. In SDK read-only mode or when the book view is in viewer mode, searches
 * stay on the current sheet and the highlight is left as it is.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.FindController;
import com.tf.thinkdroid.calc.edit.undo.CellInputChangeEdit;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.calc.edit.view.EditorSelectionView;
import com.tf.thinkdroid.common.widget.FindReplaceListener;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.OnKeywordChangeListener;

/**
 * The controller object for replace function. 
 */
final class ReplaceSearchController extends FindController
    implements OnKeywordChangeListener,
               FindReplaceListener {
  /**
   * Never null: it stays empty when the replace field is empty.
   */
  private String replaceKeyword = "";
  private Thread searchThread;

  ReplaceSearchController(CalcEditorActivity activity) {
    super(activity);
    searchOrder = 0;
  }

  @Override
  public final void setSearchHighlight(boolean show) {
    // In SDK read-only mode or viewer mode the search highlight is not changed.
    if (activity.isSDKMode() && activity.getActionController().isReadOnlyMode()) {
      return;
    }
    if (!isBookViewEditable()) {
      return;
    }
    super.setSearchHighlight(show);
  }

  @Override
  public final void setFinderView(FinderView finderView) {
    super.setFinderView(finderView);
    finderView.setOnReplaceListener(this);
  }

  @Override
  public final void onReplaceKeywordChange(CharSequence c) {
    finderView.setMessage(null);
    // A new replacement text clears any message left from the previous search.
    replaceKeyword = (c.length() > 0) ? c.toString() : "";
  }
  
  @Override
  public final boolean searchFromCurrent(final String direction) {
    if (activity.isSDKMode()
        && activity.getActionController().isReadOnlyMode()) {
       return searchCurrentSheet(direction);
    }

    // if the book view is not editable, search on current sheet only
    return isBookViewEditable() ? super.searchFromCurrent(direction) : searchCurrentSheet(direction);
  }

  @Override
  public final void onClose() {
    super.onClose();
    activity.getUIStateManager().getController(10).update();
    CalcEditorActivity act = (CalcEditorActivity)activity;
    act.getEditorUiManager().updateActionbarState();
    // no found cell stays marked: the sheet shows its own selection again
    setSearchHighlight(true);
  }
  
  @Override
  public final void onReplace() {
    // Only one replace task runs at a time, and searchThread is cleared again in
    // clearSearchThread.
    if ((keyword != null) && (searchThread == null)) {
      // closed is reset before the worker starts, and the "searching" message is shown while it
      // runs.
      closed = false;
      searchThread = new Thread(new ReplaceSearchTask(this, this));
      searchThread.start();
      finderView.setMessage(activity.getString(R.string.calc_msg_searching));
    }
  }

  @Override
  public final void onSearchDone() {
    CalcSheet sheet = (CalcSheet)activity.getBookView().getActiveSheet();
    SelectionRange sr = sheet.getSelection();
    // Looks for the keyword again from the active cell; the replace button is enabled whenever a
    // keyword is entered, and otherwise only when a match is found.
    boolean found = sheet.findText(sr.getActiveRow(), sr.getActiveCol(), searchOrder, entireCellOnly, matchCase, keyword);
    finderView.replaceButton.setEnabled(!finderView.isKeywordEmpty() ? true : found);
    finderView.setTextFinded(found);
  }

  @Override
  public final void clearSearchThread() {
    super.clearSearchThread();
    searchThread = null;
  }

  /**
   * Called from the replace worker thread; foundMatch is set before the controller is queued on
   * the UI thread.
   */
  final void postSearchResult(boolean result) {
    foundMatch = result;
    activity.runOnUiThread(this);
  }

  /**
   * Runs on the replace worker thread. Returns true when the target is protected, after a toast,
   * or when a replacement was made; false when the keyword is not found at the active cell or
   * replaceText throws, in which case the undo history is dropped.
   */
  boolean replaceCurrent() {
    CalcEditorActivity calcActivity = (CalcEditorActivity)activity;
    EditorBookView calcView = calcActivity.getEditorBookView();
    boolean result = false;
    CalcSheet sheet = (CalcSheet)activity.getBookView().getActiveSheet();
    SelectionRange sr = sheet.getSelection();
    // The active cell is saved before replacing, because both replaceText and the following find
    // start from it.
    int initialPr = sheet.getSelection().getActiveRow();
    int initialPc = sheet.getSelection().getActiveCol();
    
    EditorControllerHub controllerHub=calcActivity.getSheetTouchHandler();
    SheetProtection sheetProtectionManager = sheet.protection;
    if (controllerHub != null && controllerHub.isProtected()
        && (sheetProtectionManager.isLocked(sr.getActiveRange()) || !controllerHub.canFormatCells())) {
      // the target selection is protected
      String message = activity.getString(R.string.calc_msg_protected_alert_toast_message);
      calcActivity.showToastMessage(message);
      result = true;

    } else if (sheet.findText(sr.getActiveRow(), sr.getActiveCol(), searchOrder, entireCellOnly, matchCase, keyword)) {
      CellInputChangeEdit edit = new CellInputChangeEdit(calcActivity, sheet, sr.getActiveRow(), sr.getActiveCol(), sr,
          false, false);
      // The before state is saved before calcView.undo(), and after replaceText the edit is added
      // and redo() is called.
      edit.saveBeforeState();

      calcView.undo();

      try {
        sheet.replaceText(true, matchCase, entireCellOnly, keyword, replaceKeyword, initialPr, initialPc,
            false);
      } catch (FormulaException e) {
        calcView.clearUndoHistory();
        return result;
      } catch (CircularRefException e) {
        calcView.clearUndoHistory();
        return result;
      }

      edit.saveAfterState();
      calcView.addUndoableEdit(edit);
      calcView.redo();

      // After the replacement, the next match is looked for from the saved start cell.
      sheet.find(true, searchOrder, matchCase, entireCellOnly,
          keyword, initialPr, initialPc);
      onDismiss();
      EditUtils.refresh(calcActivity);
      result = true;
    }
    return result;
  }

  private boolean isBookViewEditable() {
    final EditorBookView bookView = (EditorBookView) activity.getBookView();
    return !bookView.viewerMode;
  }

  @Override
  public final void onFindStarted() {
    // On the UI thread, the replace button is enabled only when a keyword is entered and the found
    // flag is cleared, if the finder view is shown.
    Runnable runnableFind = new Runnable() {
      @Override
      public void run() {
        if (finderView != null && finderView.isShown()) {
          finderView.replaceButton.setEnabled(!finderView.isKeywordEmpty());
          finderView.setTextFinded(false);
        }
      }
    };

    activity.runOnUiThread(runnableFind);
  }
}
