/*
 * Writes a new comment into the document. show() clears the text and title left from an earlier
 * showing, and once the dialog is visible it opens the soft keyboard after a 150 ms delay. OK
 * inserts the text as a new comment under the device user name and makes the write view's caret
 * handler visible again, while Cancel only sets the canceled flag. There are no navigation or
 * delete buttons.
 */
package com.tf.thinkdroid.write.ni.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.InputMethodUtil;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.util.CommentInputLengthFilter;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class NewMemoDialog extends AlertDialog implements View.OnClickListener{

  WriteInterface mNativeInterface;
  AbstractWriteActivity activity;
  EditText memoEditText;
  private boolean canceled; 
  private Resources res;

  public NewMemoDialog(Context context, WriteInterface nativeInterface, AbstractWriteActivity activity) {
    super(context);
    this.mNativeInterface = nativeInterface;
    this.activity = activity;
    init();
  }
   
  public NewMemoDialog(Context context, int theme, WriteInterface nativeInterface, AbstractWriteActivity activity) {
    super(context, theme);
    this.mNativeInterface = nativeInterface;
    this.activity = activity;
    init();
  }
  protected NewMemoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, WriteInterface nativeInterface, AbstractWriteActivity activity) {
    super(context, cancelable, cancelListener);
    this.mNativeInterface = nativeInterface;
    this.activity = activity;
    init();
  }

  private void init() {
    res = activity.getResources();
    
    Context context  = getContext();
    //set view
    View view = LayoutInflater.from(context).inflate(R.layout.write_new_memo_dialog, null);
    setView(view);
    
    setTitle(res.getString(R.string.comment));
    
    //find and set custom id       
    memoEditText = (EditText) view.findViewById(R.id.memo_text_edit);
    
    // limit the comment input length
    if(memoEditText != null) {
      // The single-element array replaces any filters from the layout, so CommentInputLengthFilter
      // alone limits the length.
      InputFilter[] filters = new InputFilter[1];
      filters[0] = new CommentInputLengthFilter(activity);
      memoEditText.setFilters(filters);
    }

    setButton(BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        String comment_str = memoEditText.getText().toString();
        
          String authorName = DisplayUtils.getUserName(activity);
          // The text is inserted as a new comment whatever it holds, with the device user name
          // passed for both name arguments.
          mNativeInterface.insertComment(activity.getDocId(), authorName, authorName, comment_str, false);
        
        // The write view's caret handler is made visible again after the comment is inserted.
        activity.getWriteView().setCaretHandlerVisible(true);
      }
    });

    setButton(BUTTON_NEUTRAL, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        canceled = true;
      }
    });
  }
  
  @Override
  public void show() {
        // Clears text from an earlier showing, because the same dialog instance can be shown
        // again.
        memoEditText.setText(null);
        setTitle(res.getString(R.string.comment));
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
        // The keyboard request runs 150 ms after the dialog reports that it is shown, not at once.
        handler.postDelayed(run, 150);
      }
    });
    
    super.show();
  }

  @Override
  public void onClick(View v) {
  }  
}
