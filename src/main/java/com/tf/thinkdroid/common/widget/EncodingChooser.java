package com.tf.thinkdroid.common.widget;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.thinkdroid.R;
import com.thinkfree.io.RoBinary;

/**
 * Asks which character encoding a text file is read with. The list starts on the encoding the
 * file's first bytes suggest (a byte order mark, else UTF-8 when they decode as UTF-8).
 */
public final class EncodingChooser {

	/** the encodings offered */
	static final String[] ENCODINGS = { "UTF-8", "UTF-16LE", "UTF-16BE", "ISO-8859-1", "windows-1252",
			"EUC-KR", "Shift_JIS", "EUC-JP", "GB2312", "Big5" };

	/** how many leading bytes the guess looks at */
	private static final int SAMPLE_SIZE = 4096;

	private EncodingChooser() {
	}

	public static void show(Activity activity, RoBinary binary, final EncodingChooserListener listener) {
		final int[] chosen = { guess(binary) };
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.text_encoding);
		builder.setSingleChoiceItems(ENCODINGS, chosen[0], new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				chosen[0] = which;
			}
		});
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onSelected(ENCODINGS[chosen[0]]);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				listener.onCanceled();
			}
		});
		builder.show();
	}

	/**
	 * The index in ENCODINGS of the encoding the file's first bytes suggest.
	 */
	static int guess(RoBinary binary) {
		int size = binary == null ? 0 : Math.min(binary.getSize(), SAMPLE_SIZE);
		if (size == 0) {
			return 0;
		}
		byte[] head = binary.getBytes(0, size);
		if (size >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xfe) {
			return 1;
		}
		if (size >= 2 && (head[0] & 0xff) == 0xfe && (head[1] & 0xff) == 0xff) {
			return 2;
		}
		// A multi-byte character cut at the end of the sample is not held against UTF-8.
		int end = size;
		if (size == SAMPLE_SIZE) {
			while (end > 0 && size - end < 4 && (head[end - 1] & 0xc0) == 0x80) {
				end--;
			}
			if (end > 0 && (head[end - 1] & 0x80) != 0) {
				end--;
			}
		}
		try {
			Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(head, 0, end));
			return 0;
		} catch (CharacterCodingException e) {
			return 4;
		}
	}
}
