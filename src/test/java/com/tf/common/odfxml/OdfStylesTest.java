/*
 * Parses a small styles document with OdfStyleHandler and checks its lookups: by style name and
 * properties element, by default-style family, and by number-style child. It also checks
 * OpenXmlSplitter's list splitting.
 */
package com.tf.common.odfxml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tf.common.openxml.OpenXmlSplitter;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The styles tree the OpenDocument readers (and the drawing import) look styles up in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OdfStylesTest {

	/**
	 * Holds one default cell style, one currency number style and one automatic cell style that
	 * names a parent, so each lookup path has one match.
	 */
	private static final String STYLES = "<office:document-styles"
			+ " xmlns:office='urn:oasis:names:tc:opendocument:xmlns:office:1.0'"
			+ " xmlns:style='urn:oasis:names:tc:opendocument:xmlns:style:1.0'"
			+ " xmlns:fo='urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0'"
			+ " xmlns:number='urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0'>"
			+ "<office:styles>"
			+ "<style:default-style style:family='table-cell'><style:text-properties fo:font-size='10pt'/></style:default-style>"
			+ "<number:currency-style style:name='N1'><number:currency-symbol>\u20ac</number:currency-symbol></number:currency-style>"
			+ "</office:styles>"
			+ "<office:automatic-styles>"
			+ "<style:style style:name='ce1' style:family='table-cell' style:parent-style-name='Default'>"
			+ "<style:table-cell-properties fo:background-color='#ff0000'/></style:style>"
			+ "</office:automatic-styles></office:document-styles>";

	@Test
	public void stylesTreeFindsStylesAndProperties() throws Exception {
		OdfStyleHandler handler = new OdfStyleHandler();
		// The parser is taken from OpenXmlSplitter and handed back with releaseParser once the
		// parse is done.
		SAXParser parser = OpenXmlSplitter.obtainParser();
		parser.parse(new ByteArrayInputStream(STYLES.getBytes("UTF-8")), handler);
		OpenXmlSplitter.releaseParser(parser);

		// Lookups use local names without prefixes: fo:background-color is found as
		// background-color inside table-cell-properties.
		assertEquals("#ff0000", handler.getStyleProperty("ce1", "table-cell-properties", "background-color"));
		OdfElement ce1 = handler.getStyleElement("ce1");
		assertEquals("table-cell", ce1.family);
		assertEquals("Default", ce1.parentStyleName);
		assertEquals("10pt", handler.getStyleElementInNode("default-style", "table-cell", "text-properties")
				.getString("font-size"));
		// The currency style's child element keeps its text as content.
		assertEquals("\u20ac", ((OdfElement) handler.getStyleProperties("N1", "currency-symbol").get(0)).content);
		assertNull(handler.getStyle(1, "N1"));
		assertEquals(4, OdfStyleHandler.getElementIndex("body"));
		// The document has no font-face-decls, so that element's slot stays null.
		assertNull(handler.elements[OdfStyleHandler.getElementIndex("font-face-decls")]);
	}

	@Test
	public void listAttributesSplit() {
		// Replacing spaces with commas lets one delimiter split the point list into four numbers.
		assertArrayEquals(new String[] { "0", "0", "100", "50" }, OpenXmlSplitter.split("0,0 100,50".replace(' ', ','), ","));
		// Groups split on ';' and fields on ','. An empty field between two commas is kept as an
		// empty string.
		String[][] groups = OpenXmlSplitter.splitGroups("1,,3;4", ",", ";");
		assertArrayEquals(new String[] { "1", "", "3" }, groups[0]);
		assertArrayEquals(new String[] { "4" }, groups[1]);
	}
}
