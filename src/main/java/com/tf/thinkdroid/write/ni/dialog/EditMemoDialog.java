/*
 * Shows every comment of the current document in a list, with the selected comment's text and
 * author in edit fields below it. All comment data is read from and written to the WriteInterface,
 * keyed by the activity's document id. mCurIndex holds the zero-based comment being edited and is
 * shared by the list click handler, the delete button, the OK button and deleteMemo. show() loads
 * the comment at the caret, then after super.show() fills the list through updateCommentList(),
 * which builds the adapter once by reading comments 0, 1, 2 and so on until getCommentInfo returns
 * false. Deleting removes the row from the adapter first, then removes the comment from the
 * document, then picks the comment to show next.
 */
package com.tf.thinkdroid.write.ni.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tf.common.i18n.LocaleHelper;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.CommentInfo;
import com.tf.thinkdroid.write.ni.util.CommentInputLengthFilter;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;

public class EditMemoDialog extends AlertDialog {

  WriteInterface mNativeInterface;
  AbstractWriteActivity mWriteActivity;
  private Resources res;
  private ListView mListView;
  EditText mComment;
  EditText mAuthorAndInitial;
  ImageButton mDeleteButton;
  /**
   * Zero-based index of the comment in the edit field, used both as the list position and as the
   * native comment index, so list rows must stay in the same order as the document's comments.
   */
  int mCurIndex;
  /**
   * True only when the format status bidi value is 1 and the locale language is ar, he or fa; it
   * sets the delete button's alignment and the side of the author text where the colon goes.
   */
  boolean mIsRTL;

  /**
   * Built lazily by updateCommentList on the first show(), so it is null until then.
   */
  MemoArrayListAdapter mAdapter;
  
  public EditMemoDialog(Context context, WriteInterface nativeInterface,
      AbstractWriteActivity activity) {
    super(context);
    mNativeInterface = nativeInterface;
    mWriteActivity = activity;
    init();
  }

