/*
 * Wraps the system ClipboardManager, fetched from the context on each call, to set plain text,
 * read the current clip and ask whether one exists. prepareText strips every span that is not a
 * ParcelableSpan from styled text, because only that kind can be written into a parcel.
 */
package com.tf.thinkdroid.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.ParcelableSpan;
import android.text.SpannableStringBuilder;

/**
 * The system clipboard as the editors and viewers use it.
 */
public final class ClipboardUtil {

	private ClipboardUtil() {
	}

	private static ClipboardManager getManager(Context context) {
		return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * Puts plain text on the clipboard as a new clip.
	 */
	public static void setText(Context context, CharSequence text) {
		// The clip has a null label and replaces whatever the clipboard held before.
		getManager(context).setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * Makes styled text fit for the clipboard, which can only carry spans that are parcelable:
	 * any other span is taken off the text.
	 */
	public static void prepareText(SpannableStringBuilder text) {
		// getSpans returns its own array, so removing spans inside the loop does not disturb the
		// iteration; an empty text yields no spans and is left as it is.
		Object[] spans = text.getSpans(0, text.length(), Object.class);
		for (Object span : spans) {
			if (!(span instanceof ParcelableSpan)) {
				text.removeSpan(span);
			}
		}
	}

	/**
	 * The clip on the clipboard, or null when it is empty.
	 */
	public static ClipData getPrimaryClip(Context context) {
		return getManager(context).getPrimaryClip();
	}

	/**
	 * Whether the clipboard holds something to paste.
	 */
	public static boolean hasContents(Context context) {
		return getManager(context).hasPrimaryClip();
	}
}
