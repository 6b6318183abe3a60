/*
 * Streams package parts into a ZipOutputStream wrapped around the caller's output, one zip entry
 * per part, and records each part name from writePart as a URI in partNames. writePart copies
 * binary content, while writeRelationships builds the relationships XML itself. Each call opens
 * and closes its own entry, so calls must not overlap. No method here finishes or closes the zip.
 */
package com.tf.common.openxml;

import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.common.openxml.types.ST_TargetMode;
import com.thinkfree.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes the parts of an Office Open XML package into its zip file. */
public class PackageWriter {

	public final ZipOutputStream packageStream;
	/** The names of the parts written so far. */
	public final Set<URI> partNames = new HashSet<URI>();

	public PackageWriter(OutputStream out) {
		packageStream = new ZipOutputStream(out);
	}

	/**
	 * Zip entry names carry no leading slash: "/word/document.xml" becomes "word/document.xml".
	 */
	private static String entryName(String partName) {
		return partName.startsWith("/") ? partName.substring(1) : partName;
	}

	/** Writes the part of the (decoded) name with the stream's content. */
	public void writePart(String partName, InputStream content) throws IOException {
		try {
			// The name is parsed as a path-only URI with a leading slash, so "a.xml" and "/a.xml"
			// record the same name. A syntax error surfaces as IOException before any entry is
			// opened.
			partNames.add(new URI(null, null, partName.startsWith("/") ? partName : "/" + partName, null));
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		packageStream.putNextEntry(new ZipEntry(entryName(partName)));
		IOUtils.copy(content, packageStream);
		packageStream.closeEntry();
	}

	/** Writes the .rels part of the relationships; nothing when there are none. */
	public void writeRelationships(Relationships relationships) throws IOException {
		if (relationships == null || relationships.getAll().length == 0) {
			return;
		}
		// The entry is named from the path of the collection's uri, so "/_rels/.rels" gives
		// "_rels/.rels".
		packageStream.putNextEntry(new ZipEntry(entryName(relationships.uri.getPath())));
		// The writer wraps the zip stream and is only flushed, never closed, because closing an
		// OutputStreamWriter closes the stream beneath it, here the whole zip.
		Writer w = new OutputStreamWriter(packageStream, "UTF-8");
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
		w.write("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
		for (Relationship r : relationships.getAll()) {
			w.write("<Relationship Id=\"" + escape(r.id) + "\" Type=\"" + escape(r.type) + "\" Target=\""
					+ escape(r.target) + "\"");
			// Internal is the default mode, so it is left out of the XML.
			if (r.targetMode == ST_TargetMode.External) {
				w.write(" TargetMode=\"External\"");
			}
			w.write("/>");
		}
		w.write("</Relationships>");
		w.flush();
		packageStream.closeEntry();
	}

	private static String escape(String s) {
		// Only &, < and the double quote are escaped, which covers the double-quoted attribute
		// values above. The & is replaced first so the entities added after it are not escaped
		// again. Null writes an empty value.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
