/*
 * An EditText with one extra switch that sets or clears the no-extract-UI flag in its IME options.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The edit text the editors type in over their documents (the spreadsheet's shape text): an
 * EditText whose keyboard can be kept from taking the full screen (landscape extract mode), as
 * FinderView's fields.
 */
public class TFCommonEditText extends EditText {

	public TFCommonEditText(Context context) {
		super(context);
	}

	public TFCommonEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TFCommonEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Whether the keyboard may take the full screen (landscape extract mode) while typing here.
	 */
	public void setDisableExtractUI(boolean disable) {
		int options = getImeOptions();
		// OR with the flag sets it, and AND with its complement clears it, so the other bits of
		// the options, such as the IME action, are kept as they were.
		setImeOptions(disable ? options | EditorInfo.IME_FLAG_NO_EXTRACT_UI
				: options & ~EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}
}
