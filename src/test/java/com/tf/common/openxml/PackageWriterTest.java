/*
 * Builds a workbook relationships set and writes it, together with one part, through PackageWriter
 * into memory. It then unzips the result and checks the entries and the relationship XML.
 */
package com.tf.common.openxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.common.openxml.types.ST_TargetMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/** The package the spreadsheet's OOXML export writes: parts and their relationships. */
public class PackageWriterTest {

	private static final URI SHEET = URI.create("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet");
	private static final URI LINK = URI.create("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink");

	@Test
	public void partsAndRelationshipsAreWritten() throws Exception {
		// The URI is the .rels part's own name, which becomes its zip entry below.
		Relationships rels = new Relationships(URI.create("/xl/_rels/workbook.xml.rels"));
		rels.add(new Relationship("rId1", SHEET, "worksheets/sheet1.xml", ST_TargetMode.Internal));
		rels.add(new Relationship("rId2", LINK, "http://example.org/?a=1&b=2", ST_TargetMode.External));
		// getRelationships filters by relationship type, so only the worksheet matches.
		assertEquals(1, rels.getRelationships(SHEET).length);
		try {
			// A second rId1 must be refused with DuplicatedRelationshipIdException; the
			// AssertionError is reached only if add accepted it.
			rels.add(new Relationship("rId1", LINK, "x", null));
			throw new AssertionError("duplicated id taken");
		} catch (DuplicatedRelationshipIdException expected) {
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PackageWriter writer = new PackageWriter(bytes);
		writer.writePart("/xl/workbook.xml", new ByteArrayInputStream("<workbook/>".getBytes("UTF-8")));
		writer.writeRelationships(rels);
		// A relationships set with nothing in it adds no entry, which is why the zip holds exactly
		// two.
		writer.writeRelationships(new Relationships(URI.create("/xl/_rels/empty.xml.rels")));
		// Closing packageStream finishes the zip so the bytes can be read back.
		writer.packageStream.close();
		assertTrue(writer.partNames.contains(URI.create("/xl/workbook.xml")));

		Map<String, String> entries = new HashMap<String, String>();
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			for (int n; (n = zip.read(buf)) > 0;) {
				content.write(buf, 0, n);
			}
			// Entry names lack the part name's leading slash, as the lookups below show.
			entries.put(e.getName(), content.toString("UTF-8"));
		}
		assertEquals(2, entries.size());
		assertEquals("<workbook/>", entries.get("xl/workbook.xml"));
		String xml = entries.get("xl/_rels/workbook.xml.rels");
		assertTrue(xml, xml.contains("<Relationship Id=\"rId1\" Type=\"" + SHEET + "\" Target=\"worksheets/sheet1.xml\"/>"));
		// The & in the external target is escaped as &amp;. TargetMode is written only for the
		// external link, so the internal one ends right after Target.
		assertTrue(xml, xml.contains("Target=\"http://example.org/?a=1&amp;b=2\" TargetMode=\"External\"/>"));
	}
}
