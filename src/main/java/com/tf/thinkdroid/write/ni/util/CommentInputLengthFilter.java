/*
 * Caps comment text at 20000 characters: the parent LengthFilter trims the edit, and this subclass
 * also shows a long toast whenever an edit would go past the cap.
 */
package com.tf.thinkdroid.write.ni.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.tf.thinkdroid.R;

public class CommentInputLengthFilter extends InputFilter.LengthFilter {
	/** 실제 제한 길이 */
	private static final int MAX_LENGTH = 20000;

	private Context mContext;

	private Toast mToast;

	public CommentInputLengthFilter(Context context) {
		super(MAX_LENGTH);

		mContext = context;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		// The length after the edit is the current length plus the inserted characters minus the
		// replaced ones; for example, 19998 + 5 − 1 = 20002, which is over the cap.
		if (dest.length() + (end - start) - (dend - dstart) > MAX_LENGTH) {
			// The toast is built once and then reused, so repeated over-long edits show the same
			// toast again.
			if (mToast == null) {
				mToast = Toast.makeText(mContext, R.string.comment_text_max_size_temp, Toast.LENGTH_LONG);
			}
			mToast.show();
		}

		return super.filter(source, start, end, dest, dstart, dend);
	}
}
