/*
 * Maps the URIs of five OpenDocument namespaces to fixed slot numbers through a static table
 * filled once when the class loads. indexOf looks a URI up, and both null and any URI outside the
 * table give -1.
 */
package com.tf.common.odfxml.namespace;

import java.util.HashMap;
import java.util.Map;

/**
 * The slots of the OpenDocument namespaces in the readers' tables of namespace handlers and tag
 * actions (30 slots): chart 14, drawing 17, office 21, table 25, text 26.
 */
public final class NamespaceIndex {

	private static final Map<String, Integer> index = new HashMap<String, Integer>();

	static {
		index.put("urn:oasis:names:tc:opendocument:xmlns:chart:1.0", Integer.valueOf(14));
		index.put("urn:oasis:names:tc:opendocument:xmlns:drawing:1.0", Integer.valueOf(17));
		index.put("urn:oasis:names:tc:opendocument:xmlns:office:1.0", Integer.valueOf(21));
		index.put("urn:oasis:names:tc:opendocument:xmlns:table:1.0", Integer.valueOf(25));
		index.put("urn:oasis:names:tc:opendocument:xmlns:text:1.0", Integer.valueOf(26));
	}

	private NamespaceIndex() {
	}

	/** The slot of the namespace uri; -1 for a namespace no reader handles by slot. */
	public static int indexOf(String namespaceUri) {
		// A null uri skips the lookup; like an unknown uri, it ends as -1.
		Integer i = namespaceUri == null ? null : index.get(namespaceUri);
		return i == null ? -1 : i.intValue();
	}
}
