/*
 * Drives cell search from a FinderView. It listens to the bar's keyword, option, next and close
 * events and runs each search on a new thread through SearchTask. The result is shown back on the
 * UI thread in run. The keyword, option flags, selecting and foundMatch are shared between the UI
 * thread and the search thread. postResult stores the outcome and posts this object to the UI
 * thread, and run clears searchThread so the next onNext can start another search. setFinderView
 * must be called before onDismiss, which reads finderView.
 */
package com.tf.thinkdroid.calc;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.OnCloseListener;
import com.tf.thinkdroid.common.widget.OnKeyboardCloseListener;
import com.tf.thinkdroid.common.widget.OnKeyboardOpenListener;
import com.tf.thinkdroid.common.widget.OnKeywordChangeListener;
import com.tf.thinkdroid.common.widget.OnNextListener;
import com.tf.thinkdroid.common.widget.OnOptionsListener;

public class FindController implements OnCloseListener, OnKeyboardCloseListener, OnKeyboardOpenListener,
        OnKeywordChangeListener, OnNextListener, OnOptionsListener, Runnable {

    protected CalcViewerActivity activity;

    /**
     * Passed unchanged to every SheetModel.find call. The constructor sets it to 1 and nothing
     * here changes it.
     */
    protected byte searchOrder;
    public FinderView finderView;

    protected boolean matchCase;
    protected boolean entireCellOnly;
    /**
     * True after a match has been shown. SearchTask then continues with searchCurrentSheet instead
     * of resetting the active cell through searchFromCurrent.
     */
    protected boolean selecting;
    /**
     * Set by onClose and cleared by onNext. While it is set, run discards the posted result.
     */
    protected boolean closed;
    /**
     * Written by postResult on the search thread and read by run on the UI thread.
     */
    protected boolean foundMatch;

    /**
     * Null when the bar's text is empty, which makes onNext do nothing.
     */
    protected String keyword;

    /**
     * When true, SearchTask scans every sheet of the book instead of only the active one.
     */
    protected boolean searchWholeBook = false;



    protected FindController(CalcViewerActivity activity) {
        this.activity = activity;
        searchOrder = 1;
    }
    
    public final void setWholeBookSearch(boolean isWholeSearch){
        searchWholeBook = true;
    }
    
    @SuppressWarnings("unused")
    public void onFindStarted(){
        
    }
    
    protected final void onDismiss(){
        // Hides the soft keyboard for the finder view's window. finderView must already be set.
        InputMethodManager im = (InputMethodManager)finderView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(finderView.getWindowToken(), 0);
    }

    @Override
    public void onKeywordChange(CharSequence newkeyword) {
        // Empty text maps to null, so an empty field never starts a search.
        keyword = newkeyword.length() > 0 ? newkeyword.toString() : null;
    }

    /**
     * prepare up a SearchTask and execute it on a new thread.
     */
    @Override
    public void onNext() {
        if (keyword == null) {
            return;
        }

        // Only one search runs at a time; a call while a search thread is set is dropped.
        if (searchThread != null) {
            return;
        }

        // Cleared so that run does not discard the result of the search started here.
        closed = false;

        Runnable seatchRunnable = new SearchTask(this);
        searchThread = new Thread(seatchRunnable);
        searchThread.start();
    }

    /**
     * Non-null from the moment onNext starts a search until run clears it, including when the
     * result is discarded.
     */
    private Thread searchThread;

    /**
     * Shows the search result; runs on the UI thread.
     */
    @Override
    public void run() {
        // If the bar was closed while the search ran, the result is ignored, but the search thread
        // is still cleared so that later onNext calls can start a new search.
        if (closed) {
            clearSearchThread();
            return;
        }

        if (foundMatch) {
            // On a match, the view scrolls to the active cell of the active sheet's selection and
            // drops any shape tracker target. A selection change event is then sent to the
            // activity.
            BookView iewCtr = activity.getBookView();
            SelectionRange range = iewCtr.getActiveSheet().getSelection();
            iewCtr.setShapeTrackerTarget(null);
            iewCtr.ensureCellVisible(range.getActiveRow(), range.getActiveCol(), false);
            selecting = true;
            CVMutableEvent evt = CVMutableEvent.create(activity, "selction", null, null);
            activity.propertyChange(evt);

            setSearchHighlight(true);
        } else {
            // With no match, selecting is cleared so the next search starts again from the active
            // cell through searchFromCurrent.
            selecting = false;
            setSearchHighlight(false);
            activity.showToastMessage(activity.getString(R.string.msg_no_matches));
        }
        onSearchDone();
        clearSearchThread();
    }

    public void onSearchDone() {

    }

    public void clearSearchThread() {
        searchThread = null;
    }

    /**
     * @param flag ture if it has found a cells matching the specified keyword.
     */
    final void postResult(boolean flag) {
        // Called from SearchTask on the search thread. The flag is stored before posting, so run
        // reads this search's result.
        foundMatch = flag;
        activity.runOnUiThread(this);
    }

    @Override
    public void onChangeChecked(int index, boolean value) {
        // Index 0 is match case and index 1 is entire cell only, matching the checkbox labels set
        // in setFinderView. Other indices are ignored.
        if (index == 0) {
            matchCase = value;
        } else if (index == 1) {
            entireCellOnly = value;
        }
    }
    
    @Override
    public void onReplaceKeywordChange(CharSequence replaceKeyword) {
    }

    /**
     * close the finder view if it needs.
     */
    @Override
    public void onClose() {
        // A pending run will now ignore its result. Clearing selecting makes the next search
        // restart from the active cell.
        closed = true;
        selecting = false;
        activity.getBookView().requestFocus();
    }

    /**
     * Shows or hides the search highlight.
     * 
     * @param putOn true to show the highlight.
     */
    public void setSearchHighlight(boolean putOn){
        activity.getBookView().notifySelectionVisibility(putOn);
    }

    /**
     * Marks that no search result is selected.
     */
    public final void clearSelecting() {
        selecting = false;
    }

    @Override
    public final void onKeyboardOpen() {
        activity.onSystemKeyboardShow();
    }

    @Override
    public final void onKeyboardClose() {
    }

    public boolean searchFromCurrent(String str) {
        BookView btv = activity.getBookView();

        // Copies the view model's active row and column into the sheet's active cell, so the
        // search starts from where the view is.
        btv.getActiveSheet().setActiveCell(btv.viewModel.getActiveRow(), btv.viewModel.getActiveCol());

        return searchCurrentSheet(str);
    }

    protected final boolean searchCurrentSheet(String string) {
        BookView bookView = activity.getBookView();
        SheetModel sheet = bookView.getActiveSheet();
        // The start position comes from AutoFitUtils for this sheet, and the same find options as
        // the whole-book search are used.
        int startRow = AutoFitUtils.getStartRow(sheet);
        int startCol = AutoFitUtils.getStartCol(sheet);
        return sheet.find(true, searchOrder, matchCase, entireCellOnly, string, startRow, startCol);
    }

    protected final boolean searchWholeBook(String string) {
        Workbook2 book = activity.getBook();
        int currentIndex = book.getActiveSheetIndex();
        boolean ret = false;

        // Sheets are scanned from index 0 upward, and the scan stops at the first sheet with a
        // match. For example, with three sheets, the active index 2 and matches on sheets 0 and 2,
        // sheet 0 becomes active.
        foundMatch: for (int j = 0; j < book.getSheetCount(); ++j) {
            SheetModel sheet = book.getSheet(j);
            int startRow = AutoFitUtils.getStartRow(sheet);
            int startCol = AutoFitUtils.getStartCol(sheet);
            boolean found = sheet.find(true, searchOrder, matchCase, entireCellOnly, string, startRow, startCol);
            if (found) {
                activity.getBookView().cellSelectionVisible = true;
                // A match on another sheet makes that sheet active and returns true, so run()
                // scrolls to the found cell.
                if (currentIndex != j) {
                    // The found selection's row and column become the sheet's active cell before
                    // the sheet is made active and handed to the view.
                    sheet.setActiveRow(sheet.getSelection().getActiveRow());
                    sheet.setActiveColumn(sheet.getSelection().getActiveCol());
                    book.setActiveSheet(j);
                    activity.getBookView().sheet = sheet;
                    ret = true;
                } else {
                    ret = true;
                }
                break foundMatch;
            }
        }

        return ret;
    }

    /**
     * Clean up old view and it's binded events, dispatches and listeners.
     * Apply brand new view. 
     * 
     * @param newView the finder view
     */
    public void setFinderView(FinderView newView) {
        // A null view is ignored and the current view stays bound.
        if (newView == null) {
            return;
        }

        // The old view's close, next, keyword and keyboard listeners are detached and its option
        // views are removed before the new view is bound.
        if (finderView != null) {
            finderView.setOnCloseListener(null);
            finderView.setOnNextListener(null);
            finderView.setOnKeywordChangeListener(null);
            finderView.setOnKeyboardOpenListener(null);
            finderView.setOnKeyboardCloseListener(null);
            finderView.optionsLayout.removeAllViews();
            finderView = null;
        }

        finderView = newView;
        
        newView.setOnCloseListener(this);
        newView.setOnNextListener(this);
        newView.setOnKeywordChangeListener(this);
        newView.setOnKeyboardOpenListener(this);
        newView.setOnKeyboardCloseListener(this);
        newView.setOnOptionsListener(this);
        newView.setCheckBoxText(0, activity.getString(R.string.match_case));
        newView.setCheckBoxText(1, activity.getString(R.string.find_entire_cell_only));
        
        Workbook2 book = activity.getBook();
        
        // The previous and next arrows follow the active sheet's right-to-left setting.
        newView.setPrevNextRTL(book.getActiveSheet().isRightToLeft());
    }
}
