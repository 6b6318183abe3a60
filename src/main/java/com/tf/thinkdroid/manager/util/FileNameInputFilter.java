package com.tf.thinkdroid.manager.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.FileNameUtils;

/**
 * 파일 이름 입력시 validation check하는 필터
 */
public final class FileNameInputFilter implements InputFilter {
		private Context context;
		private Toast toast;

		public FileNameInputFilter(Context context) {
			this.context = context;
		}
		
		/* (non-Javadoc)
		 * @see android.text.InputFilter#filter(java.lang.CharSequence, int, int, android.text.Spanned, int, int)
		 */
		@Override
		public final CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning null keeps the typed text; returning "" drops it. Empty input, such as a
			// deletion, is always allowed, and so are the dots "." and ".." (no names, but typed
			// one at a time into names such as "a.txt").
			String text = source.toString();
			if (text.equals("") || text.equals(".") || text.equals("..") || FileNameUtils.isValidFileName(text)) {
				return null;
			} else {
				if (toast == null) toast = Toast.makeText(context, R.string.msg_invalid_filename, Toast.LENGTH_SHORT);
				// A single toast is reused and not re-shown while it is visible, so repeated bad
				// input does not stack toasts.
				// Text toasts have no view from API 30 on.
				if(toast.getView() == null || !toast.getView().isShown()) {
					toast.show();
				}
				return "";
			}
		}
	}
