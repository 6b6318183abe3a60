/*
 * Builds ppt/presentation.xml in three steps that write() runs in order. writeParts writes the
 * slides, masters, comment authors and table styles, and each tells its relationship through
 * addRelationship and, where it has a place, addOrderedRelation. assignRelationshipIds then
 * numbers the relationships, and toXml lists masters and slides by those ids. masterId computes
 * master ids in a form the master writers reuse to number their layouts after them, so both parts
 * agree.
 */
package com.tf.show.filter.xml.ex;

import java.awt.Dimension;
import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;
import com.tf.common.openxml.types.Relationship;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.PptxWriterRef;
import com.tf.show.filter.xml.ex.relation.RelationSet;
import com.tf.show.filter.xml.im.RelationshipTypes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Writes the presentation part (ppt/presentation.xml) and, first, the parts it holds: the slides,
 * then the masters with their layouts and themes. The parts written tell it their relationships;
 * those given an order (addOrderedRelation) take that number as their id (masters each followed by
 * their layouts, then the slides), the others the numbers after all ordered ones.
 */
public class PresentationPartWriter {

	static final String P = "http://schemas.openxmlformats.org/presentationml/2006/main";

	static final String A = "http://schemas.openxmlformats.org/drawingml/2006/main";

	static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

	static final URI PRESENTATION = URI.create("/ppt/presentation.xml");

	/**
	 * Gives the output the table style exporter writes with.
	 */
	protected final PptxWriterRef writerRef;

	protected final ExportContext exportContext;

	/** the document written */
	protected final ShowDoc context;

	/** the presentation part's relationships, once their ids are given */
	protected final RelationSet relationSet = new RelationSet(PRESENTATION);

	/** the relationships told, without ids yet, in the order told */
	private final List<Relationship> relationships = new ArrayList<Relationship>();

	/** the order given to a relationship (its id number) */
	private final HashMap<Relationship, Integer> orders = new HashMap<Relationship, Integer>();

	/** how many relationships are ordered: the others are numbered after them */
	private int orderedCount;

	public PresentationPartWriter(PptxWriterRef writerRef, ExportContext exportContext, ShowDoc doc) {
		this.writerRef = writerRef;
		this.exportContext = exportContext;
		this.context = doc;
	}

	public void write() throws DuplicatedPartException, IOException {
		// The parts come first because writing them is what tells the relationships.
		writeParts();
		// The ids must be fixed before toXml, which reads them from relationSet.
		assignRelationshipIds();
		exportContext.writePart(PRESENTATION, toXml(), exportContext.getMainContentType());
		exportContext.addRootRelation(RelationshipTypes.OFFICE_DOCUMENT, "ppt/presentation.xml");
	}

	/** writes the slides and the masters (with their layouts and themes), and the comments' authors */
	protected void writeParts() throws DuplicatedPartException, DuplicatedRelationshipIdException, IOException {
		new SlideListWriter(exportContext, this, context).writeSlides();
		new MasterListWriter(exportContext, this, context).writeMasters();
		// The comment authors' part is written only when some comment author id exists.
		if (!context.getCommentAuthorIds().isEmpty()) {
			URI authors = URI.create("/ppt/commentAuthors.xml");
			exportContext.writePart(authors, CommentAuthorListExporter.toCommentAuthorXml(context),
				"application/vnd.openxmlformats-officedocument.presentationml.commentAuthors+xml");
			addRelationship(authors, RelationshipTypes.COMMENT_AUTHORS);
		}
		// the table styles: the presentation's default one and those its tables use
		URI tableStyles = URI.create("/ppt/tableStyles.xml");
		exportContext.writePart(tableStyles, new TableStyleListExporter(writerRef.writer.getOutput(), context.getTableStyles()).serialize(),
			"application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml");
		addRelationship(tableStyles, RelationshipTypes.TABLE_STYLES);
	}

