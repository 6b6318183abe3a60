/*
 * Holds the find-and-replace state for one write document and routes finder view events to small
 * handler objects. Each handler's listener method calls report(), which fetches the current
 * FinderView, asks the handler's canProcess whether to act, and runs the Runnable from
 * getCallback. Searches go to mNi.find using the shared keyword, case and whole-word fields.
 * onStarted and onFinished bracket a search through mInProgress and mTotal, and onFinished posts
 * its finder updates to the UI thread. clearResult and onClose reset that state. Handlers are
 * created lazily per id and cached.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.common.widget.FindReplaceListener;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.OnKeywordChangeListener;
import com.tf.thinkdroid.common.widget.OnNextListener;
import com.tf.thinkdroid.common.widget.OnOptionsListener;
import com.tf.thinkdroid.common.widget.OnPreviousListener;
import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * An instance keeps one document's search settings and result state, and every handler below reads
 * and writes these same fields.
 */
public class FindContext {
    /**
     * The keyword for every find and replace call: KeywordChange stores it trimmed, while the
     * search-view query listener stores it as typed.
     */
    String mFindWhat;
    String mLastFindWhat;
    boolean mIsCaseSensitive;
    boolean mIsLastCaseSensitive;
    boolean mIsWholeWordsOnly;
    String mReplaceWith;

    AbstractWriteActivity mWriteActivity;
    WriteInterface mNi;
    /**
     * Set by onStarted and cleared by onFinished and onClose; while it is true the find callbacks
     * issue no new find and clearResult does nothing.
     */
    boolean mInProgress = false;
    /**
     * -1 means no result is shown, 0 means the last search found nothing, and a positive count
     * lets Replace proceed through isEnabled.
     */
    int mTotal = -1;
    /**
     * Created on the first empty search and reused by later ones.
     */
    Toast mToast;
    
    /**
     * Created on first request by getDefaultFinderAction and then reused, so per-handler state
     * such as mIsExpanded persists between events.
     */
    private FindNext mFindNext;
    private FindPrevious mFindPrevious;
    private Replace mReplace;
    private Option mOption;
    private KeywordChange mKeywordChange;
    private MenuItem.OnMenuItemClickListener mNextListener;
    private MenuItem.OnMenuItemClickListener mPreviousListener;
    private SearchView.OnQueryTextListener mQueryListener;    

    /**
     * Reacts to keyword edits: canProcess switches the finder between its collapsed and expanded
     * layout, and for a non-empty keyword the callback copies the text into mFindWhat without
     * starting a search.
     */
    private class KeywordChange implements OnFinderReport, OnKeywordChangeListener {
        @Override
        public void onKeywordChange(CharSequence keyword) {
            report(this);
        }

        @Override
        public void onReplaceKeywordChange(CharSequence replaceKeyword) {
            // the replacement is read from the finder when replacing
        }

        /**
         * Records which layout is showing, so the layout changes in canProcess run only when the
         * keyword switches between empty and non-empty, not on every keystroke.
         */
        private boolean mIsExpanded = false;
        private View mTargetView;
        
        /**
         * Reads the page view from mWriteActivity, so it must be built after FindContext's
         * constructor has set that field.
         */
        KeywordChange() {
            mTargetView = mWriteActivity.getWinPageView();
        }
        
        @Override
        public boolean canProcess(FinderView finder) {            
            // Empty keyword: the next button gives way to the expand button and the option panel
            // is laid out again; returning false leaves mFindWhat at its previous value.
            if (finder.isEmpty()) {
                if (mIsExpanded) {
                    ViewUtils.setViewVisibility(mTargetView, 8);
                    mIsExpanded = false;
                    finder.nextButton.setVisibility(View.GONE);
                    finder.expandButton.setVisibility(View.VISIBLE);
                    mWriteActivity.getWriteUIManager().updateOptionPanelLayout();
                }
                return false;
            } else {
                // Non-empty keyword: the next button replaces the expand button.
                if (!mIsExpanded) {
                    ViewUtils.setViewVisibility(mTargetView, 0);
                    mIsExpanded = true;
                    finder.nextButton.setVisibility(View.VISIBLE);
                    finder.expandButton.setVisibility(View.GONE);
                }
                return true;
            }
        }
        
