/*
 * Copies the current text selection to the system clipboard. doIt first builds a styled
 * SpannableStringBuilder of the selection with buildStyledSelection and passes it to
 * ClipboardUtil.prepareText. It then puts the plain text of a sub-document copied over the same
 * range on the clipboard, through ClipData when the device supports it. A toast confirms the copy,
 * and ShowUtils.clipboardType is set to INTERNAL so later pastes can tell where the clipboard
 * content came from.
 */
package com.tf.thinkdroid.show.text.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.Toast;

import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Document;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.ClipboardUtil;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;

/**
 * 텍스트를 copy 해주는 액션.
 */
public class CopyAction2 extends ShowAction {

	/**
	 * Constructs a CopyAction2 object.
	 * 
	 * @param actionID
	 *            CopyAction 을 위해 할당 받은 액션 아이디.
	 */
	public CopyAction2(ShowActivity showActivity, int actionID) {
		super(showActivity, actionID);
	}

	@Override
	public void doIt(ActionParams params) {
		SelectableRootView root = getShowActivity().getModeHandler().getRootView();
		SpannableStringBuilder copyText = buildStyledSelection(root);
		// copyText is null when there is no selection, when the selection is empty, or when a
		// BadLocationException occurred. In each of these cases nothing is copied and no toast is
		// shown.
		if (copyText != null) {
			ClipboardUtil.prepareText(copyText);
			ClipboardManager clipboard = (ClipboardManager) getShowActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			SelectionRange range = root.getSelection().getRange();
			// The clipboard text comes from a document copy of [start, end), not from the styled
			// builder. A non-null copyText already shows that this same range exists and has
			// length.
			DefaultStyledDocument doc = root.getDocument().copyTextDocument(range.getStart(), range.getEnd());
			String text = DocumentTextUtils.getText((Document) doc, 0, doc.getLength());
			// With ClipData support the clip gets a null label. Otherwise the text goes through
			// ClipboardUtil.setText.
			if (DeviceUtil.supportsClipData(getShowActivity())) {
				clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
			} else {
				ClipboardUtil.setText(getShowActivity(), text);
			}
			Toast.makeText(
					getShowActivity(),
					getShowActivity().getResources().getString(R.string.msg_copy_completed), Toast.LENGTH_SHORT)
					.show();

			ShowUtils.clipboardType = ShowUtils.TYPE_CLIPBOARD.INTERNAL;
		}
	}

	/**
	 * Creates a styled copy of the current selection.
	 */
	protected static SpannableStringBuilder buildStyledSelection(RootView root) {
		// Walks the character elements (runs with the same attributes) that overlap the selection.
		// Each run's text, clipped to the selection, is appended, and spans are set over that
		// run's offsets in the builder. Example: selection 3..10 over runs 0..5 and 5..12 gives
		// text 3..5 as builder span 0..2 and text 5..10 as span 2..7. After that, i jumps to 12
		// and the loop ends.
		try {
			SelectionRange range = root.getSelection().getRange();
			if (range == null || !range.hasLength()) {
				return null;
			}
			DefaultStyledDocument doc = root.getDocument();
			SpannableStringBuilder editable = new SpannableStringBuilder();
			int textLength = 0;
			int i = range.getStart();
			while (i < range.getEnd()) {
				AttributeHelper paraData = doc.getCharacterElement(i);
				TextAttributeSet charAttr = paraData.getAttributes();
				// Only the first run can begin before the selection start, so clipping here keeps
				// text before the selection out of the copy.
				i = Math.max(range.getStart(), paraData.getStartOffset());
				String text = doc.getText(i, Math.min(range.getEnd(), paraData.getEndOffset()) - i);
				editable.append(text);
				String fontName = doc.getShowFontList().getFontName(TextAttributes.getFontId(charAttr));
				int paraStyle = 0;
				if (TextAttributes.isBold(charAttr)) {
					paraStyle |= Typeface.BOLD;
				}
				if (TextAttributes.isItalic(charAttr)) {
					paraStyle |= Typeface.ITALIC;
				}
				// underline and strike-through are kept as extra style flags, read back when pasting
				if (TextAttributes.isUnderline(charAttr)) {
					paraStyle |= 0x1000000;
				}
				if (TextAttributes.isStrikethrough(charAttr)) {
					paraStyle |= 0x2000000;
				}
				// The run's text colour is resolved against the document's shape object and
				// converted to a packed RGB int for the ColorStateList.
				int textColor = DocumentTextUtils.getTextColor(charAttr, doc.getShapeObject()).resolveAwtColor(doc.getShapeObject()).getRGB();

				// The font size is rounded to an int because TextAppearanceSpan takes an integer
				// size.
				TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(fontName, paraStyle,
						Math.round(TextAttributes.getFontSize(charAttr)), ColorStateList.valueOf(textColor), null);
				// Span offsets are builder positions tracked by textLength, not document offsets.
				editable.setSpan(textAppearanceSpan, textLength, textLength + text.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				// Superscript, subscript
				if (TextAttributes.isSuperscript(charAttr)) {
					editable.setSpan(new SuperscriptSpan(), textLength, textLength + text.length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else if (TextAttributes.isSubscript(charAttr)) {
					editable.setSpan(new SubscriptSpan(), textLength, textLength + text.length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}

				// i moves to the run's unclipped end, so the next run is found even when this run
				// was clipped at the front.
				i = paraData.getEndOffset();
				textLength += text.length();
			}
			return editable;
		} catch (BadLocationException e) {
			// A bad offset is only logged, and the method returns null, so doIt copies nothing.
			e.printStackTrace();
		}
		return null;
	}
}
