/*
 * Streams an XML document as UTF-8 through a writer and keeps the open elements on a stack. All
 * namespace prefixes must be set before the first start tag, since only the root element declares
 * them, in the order they were set. A start tag stays open after its name so attributes can
 * follow; the next start tag, text or raw markup closes it with '>'. An element with no content is
 * closed as an empty tag, and endDocument closes whatever is still open.
 */
package com.tf.io.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes an XML part of an Office package as it goes: elements named by namespace and local
 * name with the prefixes set for them (declared on the root element), attributes, text.
 */
public class XmlWriter {

	private final Writer out;
	/**
	 * Keyed by namespace; insertion order fixes the order of the xmlns declarations.
	 */
	private final Map<String, String> prefixes = new LinkedHashMap<String, String>();
	/**
	 * Names of the open elements, innermost last, used to write the end tags.
	 */
	private final List<String> open = new ArrayList<String>();
	private boolean inStartTag;
	private boolean rootWritten;

	public XmlWriter(OutputStream out) {
		try {
			this.out = new OutputStreamWriter(out, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void beginDocument() throws IOException {
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
	}

	/** Sets the prefix of a namespace; the root element declares it. */
	public void setPrefix(String prefix, String namespace) {
		prefixes.put(namespace, prefix);
	}

	private String qualify(String namespace, String localName) {
		String prefix = prefixes.get(namespace);
		if (prefix == null) {
			throw new IllegalStateException("no prefix for " + namespace);
		}
		// An empty prefix puts the element in the default namespace, so no colon is written.
		return prefix.length() == 0 ? localName : prefix + ':' + localName;
	}

	private void finishStartTag() throws IOException {
		if (inStartTag) {
			out.write('>');
			inStartTag = false;
		}
	}

	/** Opens the root element of the qualified name ("a:theme"). */
	public void startRootTag(String qualifiedName) throws IOException {
		finishStartTag();
		out.write('<');
		out.write(qualifiedName);
		open.add(qualifiedName);
		inStartTag = true;
		// Only the first start tag declares the namespaces; a prefix set after that is never
		// declared.
		if (!rootWritten) {
			rootWritten = true;
			for (Map.Entry<String, String> e : prefixes.entrySet()) {
				// An empty prefix is declared as the default namespace with plain xmlns.
				writeAttribute(e.getValue().length() == 0 ? "xmlns" : "xmlns:" + e.getValue(), e.getKey());
			}
		}
	}

	/** Opens an element of the namespace, with the prefix set for it. */
	public void startTag(String namespace, String localName) throws IOException {
		startRootTag(qualify(namespace, localName));
	}

	/** Adds an attribute to the element just opened. */
	public void writeAttribute(String name, String value) throws IOException {
		// Attributes are allowed only between a start tag and its first content.
		if (!inStartTag) {
			throw new IllegalStateException("attribute " + name + " outside a start tag");
		}
		out.write(' ');
		out.write(name);
		out.write("=\"");
		escape(value, true);
		out.write('"');
	}

	/** Adds an attribute of a namespace to the element just opened. */
	public void attribute(String namespace, String name, String value) throws IOException {
		writeAttribute(qualify(namespace, name), value);
	}

	/** Writes markup made elsewhere (an element with its children) as it is, inside the element open. */
	public void writeRaw(String xml) throws IOException {
		finishStartTag();
		out.write(xml);
	}

	public void text(String text) throws IOException {
		finishStartTag();
		escape(text, false);
	}

	/** Closes the element opened last. */
	public void endTag() throws IOException {
		String name = open.remove(open.size() - 1);
		// An element with nothing written since its start becomes "<x/>"; otherwise a full end tag
		// is written.
		if (inStartTag) {
			out.write("/>");
			inStartTag = false;
		} else {
			out.write("</");
			out.write(name);
			out.write('>');
		}
	}

	/** Closes the elements still open and flushes the document. */
	public void endDocument() throws IOException {
		while (!open.isEmpty()) {
			endTag();
		}
		// Flushes the writer but leaves open the stream given to the constructor.
		out.flush();
	}

	private void escape(String s, boolean attribute) throws IOException {
		if (s == null) {
			return;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				out.write("&lt;");
				break;
			case '>':
				out.write("&gt;");
				break;
			case '&':
				out.write("&amp;");
				break;
			case '"':
				// Quotes need escaping only inside attribute values, which are written in double
				// quotes.
				out.write(attribute ? "&quot;" : "\"");
				break;
			default:
				// Control characters other than tab, newline and carriage return are dropped from
				// the output.
				if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
					break; // not allowed in XML 1.0
				}
				out.write(c);
			}
		}
	}
}