        @Override
        public Runnable getCallback(final FinderView finder) {
            return new Runnable() {
                public void run() {
                    updateKeywords(finder);
                }
            };
        }
        
        private void updateKeywords(FinderView finder) {
            mFindWhat = finder.keywordField.editText.getEditableText().toString();
            // The keyword is trimmed, so " abc " is searched as "abc".
            mFindWhat = mFindWhat.trim();
        }
    }
    /**
     * Replaces matches using the current search settings; canProcess remembers the finder for
     * run() and refuses, showing the not-found message, unless a search has produced matches.
     */
    private class Replace implements OnFinderReport, Runnable, FindReplaceListener {
        @Override
        public void onReplace() {
            report(this);
        }

        private FinderView mFinder;
        
        @Override
        public boolean canProcess(FinderView finder) {
            // Stored before the check because run() reads the replacement text and writes the
            // permission alert through this field.
            mFinder = finder;
            
            // isEnabled needs mTotal > 0, so after an empty search (0) or after clearResult (-1)
            // replacing stops here.
            if (!isEnabled()) {
                finder.setMessage(mWriteActivity.getResources().getString(R.string.msg_not_found));
                return false;
            }
             
            return true;
        }

        @Override
        public Runnable getCallback(final FinderView finder) {
            // The handler is its own callback, so run() relies on mFinder from the canProcess call
            // made just before it by report().
            return this;
        }
        
        @Override
        public void run() {
            // In a document that is not writable nothing is replaced and the alert text is put
            // into the replace field instead.
            if (mNi.isWritable(mWriteActivity.getDocId())) {
                mReplaceWith = mFinder.getReplaceWith();
                mNi.replace(mWriteActivity.getDocId(), 
                            mFindWhat, 
                            mIsCaseSensitive, 
                            mIsWholeWordsOnly, 
                            mReplaceWith);
            } else {
                Editable editable = new SpannableStringBuilder();
                editable.append(mWriteActivity.getResources().getString(R.string.alert_no_write_permission));
                mFinder.replaceField.editText.setText(editable, TextView.BufferType.SPANNABLE);
            }
        }
        
    }
    /**
     * Applies option toggles: the whole-word flag is stored on change, the case flag is read from
     * the finder, and the callback repeats a forward find with the new settings.
     */
    private class Option implements OnFinderReport, OnOptionsListener {
        @Override
        public void onChangeChecked(int index, boolean value) {
            // 1: whole word only; match case (0) is read from the finder
            if (index == 1)
                mIsWholeWordsOnly = value;
            report(this);
        }

        @Override
        public boolean canProcess(FinderView finder) {
            // The new case setting is stored at once for later finds and replaces; only while a
            // search is in progress, with a keyword, does it return true so the find runs again.
            mIsCaseSensitive = finder.isCaseSensitive();
            if (finder.isEmpty() || !mInProgress)
                return false;

            return true;
        }

