/*
 * A paragraph box. relayout reads the paragraph's text from the manager's document, strips its
 * trailing marks, and turns each character run into spans for size, style, underline and colour.
 * It then hands the result to a StaticLayout at the manager's width and cuts the runs into one
 * TextSegment per line. Caret lookup, hit testing, key navigation, bounds and painting all go
 * through staticLayout and the lines list, so relayout must have run before any of them.
 */
package com.tf.thinkdroid.show.text;

import java.awt.geom.Rectangle2D;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import java.util.ArrayList;

/**
 * A paragraph box: the paragraph's text broken into lines (TextSegment) by android.text's
 * StaticLayout, with sizes in layout units (twips: a point is 20). Its height field is its top in
 * the text, its size its height.
 */
public class LayoutElement extends TextBox {

	/**
	 * Supplies the document, the root view and the layout width.
	 */
	final LayoutManager manager;

	/**
	 * One segment per StaticLayout line, rebuilt from scratch by relayout.
	 */
	final ArrayList<TextSegment> lines = new ArrayList<TextSegment>();

	/**
	 * Null until relayout; getLineAt and layout use it.
	 */
	StaticLayout staticLayout;

	/**
	 * The paragraph text without its trailing line marks. Its length bounds the caret offsets this
	 * box accepts.
	 */
	String text = "";

	/**
	 * The left indent, in layout units, used by the last relayout.
	 */
	float indent;

	LayoutElement(LayoutManager manager, AttributeHelper paragraph) {
		this.manager = manager;
		attach(null, paragraph);
	}

	@Override
	public RootView getRootView() {
		return manager.rootView;
	}

	@Override
	public DefaultStyledDocument getDocument() {
		return manager.document;
	}

	@Override
	public int getChildCount() {
		return lines.size();
	}

	@Override
	public TextBox getChild(int i) {
		return lines.get(i);
	}

