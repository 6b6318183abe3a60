/*
 * Turns edits to the opened document into DocumentChangeEvents for the registered listeners. Slide
 * changes carry a type code and a slide index. Shape changes wrap a ShapeChangeEvent inside the
 * document event, together with the index of the slide that holds the shape. Indexes are read from
 * the session's document, so they are -1 while no session or document is set, or when the shape's
 * container is not a Slide. moveSlide, setNoteText and addShape change the document themselves
 * before they notify.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.event.ShapeChangeEvent;

import java.util.ArrayList;

/**
 * Holds the core's document session and tells the document listeners what changed in it.
 * <p>
 * Change types: 1 slide added, 2 slide removed, 4 slide moved, 5 the slide's notes changed,
 * 6 the slide changed as a whole, 9 shapes of the slide changed (see {@link ShapeChangeEvent}),
 * 11 comments changed.
 */
public final class ShowDocChangeNotifier {

	/** The opened document's session; null until a document is loaded. */
	public ShowDocSession session;

	/**
	 * A plain list: adding a listener twice makes it hear each event twice, and a remove takes out
	 * only the first occurrence.
	 */
	private final ArrayList listeners = new ArrayList(4);

	public void addDocumentListener(DocumentChangeListener listener) {
		listeners.add(listener);
	}

	public void removeDocumentListener(DocumentChangeListener listener) {
		listeners.remove(listener);
	}

	/** Tells the listeners, in the order they were added. */
	public void fireDocumentChanged(DocumentChangeEvent event) {
		// Copied first, so a listener that adds or removes listeners while handling the event does
		// not disturb this loop; everyone in the copy is told.
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((DocumentChangeListener) all[i]).documentChanged(event);
		}
	}

	/** A change of the slide list (or of a whole slide) at the index. */
	public void fireSlideEvent(Object source, int type, int index, Slide slide) {
		fireDocumentChanged(new DocumentChangeEvent(source, type, index, slide));
	}

	/** A slide moved from one index to another. */
	public void fireSlideChanged(Object source, int type, int from, int to, Slide slide) {
		fireDocumentChanged(new DocumentChangeEvent(source, type, from, to, slide));
	}

	/** A change of the shapes of the slide (a shape change of the given type on it). */
	public void refreshSlide(Cluster slide, int type) {
		// A Cluster that is not a Slide gives a null slide and index -1 in the outer event, while
		// the inner event still carries the cluster.
		Slide s = slide instanceof Slide ? (Slide) slide : null;
		ShapeChangeEvent inner = new ShapeChangeEvent(this, slide, type);
		fireDocumentChanged(new DocumentChangeEvent(this, inner, indexOf(s), s));
	}

	/** A change of the shape (of the given type), on the slide that holds it. */
	public void fireShapeChanged(IShape shape, int type) {
		Cluster container = shape == null ? null : shape.getContainer();
		Slide s = container instanceof Slide ? (Slide) container : null;
		ShapeChangeEvent inner = new ShapeChangeEvent(this, shape, type);
		fireDocumentChanged(new DocumentChangeEvent(this, inner, indexOf(s), s));
	}

	/** Adds the shape to the slide it was made for and tells the listeners (a change of the type). */
	public void addShape(IShape shape, int type) {
		// The shape must already know its container; a null container fails here before any event
		// is sent.
		shape.getContainer().addShape(shape);
		fireShapeChanged(shape, type);
	}

	/** Moves the slide to the index of the document. */
	public void moveSlide(Slide slide, int index) {
		int from = indexOf(slide);
		// A slide not in the document, or already at the index, is left alone and no event is
		// sent.
		if (from < 0 || from == index) {
			return;
		}
		// The index counts the slide still in its old place (MoveSlideEdit's index).
		int to = index > from ? index - 1 : index;
		session.document.removeSlide(slide);
		session.document.insertSlide(slide, to);
		fireSlideChanged(this, 4, from, to, slide);
	}

	/**
	 * Gives the slide its notes text, marks the document modified (so leaving asks to save it)
	 * and tells the listeners (type 5).
	 */
	public void setNoteText(Object source, Slide slide, String text) {
		slide.setNoteText(text);
		if (session != null) {
			session.setModified(true);
		}
		fireSlideEvent(source, 5, indexOf(slide), slide);
	}

	private int indexOf(Slide slide) {
		if (slide == null || session == null || session.document == null) {
			return -1;
		}
		return session.document.getSlideIndex(slide);
	}
}
