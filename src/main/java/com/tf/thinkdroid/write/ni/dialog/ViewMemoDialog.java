/*
 * Displays a document's comments one at a time in a read-only text box, with previous and next
 * buttons that step through them in a wrap-around loop. Each step also moves the document to the
 * comment being shown. The native WriteInterface supplies comment data through getCommentInfo,
 * which fills a CommentInfo with the text, initial, index and total. curIndex holds the zero-based
 * position being shown and is shared by show and onClick. show starts either at the comment
 * reported by getCommentIndex, when isComment is true, or at the first comment. The overridden
 * listener setters do nothing.
 */
package com.tf.thinkdroid.write.ni.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.CommentInfo;
import com.tf.thinkdroid.write.ni.util.CommentInputLengthFilter;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class ViewMemoDialog extends AlertDialog implements View.OnClickListener{
	private EditText memoEditText;
	private ImageButton prevButton;
	private ImageButton nextButton;
	private WriteInterface mNativeInterface;
	private AbstractWriteActivity activity;
	private Resources res;
	
	/**
	 * Zero-based position of the displayed comment; the navigation call receives curIndex+1.
	 */
	private int curIndex;
	private boolean canceled;
	private int mActionId;
	
	public ViewMemoDialog(Context context, WriteInterface mNativeInterface, AbstractWriteActivity activity) {
		super(context);
		this.mNativeInterface = mNativeInterface;
		this.activity = activity;
		init();
	}

	public ViewMemoDialog(Context context, int theme, WriteInterface mNativeInterface, AbstractWriteActivity activity) {
		super(context, theme);
		this.mNativeInterface = mNativeInterface;
		this.activity = activity;
		init();
	}

	protected ViewMemoDialog(Context context, boolean cancelable, OnCancelListener cancelListener, WriteInterface mNativeInterface, AbstractWriteActivity activity) {
		super(context, cancelable, cancelListener);
		this.mNativeInterface = mNativeInterface;
		this.activity = activity;
		init();
	}

	/**
	 * Relies on activity already being assigned, which each constructor does before calling this,
	 * since res and the drawable come from it.
	 */
	private void init(){
		res = activity.getResources();
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.write_view_memo_dialog, null);
        setView(view);
        setTitle(res.getString(R.string.comment));
        
        memoEditText = (EditText)view.findViewById(R.id.memo_text_edit);
        // Not focusable and not long-clickable, so the comment text can only be read, not edited
        // or selected.
        memoEditText.setFocusable(false);
        memoEditText.setLongClickable(false);
        prevButton = (ImageButton)view.findViewById(R.id.memo_left_button);
        nextButton = (ImageButton)view.findViewById(R.id.memo_right_button);
        // Both arrow buttons are made square, sized to the next-arrow drawable's intrinsic width.
        Drawable d = activity.getResources().getDrawable(R.drawable.memo_dialog_next);
        int size = d.getIntrinsicWidth();
        TableRow.LayoutParams prevparam = new TableRow.LayoutParams(size, size);
        prevparam.gravity = Gravity.CENTER;
        prevparam.leftMargin = 10;
        prevButton.setLayoutParams(prevparam);
        TableRow.LayoutParams nextparam = new TableRow.LayoutParams(size, size);
        nextparam.gravity = Gravity.CENTER;
        nextparam.rightMargin = 10; 
        nextButton.setLayoutParams(nextparam);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        if(memoEditText != null)
        	memoEditText.setFilters(new InputFilter[] { new CommentInputLengthFilter(activity)});

        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// OK cancels the dialog unless the canceled flag is set, in which case it only
            	// clears the flag; either way the dialog is then dismissed.
            	if (!canceled) {
            		cancel();
            	} else {
            		canceled = false;
            	}
                dialog.dismiss();
            }
        });

	}
	
	/**
	 * Overridden as no-ops, so calls to these setters attach no listener.
	 */
	@Override
	public void setOnCancelListener(OnCancelListener listener) {
	}

	@Override
	public void setOnDismissListener(OnDismissListener listener) {
	}

	/**
	 * Records the action id, then runs the normal show() path.
	 */
	public void show(int actionId) {
		this.mActionId = actionId;
		show();
	}

	@Override
	public void show() {
		CommentInfo info = new CommentInfo();
        // When isComment is true, the comment index reported by the native side is shown;
        // otherwise the dialog falls back to the first comment.
        if (mNativeInterface.isComment(activity.getDocId())) {
            curIndex = mNativeInterface.getCommentIndex(activity.getDocId());
            mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
            memoEditText.setText(info.data);
            setTitle(res.getString(R.string.comment)+" [" + info.initial+(info.index+1) +  "]");
            mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 6, curIndex+1, 0);
        } else {
            curIndex = 0;
            mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 6, curIndex+1, 0);
            // In this branch the text and title are only updated if comment 0 exists; otherwise
            // they keep their earlier contents.
            if (mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info)) {
                memoEditText.setText(info.data);
                setTitle(res.getString(R.string.comment)+" [" + info.initial+(info.index+1) +  "]");
            }
        }
        memoEditText.setSelection(memoEditText.length());
        // The total is taken from comment 0's info. With a single comment, total is 1, so both
        // arrows are disabled.
        mNativeInterface.getCommentInfo(activity.getDocId(), 0, info);
        int total = info.total;
        if(prevButton.getVisibility() != View.VISIBLE) prevButton.setVisibility(View.VISIBLE);
        if(nextButton.getVisibility() != View.VISIBLE) nextButton.setVisibility(View.VISIBLE);
        prevButton.setEnabled(total > 1);
        nextButton.setEnabled(total > 1);
        super.show();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // On Tab, the focused arrow is also marked hovered and the other unmarked, so the keyboard
	    // focus is visible; focus elsewhere clears both. The event is always passed on to the
	    // default handling.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_TAB) {
            View v = getCurrentFocus();
            if (v != null) {
                if (v.equals(prevButton)) {
                    prevButton.requestFocus();
                    prevButton.setHovered(true);
                    nextButton.setHovered(false);
                } else if (v.equals(nextButton)) {
                    nextButton.requestFocus();
                    nextButton.setHovered(true);
                    prevButton.setHovered(false);
                } else {
                    nextButton.setHovered(false);
                    prevButton.setHovered(false);
                }
            }
        }
	    return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
	    CommentInfo info = new CommentInfo();
		// Next: if getCommentInfo fails for curIndex+1, the index wraps to 0. With 3 comments,
		// index 2 becomes 3, the lookup fails, and comment 0 is loaded.
		if (v.getId() == R.id.memo_right_button) {
			curIndex++;
			if (!mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info)) {
	    		curIndex = 0;
	    		mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
	    	}
			setTitle(res.getString(R.string.comment)+" [" + info.initial+(info.index+1) +  "]");
    		memoEditText.setText(info.data);
    		// Moves the cursor to the end of the new text.
    		memoEditText.setSelection(info.data.length());
    		prevButton.setHovered(false);
		} else if (v.getId() == R.id.memo_left_button) {
			// Previous: at index 0 the index wraps to total-1, where total is taken from comment
			// 0. With 3 comments, 0 becomes 2. The info is then fetched again for the new index.
			if (curIndex == 0) {
	    		mNativeInterface.getCommentInfo(activity.getDocId(), 0, info);
	    		curIndex = info.total-1;
	    	} else {
	    		curIndex--;
	    	}
			mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
			setTitle(res.getString(R.string.comment)+" [" + info.initial+(info.index+1) +  "]");
    		memoEditText.setText(info.data);
            memoEditText.setSelection(info.data.length());
    		nextButton.setHovered(false);
		}
		// After either button, the document is moved to the comment now shown, using the one-based
		// position curIndex+1.
		mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 6, curIndex+1, 0);
	}
}
