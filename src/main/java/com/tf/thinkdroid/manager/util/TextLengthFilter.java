/*
 * Limits EditText input to 60 characters and shows a reused toast whenever an edit would be cut.
 */
package com.tf.thinkdroid.manager.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.tf.thinkdroid.R;

/**
 * EditText의 텍스트 길이 필터
 */
public final class TextLengthFilter extends InputFilter.LengthFilter {
	private Context context;
	private Toast toast;

	public TextLengthFilter(Context context) {
		super(60);
		this.context = context;
	}
	
	/**
	 * 입력 결과가 길이 제한을 넘으면 토스트를 표시
	 */
	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    	// This is the room left after the replaced span: with 58 characters and nothing selected,
    	// keep is 2, so typing 5 shows the toast and only 2 are inserted.
    	int keep = 60 - (dest.length() - (dend - dstart));
    	if(keep < (end - start)) {
			if (toast == null) toast = Toast.makeText(context, R.string.msg_text_input_limited, Toast.LENGTH_SHORT);
			toast.show();
    	}
        return super.filter(source, start, end, dest, dstart, dend);
	}
}
