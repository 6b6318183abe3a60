/*
 * Extends the presentation writer so that, after the slides, masters, comment authors and table
 * styles are written and related, the presentation also relates the parts PackageCopier copied.
 */
package com.tf.show.filter.xml.ex;

import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.PptxWriterRef;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

/**
 * The presentation part of a package written part by part: as the whole one, and relating as well
 * the presentation's parts copied from the package the document was read from (its properties and
 * view settings).
 */
public final class PartialPresentationPartWriter extends PresentationPartWriter {

	public PartialPresentationPartWriter(PptxWriterRef writerRef, ExportContext ctx, ShowDoc doc) {
		super(writerRef, ctx, doc);
	}

	@Override
	protected void writeParts() throws DuplicatedPartException, DuplicatedRelationshipIdException, IOException {
		super.writeParts();
		// These carry no order, so they get ids after all ordered relationships; the map is empty
		// unless copyUnchangeableParts ran first.
		for (Map.Entry<URI, String> part : exportContext.packageCopier.presentationParts.entrySet()) {
			addRelationship(part.getKey(), part.getValue());
		}
	}
}
