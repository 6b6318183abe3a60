/*
 * Opens and closes the find bar for the slide editor and replaces matched text. doIt toggles the
 * FinderView, creating it on first use, and sets the main layout's top margin to the bar height
 * while the bar is open and back to zero when it closes. onReplace is called through
 * FindReplaceListener. It overwrites the current text selection with the replacement keyword
 * inside a compound undo edit and records the new match range in the manager's TextSearcher. It
 * then refreshes the slide's cached text and moves on with onNext.
 */
package com.tf.thinkdroid.show.action;

import android.util.Log;
import android.view.View;

import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.FindReplaceListener;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowEditorStateController;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.findreplace.FindReplaceManager;
import com.tf.thinkdroid.show.findreplace.SlideTextCache;
import com.tf.thinkdroid.show.findreplace.TextSearcher;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.Selection;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

/**
 * The Find-Replace Action.
 */
public final class FindReplaceAction extends FindAction implements FindReplaceListener {

	
	/** constructor */
	public FindReplaceAction(ShowActivity showActivity, int actionId) {
		super(showActivity, actionId);
	}

	@Override
	protected void doIt(ActionParams params) {

		// In SDK mode with read-only actions, full screen is toggled on every call, whether the
		// bar is opening or closing.
		if (getShowActivity().isSDKMode()) {
			if(getShowActivity().getActionController().isReadOnlyMode()) {
				getShowActivity().fullScreener.toggle();
			}
		}
		
		ShowEditorActivity showActivity = (ShowEditorActivity)this.getShowActivity();
		FinderView finderView = showActivity.getFinderView();
		if (finderView==null) finderView = showActivity.createFinderView(this);
		
		if (finderView != null) {
			
			if(finderView.getVisibility() == View.VISIBLE){
				finderView.setVisibility(View.GONE);
				showActivity.setShowUiMainLayoutMargin(0, 0, 0, 0);
			} else{
				finderView.setExpanded(false);
				int margin = (int)showActivity.getResources().getDimension(R.dimen.fs_findview_height);
				showActivity.setShowUiMainLayoutMargin(0, margin, 0, 0);
				finderView.setMessageLayoutVisibility(View.GONE);
				this.prepareFindManager();
				
				ShowEditorStateController controller = (ShowEditorStateController)showActivity.getModeHandler();
				// Text-select mode is ended before the bar opens, and setTextFinded(false) marks
				// that no text is currently found.
				if (controller.isTextSelectMode()) {
					controller.stopTextSelectMode();
					finderView.setTextFinded(false);
				}
				
				// if there is find key, find it
				if(showActivity.findKey != null) {
					finderView.setVisibility(View.VISIBLE);
					finderView.setFindKeywordText(showActivity.findKey);
					this.onNext();
				} else {
					finderView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Is called when a text should be replaced with the current keyword.
	 */
	@Override
	public void onReplace() {

		// A non-empty search keyword and a non-null replacement keyword are both required. An
		// empty replacement is allowed and simply deletes the selected text.
		if (keyword == null || keyword.length() == 0)
			return;

		if (this.replaceKeyword == null)
			return;

		ShowEditorActivity showActivity = (ShowEditorActivity)this.getShowActivity();
		FindReplaceManager manager = showActivity.getFindReplaceManager();
		
		ShowViewController controller = this.getShowActivity().getModeHandler();
		// Replacement needs text-select mode, where the current match is the selection. Outside
		// it, or with an empty selection, the call only moves to the next match.
		if (controller.isTextSelectMode()) {
			
			EditableRootView rootView = (EditableRootView)controller.getRootView();
			DefaultStyledDocument document = rootView.getDocument();
			Selection selection = rootView.getSelection();
			
			MutableAttributeSet inAttr = rootView.getInputAttributes();
			if (selection != null) {
				SelectionRange selected = selection.getRange();
				if (DocumentTextUtils.getText(document, selected.getStart(),
						selected.getEnd() - selected.getStart()).length() > 0) {
					SelectionRange range = selection.getRange();
					// The replaced span runs from mark to dot. For example, mark 5, dot 9 and the
					// replacement "abc" replace four characters and store the match range 5..8.
					int start = range.mark;
					int end = range.dot;
					
					// begin the compound edit
					ShowUndoManager undoManager = ((ShowEditorActivity)getShowActivity()).getUndoSupport();
					try {
						undoManager.beginCompoundEdit();
						// The document reports its edits to textUndo only while this listener is
						// attached. The finally block detaches it and ends the compound edit even
						// when replace throws BadLocationException.
						document.addUndoableEditListener(undoManager.textUndo);
						
						String s = replaceKeyword.toString();
						document.replace(start, end - start, s, inAttr);
						
						int o = s.length() + start;
						// remember the range of the replaced text
						TextSearcher searcher = manager.textSearcher;
						searcher.matchStart = start;
						searcher.matchEnd = o;

						// flush the compound edit
						undoManager.flushCompoundEdit();
					} catch (BadLocationException e) {
						e.printStackTrace();
					} finally {
						document.removeUndoableEditListener(undoManager.textUndo);
						undoManager.endCompoundEdit();
					}
					
					// The manager is cast to SlideTextCache and the active slide's cached text is
					// rebuilt, so later searches see the replaced text.
					SlideTextCache cache = (SlideTextCache)showActivity.getFindReplaceManager();
					if(cache != null){
						cache.updateSlideText(showActivity.getActiveSlide().getSlideIndex());
					}
					
					this.onNext();
				} else {
					this.onNext();
				}
			}
		} else
			this.onNext();
		Log.d("ReplaceAction", "onReplace:" + keyword + " " + replaceKeyword);
	}

}
