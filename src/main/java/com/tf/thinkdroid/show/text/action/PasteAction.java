package com.tf.thinkdroid.show.text.action;

import java.awt.Color;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Annotation;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;

import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.text.ComposingTextUtil;
import com.tf.thinkdroid.common.util.SpanRange;
import com.tf.thinkdroid.common.util.SpanRangeList;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.common.text.TextEditable;

import java.util.ArrayList;

/**
 * A {@link ShowEditorTextAction} to paste the last copied text.
 */
public class PasteAction extends ShowEditorTextAction {

	public PasteAction(ShowEditorActivity showEditorActivity, int actionID) {
		super(showEditorActivity, actionID);
	}

	@Override
	public void doIt(ActionParams params) {
		ClipboardManager clipboard = (ClipboardManager) getEditorActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard.hasText()) {
			CharSequence text = clipboard.getText();
			// Separating edits on both sides keeps the paste as its own undo step.
			getEditorActivity().getUndoSupport().flushCompoundEdit();
			pasteText(text);
			getEditorActivity().getUndoSupport().flushCompoundEdit();
		}
	}

	/**
	 * Paste specific text to current position on EditableRootView.
	 * 
	 * @param text
	 *            The text to paste
	 */
	protected final void pasteText(CharSequence text) {
		SelectionRange range = getEditableRootView().getSelection().getRange();

		int index = 0;
		boolean isSelected = false;
		if (range != null) {
			index = range.getStart();
			if (range.hasLength()) {
				// A selection is replaced: it is deleted first and the paste goes in at its start.
				deleteRange(range.getStart(), range.getEnd());
			}
			isSelected = true;
		}

		ComposingTextUtil.removeComposingSpans(getEditableRootView().getEditable());

		boolean fromMSP = false;
		if (text instanceof Spanned) {
			// Check if the text carries this application's clipboard annotation.
			Annotation[] annotations = ((Spanned) text).getSpans(0, text.length(), Annotation.class);
			// Only the first annotation is checked; styled insertion is used only for text copied
			// by this application.
			if (annotations != null && annotations.length > 0) {
				fromMSP = ("com.tf.thinkdroid.clipboard.key".equals(annotations[0].getKey())
						&& "com.tf.thinkdroid.clipboard.value".equals(annotations[0].getValue()));
			}
		}

		if (fromMSP) {
			// Insert each range with its own formatting.
			Spanned pastedText = (Spanned) text;
			SpanRangeList ranges = new SpanRangeList(pastedText, (byte) 0);
			// Each range goes in at index + its offset in the pasted text, so ranges stay in order
			// next to each other.
			for (SpanRange r : (ArrayList<SpanRange>) ranges.ranges) {
				// Examine range and add to new attribute set.
				TextAppearanceSpan appearance = r.appearance;
				int rStart = r.start;
				int rEnd = r.end;

				SimpleAttributeSet attributeSet = AttributeSetCache.obtain();
				if (appearance != null) {
					TextAttributes.setFontSize((MutableAttributeSet) attributeSet, appearance.getTextSize());
					TextAttributes.setBold(attributeSet, (appearance.getTextStyle() & Typeface.BOLD) != 0);
					TextAttributes.setItalic(attributeSet, (appearance.getTextStyle() & Typeface.ITALIC) != 0);
					// underline and strike-through flags as written by the copy action
					TextAttributes.setUnderline(attributeSet, (appearance.getTextStyle() & 0x1000000) != 0);
					TextAttributes.setStrikeThrough(attributeSet, (appearance.getTextStyle() & 0x2000000) != 0);

					int color = appearance.getTextColor().getColorForState(emptyStateSet, Color.BLACK.getRGB());
					FillFormat fillFormat = new FillFormat();
					fillFormat.setColor(new MSOColor(new Color(color)));
					TextAttributes.applyFill(attributeSet, fillFormat);

					CharacterStyle[] spans = pastedText.getSpans(rStart, rEnd, SuperscriptSpan.class);
					if (spans.length != 0) {
						TextAttributes.setSuperscript(attributeSet, true);
						// Baseline offsets are fixed per direction: 30 for superscript, -25 for
						// subscript.
						TextAttributes.setBaselineOffset(attributeSet, 30);
					} else {
						spans = pastedText.getSpans(rStart, rEnd, SubscriptSpan.class);
						if (spans.length != 0) {
							TextAttributes.setSubscript(attributeSet, true);
							TextAttributes.setBaselineOffset(attributeSet, -25);
						}
					}
				}
				
				CharSequence splitedText = pastedText.subSequence(rStart, rEnd);
				insertText(splitedText.toString(), attributeSet, index + rStart);
				// Release the set to reuse
				AttributeSetCache.release(attributeSet);
			}
		}
		// Otherwise insert as plain text if there is a cursor.
		else if (isSelected) {
			// Plain text is inserted only when there is a cursor; with no range, only the caret
			// below is set.
			insertText(text.toString(), null, range.getStart());
		}

		// The caret goes after the pasted text, measured from the start of any replaced selection.
		range = new SelectionRange(index + text.length(), BiasType.DEFAULT, index + text.length(), BiasType.DEFAULT,
				0, 0);
		getEditableRootView().getSelection().setRange(range);
	}

	/**
	 * Paste specific text to current position on EditableRootView with certain attributes.
	 * 
	 * @param text
	 *            The text to paste
	 * @param attributes
	 *            A MutableAttributeSet which has attributes to have.
	 * @param offset
	 *            offset to paste.
	 */
	private void insertText(String text, MutableAttributeSet attributes, int offset) {
		if (attributes != null) {
			getEditableRootView().setInputAttributes(attributes);
		}

		((TextEditable) getEditableRootView().getEditable()).replace(false, offset, offset, text,
				0, text.length());
	}

	/**
	 * Delete specific range on EditableRootView
	 * 
	 * @param rangeStart
	 *            Start location to delete
	 * @param rangeEnd
	 *            End location to delete
	 */
	protected final void deleteRange(int rangeStart, int rangeEnd) {
		((TextEditable) getEditableRootView().getEditable()).replace(false, rangeStart, rangeEnd, "", 0, 0);
	}

	/**
	 * An empty state set picks the default color from the span's ColorStateList.
	 */
	private final static int[] emptyStateSet = new int[0];
}
