package com.tf.show.filter.xml.ex;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLContext;
import com.tf.io.xml.XmlWriter;
import com.tf.show.doc.text.AbstractDocument.AbstractElement;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.xml.ex.relation.RelationSet;
import com.tf.show.util.UnitConverter;

import java.io.IOException;

/**
 * Writes a text body (inside p:txBody or a:txBody): its body properties from the shape's text
 * format, then each paragraph with its properties (level, alignment, margins, bullet) and its runs
 * with their character properties (size, bold, italic, underline, strike, colour); soft line
 * breaks as a:br. What the pptx reader reads back into the styled text.
 */
final class TextBodyWriter {

	static final String A = PresentationPartWriter.A;

	private TextBodyWriter() {
	}

	/** a diagram's text, which is written as any shape's */
	static void writeDiagramTextBody(XmlWriter xml, DefaultStyledDocument doc, IShape shape, DrawingMLContext drawingContext)
			throws IOException {
		writeTextBody(xml, null, doc, shape, drawingContext);
	}

	/**
	 * @param relations the part's relationships, for the runs' hyperlinks (null for none)
	 * @param drawingContext the part's pictures (fills of text are written as their colour)
	 */
	static void writeTextBody(XmlWriter xml, RelationSet relations, DefaultStyledDocument doc, IShape shape,
			DrawingMLContext drawingContext) throws IOException {
		writeBodyProperties(xml, shape == null ? null : shape.getTextFormat());
		xml.startTag(A, "lstStyle");
		xml.endTag();
		writeParagraphs(xml, doc);
	}

	/** the paragraphs of the text (a:p ...), one empty paragraph for no text */
	static void writeParagraphs(XmlWriter xml, DefaultStyledDocument doc) throws IOException {
		String text = "";
		if (doc != null) {
			try {
				text = doc.getText(0, doc.getLength());
			} catch (BadLocationException e) {
				throw new IOException(e);
			}
		}
		int start = 0;
		do {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			xml.startTag(A, "p");
			if (doc != null) {
				AbstractElement paragraph = doc.getParagraphElement(start);
				writeParagraphProperties(xml, "pPr", paragraph.getAttributes(), paragraph.getLevel(), null);
				for (int offset = start; offset < end;) {
					AbstractElement run = doc.getCharacterElement(offset);
					int runEnd = Math.min(end, Math.max(run.getEndOffset(), offset + 1));
					writeRun(xml, text.substring(offset, runEnd), run.getAttributes());
					offset = runEnd;
				}
				AbstractElement last = doc.getCharacterElement(end);
				writeRunProperties(xml, "endParaRPr", last.getAttributes());
			}
			xml.endTag();
			start = end + 1;
		} while (start <= text.length());
	}

