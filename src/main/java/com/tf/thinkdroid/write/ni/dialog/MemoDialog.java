/*
 * Shows, edits, deletes and steps through the document's comments one at a time, and can also
 * write a new comment. The mode is mActionId, set by show(int): 8888266 opens the comment at the
 * caret with prev/next and delete, 8888267 opens a blank field with navigation and delete hidden,
 * and any other value opens comment 0 with navigation disabled. curIndex is the zero-based comment
 * shared by OK, delete and the prev/next buttons, and each step reads the comment from
 * WriteInterface and also moves the document with goToWhatNumber. Prev/next first save the current
 * text, and empty text deletes the comment instead.
 */
package com.tf.thinkdroid.write.ni.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.InputMethodUtil;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.CommentInfo;
import com.tf.thinkdroid.write.ni.util.CommentInputLengthFilter;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class MemoDialog extends AlertDialog implements View.OnClickListener{

  WriteInterface mNativeInterface;
  AbstractWriteActivity activity;
  EditText memoEditText;
  int curIndex;
  private Button prevButton;
  private Button nextButton;
  /**
   * Set only by the Cancel button and read through isCanceled().
   */
  private boolean canceled; 
  private Resources res;
  /**
   * Mode code given to show(int); stays 0 until that is called.
   */
  int mActionId;

  public MemoDialog(Context context, WriteInterface nativeInterface, AbstractWriteActivity activity) {
    super(context);
    this.mNativeInterface = nativeInterface;
    this.activity = activity;
    init();
  }
   
  public MemoDialog(Context context, int theme, WriteInterface nativeInterface, AbstractWriteActivity activity) {
    super(context, theme);
    this.mNativeInterface = nativeInterface;
    this.activity = activity;
    init();
  }
  protected MemoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, WriteInterface nativeInterface, AbstractWriteActivity activity) {
    super(context, cancelable, cancelListener);
    this.mNativeInterface = nativeInterface;
    this.activity = activity;
    init();
  }

  private void init() {
    res = activity.getResources();
    
    Context context  = getContext();
    //set view
    View view = LayoutInflater.from(context).inflate(R.layout.write_memo_dialog, null);
    setView(view);
    
    setTitle(res.getString(R.string.comment));
    
    //find and set custom id       
    memoEditText = (EditText) view.findViewById(R.id.memo_text_edit);
    prevButton = (Button) view.findViewById(R.id.memo_left_button);
    nextButton = (Button) view.findViewById(R.id.memo_right_button);
    Resources res = activity.getResources();
    //set layout
    int buttonSize = res.getDrawable(R.drawable.memo_dialog_next).getIntrinsicWidth();
    TableRow.LayoutParams params= new TableRow.LayoutParams(buttonSize, buttonSize);
    params.gravity = Gravity.CENTER;
    params.leftMargin = 10;
    prevButton.setLayoutParams(params);
    
    TableRow.LayoutParams params2 = new TableRow.LayoutParams(buttonSize, buttonSize);
    params2.gravity = Gravity.CENTER;
    params2.rightMargin = 10;
    nextButton.setLayoutParams(params2);
    //set view event
    prevButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);
    
    // limit the comment input length
    if(memoEditText != null) {
      InputFilter[] filters = new InputFilter[1];
      filters[0] = new CommentInputLengthFilter(activity);
      memoEditText.setFilters(filters);
    }

    setButton(BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        String comment_str = memoEditText.getText().toString();
        
        // 8888267: a new comment is being written
        if (mActionId == 8888267) {
          String authorName = DisplayUtils.getUserName(activity);
          // A new comment passes the device user name for both of the name arguments; in any other
          // mode the text replaces the comment at curIndex.
          mNativeInterface.insertComment(activity.getDocId(), authorName, authorName, comment_str, false);
        } else {
          mNativeInterface.modifyComment(activity.getDocId(), curIndex, comment_str);
        }
        
        activity.getWriteView().setCaretHandlerVisible(true);
      }
    });

    setButton(BUTTON_NEUTRAL, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        canceled = true;
      }
    });

    setButton(BUTTON_NEGATIVE, res.getString(R.string.delete_comment), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        clearInput();
      }
    });
  }
  
  /**
   * This method is delete comments.
   */
  public void clearInput() {
    System.out.println("clearInput");
    // Deletes the comment at curIndex, then shows whatever comment now holds that index, or
    // comment 0 if none does, and dismisses the dialog when no comment is left.
    mNativeInterface.deleteComment(activity.getDocId(), curIndex);
    setTitle(res.getString(R.string.comment));
    memoEditText.setText(null);
    CommentInfo info = new CommentInfo();
    if (mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info) == false) {
      curIndex = 0;
      if (mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info) == false) {
        dismiss();
        activity.getWriteView().setCaretHandlerVisible(true);
        return;
      }
    }
    // With at most one comment remaining there is nothing to step to, so both arrows are disabled.
    if(info.total <= 1){
      prevButton.setEnabled(false);
      nextButton.setEnabled(false);
    }
    // Makes the same document move call the next button makes.
    mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 6, 1, 1);

    memoEditText.setText(info.data);
    // For initial "AB" and index 2 the title suffix is " [AB3]"; a null initial drops the suffix
    // and clears the text.
    String curTitle = " [" + info.initial + (info.index + 1) + "]";
    if(info.initial == null){
      curTitle = "";
      memoEditText.setText("");
    }
    setTitle(res.getString(R.string.comment) + curTitle );
    activity.getWriteView().setCaretHandlerVisible(true);
  }

  /* (non-Javadoc)
   * @see android.app.Dialog#setOnCancelListener(android.content.DialogInterface.OnCancelListener)
   */
  @Override
  public void setOnCancelListener(OnCancelListener listener) {
    // the listener is ignored
  }

  /* (non-Javadoc)
   * @see android.app.Dialog#setOnDismissListener(android.content.DialogInterface.OnDismissListener)
   */
  @Override
  public void setOnDismissListener(OnDismissListener listener) {
    // the listener is ignored
  }

  public boolean isCanceled() {
    return canceled;
  }

  /**
   * The mode must be stored before show() reads it; calling show() directly reuses the last mode.
   */
  public void show(int type) {
    mActionId = type;
    this.show();
  }
  
  @Override
  public void show() {
    ((InputMethodManager)activity.getSystemService(activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getWriteView().getWindowToken(), 0);
    CommentInfo info = new CommentInfo();
    // 8888266: the comment at the caret is viewed, 8888267: a new comment is written
    if(mNativeInterface.isComment(activity.getDocId()) && mActionId == 8888266 ){
      curIndex = mNativeInterface.getCommentIndex(activity.getDocId());
      mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
      memoEditText.setText(info.data);
      setTitle(res.getString(R.string.comment) + " [" + info.initial + (info.index + 1) + "]");

      mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 6, curIndex +1, 0);
    }
    else{
      if(mActionId == 8888267){
        memoEditText.setText(null);
        setTitle(res.getString(R.string.comment));
      }else{
        // Any mode other than the two above starts from comment 0.
        curIndex = 0;
        mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
        memoEditText.setText(info.data);
        String curTitle = " [" + info.initial + (info.index + 1) + "]";
        setTitle(res.getString(R.string.comment) + curTitle );
        mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 6, curIndex+1, 0);
        
      }
    }
    // Puts the caret at the end of the loaded text.
    memoEditText.setSelection(memoEditText.length());
    
    prevButton.setHeight(prevButton.getWidth());
    nextButton.setHeight(nextButton.getWidth());
    // The total count is read through comment 0 and decides whether stepping is possible.
    mNativeInterface.getCommentInfo(activity.getDocId(), 0, info);
    int commentCount = info.total;
    if(mActionId == 8888267){
      prevButton.setVisibility(View.GONE);
      nextButton.setVisibility(View.GONE);
    }else{
      if(prevButton.getVisibility() != View.VISIBLE){
        prevButton.setVisibility(View.VISIBLE);
      }
      if(nextButton.getVisibility() != View.VISIBLE){
        nextButton.setVisibility(View.VISIBLE);
      }
      // Prev/next work only in caret-view mode and only with two or more comments.
      prevButton.setEnabled(mActionId == 8888266 && commentCount > 1 ? true : false);
      nextButton.setEnabled(mActionId == 8888266 && commentCount > 1 ? true : false);
    }

    // Once the dialog is visible the keyboard is opened for the edit field after a 150 ms delay on
    // a Handler rather than at once.
    setOnShowListener(new OnShowListener() {

      @Override
      public void onShow(DialogInterface dialog) {

        android.os.Handler handler = new Handler();
        final InputMethodManager imm = (InputMethodManager)activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        Runnable run = new Runnable() {

          @Override
          public void run() {
            InputMethodUtil.showSoftInput(imm, memoEditText, 0, null);
          }
        };
        handler.postDelayed(run, 150);
      }
    });
    
    super.show();
    // The dialog's buttons exist only after super.show(), so the delete button is set up here:
    // enabled only in mode 8888266 and hidden in mode 8888267.
    getButton(BUTTON_NEGATIVE).setEnabled(mActionId == 8888266 ? true : false);
    Button view = getButton(BUTTON_NEGATIVE);
    if(mActionId == 8888267){
      view.setVisibility(View.GONE);
    }else{
      view.setVisibility(View.VISIBLE);
    }
  }

  
  /* (non-Javadoc)
   * @see android.app.Dialog#dispatchKeyEvent(android.view.KeyEvent)
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // On Tab the hover state follows focus between the two arrows, and any other focus clears
    // both; the event is still passed on.
    if(event.getKeyCode() == KeyEvent.KEYCODE_TAB){ 
      View focusView = getCurrentFocus();
      if(focusView != null){
        if(focusView.equals(prevButton)){
          prevButton.requestFocus();
          prevButton.setHovered(true);
          nextButton.setHovered(false);
        }else if(focusView.equals(nextButton)){
          nextButton.requestFocus();
          nextButton.setHovered(true);
          prevButton.setHovered(false);
        }else{
          nextButton.setHovered(false);
          prevButton.setHovered(false);
        }
      }
    }
    
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void onClick(View v) {
    // The current text is saved before moving; empty text deletes the comment through clearInput
    // and no move happens.
    String comment_str = memoEditText.getText().toString();
    if(comment_str.equals("")){
      clearInput();
      return;
    }
    mNativeInterface.modifyComment(activity.getDocId(), curIndex, comment_str);
    CommentInfo info = new CommentInfo();
    
    // Next wraps around: with three comments at index 2, index 3 is missing, so curIndex returns
    // to 0.
    if(v.getId() == R.id.memo_right_button){
      mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 6, 1, 1);
      curIndex++;
      if(mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info) == false){
        curIndex = 0;
        mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
      }
      // The fields are updated only when curIndex is below the comment total.
      if(info.total > curIndex){
        setTitle(res.getString(R.string.comment) + " [" + info.initial + (info.index + 1) + "]");
        memoEditText.setText(info.data);
        memoEditText.setSelection(info.data.length());
      }
      prevButton.setHovered(false);
    }else if(v.getId() == R.id.memo_left_button){
      mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 6, 1, 2);
      // Prev wraps around: from index 0, curIndex becomes -1, the lookup fails, index 0 supplies
      // the total, and curIndex becomes total - 1, so with three comments it lands on 2.
      curIndex--;
      boolean isCurIndex = mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
      if(curIndex == -1){
        mNativeInterface.getCommentInfo(activity.getDocId(), 0, info);
      }
      if(isCurIndex == false){
        curIndex = info.total - 1;
        mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
      }
      if(curIndex >= 0){
        setTitle(res.getString(R.string.comment) + " [" + info.initial + (info.index + 1) + "]");

        memoEditText.setText(info.data );
        memoEditText.setSelection(info.data.length());
      }
      nextButton.setHovered(false);
    }
  }  
}
