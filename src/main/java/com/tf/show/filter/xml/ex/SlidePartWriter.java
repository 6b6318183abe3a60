/*
 * Writes a slide's part through exportSlide, which gives slide N the part ppt/slides/slideN.xml
 * and a fresh relation set. Before writeSheet writes the shapes, exportSlide lets the subclass's
 * writeSlide add the layout relationship and adds the notes and comments relationships. It then
 * writes the slide's pictures and tells the presentation about the slide. Subclasses choose which
 * slides are written, and in what order, through writeSlides.
 */
package com.tf.show.filter.xml.ex;

import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.filter.xml.ex.relation.RelationSet;
import com.tf.show.filter.xml.ex.relation.RelationUris;
import com.tf.show.filter.xml.im.RelationshipTypes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

/**
 * Writes the slides (ppt/slides/slideN.xml), each with its notes page and its comments where it
 * has them, and
 * tells the presentation of each.
 */
public abstract class SlidePartWriter extends SheetPartWriter {

	static final String CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.presentationml.slide+xml";

	/** numbers the slides' comments parts */
	private final CommentsWriter commentsWriter;

	protected SlidePartWriter(ExportContext context, PresentationPartWriter writerRef, ShowDoc doc) {
		super(context, writerRef, doc);
		// One counter serves all slides, so comment parts are numbered across the presentation.
		commentsWriter = new CommentsWriter(context);
	}

	public abstract void writeSlides() throws DuplicatedPartException, DuplicatedRelationshipIdException, IOException;

	/** adds the slide's own relationships that come before its shapes' (its layout) */
	protected abstract void writeSlide(Slide slide);

	/** writes the slide of the index (from 0) */
	protected final void exportSlide(Slide slide, int index) throws DuplicatedPartException, IOException {
		// Index 0 gives slide1.
		URI uri = RelationUris.toPartUri("ppt/slides", "slide" + (index + 1));
		// This replaces the previous slide's set; writeSlide and the steps after it add to this
		// one.
		slideRelations = new RelationSet(uri);
		writeSlide(slide);
		// A notes page is written only when the slide has note text, and it takes the slide's
		// number.
		if (slide.getNoteText() != null) {
			URI notesUri = RelationUris.toPartUri("ppt/notesSlides", "notesSlide" + (index + 1));
			writeNotes(slide, notesUri, uri);
			slideRelations.addRelation(RelationshipTypes.NOTES_SLIDE, notesUri);
		}
		if (!slide.commentList.isEmpty()) {
			// Only slides with comments take a number, post-incremented, so if slides 2 and 5 have
			// comments their parts get consecutive numbers.
			URI commentsUri = RelationUris.toPartUri("ppt/comments", "comment" + commentsWriter.counter++);
			context.writePart(commentsUri, CommentsWriter.serializeComments(slide),
				"application/vnd.openxmlformats-officedocument.presentationml.comments+xml");
			slideRelations.addRelation(RelationshipTypes.COMMENTS, commentsUri);
		}
		// The sheet is written after the notes and comments are related, so its relationships part
		// includes them.
		writeSheet(slide, uri, "sld", CONTENT_TYPE, null);
		// a slide read only now, to be written, brought its pictures into the store
		new MediaWriter(context, doc).writePictures(true);
		// The slide's relationship is the last one told, so a caller that orders it calls
		// addOrderedRelation right after this method returns.
		relationManager.addRelationship(uri, RelationshipTypes.SLIDE);
	}

	/** the slide's notes page: its body placeholder with the notes' text, related to the slide */
	private void writeNotes(Slide slide, URI uri, URI slideUri) throws IOException, DuplicatedPartException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlWriter xml = XmlWriterFactory.create(out);
		xml.beginDocument();
		xml.setPrefix("a", A);
		xml.setPrefix("r", R);
		xml.setPrefix("p", P);
		xml.startTag(P, "notes");
		xml.startTag(P, "cSld");
		xml.startTag(P, "spTree");
		xml.startTag(P, "nvGrpSpPr");
		xml.startTag(P, "cNvPr");
		xml.writeAttribute("id", "1");
		xml.writeAttribute("name", "");
		xml.endTag();
		xml.startTag(P, "cNvGrpSpPr");
		xml.endTag();
		xml.startTag(P, "nvPr");
		xml.endTag();
		xml.endTag();
		xml.startTag(P, "grpSpPr");
		xml.endTag();
		xml.startTag(P, "sp");
		xml.startTag(P, "nvSpPr");
		xml.startTag(P, "cNvPr");
		xml.writeAttribute("id", "2");
		xml.writeAttribute("name", "Notes Placeholder");
		xml.endTag();
		xml.startTag(P, "cNvSpPr");
		xml.endTag();
		xml.startTag(P, "nvPr");
		xml.startTag(P, "ph");
		xml.writeAttribute("type", "body");
		xml.writeAttribute("idx", "1");
		xml.endTag();
		xml.endTag();
		xml.endTag();
		xml.startTag(P, "spPr");
		xml.endTag();
		xml.startTag(P, "txBody");
		DefaultStyledDocument text = slide.notes.noteDocument;
		// Without a styled note document, the plain note text is put into a new one.
		if (text == null) {
			text = new DefaultStyledDocument();
			text.insertString(0, slide.getNoteText(), null);
		}
		TextBodyWriter.writeTextBody(xml, null, text, null, null);
		xml.endDocument();
		context.writePart(uri, out.toByteArray(), "application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml");
		// The notes page relates back to its slide.
		RelationSet relations = new RelationSet(uri);
		relations.addRelation(RelationshipTypes.SLIDE, slideUri);
		context.writeRelations(relations);
	}
}
