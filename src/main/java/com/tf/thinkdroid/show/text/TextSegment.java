/*
 * Stands for one line of a paragraph's StaticLayout and answers caret, hit and bounds questions
 * for it. Document offsets become layout offsets by subtracting the paragraph's start offset. The
 * constructor copies the line's geometry once, while the offset, caret and bounds methods read the
 * layout again on each call. Up and down moves go to the sibling line at the x that the paragraph
 * manager reports.
 */
package com.tf.thinkdroid.show.text;

import java.awt.geom.Rectangle2D;
import android.graphics.Canvas;
import android.text.Layout;

import com.tf.show.doc.text.BiasType;

import java.util.ArrayList;

/**
 * One line of a paragraph box. Its width and height fields are the line's left and top inside the
 * paragraph, its offset and size the line's width and height, all in layout units (twips).
 */
public class TextSegment extends TextBox {

	/** the top of the line's text in its paragraph: RootView.updateLayout starts the text's bounds at the first line's */
	public float ascent;

	public float descent;

	public float lineWidth;

	public final ArrayList<SpanRange> spans = new ArrayList<SpanRange>();

	final LayoutElement box;

	final int line;

	/**
	 * Needs the paragraph's staticLayout to exist already, because every geometry field is read
	 * from it for this line index.
	 */
	TextSegment(LayoutElement box, int line) {
		attach(box, box.getOwner());
		this.box = box;
		this.line = line;
		Layout l = box.staticLayout;
		width = box.indent + l.getLineLeft(line);
		height = l.getLineTop(line);
		ascent = l.getLineTop(line);
		descent = l.getLineDescent(line);
		lineWidth = l.getLineWidth(line);
		offset = lineWidth;
		size = l.getLineBottom(line) - l.getLineTop(line);
	}

	public final SpanRange getSpan(int index) {
		return spans.get(index);
	}

	public final float getHeight() {
		return size;
	}

	/** x, moved on by the width of this line's text up to the given index into the line. */
	public final float measureWidth(int index, float x) {
		Layout l = box.staticLayout;
		int start = l.getLineStart(line);
		// The index is clamped to the line end, so an index past the line gives the full line
		// width. Subtracting the line left makes the width relative to the line's start; e.g. x
		// 10, line left 5, character at 25 gives 30.
		return x + l.getPrimaryHorizontal(Math.min(start + index, l.getLineEnd(line))) - l.getLineLeft(line);
	}

	@Override
	public int getStartOffset() {
		return box.getStartOffset() + box.staticLayout.getLineStart(line);
	}

	@Override
	public int getEndOffset() {
		return box.getStartOffset() + box.staticLayout.getLineEnd(line);
	}

	/** the last caret offset of the line: before its line break, at the paragraph's end */
	final int getLastCaretOffset() {
		// On any line but the last, the end is the next line's first offset, so one less keeps the
		// caret on this line. E.g. a line spanning 10 to 20 gives 19, while the last line gives
		// 20, each plus the paragraph start.
		int end = box.staticLayout.getLineEnd(line);
		int start = box.staticLayout.getLineStart(line);
		if (line < box.staticLayout.getLineCount() - 1 && end > start) {
			end--;
		}
		return box.getStartOffset() + end;
	}

	/** x of a caret at the document offset, in the paragraph's units */
	final float getCaretX(int docOffset) {
		// Clamping into the paragraph text makes an offset outside it give the first or last
		// position's x instead of throwing.
		int i = Math.max(0, Math.min(docOffset - box.getStartOffset(), box.text.length()));
		return box.indent + box.staticLayout.getPrimaryHorizontal(i);
	}

	final SelectionRange caretAtX(float x) {
		// The layout knows nothing of the indent, so the indent is taken off x first; capping at
		// the last caret offset keeps a tap past the end on this line.
		int i = box.staticLayout.getOffsetForHorizontal(line, x - box.indent);
		int off = Math.min(box.getStartOffset() + i, getLastCaretOffset());
		return caret(off);
	}

	static SelectionRange caret(int offset) {
		return new SelectionRange(offset, BiasType.DEFAULT, offset, BiasType.DEFAULT, 0, 0);
	}

	/** Hit test: (tx, ty) against this line whose paragraph starts at (sx, sy). */
	@Override
	public SelectionRange layout(float sx, float sy, float tx, float ty, boolean wrap) {
		return caretAtX(tx - sx);
	}

	/**
	 * Moves the caret of input one step: 0 left, 1 right, 2 up, 3 down. Null when the step leaves
	 * this line, for the caller to go on in the neighbouring line.
	 */
	@Override
	public SelectionRange split(int type, SelectionRange input, SelectionRange viewRange) {
		int dot = input.dot;
		switch (type) {
		case 0:
			// Left stops at the line's first offset and right at its last caret offset; past
			// either end the result is null.
			return dot > getStartOffset() ? caret(dot - 1) : null;
		case 1:
			return dot < getLastCaretOffset() ? caret(dot + 1) : null;
		case 2:
		case 3: {
			int next = line + (type == 2 ? -1 : 1);
			if (next < 0 || next >= box.getChildCount()) {
				return null;
			}
			// The x comes from viewRange's dot when there is one, else from the input's dot, and
			// the neighbour line puts the caret nearest that x.
			SelectionRange anchor = viewRange != null ? viewRange : input;
			return ((TextSegment) box.getChild(next)).caretAtX(box.manager.getCaretX(anchor.dot));
		}
		}
		return null;
	}

	/** The caret in this line below the given range's x. */
	@Override
	public SelectionRange merge(SelectionRange rg) {
		return caretAtX(box.manager.getCaretX(rg.dot));
	}

	/** The caret in this line above the given range's x. */
	@Override
	public SelectionRange trim(SelectionRange rg) {
		return caretAtX(box.manager.getCaretX(rg.dot));
	}

	@Override
	public SelectionRange getStart() {
		return caret(getStartOffset());
	}

	@Override
	public SelectionRange getEnd() {
		return caret(getLastCaretOffset());
	}

	/** Bounds of the character at offset, this line's paragraph at (x, y); layout units. */
	@Override
	public Rectangle2D.Float getCharBounds(float x, float y, int offset, BiasType bias, int state) {
		Layout l = box.staticLayout;
		int i = Math.max(0, Math.min(offset - box.getStartOffset(), box.text.length()));
		float left = l.getPrimaryHorizontal(i);
		float right;
		// A position past the text has zero width, and a character inside the line ends at the
		// next character's x. Otherwise the line's right edge is used, so the last character
		// doesn't take the next line's first x.
		if (i >= box.text.length()) {
			right = left;
		} else if (i + 1 < l.getLineEnd(line)) {
			right = l.getPrimaryHorizontal(i + 1);
		} else {
			right = Math.max(left, l.getLineRight(line));
		}
		return new Rectangle2D.Float(x + box.indent + left, y + height, right - left, size);
	}

	/** Draws this line; the canvas is in layout units, the paragraph at (px, py). */
	@Override
	public void paint(CanvasPainter g, Rectangle2D clip, float px, float py) {
		if (!g.enabled || g.canvas == null) {
			return;
		}
		Canvas canvas = g.canvas;
		int saved = canvas.save();
		canvas.translate(px + box.indent, py);
		// The whole layout is drawn, and this clip to the line's top and bottom leaves only this
		// line; the save count restored after it keeps the translate and clip from reaching later
		// painting.
		canvas.clipRect(-box.indent, height, box.staticLayout.getWidth() + box.indent, height + size);
		box.staticLayout.draw(canvas);
		canvas.restoreToCount(saved);
	}
}
