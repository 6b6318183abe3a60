/*
 * Base of the writers of slide layouts: subclasses choose which layouts of a master to write, and
 * exportLayout writes one, relating it both ways to its master and registering it with the
 * relation manager.
 */
package com.tf.show.filter.xml.ex;

import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.ex.relation.RelationSet;
import com.tf.show.filter.xml.ex.relation.RelationUris;
import com.tf.show.filter.xml.im.RelationshipTypes;

import java.io.IOException;
import java.net.URI;

/**
 * Writes a master's layouts (ppt/slideLayouts/slideLayoutN.xml), each related to its master and
 * the master to it, and told to the presentation.
 */
public abstract class LayoutPartWriter extends SheetPartWriter {

	static final String CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml";

	protected LayoutPartWriter(ExportContext context, PresentationPartWriter writerRef, ShowDoc doc) {
		super(context, writerRef, doc);
	}

	/** writes nothing of the layouts' own beyond their parts */
	public abstract void writeNothing();

	/**
	 * @param partReferences the master's relationships, where each layout is added
	 * @param uri the master's part
	 */
	public abstract void writeMasterLayouts(Master master, RelationSet partReferences, URI uri)
			throws DuplicatedPartException, IOException;

	/** writes the layout as part number (from 1) */
	protected final void exportLayout(Layout layout, RelationSet partReferences, URI masterUri, int number)
			throws DuplicatedPartException, IOException {
		URI uri = RelationUris.toPartUri("ppt/slideLayouts", "slideLayout" + number);
		// A new set for each layout, so one layout's relationships do not carry into the next; its
		// first entry is the relationship back to the master.
		slideRelations = new RelationSet(uri);
		slideRelations.addRelation(RelationshipTypes.SLIDE_MASTER, masterUri);
		writeSheet(layout, uri, "sldLayout", CONTENT_TYPE, null);
		// Added to the master's set after the layout is written, so the master, whose own part is
		// written later, can list it.
		partReferences.addRelation(RelationshipTypes.SLIDE_LAYOUT, uri);
		relationManager.addRelationship(uri, RelationshipTypes.SLIDE_LAYOUT);
	}
}
