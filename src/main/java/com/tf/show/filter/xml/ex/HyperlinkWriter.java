/*
 * Writes one hyperlink element in the a namespace and turns its target into a relationship id of
 * the part being written.
 */
package com.tf.show.filter.xml.ex;

import com.tf.io.xml.XmlWriter;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.filter.xml.ex.relation.RelationSet;
import com.tf.show.filter.xml.im.RelationshipTypes;

import java.io.IOException;
import java.net.URI;

/**
 * Writes a hyperlink (a:hlinkClick, a:hlinkHover): its action, and its target through a
 * relationship of the part: an address outside the package as an external one, a slide of the
 * package as an internal one.
 */
final class HyperlinkWriter {

	private HyperlinkWriter() {
	}

	static void write(XmlWriter xml, RelationSet relations, ShowDoc doc, CTHyperlink hyperlink, String tagName)
			throws IOException {
		xml.startTag(PresentationPartWriter.A, tagName);
		String id = "";
		Object target = hyperlink.getCustomObject();
		if (target instanceof URI) {
			URI uri = (URI) target;
			// An absolute URI, one with a scheme such as http, becomes an external hyperlink
			// relationship; a relative one is taken as a slide of the package.
			id = uri.isAbsolute() ? relations.addExternalRelation(RelationshipTypes.HYPERLINK, uri.toString())
				: relations.addRelation(RelationshipTypes.SLIDE, uri);
		}
		// Written even when the target is not a URI and no relationship was added.
		xml.attribute(PresentationPartWriter.R, "id", id);
		if (hyperlink.getAction() != null) {
			xml.writeAttribute("action", hyperlink.getAction());
		}
		xml.endTag();
	}
}
