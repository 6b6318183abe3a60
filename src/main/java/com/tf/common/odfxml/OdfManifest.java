/*
 * Loads META-INF/manifest.xml from its package reader on the first lookup and caches each
 * file-entry by full path. The map is created before parsing, so a missing part or a parse error
 * leaves it empty or partly filled, and the part is never read again. Parse errors are printed,
 * not thrown.
 */
package com.tf.common.odfxml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The manifest of an OpenDocument package (META-INF/manifest.xml), read on
 * first use: each file-entry's full path with its media type.
 */
public final class OdfManifest {

	public static final String PART_NAME = "META-INF/manifest.xml";

	private final OdfPackageReader reader;
	private HashMap<String, ShapeDecorator> entries;

	public OdfManifest(OdfPackageReader reader) {
		this.reader = reader;
	}

	/**
	 * The entry of the given full path (an embedded object's folder ends with
	 * "/", as in "Object 1/"), or null when the manifest has none or the
	 * package has no manifest.
	 */
	public ShapeDecorator getDecorator(String fullPath) {
		if (entries == null) {
			entries = new HashMap<String, ShapeDecorator>();
			try {
				read();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return entries.get(fullPath);
	}

	private void read() throws Exception {
		InputStream in = reader.getStream(PART_NAME);
		if (in == null) {
			return;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// Namespace awareness fills in local names, which startElement and value match on
			// whatever the prefix.
			factory.newSAXParser().parse(in, new DefaultHandler() {
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity, such as a DTD, resolves to empty text, so parsing
					// never fetches it.
					return new InputSource(new StringReader(""));
				}

				public void startElement(String uri, String localName, String qName, Attributes attrs) {
					if ("file-entry".equals(localName)) {
						String path = value(attrs, "full-path");
						if (path != null) {
							// When a path appears twice the later entry is kept; an entry without
							// full-path is skipped.
							entries.put(path, new ShapeDecorator(path, value(attrs, "media-type")));
						}
					}
				}
			});
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// already read
			}
		}
	}

	private static String value(Attributes attrs, String localName) {
		for (int i = 0; i < attrs.getLength(); i++) {
			if (localName.equals(attrs.getLocalName(i))) {
				return attrs.getValue(i);
			}
		}
		return null;
	}
}
