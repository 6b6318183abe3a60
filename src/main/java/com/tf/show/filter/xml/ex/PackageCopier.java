/*
 * Copies chosen parts of the package the document was opened from into the package being written,
 * byte for byte, and writes each with its source content type. It reads the source through the
 * session's PartStream and picks parts from the source's relationship parts, which readRelations
 * turns into pairs of type and target name. Content types come from the source's
 * [Content_Types].xml, which is read once into overrides and defaults. A part the output already
 * holds is never copied again, so a relationship is added only for a part this class wrote.
 * Presentation parts that are copied are collected in presentationParts for the presentation
 * writer to relate later.
 */
package com.tf.show.filter.xml.ex;

import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.common.util.SessionData;
import com.tf.io.PartStream;
import com.tf.show.filter.xml.im.RelationshipTypes;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Copies into the package being written the parts of the package the document was read from that
 * no writer makes, because the document does not hold them: the package's own parts besides the
 * presentation and its application properties (core and custom properties, thumbnail), the
 * presentation's properties and view settings, and the pictures of a slide.
 */
public final class PackageCopier {

	static final String PRESENTATION_PROPERTIES = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps";

	static final String VIEW_PROPERTIES = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps";

	/**
	 * The package's relationship to the application properties, which copyUnchangeableParts passes
	 * over.
	 */
	private static final String EXTENDED_PROPERTIES = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties";

	/** the session of the document as it was read: its package is the one copied from */
	public DocumentSession session;

	/**
	 * The package being written: copy asks it whether a part exists and writes parts into it, and
	 * root relationships are told to it.
	 */
	private final ExportContext context;

	/** the presentation's parts copied (their names, and relationship types): the presentation part relates them */
	final Map<URI, String> presentationParts = new LinkedHashMap<URI, String>();

	/** the content types of the source package: by part name, and by extension */
	private Map<String, String> overrides;

	private Map<String, String> defaults;

	PackageCopier(ExportContext context) {
		this.context = context;
	}

	/**
	 * Copies the package's own parts (all those the package relates but the presentation and its
	 * application properties) with their relationships, and the presentation's properties and
	 * view settings. Nothing when the document was not read from a package.
	 */
	public void copyUnchangeableParts() throws IOException, DuplicatedPartException {
		// Null when no session is set, and then nothing is copied.
		PartStream source = openSource();
		if (source == null) {
			return;
		}
		String main = null;
		// The part name "" reads the package's own relationships, _rels/.rels.
		for (String[] rel : readRelations(source, "")) {
			// The presentation is only remembered here, not copied: its own relationships are read
			// after this loop.
			if (RelationshipTypes.OFFICE_DOCUMENT.equals(rel[0])) {
				main = rel[1];
			} else if (!EXTENDED_PROPERTIES.equals(rel[0]) && copy(source, rel[1])) {
				context.addRootRelation(rel[0], rel[1]);
			}
		}
		// Without an officeDocument relationship there are no presentation relationships to read.
		if (main == null) {
			return;
		}
		// Among the presentation's relationships, only its properties and view settings are
		// copied.
		for (String[] rel : readRelations(source, main)) {
			if ((PRESENTATION_PROPERTIES.equals(rel[0]) || VIEW_PROPERTIES.equals(rel[0])) && copy(source, rel[1])) {
				// The key gets a leading slash because addRelationship relativizes it against
				// /ppt/. PartialPresentationPartWriter reads this map while it writes, so it must
				// be filled before that writer runs.
				presentationParts.put(URI.create("/" + rel[1]), rel[0]);
			}
		}
	}

	/**
	 * Copies the pictures that the slide of the number (from 1) shows in the source package, under
	 * their names there, and gives whether it copied any.
	 */
	boolean copySlideImages(int slideNumber) throws IOException, DuplicatedPartException {
		PartStream source = openSource();
		if (source == null) {
			return false;
		}
		boolean copied = false;
		// For slide 3 this reads ppt/slides/_rels/slide3.xml.rels; a slide without one yields no
		// relationships and false.
		for (String[] rel : readRelations(source, "ppt/slides/slide" + slideNumber + ".xml")) {
			// A picture the output already holds does not count as copied.
			if (RelationshipTypes.IMAGE.equals(rel[0]) && copy(source, rel[1])) {
				copied = true;
			}
		}
		return copied;
	}