        @Override
        public Runnable getCallback(final FinderView finder) {
            return new Runnable() {
                public void run() {
                    // Unlike FindNext, this runs only while mInProgress is true, because
                    // canProcess returns false otherwise.
                    mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive, mIsWholeWordsOnly, FindRunnable.DIRECTION_FORWARD);
                }
            };
        }
    }
    /**
     * Forward search from the next button: canProcess only requires a non-empty keyword, and the
     * callback ignores the click while a search is still running.
     */
    private class FindNext implements OnFinderReport, OnNextListener {
        @Override
        public void onNext() {
            report(this);
        }

        @Override
        public boolean canProcess(FinderView finder) {
            return finder.isEmpty() ? false : true;
        }

        @Override
        public Runnable getCallback(FinderView finder) {
            return new Runnable() {
                public void run() {
                    if (!mInProgress)
                        mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive, mIsWholeWordsOnly, FindRunnable.DIRECTION_FORWARD);
                }
            };
        }
    }
    /**
     * Same as FindNext but searching with DIRECTION_BACKWARD.
     */
    private class FindPrevious implements OnFinderReport, OnPreviousListener {
        @Override
        public void onPrevious() {
            report(this);
        }

        @Override
        public boolean canProcess(FinderView finder) {
            return finder.isEmpty() ? false : true;
        }

        @Override
        public Runnable getCallback(final FinderView finder) {
            return new Runnable() {
                public void run() {
                    if (!mInProgress)
                        mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive, mIsWholeWordsOnly, FindRunnable.DIRECTION_BACKWARD);
                }
            };            
        }
    }
    
    /**
     * No handlers are built here; they come from getFinderViewAction on first request.
     */
    public FindContext(AbstractWriteActivity writeActivity, WriteInterface ni) {
        mWriteActivity = writeActivity;
        mNi = ni;        
    }
    
    /**
     * The finder reports to a handler: if it can process the finder's state, its callback runs.
     */
    void report(OnFinderReport handler) {
        // The finder is looked up on each report, so handlers see the UI manager's current
        // FinderView; canProcess always runs before the callback is created and run.
        FinderView finder = mWriteActivity.getWriteUIManager().getFinderView();
        if (handler.canProcess(finder)) {
            handler.getCallback(finder).run();
        }
    }

    /**
     * Callers cast the result to the listener type they need; ids without a handler yield null.
     */
    public Object getFinderViewAction(int id) {
        return getDefaultFinderAction(id);
    }
    
    /**
     * Marks a search as running until onFinished or onClose clears the flag.
     */
    public void onStarted() {
        mInProgress = true;
    }
    
    /**
     * The state fields change on the calling thread, while the finder updates are posted to the UI
     * thread.
     */
    public void onFinished(final int nCurrent, final int nTotal) {
        mInProgress = false;
        mTotal      = nTotal;
        
        final AbstractWriteActivity activity = mWriteActivity;
        mWriteActivity.runOnUiThread(new Runnable() {
            public void run() {
                FinderView finderView = activity.getWriteUIManager().getFinderView();
                // No matches: the toast and message report the end of the document, next is
                // disabled, and because mInProgress is already false clearResult resets mTotal
                // from 0 to -1 along with the native find state.
                if (nTotal == 0) {
                    String text = activity.getResources().getString(R.string.msg_searched_end_of_the_document);
                    if (mToast == null) {
                        mToast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
                    }
                    if (mToast != null || mToast.getView().getWindowVisibility() != View.VISIBLE) {
                        mToast.show();
                    }
                    finderView.setMessage(text);
                    finderView.nextButton.setEnabled(false);
                    finderView.setTextFinded(false);
                    clearResult();
                } else {
                    // nCurrent is zero-based: with nCurrent 2 and nTotal 5 the matches message
                    // receives 3 and 5.
                    String text = activity.getResources().getString(R.string.msg_matches, nCurrent + 1, nTotal);
                    finderView.setMessage(text);
                    finderView.nextButton.setEnabled(true);
                    finderView.setTextFinded(true);
                    
                    // Hide soft-keyboard
                    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(finderView.keywordField.editText.getWindowToken(), 0);
                    // Both fields also give up focus after a hit.
                    finderView.keywordField.editText.clearFocus();
                    finderView.replaceField.editText.clearFocus();
                }
            }
        });
    }
    
    /**
     * Called when the view was closed by the user.
     */
    public void onClose() {
        AbstractWriteActivity activity = mWriteActivity;
        
        /* clear result */
        mInProgress = false;
        
        // mInProgress was forced false just before, so clearResult below acts even if a search was
        // still running; the keyword and replace fields are reset only when a result (mTotal >= 0)
        // exists.
        if (mTotal >= 0) {
            FinderView finderView = activity.getWriteUIManager().getFinderView();
            finderView.keywordField.reset();
            finderView.replaceField.reset();
        }
        
        /* clear action string on FinderView */
        clearResult();
        
        // When the document has a caret, the caret handle is shown again and the caret restarted
        // if it is not active.
        if (mNi.hasCaret(activity.getDocId())) {
    		Caret caret = activity.getWriteView().getCaret();
    		if (caret != null) {
    			activity.getWriteView().setCaretHandlerVisible(true);
    			
    			if (!caret.isActive())
    				caret.start();
    		}
        }
    }
    
    /**
     * Clears previous search result.
     * 
     * @return true if a previous result was cleared
     */
    public boolean clearResult() {
        // Acts only when no search is running and a result exists: it blanks the message, sets
        // mTotal to -1, stops drawing the find area and resets the native find context, so an
        // immediate second call returns false.
        boolean isClear = false;
        if (mInProgress == false && mTotal >= 0) {
            FinderView finderView = mWriteActivity.getWriteUIManager().getFinderView();
            finderView.setMessage(null);
            mTotal = -1;
            mWriteActivity.getWriteView().setDrawFindArea(false);
            mNi.resetFindContext(mWriteActivity.getDocId());
            isClear = true;
        }
        return isClear;
    }
    
    /**
     * True only after a finished search that found at least one match; Replace depends on it.
     */
    public boolean isEnabled() {
        if (mTotal > 0)
            return true;
        else
            return false;
    }
        
    /**
     * Ids map to handlers: 9999005 to FindNext, 9999006 to FindPrevious, 9999054 to KeywordChange,
     * 9999058 to Option and 9999055 to Replace, each built once and returned again later.
     */
    private Object getDefaultFinderAction(int id) {
        Object object;
        switch (id) {
        case 9999005:
            if (mFindNext == null)
                mFindNext = new FindNext();
            object = mFindNext;
            break;
        case 9999006:
            if (mFindPrevious == null)
                mFindPrevious = new FindPrevious();
            object = mFindPrevious;
            break;
        case 9999054:
            if (mKeywordChange == null)
                mKeywordChange = new KeywordChange();
            object = mKeywordChange;
            break;
        case 9999058:
            if (mOption == null)
                mOption = new Option();
            object = mOption;
            break;
        case 9999055:
            if (mReplace == null)
                mReplace = new Replace();
            object = mReplace;
            break;
        // Unknown ids print a message, fail the assertion when assertions are enabled, and return
        // null.
        default:
            System.out.println("***** Wrong FinderView ID *****");
            assert false;
            object = null;
            break;
        }
        return object;
    }
    
    /**
     * Builds menu-item and search-view listeners for ids 9999005, 9999006 and 9999054, each cached
     * after first use; as with the finder handlers, a find is skipped while one is running.
     */
    private Object getViewerFinderAction(int id) {
        Object object;
        switch (id) {
        case 9999005:
            if (mNextListener == null) {
                mNextListener = new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (!mInProgress)
                            mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive, mIsWholeWordsOnly, FindRunnable.DIRECTION_FORWARD);
                        
                        return true;
                    }
                };
            }
            object = mNextListener;
            break;
        case 9999006:
            if (mPreviousListener == null) {
                mPreviousListener = new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (!mInProgress)
                            mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive, mIsWholeWordsOnly, FindRunnable.DIRECTION_BACKWARD);

                        return true;
                    }
                };
            }
            object = mPreviousListener;
            break;
        case 9999054:
            if (mQueryListener == null) {
                mQueryListener = new SearchView.OnQueryTextListener() {
                    // Submitting clears the search view's focus, then finds with 3 passed as the
                    // direction argument.
                    public boolean onQueryTextSubmit(String query) {
                        Menu rootMenu = mWriteActivity.getActionbarMenu();
                        SearchView searchView = (SearchView)rootMenu.findItem(R.id.menu_find).getActionView();
                        if (searchView != null) {
                            searchView.clearFocus();
                        }
                        
                        if (!mInProgress)
                            mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive, mIsWholeWordsOnly, 3);
                        
                        return true;
                    }

                    public boolean onQueryTextChange(String newText) {
                        // Stored as typed, without the trimming KeywordChange applies.
                        mFindWhat = newText.toString();
                        final Menu rootMenu = mWriteActivity.getActionbarMenu();
                        if (rootMenu != null) {
                            final MenuItem findPrev = rootMenu.findItem(R.id.menu_find_prev);
                            final MenuItem findNext = rootMenu.findItem(R.id.menu_find_next);
                            if (findPrev != null && findNext != null) {
                                // An empty query disables both previous and next; any other text
                                // enables both.
                                if ("".equals(newText)) {
                                    ViewUtils.setMenuItemEnabled(findPrev, false);
                                    ViewUtils.setMenuItemEnabled(findNext, false);
                                } else {
                                    ViewUtils.setMenuItemEnabled(findPrev, true);
                                    ViewUtils.setMenuItemEnabled(findNext, true);
                                }
                            }
                        }
                        return true;
                    }
                };
            }
            object = mQueryListener;
            break;
        default:
            System.out.println("***** Wrong FinderView ID *****");
            assert false;
            object = null;
            break;
        }
        
        return object;
    }
}
