/*
 * Reads the PptxSample package with PptxHandler into a ShowDoc and creates its DocumentContext. It
 * then asks ShowWriterFactory for the writer of a format code and writes to memory. exportPdf
 * opens the bytes with PDFBox, and exportSvg opens them with a DOM parser. Both check one page 720
 * points wide, an embedded image and the slide's text.
 */
package com.tf.show.filter.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.common.framework.context.DocumentContext;
import com.tf.io.PartStream;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.ShowWriter;
import com.tf.show.filter.ShowWriterFactory;
import com.tf.show.filter.xml.im.PptxHandler;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The writers that the writer factory names for PDF (51) and SVG (52) give files that a PDF
 * reader and an XML parser open, with a page (a group) per slide of the slide's size and its text.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportPdfSvgTest {

	private static byte[] export(int format) throws Exception {
		PptxHandler handler = new PptxHandler(PartStream.open(RoBinary.wrap(PptxSample.create())), null);
		ShowDoc doc = new ShowDoc();
		handler.read(doc);
		DocumentContext.createContext(doc, null);
		ShowWriter writer = ShowWriterFactory.createWriter(doc, null, format);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The same format code goes both to the factory and to write.
		writer.write(out, "sample", format);
		return out.toByteArray();
	}

	@Test
	public void exportPdf() throws Exception {
		try (PDDocument pdf = Loader.loadPDF(export(51))) {
			assertEquals(1, pdf.getNumberOfPages());
			// The sample's slide is 9144000 EMU wide; at 12700 EMU per point that is 720 points.
			assertEquals(720f, pdf.getPage(0).getMediaBox().getWidth(), 0.01f);
			// the slide's picture is drawn on its page
			assertTrue(pdf.getPage(0).getResources().getXObjectNames().iterator().hasNext());
			String text = new PDFTextStripper().getText(pdf);
			assertTrue(text, text.contains("Hello"));
			assertTrue(text, text.contains("Bold plain"));
		}
	}

	@Test
	public void exportSvg() throws Exception {
		// Parses the bytes of format 52 as XML, which fails the test if the SVG is not well
		// formed.
		Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(export(52)));
		Element root = svg.getDocumentElement();
		assertEquals("svg", root.getTagName());
		assertEquals("720.0", root.getAttribute("width"));
		// One group for the one slide.
		assertEquals(1, svg.getElementsByTagName("g").getLength());
		assertEquals(1, svg.getElementsByTagName("image").getLength());
		// The picture is embedded as a base64 PNG data URI rather than linked.
		assertTrue(((Element) svg.getElementsByTagName("image").item(0)).getAttribute("href").startsWith("data:image/png;base64,"));
		String text = root.getTextContent();
		assertTrue(text, text.contains("Hello"));
		assertTrue(text, text.contains("second"));
		// the text box is filled with the theme's accent 1 (4F81BD)
		assertTrue(svg.getElementsByTagName("rect").getLength() > 1);
		// Every rect is scanned for the fill, since the text box's rect is not the only one.
		boolean filled = false;
		for (int i = 0; i < svg.getElementsByTagName("rect").getLength(); i++) {
			filled |= "#4f81bd".equals(((Element) svg.getElementsByTagName("rect").item(i)).getAttribute("fill"));
		}
		assertTrue(filled);
	}
}
