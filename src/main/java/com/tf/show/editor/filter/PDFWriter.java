package com.tf.show.editor.filter;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.tf.show.doc.Slide;
import com.tf.show.filter.AbstractShowWriter;
import com.thinkfree.io.DocumentSession;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the presentation as PDF (export only): a page of the slide size for each slide, with its
 * shapes' fills and texts. The PDF itself is made by OpenPDF.
 */
public class PDFWriter extends AbstractShowWriter {

	public PDFWriter(DocumentSession session) {
		super(session);
	}

	@Override
	public void write(OutputStream output, String encoding, int formatType) throws IOException {
		float[] size = SlideItems.pageSize(document);
		Document pdf = new Document(new Rectangle(size[0], size[1]), 0, 0, 0, 0);
		try {
			PdfWriter writer = PdfWriter.getInstance(pdf, output);
			writer.setCloseStream(false);
			pdf.open();
			BaseFont font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
			for (int i = 0; i < document.getSlideCount(); i++) {
				Slide slide = document.getSlide(i);
				slide.ensureContent();
				if (i > 0) {
					pdf.newPage();
				}
				PdfContentByte canvas = writer.getDirectContent();
				// an empty slide still gets its page
				writer.setPageEmpty(false);
				for (SlideItems.Item item : SlideItems.items(slide)) {
					// PDF counts y from the bottom of the page
					float bottom = size[1] - item.y - item.height;
					if (item.fill >= 0) {
						canvas.setColorFill(new Color(item.fill));
						if (item.ellipse) {
							canvas.ellipse(item.x, bottom, item.x + item.width, bottom + item.height);
						} else {
							canvas.rectangle(item.x, bottom, item.width, item.height);
						}
						canvas.fill();
					}
					if (item.picture != null) {
						Image image = Image.getInstance(item.picture);
						canvas.addImage(image, item.width, 0, 0, item.height, item.x, bottom);
					}
					if (item.text != null) {
						ColumnText column = new ColumnText(canvas);
						column.setSimpleColumn(new Phrase(item.text.replace('\u000b', '\n'), new Font(font, item.fontSize)),
							item.x, bottom, item.x + item.width, bottom + item.height, item.fontSize * 1.2f, Element.ALIGN_LEFT);
						column.go();
					}
				}
			}
			pdf.close();
		} catch (DocumentException e) {
			throw new IOException(e);
		}
	}
}
