/*
 * Builds a new styled document from a client text box container and attaches it to the shape. The
 * text header (record 3999) sets the text type, and the text collected by the anim ShadowRenderer
 * is inserted with each carriage return turned into a newline.
 */
package com.tf.show.filter.binary.anim;

import com.tf.base.TFLog;
import com.tf.drawing.IShape;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.filter.binary.record.TextHeaderAtom;

/**
 * Reads a shape's client text box (0xF00D: a text header, then the text's atoms) into the shape's
 * text document: its text type and its characters, a paragraph at each carriage return.
 */
public final class ClientTextboxConverter {

	public void convert(MRecord clientTextbox, IShape shape) {
		// A record that is not a container leaves the shape without a new text box.
		if (!(clientTextbox instanceof MContainer)) {
			return;
		}
		MContainer container = (MContainer) clientTextbox;
		DefaultStyledDocument doc = new DefaultStyledDocument();
		MRecord header = container.findChild(3999);
		if (header instanceof TextHeaderAtom) {
			doc.setTextType(((TextHeaderAtom) header).TxType);
		}
		String text = ShadowRenderer.getText(container).replace('\r', '\n');
		if (text.length() > 0) {
			try {
				doc.insertString(0, text, null);
			} catch (BadLocationException e) {
				// A failed insert is only logged, and the shape still gets the document, now
				// without text.
				TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			}
		}
		doc.setShapeObject(shape);
		shape.setClientTextbox(new ShowClientTextbox(doc));
	}
}
