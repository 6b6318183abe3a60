/*
 * Base of the writers of slide masters: exportMaster writes a master's layouts first, then its
 * theme if the document has one, then the master's own part with the ids of its layout
 * relationships, and registers that part with the relation manager. Subclasses choose the masters
 * and the layout writer.
 */
package com.tf.show.filter.xml.ex;

import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;
import com.tf.common.openxml.types.Relationship;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.ex.relation.RelationSet;
import com.tf.show.filter.xml.ex.relation.RelationUris;
import com.tf.show.filter.xml.im.RelationshipTypes;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

/**
 * Writes the masters (ppt/slideMasters/slideMasterN.xml): each with its layouts (through the
 * layout writer) and its theme, then itself, told to the presentation as its part.
 */
public abstract class MasterPartWriter extends SheetPartWriter {

	static final String CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml";

	private final ThemeExporter themeExporter;

	protected MasterPartWriter(ExportContext context, PresentationPartWriter writerRef, ShowDoc doc) {
		super(context, writerRef, doc);
		// One theme exporter serves every master this writer exports.
		themeExporter = new ThemeExporter(context);
	}

	public abstract void writeMasters() throws DuplicatedPartException, DuplicatedRelationshipIdException, IOException;

	/** the writer of a master's layouts */
	protected abstract LayoutPartWriter createLayoutWriter();

	protected final void exportMaster(Master master) throws DuplicatedPartException, IOException {
		// The part number is the master's place in the document's list plus one, so the first
		// master becomes slideMaster1.
		URI uri = RelationUris.toPartUri("ppt/slideMasters", "slideMaster" + (doc.getMasters().indexOf(master) + 1));
		RelationSet relations = new RelationSet(uri);
		// Layouts go first, since each one adds its relationship to this master's set, and the ids
		// collected next are read from that set.
		createLayoutWriter().writeMasterLayouts(master, relations, uri);
		ArrayList<String> layoutIds = new ArrayList<String>();
		for (Relationship relation : relations.getRelationships(URI.create(RelationshipTypes.SLIDE_LAYOUT))) {
			layoutIds.add(relation.id);
		}
		// A master whose theme id the document does not resolve is written without a theme part.
		if (doc.getTheme(master.getThemeId()) != null) {
			themeExporter.writeTheme(master, relations);
		}
		slideRelations = relations;
		writeSheet(master, uri, "sldMaster", CONTENT_TYPE, layoutIds);
		relationManager.addRelationship(uri, RelationshipTypes.SLIDE_MASTER);
	}
}
