/*
 * Callback through which a view hands a clip to the code that inserts it into the document.
 */
package com.tf.thinkdroid.common.util;

import android.content.ClipData;

/**
 * Hears a clip that is to be pasted into the document shown, as it comes from outside the
 * editor (a clip dropped on the document view).
 */
public interface ClipPasteListener {

	void paste(ClipData data);
}