	/** Breaks the paragraph's text into lines for the manager's width. */
	public void relayout() {
		// The old segments are dropped first, so a second relayout does not append to them.
		lines.clear();
		DefaultStyledDocument doc = manager.document;
		int start = getStartOffset();
		// The end is clamped, so getText never reads past the document's length.
		int end = Math.min(getEndOffset(), doc.getLength());
		String s = end > start ? doc.getText(start, end - start) : "";
		// the paragraph mark ends the paragraph; it is no line of its own
		while (s.length() > 0 && (s.charAt(s.length() - 1) == '\n' || s.charAt(s.length() - 1) == '\r')) {
			// Example: "ab\r\n" becomes "ab".
			s = s.substring(0, s.length() - 1);
		}
		text = s;
		SpannableString sp = new SpannableString(s);
		ArrayList<SpanRange> runs = new ArrayList<SpanRange>();
		int pos = start;
		// Walks the character runs. Each pass clips one run to the paragraph in paragraph-relative
		// offsets. Example: paragraph at 10, text length 6, run 8..13 gives rs 0 and re 3, and the
		// next pos is 13.
		while (pos < start + s.length()) {
			AttributeHelper el = doc.getCharacterElement(pos);
			int rs = Math.max(el.getStartOffset(), start) - start;
			int re = Math.min(el.getEndOffset(), start + s.length()) - start;
			// Stops when a run adds nothing, so the loop cannot spin on an empty run.
			if (re <= rs) {
				break;
			}
			TextAttributeSet a = el.getAttributes();
			// Points become twips: a font size of 12 gives a span size of 240.
			sp.setSpan(new AbsoluteSizeSpan(Math.round(TextAttributes.getFontSize(a) * 20)), rs, re, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Bold and italic together give Typeface.BOLD_ITALIC.
			int style = (TextAttributes.isBold(a) ? Typeface.BOLD : 0) | (TextAttributes.isItalic(a) ? Typeface.ITALIC : 0);
			if (style != 0) {
				sp.setSpan(new StyleSpan(style), rs, re, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (TextAttributes.isUnderline(a)) {
				sp.setSpan(new UnderlineSpan(), rs, re, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// the run's colour, as the shape and the run's format give it
			com.tf.thinkdroid.show.text.TextAttributes format = new com.tf.thinkdroid.show.text.TextAttributes();
			TextFormatHelper.applyParagraphFormat(doc.getShapeObject(), (AbstractDocument.AbstractElement) el, format);
			sp.setSpan(new ForegroundColorSpan(format.getColor()), rs, re, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The document attributes are kept, so each line can carry its own slice of the run.
			runs.add(new SpanRange(rs, re, a));
			pos = start + re;
		}
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// The base text size comes from the paragraph's attributes; the spans override it run by
		// run.
		paint.setTextSize(TextAttributes.getFontSize(getOwner().getAttributes()) * 20);
		float w = manager.width;
		indent = w > 0 ? getLeftIndent(w) : 0;
		// At least 1, so StaticLayout always gets a positive width. Width 5000 with indent 400
		// leaves 4600; width 0 gives 1.
		int avail = (int) Math.max(1, w - indent);
		Layout.Alignment align;
		// Alignment 1 centres, 2 uses the opposite edge, and any other value uses the normal edge.
		switch (TextAttributes.getAlignment(getOwner().getAttributes())) {
		case 1:
			align = Layout.Alignment.ALIGN_CENTER;
			break;
		case 2:
			align = Layout.Alignment.ALIGN_OPPOSITE;
			break;
		default:
			align = Layout.Alignment.ALIGN_NORMAL;
			break;
		}
		staticLayout = StaticLayout.Builder.obtain(sp, 0, sp.length(), paint, avail).setAlignment(align)
				.setIncludePad(false).build();
		for (int i = 0; i < staticLayout.getLineCount(); i++) {
			TextSegment seg = new TextSegment(this, i);
			int ls = staticLayout.getLineStart(i);
			int le = staticLayout.getLineEnd(i);
			for (SpanRange r : runs) {
				if (r.end > ls && r.start < le) {
					seg.spans.add(new SpanRange(Math.max(r.start, ls), Math.min(r.end, le), r.attributes));
				}
			}
			lines.add(seg);
		}
		// offset holds the width the lines were broken for.
		offset = avail;
		size = staticLayout.getHeight();
	}

	/** the line holding the caret offset (a paragraph's end offset belongs to its last line) */
	final TextSegment getLineAt(int docOffset) {
		// Offsets before the paragraph map to 0 and offsets past the text map to its length, so
		// each yields a valid line.
		int i = Math.max(0, Math.min(docOffset - getStartOffset(), text.length()));
		return lines.get(staticLayout.getLineForOffset(i));
	}

	final boolean holdsCaret(int docOffset) {
		// The end is inclusive, so a caret after the last character belongs to this box.
		return docOffset >= getStartOffset() && docOffset <= getStartOffset() + text.length();
	}

	@Override
	public SelectionRange layout(float sx, float sy, float tx, float ty, boolean wrap) {
		// ty - sy is the y inside the paragraph. getLineForVertical returns the first or last line
		// for values above or below the text.
		int line = staticLayout.getLineForVertical((int) (ty - sy));
		return lines.get(line).layout(sx, sy, tx, ty, wrap);
	}

	@Override
	public SelectionRange split(int type, SelectionRange input, SelectionRange viewRange) {
		TextSegment line = getLineAt(input.dot);
		SelectionRange ret = line.split(type, input, viewRange);
		// left and right go on in the line before or after, inside the paragraph
		if (ret == null && type == 0 && line.line > 0) {
			ret = lines.get(line.line - 1).getEnd();
		} else if (ret == null && type == 1 && line.line + 1 < lines.size()) {
			ret = lines.get(line.line + 1).getStart();
		}
		return ret;
	}

	@Override
	public SelectionRange merge(SelectionRange rg) {
		// Entering from the paragraph above (down) lands on the first line.
		return lines.get(0).merge(rg);
	}

	@Override
	public SelectionRange trim(SelectionRange rg) {
		// Entering from the paragraph below (up) lands on the last line.
		return lines.get(lines.size() - 1).trim(rg);
	}

	@Override
	public SelectionRange getStart() {
		// StaticLayout gives at least one line even for empty text, so index 0 exists after
		// relayout.
		return lines.get(0).getStart();
	}

	@Override
	public SelectionRange getEnd() {
		return lines.get(lines.size() - 1).getEnd();
	}

	@Override
	public Rectangle2D.Float getCharBounds(float x, float y, int offset, BiasType bias, int state) {
		return getLineAt(offset).getCharBounds(x, y, offset, bias, state);
	}

	@Override
	public void paint(CanvasPainter g, Rectangle2D clip, float px, float py) {
		for (int i = 0; i < lines.size(); i++) {
			// px and py are passed on unchanged; each line places itself.
			lines.get(i).paint(g, clip, px, py);
		}
	}
}
