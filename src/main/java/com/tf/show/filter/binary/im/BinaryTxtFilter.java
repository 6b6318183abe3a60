/*
 * Extracts plain text from a .ppt through Apache POI. The session's binary stream opens an
 * HSLFSlideShow, and each slide becomes a TextElement keyed by its sheet number. That element is
 * filled character by character from the recursive shape walk in collect. It also gets the notes
 * text from PptReader.notesText when the slide has notes. Any failure is logged, and the TextDoc
 * built so far is returned.
 */
package com.tf.show.filter.binary.im;

import com.tf.base.TFLog;
import com.tf.show.extra.simple.TextDoc;
import com.tf.show.extra.simple.TextElement;
import com.tf.show.filter.TextFilter;
import com.tf.show.filter.binary.PptReader;
import com.thinkfree.io.DocumentSession;

import java.io.InputStream;
import java.util.List;

import org.apache.poi.hslf.usermodel.HSLFGroupShape;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextShape;

/**
 * The text of each slide of a .ppt, as XmlTxtFilter gives a .pptx's: one TextElement a slide,
 * under the slide's id in the file (which the reader keeps), with the text of its shapes, groups
 * and table cells a paragraph a line, and the text of its notes; read through Apache POI's HSLF.
 */
public class BinaryTxtFilter implements TextFilter {

	public BinaryTxtFilter() {
	}

	@Override
	public TextDoc filter(DocumentSession session) {
		TextDoc doc = new TextDoc();
		try {
			InputStream in = session.openBinary().getInputStream();
			try {
				HSLFSlideShow show = new HSLFSlideShow(in);
				try {
					for (HSLFSlide slide : show.getSlides()) {
						TextElement element = new TextElement(slide._getSheetNumber());
						StringBuilder text = new StringBuilder();
						collect(slide.getShapes(), text);
						for (int c = 0; c < text.length(); c++) {
							element.appendChar(text.charAt(c));
						}
						String note = slide.getNotes() == null ? null : PptReader.notesText(slide.getNotes());
						if (note != null) {
							element.setNote(note);
						}
						doc.addElement(element);
					}
				} finally {
					// The slideshow is closed before the stream, each in its own finally, so both
					// are closed even when reading a slide throws.
					show.close();
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Slides added before an exception stay in the returned document.
			TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
		}
		return doc;
	}

	/** the text of the shapes, those in groups (and a table's cells) in their place */
	private static void collect(List<HSLFShape> shapes, StringBuilder text) {
		for (HSLFShape shape : shapes) {
			if (shape instanceof HSLFGroupShape) {
				collect(((HSLFGroupShape) shape).getShapes(), text);
			} else if (shape instanceof HSLFTextShape) {
				String paragraphs = ((HSLFTextShape) shape).getText();
				if (paragraphs != null && paragraphs.length() > 0) {
					// Each shape's text ends with a newline, and a shape with null or empty text
					// adds nothing; "A\rB" becomes "A\nB\n".
					text.append(paragraphs.replace('\r', '\n')).append('\n');
				}
			}
		}
	}
}