	/** the runs of one style: their text split at soft line breaks */
	private static void writeRun(XmlWriter xml, String text, TextAttributeSet attributes) throws IOException {
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\u000b', start);
			if (end < 0) {
				end = text.length();
			}
			if (end > start) {
				xml.startTag(A, "r");
				writeRunProperties(xml, "rPr", attributes);
				xml.startTag(A, "t");
				xml.text(text.substring(start, end));
				xml.endTag();
				xml.endTag();
			}
			if (end < text.length()) {
				xml.startTag(A, "br");
				writeRunProperties(xml, "rPr", attributes);
				xml.endTag();
			}
			start = end + 1;
		}
	}

	/**
	 * The paragraph properties the attributes hold (a:pPr, or a:lvlNpPr of a list style), with
	 * the run properties of the level inside (runTag, a:defRPr) where given.
	 *
	 * @param level the paragraph's level, -1 to leave it out
	 */
	static void writeParagraphProperties(XmlWriter xml, String tag, TextAttributeSet attributes, int level, String runTag)
			throws IOException {
		xml.startTag(A, tag);
		if (level > 0) {
			xml.writeAttribute("lvl", String.valueOf(level));
		}
		if (attributes != null) {
			if (attributes.isDefined(TextAttributes.LEFT_MARGIN)) {
				xml.writeAttribute("marL", String.valueOf(TextAttributes.getLeftMargin(attributes) * 635L));
			}
			if (attributes.isDefined(TextAttributes.INDENT)) {
				xml.writeAttribute("indent", String.valueOf(TextAttributes.getIndent(attributes) * 635L));
			}
			if (attributes.isDefined(TextAttributes.ALIGNMENT)) {
				String[] names = { "l", "ctr", "r", "just", "dist" };
				int alignment = TextAttributes.getAlignment(attributes);
				xml.writeAttribute("algn", names[alignment >= 0 && alignment < names.length ? alignment : 0]);
			}
			if (attributes.isDefined(TextAttributes.TEXT_DIRECTION) && TextAttributes.getTextDirection(attributes) == 1) {
				xml.writeAttribute("rtl", "1");
			}
			if (attributes.isDefined(TextAttributes.BULLET)) {
				if (!TextAttributes.hasBullet(attributes)) {
					xml.startTag(A, "buNone");
					xml.endTag();
				} else if (attributes.isDefined(TextAttributes.BULLET_CHAR)) {
					xml.startTag(A, "buChar");
					xml.writeAttribute("char", String.valueOf((char) TextAttributes.getBulletChar(attributes)));
					xml.endTag();
				}
			}
			if (runTag != null) {
				writeRunProperties(xml, runTag, attributes);
			}
		}
		xml.endTag();
	}

	/** the character properties the attributes hold (a:rPr, a:defRPr, a:endParaRPr) */
	static void writeRunProperties(XmlWriter xml, String tag, TextAttributeSet attributes) throws IOException {
		xml.startTag(A, tag);
		if (attributes != null) {
			if (attributes.isDefined(TextAttributes.FONT_SIZE)) {
				xml.writeAttribute("sz", String.valueOf(Math.round(TextAttributes.getFontSize(attributes) * 100)));
			}
			if (attributes.isDefined(TextAttributes.BOLD)) {
				xml.writeAttribute("b", TextAttributes.isBold(attributes) ? "1" : "0");
			}
			if (attributes.isDefined(TextAttributes.ITALIC)) {
				xml.writeAttribute("i", TextAttributes.isItalic(attributes) ? "1" : "0");
			}
			if (attributes.isDefined(TextAttributes.UNDERLINE)) {
				xml.writeAttribute("u", TextAttributes.getUnderline(attributes) != 0 ? "sng" : "none");
			}
			if (attributes.isDefined(TextAttributes.STRIKE_THROUGH)) {
				Object strike = attributes.getAttribute(TextAttributes.STRIKE_THROUGH);
				xml.writeAttribute("strike", Boolean.TRUE.equals(strike) ? "sngStrike" : "noStrike");
			}
			if (attributes.isDefined(TextAttributes.BASELINE_OFFSET)) {
				xml.writeAttribute("baseline", String.valueOf(TextAttributes.getBaselineOffset(attributes) * 1000));
			}
			FillFormat fill = attributes.isDefined(TextAttributes.FILL_FORMAT) ? TextAttributes.getFillFormat(attributes) : null;
			if (fill != null && fill.isFilled() && fill.getColor() != null) {
				xml.startTag(A, "solidFill");
				xml.writeRaw(ThemeXmlWriter.toColorXml(toDrawingMLColor(fill.getColor())));
				xml.endTag();
			}
		}
		xml.endTag();
	}

	static DrawingMLMSOColor toDrawingMLColor(MSOColor color) {
		return color instanceof DrawingMLMSOColor ? (DrawingMLMSOColor) color : new DrawingMLMSOColor(color);
	}

	/** the shape's text body properties: insets, anchor, wrapping (a:bodyPr) */
	private static void writeBodyProperties(XmlWriter xml, TextFormat format) throws IOException {
		xml.startTag(A, "bodyPr");
		if (format != null) {
			writeInset(xml, format, TextFormat.LEFT_INSET, "lIns");
			writeInset(xml, format, TextFormat.TOP_INSET, "tIns");
			writeInset(xml, format, TextFormat.RIGHT_INSET, "rIns");
			writeInset(xml, format, TextFormat.BOTTOM_INSET, "bIns");
			if (format.isDefined_IntProperty(TextFormat.WRAP_MODE)) {
				xml.writeAttribute("wrap", format.getIntProperty(TextFormat.WRAP_MODE) == 2 ? "none" : "square");
			}
			if (format.isDefined_IntProperty(TextFormat.ANCHOR)) {
				// 0 top, 1 middle, 2 bottom; 3 to 5 the same, centred across
				int anchor = format.getIntProperty(TextFormat.ANCHOR);
				xml.writeAttribute("anchor", anchor % 3 == 1 ? "ctr" : anchor % 3 == 2 ? "b" : "t");
				if (anchor >= 3) {
					xml.writeAttribute("anchorCtr", "1");
				}
			}
		}
		xml.endTag();
	}

	private static void writeInset(XmlWriter xml, TextFormat format, com.tf.drawing.IShape.Key key, String name)
			throws IOException {
		if (format.isDefined_IntProperty(key)) {
			xml.writeAttribute(name, String.valueOf(UnitConverter.convert(format.getIntProperty(key), 2, 3)));
		}
	}
}
