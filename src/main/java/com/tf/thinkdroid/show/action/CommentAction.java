/*
 * Handles the show editor's comment commands, chosen by action id. Insert numbers a new comment
 * from the current user's author entry and anchors it at the slide's top left. It then refreshes
 * the slide, selects the comment and opens its box for editing. The other commands need a selected
 * comment and return false without one. Every path that does its work ends in the base class
 * handling.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Point;
import java.util.Date;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.tf.common.manager.UserManager;
import com.tf.show.doc.CommentAuthor;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.comment.CommentHitTester;
import com.tf.thinkdroid.show.comment.ShowCommentUiManager;

/**
 * Inserts, deletes, edits or copies a slide comment; the action id chooses which. Delete, edit and
 * copy work on the comment selected on the current slide.
 */
public final class CommentAction extends ShowAction {

	public CommentAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {
		ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
		SlideController core = activity.getCore();
		int id = getActionID();

		if (id == R.id.show_action_insert_comment) {
			Slide slide = core.getCurrentSlide();
			if (slide == null) {
				return false;
			}
			CommentAuthor author = getCurrentAuthor(slide.doc);
			// Each author counts its comments, and the new comment takes the next number: an
			// author whose lastIndex is 2 makes comment 3.
			author.lastIndex++;
			ShowComment comment = new ShowComment(slide, author.id, author.lastIndex);
			comment.setDate(new Date());
			comment.anchor = new Point(0, 0);
			slide.commentList.add(comment);
			core.getDocumentHolder().refreshSlide(slide, -1);
			core.setSelectedComment(comment.getCommentKey(), true);
			editComment(activity, comment);

		} else {
			ShowComment comment = core.getSelectedComment();
			if (comment == null) {
				return false;
			}
			if (id == R.id.show_action_delete_comment) {
				// The box is hidden and the selection cleared before the comment leaves the list,
				// so neither still points at the removed comment.
				activity.getCommentUIManager().hide();
				core.setSelectedComment(0, true);
				comment.slide.commentList.remove(comment);
				core.getDocumentHolder().refreshSlide(comment.slide, -1);
			} else if (id == R.id.show_action_edit_comment) {
				editComment(activity, comment);
			} else if (id == R.id.show_action_copy_comment) {
				ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// The comment's plain text goes to the system clipboard with no label.
				clipboard.setPrimaryClip(ClipData.newPlainText(null, comment.comment.toString()));
			}
		}
		return super.handleWithoutIntent(params);
	}

	/**
	 * The comment's box opens in edit mode.
	 */
	private static void editComment(ShowEditorActivity activity, ShowComment comment) {
		ShowCommentUiManager uiManager = activity.getCommentUIManager();
		// The hit tester gives the comment marker's bounds on the active slide view, and the box
		// is shown at those bounds.
		CommentHitTester hitTester = new CommentHitTester(activity.getActiveSlideView());
		uiManager.show(comment, hitTester.getShapeBounds(comment));
		uiManager.commentView.setMode(ShowCommentUiManager.CommentView.MODE_EDIT);
		uiManager.commentView.requestFocus();
	}

	/**
	 * The document's author entry for the user, added under a new id when there is none.
	 */
	private static CommentAuthor getCurrentAuthor(ShowDoc doc) {
		UserManager userManager = UserManager.getInstance();
		// With no user manager or no name, the fallback name "Author" is used, so all such
		// comments share one author entry.
		String name = userManager == null ? null : userManager.getUserName();
		if (name == null || name.length() == 0) {
			name = "Author";
		}
		int nextId = 0;
		// Authors are matched by name. Meanwhile nextId tracks one past the highest id seen, so
		// authors with ids 0 and 4 give id 5 to a new author.
		for (Integer authorId : doc.getCommentAuthorIds()) {
			CommentAuthor author = doc.getCommentAuthor(authorId.intValue());
			if (name.equals(author.name)) {
				return author;
			}
			nextId = Math.max(nextId, author.id + 1);
		}
		// The third argument is the name's first character; substring cannot fail here because the
		// name is never empty.
		CommentAuthor author = new CommentAuthor(nextId, name, name.substring(0, 1));
		doc.addCommentAuthor(author);
		return author;
	}
}
