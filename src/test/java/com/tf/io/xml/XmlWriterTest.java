/*
 * Writes one small PresentationML part through XmlWriterFactory's writer and compares the exact
 * output, declaration and CRLF included.
 */
package com.tf.io.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** The writer the presentation's OOXML export writes its parts with. */
public class XmlWriterTest {

	private static final String P = "http://schemas.openxmlformats.org/presentationml/2006/main";

	@Test
	public void partIsWrittenWithItsNamespacesAndEscapes() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XmlWriter out = XmlWriterFactory.create(bytes);
		out.beginDocument();
		// The prefix is set before the first tag, so the root carries xmlns:p and every element
		// gets p:.
		out.setPrefix("p", P);
		out.startTag(P, "cmLst");
		out.startTag(P, "cm");
		out.writeAttribute("authorId", "0");
		// pos gets no content before its endTag, so it comes out self-closing.
		out.startTag(P, "pos");
		out.writeAttribute("x", "10");
		out.endTag();
		out.startTag(P, "text");
		out.text("a < b & \"c\"");
		out.endTag();
		// endDocument closes the still-open cm and cmLst; in text only < and & are escaped.
		out.endDocument();
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n"
				+ "<p:cmLst xmlns:p=\"" + P + "\"><p:cm authorId=\"0\"><p:pos x=\"10\"/>"
				+ "<p:text>a &lt; b &amp; \"c\"</p:text></p:cm></p:cmLst>", bytes.toString("UTF-8"));
	}
}
