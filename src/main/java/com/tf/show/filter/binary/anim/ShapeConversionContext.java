/*
 * Bundles what shape conversion needs besides the records: the target ShowDoc, its drawing group
 * container fetched once in the constructor, and one ClientTextboxConverter that is reused for
 * every shape converted with this context.
 */
package com.tf.show.filter.binary.anim;

import com.tf.drawing.DrawingGroupContainer;
import com.tf.show.doc.ShowDoc;

/**
 * What converting a .ppt's drawing records into shapes reads beside the records: the document the
 * shapes go into (its masters, its links), its drawing group (the pictures) and the converter of
 * the shapes' client text boxes.
 */
public final class ShapeConversionContext {

	/** the document's drawing group */
	public final DrawingGroupContainer drawingContext;

	private final ShowDoc showDocument;

	private final ClientTextboxConverter textboxConverter = new ClientTextboxConverter();

	public ShapeConversionContext(ShowDoc showDocument) {
		this.showDocument = showDocument;
		// Read only once, here, so a drawing group the document gets later is not seen through
		// this field.
		this.drawingContext = showDocument.getDrawingGroupContainer();
	}

	public ShowDoc getShowDocument() {
		return showDocument;
	}

	public ClientTextboxConverter getTextboxConverter() {
		return textboxConverter;
	}
}