	private PartStream openSource() {
		if (session == null) {
			return null;
		}
		SessionData.prepare(session);
		return (PartStream) SessionData.get(session).getSource();
	}

	/** copies the part, unless the package has it already or the source lacks it */
	private boolean copy(PartStream source, String partName) throws IOException, DuplicatedPartException {
		// Part names here carry no leading slash, and the URI adds one: "ppt/media/image1.png"
		// becomes /ppt/media/image1.png.
		URI uri = URI.create("/" + partName);
		// This is checked before the source is read, so an existing part is neither read nor
		// written again.
		if (context.hasPart(uri)) {
			return false;
		}
		// A part that a relationship names but the source lacks is skipped with false.
		InputStream in = source.getInputStream(partName);
		if (in == null) {
			return false;
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			// The whole part is held in memory, and the stream is closed even when copying fails.
			IOUtils.copy(in, data);
		} finally {
			in.close();
		}
		// The content types are loaded on the first copy only.
		readContentTypes(source);
		// Overrides are keyed by PartName as [Content_Types].xml gives it, with its leading slash,
		// which is why the URI's path is looked up.
		String type = overrides.get(uri.getPath());
		if (type != null) {
			context.writePart(uri, data.toByteArray(), type);
		} else {
			// This takes the text after the last dot, lower-cased: "ppt/media/image1.PNG" gives
			// "png", and a name without a dot gives the whole name.
			String extension = partName.substring(partName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
			type = defaults.get(extension);
			// A part with no override is written as media, with its extension's default type or
			// else application/octet-stream.
			context.writeMedia(uri, data.toByteArray(), type != null ? type : "application/octet-stream");
		}
		return true;
	}

	/** the relationships of the part ("" for the package's own): their types and target part names, internal ones only */
	private static List<String[]> readRelations(PartStream source, String partName) throws IOException {
		// The relationship part lies in a _rels folder beside its part. "ppt/presentation.xml"
		// gives ppt/_rels/presentation.xml.rels, and "" gives a slash of -1 and an empty folder,
		// so _rels/.rels.
		int slash = partName.lastIndexOf('/');
		final String folder = slash < 0 ? "" : partName.substring(0, slash + 1);
		final List<String[]> result = new ArrayList<String[]>();
		InputStream in = source.getInputStream(folder + "_rels/" + partName.substring(slash + 1) + ".rels");
		if (in == null) {
			return result;
		}
		parse(in, new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// External targets name no part in the package and are dropped.
				if ("Relationship".equals(localName) && !"External".equals(attributes.getValue("TargetMode"))) {
					String target = attributes.getValue("Target");
					// Targets become part names without a leading slash. An absolute
					// "/docProps/core.xml" only loses its slash, while a relative one resolves
					// from the part's folder, so "../media/image1.png" from ppt/slides/ gives
					// ppt/media/image1.png.
					target = target.startsWith("/") ? target.substring(1)
						: URI.create("/" + folder).resolve(target).getPath().substring(1);
					result.add(new String[] { attributes.getValue("Type"), target });
				}
			}
		});
		return result;
	}

	private void readContentTypes(PartStream source) throws IOException {
		// A non-null overrides marks the file as loaded, so it is not read again, even when the
		// source lacked it.
		if (overrides != null) {
			return;
		}
		overrides = new HashMap<String, String>();
		defaults = new HashMap<String, String>();
		InputStream in = source.getInputStream("[Content_Types].xml");
		// With no [Content_Types].xml both maps stay empty, and every copied part is written as
		// application/octet-stream media.
		if (in == null) {
			return;
		}
		parse(in, new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				if ("Override".equals(localName)) {
					overrides.put(attributes.getValue("PartName"), attributes.getValue("ContentType"));
				} else if ("Default".equals(localName)) {
					// Extensions are lower-cased both here and in copy, so matching ignores case.
					defaults.put(attributes.getValue("Extension").toLowerCase(Locale.ROOT), attributes.getValue("ContentType"));
				}
			}
		});
	}

	private static void parse(InputStream in, DefaultHandler handler) throws IOException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness is what fills the localName the handlers test.
			factory.setNamespaceAware(true);
			// External general and parameter entities are turned off, so the parser reads only the
			// stream's own content.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.newSAXParser().parse(in, handler);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			// The stream is always closed here, so callers hand it over and never close it
			// themselves.
			in.close();
		}
	}
}
