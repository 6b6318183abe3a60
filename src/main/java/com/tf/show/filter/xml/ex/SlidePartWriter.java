package com.tf.show.filter.xml.ex;

import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.xml.ex.relation.RelationSet;
import com.tf.show.filter.xml.ex.relation.RelationUris;
import com.tf.show.filter.xml.im.RelationshipTypes;

import java.io.IOException;
import java.net.URI;

/**
 * Writes the slides (ppt/slides/slideN.xml), each told to the presentation as its part.
 */
public abstract class SlidePartWriter extends SheetPartWriter {

	static final String CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.presentationml.slide+xml";

	protected SlidePartWriter(ExportContext context, PresentationPartWriter writerRef, ShowDoc doc) {
		super(context, writerRef, doc);
	}

	public abstract void writeSlides() throws DuplicatedPartException, DuplicatedRelationshipIdException, IOException;

	/** adds the slide's own relationships that come before its shapes' (its layout) */
	protected abstract void writeSlide(Slide slide);

	/** writes the slide of the index (from 0) */
	protected final void exportSlide(Slide slide, int index) throws DuplicatedPartException, IOException {
		URI uri = RelationUris.toPartUri("ppt/slides", "slide" + (index + 1));
		slideRelations = new RelationSet(uri);
		writeSlide(slide);
		writeSheet(slide, uri, "sld", CONTENT_TYPE, null);
		relationManager.addRelationship(uri, RelationshipTypes.SLIDE);
	}
}