  private void init() {
    
    res = mWriteActivity.getResources();
    Context context = getContext();
    //set view
    View view = LayoutInflater.from(context).inflate(R.layout.write_edit_memo_dialog, null);

    //find and set custom id
    mListView = ((ListView) view.findViewById(R.id.memo_list));
    mAuthorAndInitial = (EditText) view.findViewById(R.id.memo_author_initial);
    mDeleteButton = (ImageButton) view.findViewById(R.id.delete_memo);

    mIsRTL = mWriteActivity.getWriteStatusManager().getFormatStatus().bidi == 1 && (LocaleHelper.getLanguage().equals("ar") || LocaleHelper.getLanguage().equals("he") || LocaleHelper.getLanguage().equals("fa"));
    if(mIsRTL) {
      // In right-to-left mode the delete button's row is aligned left, but only when its parent is
      // a LinearLayout.
      final ViewParent p = mDeleteButton.getParent();
      if(p instanceof LinearLayout) {
        ((LinearLayout)p).setGravity(Gravity.LEFT);
      }
    }
    mComment = (EditText) view.findViewById(R.id.edit_memo);
    
    // limit the comment input length
    if(mComment != null) {
      // The single-element array replaces any filters the layout gave the field, so
      // CommentInputLengthFilter alone limits the comment length.
      InputFilter[] filters = new InputFilter[1];
      filters[0] = new CommentInputLengthFilter(mWriteActivity);
      mComment.setFilters(filters);
    }

    setView(view);
    setTitle(res.getString(R.string.show_all_comments));

    //set view event
    mListView.setOnItemClickListener(new OnItemClickListener() {

      public void onItemClick(AdapterView<?> adaptView, View view, int position, long id) {
        // The list position is used directly as the comment index, which works because
        // updateCommentList added rows in index order starting at 0.
        mCurIndex = position;
        mAdapter.setSelectedPosition(position);
        CommentInfo info = new CommentInfo();
        mNativeInterface.getCommentInfo(mWriteActivity.getDocId(), mCurIndex, info);
        // This replaces the edit text with the chosen comment, so text typed for the previous
        // comment is not saved unless OK was pressed first.
        updateComments(info);
      }
    });

    mDeleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Deleting is skipped when the native side reports no comment, so a click on an empty
        // document does nothing.
        if (mNativeInterface.isComment(mWriteActivity.getDocId())) {
          deleteMemo();
        }
      }

    });
    
    setButton(BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        String comment_str = mComment.getText().toString();
        // The edited text is written back only here, into the comment at mCurIndex.
        mNativeInterface.modifyComment(mWriteActivity.getDocId(), mCurIndex, comment_str);
        mWriteActivity.getWriteView().setCaretHandlerVisible(true);
      }
    });

    setButton(BUTTON_NEUTRAL, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        //given empty to enable CANCEL event.
      }
    });

    setButton(BUTTON_NEGATIVE, res.getString(R.string.delete_drawnshape_all), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // With no comment lock, one deleteAllComments call is made, the list is refreshed and the
        // loop exits; with a lock, all comments are deleted and the lock reset, and the loop
        // repeats while any comment remains.
        while (mNativeInterface.isComment(mWriteActivity.getDocId())) {
          if (!mNativeInterface.hasCommentLock(mWriteActivity.getDocId())) {
            mNativeInterface.deleteAllComments(mWriteActivity.getDocId());
            updateCommentList();
            break;
          } else {
            mNativeInterface.deleteAllComments(mWriteActivity.getDocId());
            mNativeInterface.resetCommentLock(mWriteActivity.getDocId());
          }
        }
        dismiss();
      }
    });

  }

  @Override
  public void show() {
    CommentInfo info = new CommentInfo();

    // With comments present the one at the caret is loaded; otherwise the edit field and delete
    // button are disabled and cleared.
    if (mNativeInterface.isComment(mWriteActivity.getDocId()) == true) {
      mCurIndex = mNativeInterface.getCommentIndex(mWriteActivity.getDocId());
      mNativeInterface.getCommentInfo(mWriteActivity.getDocId(), mCurIndex, info);
      updateComments(info);
    } else {
      mComment.setText(null);
      mComment.setEnabled(false);
      mAuthorAndInitial.setText("");
      mDeleteButton.setEnabled(false);
    }

    super.show();
    updateCommentList();
    // The list selection is set only after updateCommentList has attached the adapter; without
    // comments no row is selected.
    if (mNativeInterface.isComment(mWriteActivity.getDocId()) == true) {
      mListView.setSelection(mCurIndex);
      mAdapter.setSelectedPosition(mCurIndex);
    }
  }

  /**
   * delete memo and initial comment info and update list
   */
  final void deleteMemo() {

    //first delete current memo on the list UI without updating comment list
    mAdapter.remove(mCurIndex);
    //then delete current memo
    mNativeInterface.deleteComment(mWriteActivity.getDocId(), mCurIndex);
    //and initialize data
    mAuthorAndInitial.setText("");
    mComment.setText(null);

    //update UI
    mAuthorAndInitial.invalidate();
    mComment.invalidate();
    
    CommentInfo info = new CommentInfo();
    // If no comment is left at the old index, for example after deleting index 2 of three
    // comments, the view falls back to index 0; if index 0 is also missing, no comments remain and
    // the dialog is dismissed.
    if (mNativeInterface.getCommentInfo(mWriteActivity.getDocId(), mCurIndex, info) == false) {
      mCurIndex = 0;
      if (mNativeInterface.getCommentInfo(mWriteActivity.getDocId(), mCurIndex, info) == false) {
        dismiss();
      }
    }
    
    // move to the comment with the given number
    mNativeInterface.goToWhatNumber(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 6, mCurIndex + 1, 0);
    // Setting the adapter again makes the list redraw without the row removed above.
    mListView.setAdapter(mAdapter);
    mListView.setSelection(mCurIndex);
    mAdapter.setSelectedPosition(mCurIndex);
    updateComments(info);
    
    //finally, update comment list on the UI
    updateCommentList();
  }

  /**
   * fill comment and author/initial in the edit text view
   */
  final void updateComments(CommentInfo info) {
    mComment.setText(info.data);
    if (info.data != null) {
      // The caret goes to the end of the loaded text; a null text leaves the field empty.
      mComment.setSelection(info.data.length());
    }
    
    if (mIsRTL) {
      // For an author "A" the field reads "A :" in right-to-left mode and ": A" otherwise.
      mAuthorAndInitial.setText(info.author + " :");
    } else {
      mAuthorAndInitial.setText(": " + info.author);
    }
    mWriteActivity.getWriteView().invalidate();
  }
  
  private void updateCommentList() {

    // The same CommentInfo is refilled on each getCommentInfo call, starting at index 0.
    int index = 0;
    CommentInfo info = new CommentInfo();
    boolean hasComment = false;
    hasComment = mNativeInterface.getCommentInfo(mWriteActivity.getDocId(), index, info);
    // The list is read from the document only when no adapter exists; afterwards only
    // notifyDataSetChanged runs, and deleteMemo keeps the rows in step by removing from the
    // adapter itself.
    if (mAdapter == null) {
      ArrayList<String> list = new ArrayList<String>();
      while (hasComment) {
        // Appending "" turns a null comment text into the string "null".
        list.add(info.data + "");
        index++;
        hasComment = mNativeInterface.getCommentInfo(mWriteActivity.getDocId(), index, info);
      }
      mAdapter = new MemoArrayListAdapter(mWriteActivity, list);
      mListView.setAdapter(mAdapter);
    }
    mAdapter.notifyDataSetChanged();
  }
}