	/** a part that the presentation holds, of the relationship type */
	public void addRelationship(URI uri, String type) {
		try {
			// the target from the presentation's folder (ppt/)
			relationships.add(new Relationship("", type, relationSet.source.resolve("./").relativize(uri).getPath(), null));
		} catch (URISyntaxException e) {
			// A malformed URI reaches the caller unchecked.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Gives the relationship told last its place among the presentation's relationships.
	 *
	 * @param order its number, from 1
	 * @param count how many relationships are ordered in all
	 */
	public void addOrderedRelation(int order, int count) {
		// This tags the last relationship told, so it must be called right after the
		// addRelationship it orders; if none was told, only the count is kept.
		if (!relationships.isEmpty()) {
			orders.put(relationships.get(relationships.size() - 1), Integer.valueOf(order));
		}
		// The largest count given wins and reserves the numbers 1 to count for ordered
		// relationships.
		orderedCount = Math.max(orderedCount, count);
	}

	/** gives each relationship its id and writes the presentation's relationships part */
	void assignRelationshipIds() throws IOException {
		// Unordered ids start after the highest reserved number: with a count of 5 and orders up
		// to 5, the first unordered relationship gets rId6 and the next rId7.
		int next = orderedCount;
		for (Integer order : orders.values()) {
			next = Math.max(next, order.intValue());
		}
		for (Relationship relationship : relationships) {
			Integer order = orders.get(relationship);
			// An ordered relationship keeps its number as its id, so order 3 gives rId3.
			relationship.id = "rId" + (order != null ? order.intValue() : ++next);
			relationSet.add(relationship);
		}
		// The set is registered only after every id is set, so the relationships part holds the
		// final ids.
		exportContext.registerRelations(relationSet);
	}

	/** presentation.xml: the masters and slides by their relationships, the slide size */
	private byte[] toXml() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlWriter xml = XmlWriterFactory.create(out);
		xml.beginDocument();
		xml.setPrefix("a", A);
		xml.setPrefix("r", R);
		xml.setPrefix("p", P);
		xml.startTag(P, "presentation");
		Relationship[] masters = relationSet.getRelationships(URI.create(RelationshipTypes.SLIDE_MASTER));
		// The master list is always written, even when empty; the slide list only when there are
		// slides.
		xml.startTag(P, "sldMasterIdLst");
		for (int i = 0; i < masters.length; i++) {
			xml.startTag(P, "sldMasterId");
			xml.writeAttribute("id", String.valueOf(masterId(context, i)));
			xml.attribute(R, "id", masters[i].id);
			xml.endTag();
		}
		xml.endTag();
		Relationship[] slides = relationSet.getRelationships(URI.create(RelationshipTypes.SLIDE));
		if (slides.length > 0) {
			xml.startTag(P, "sldIdLst");
			for (int i = 0; i < slides.length; i++) {
				xml.startTag(P, "sldId");
				// Slide ids run from 256, so the third slide gets 258.
				xml.writeAttribute("id", String.valueOf(256 + i));
				xml.attribute(R, "id", slides[i].id);
				xml.endTag();
			}
			xml.endTag();
		}
		Dimension size = context.getPageSetup().getPaperSize();
		xml.startTag(P, "sldSz");
		// Each unit of the paper size becomes 635 in the written size: a width of 14400 gives
		// 9144000.
		xml.writeAttribute("cx", String.valueOf(size.width * 635L));
		xml.writeAttribute("cy", String.valueOf(size.height * 635L));
		xml.endTag();
		xml.startTag(P, "notesSz");
		// The notes page swaps the slide's sides: its width is the slide's height, and its height
		// is the slide's width.
		xml.writeAttribute("cx", String.valueOf(size.height * 635L));
		xml.writeAttribute("cy", String.valueOf(size.width * 635L));
		xml.endTag();
		xml.endTag();
		xml.endDocument();
		return out.toByteArray();
	}

	/** the id of the master (from 2147483648), each master's followed by those of its layouts */
	static long masterId(ShowDoc doc, int masterIndex) {
		long id = 2147483648L;
		for (int i = 0; i < masterIndex; i++) {
			// Each earlier master uses one id for itself and one for each of its layouts. With 2
			// and 3 layouts, the second master gets 2147483651 and the third 2147483655.
			id += 1 + doc.getLayoutIndices(doc.getMasters().get(i)).size();
		}
		return id;
	}
}
