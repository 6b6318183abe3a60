/*
 * Counts a document's slides, hidden slides and slides with notes, then writes them as an
 * extended-properties XML part and relates the package to it. prepare must run before write: write
 * only reads the counts, which stay 0 until prepare sets them.
 */
package com.tf.show.filter.xml.ex;

import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.ShowDoc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

/**
 * Writes the package's application properties (docProps/app.xml): the application, the number of
 * slides, of hidden slides and of notes.
 */
public final class AppPartWriter {

	/**
	 * The default namespace of the part, so its elements are written without a prefix.
	 */
	private static final String NS = "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties";

	private final ExportContext context;

	private final ShowDoc doc;

	private int slides;

	private int hiddenSlides;

	private int notes;

	public AppPartWriter(ExportContext context, ShowDoc doc) {
		this.context = context;
		this.doc = doc;
	}

	/** counts what the properties tell */
	public void prepare() {
		// A slide counts as hidden by its flag and as having notes when its notes is not null, so
		// three slides with one hidden give 3 slides and 1 hidden slide.
		slides = doc.getSlideCount();
		hiddenSlides = 0;
		notes = 0;
		for (int i = 0; i < slides; i++) {
			if (doc.getSlide(i).hidden) {
				hiddenSlides++;
			}
			if (doc.getSlide(i).notes != null) {
				notes++;
			}
		}
	}

	public void write() throws IOException, DuplicatedPartException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlWriter xml = XmlWriterFactory.create(out);
		xml.beginDocument();
		xml.setPrefix("", NS);
		xml.startTag(NS, "Properties");
		element(xml, "Slides", String.valueOf(slides));
		element(xml, "Notes", String.valueOf(notes));
		element(xml, "HiddenSlides", String.valueOf(hiddenSlides));
		xml.endTag();
		xml.endDocument();
		// The part goes through the context, so a second write throws DuplicatedPartException
		// before the root relationship could be added again.
		context.writePart(URI.create("/docProps/app.xml"), out.toByteArray(),
			"application/vnd.openxmlformats-officedocument.extended-properties+xml");
		context.addRootRelation("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties",
			"docProps/app.xml");
	}

	private static void element(XmlWriter xml, String name, String value) throws IOException {
		xml.startTag(NS, name);
		xml.text(value);
		xml.endTag();
	}
}
