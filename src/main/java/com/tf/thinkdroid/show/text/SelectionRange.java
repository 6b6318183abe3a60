package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextAttributes;

/**
 * The class of the selection range.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class SelectionRange {
	/** the start offset */
	public int mark;
	/** the bias for the start offset */
	public BiasType markBias;
	/** the end offset */
	public int dot;
	/** the bias for the end offset */
	public BiasType dotBias;
	/** the state of start character inside field or not */
	public int markState;
	/** the state of end character inside field or not */
	public int dotState;

	/**
	 * Construct SelectionRange.
	 * @param mark the start offset
	 * @param markBias the bias for the start offset
	 * @param dot the end offset
	 * @param dotBias the bias for the end offset
	 * @param markState the state of start character inside field or not
	 * @param dotState the state of end character inside field or not
	 */
	public SelectionRange(int mark, BiasType markBias, int dot, BiasType dotBias, int markState, int dotState) {
		super();
		this.mark = mark;
		this.markBias = markBias;
		this.dot = dot;
		this.dotBias = dotBias;
		this.markState = markState;
		this.dotState = dotState;
	}

	/**
	 * Returns the smaller offset.
	 * 
	 * @return the smaller offset
	 */
	public int getStart() {
		return Math.min(mark, dot);
	}

	/**
	 * Returns the greater offset.
	 * 
	 * @return the greater offset
	 */
	public int getEnd() {
		return Math.max(mark, dot);
	}

	/**
	 * Determine the range has a length or not.
	 * 
	 * @return 'true' if the range has a length.
	 */
	public boolean hasLength() {
		return (mark != dot);
	}

	/**
	 * Expand the current range to the word.
	 * @param document the DefaultStyledDocument instance.
	 * @return the expanded selection range, or null if there is none.
	 */
	public SelectionRange expandToWord(final DefaultStyledDocument document) {
		try {
			// The fallback clamps only a mark beyond the document length plus one to the last
			// character.
			int position = (mark < document.getLength() + 1) ? mark : document.getLength() - 1;
			AttributeHelper elem = document.getParagraphElement(position);
			// Paragraphs with at most one character, the terminator, have no word to select.
			if (elem.getEndOffset() - elem.getStartOffset() <= 1) {
				return null;
			}

			// A position on the paragraph terminator moves back one so it reads the last visible
			// character.
			if (elem.getEndOffset() - 1 == position) {
				--position;
			}

			int rn0 = position;
			int rn1 = position + 1;
			String text = document.getText(elem.getStartOffset(), elem.getEndOffset() - (elem.getStartOffset()) - 1);

			final int c0 = charClass(text.charAt(rn0 - elem.getStartOffset()));
			// Both scans keep the same character class, so whitespace, word runs and punctuation
			// runs each select as a unit.
			for (int i = position; i >= elem.getStartOffset() && c0 == charClass(text.charAt(i - elem.getStartOffset())); i--) {
				rn0 = i;
			}

			while (rn1 < elem.getEndOffset() - 1 && charClass(text.charAt(rn1 - elem.getStartOffset())) == c0) {
				rn1++;
			}

			boolean isField0 = (TextAttributes.getFieldData(document.getCharacterElement(rn0)) != null);
			boolean isField1 = (TextAttributes.getFieldData(document.getCharacterElement(rn1)) != null);
			// A word that touches a field at only one end is trimmed to exclude the field. When
			// both ends are in a field, the whole field is taken.
			if (isField0 != isField1) {
				if (isField0) {
					rn0 = document.findFieldEndOffset(rn0, null);

				} else if (isField1) {
					rn1 = document.findFieldStartOffset(rn1, null);
				}
			} else if (isField0) {
				rn0 = document.findFieldStartOffset(rn0, null);
				rn1 = document.findFieldEndOffset(rn1, null);
			}

			// An empty result returns null.
			if (rn0 != rn1) {
				return new SelectionRange(rn0, BiasType.FORWARD, rn1, BiasType.BACKWARD, 0, 2);
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		return null;
	}

	/** 0 for whitespace, 1 for letters, digits and apostrophes, 2 for other chars */
	private static int charClass(char c) {
		// Every control character counts as whitespace.
		if (Character.isWhitespace(c) || c <= ' ') {
			return 0;
		} else if (c == '\'' || Character.isLetterOrDigit(c)) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public String toString() {
		return String.format("Range[mark:%d, mark-bias:%s, dot:%d, dot-bias:%s, mark-state:%d, dot-state:%d]",
				mark, markBias.toString(), dot, dotBias.toString(), markState, dotState);
	}

	@Override
	public boolean equals(Object o) {
		boolean eq = true;
		if (this == o) {

		} else if (o == null || o.getClass() != this.getClass()) {
			eq = false;
		} else {
			SelectionRange range = (SelectionRange) o;
			// Equality ignores markState and dotState; hashCode is not overridden.
			if (mark != range.mark || markBias != range.markBias || dot != range.dot || dotBias != range.dotBias) {
				eq = false;
			}
		}
		return eq;
	}
}
