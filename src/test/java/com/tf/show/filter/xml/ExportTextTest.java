/*
 * Writes PptxSample to a temp .pptx and runs the text filter, loaded by class name through
 * reflection, on a DocumentSession of that file. The result holds one TextElement per slide with
 * the paragraph text and the notes. An empty file yields a document with no elements rather than
 * an exception.
 */
package com.tf.show.filter.xml;

import static org.junit.Assert.assertEquals;

import com.tf.show.extra.simple.TextDoc;
import com.tf.show.extra.simple.TextElement;
import com.tf.show.filter.TextFilter;
import com.thinkfree.io.DocumentSession;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Text: the text filter the viewer loads by name gives each slide's text, paragraph by
 * paragraph, with the slide's notes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTextTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void exportText() throws Exception {
		File file = folder.newFile("sample.pptx");
		FileOutputStream out = new FileOutputStream(file);
		out.write(PptxSample.create());
		out.close();

		TextFilter filter = (TextFilter) Class.forName("com.tf.show.filter.xml.im.XmlTxtFilter").getConstructor().newInstance();
		TextDoc doc = filter.filter(DocumentSession.forUri(file.getAbsolutePath()));

		assertEquals(1, doc.getElementCount());
		TextElement slide = (TextElement) doc.getElement(0);
		assertEquals(1, slide.type);
		// Each paragraph ends in a newline and its runs join without one; the table's cells follow
		// in row order, and the covered merged cell's empty paragraph adds nothing.
		assertEquals("Hello\nBold plain\nsecond\nA1\nB1\nA2\n", slide.text.toString());
		assertEquals("Speak slowly\n", slide.note.content);
		// Lower-case "bold" is found in "Bold plain" with both flags false.
		assertEquals(true, slide.containsText("bold", false, false));
	}

	@Test
	public void unreadableFileGivesAnEmptyDocument() throws Exception {
		// newFile creates a file of zero bytes.
		File file = folder.newFile("broken.pptx");
		TextDoc doc = new com.tf.show.filter.xml.im.XmlTxtFilter().filter(DocumentSession.forUri(file.getAbsolutePath()));
		assertEquals(0, doc.getElementCount());
	}
}
