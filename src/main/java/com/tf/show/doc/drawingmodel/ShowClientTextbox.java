/*
 * Wraps the styled text document of a shape's text box.
 */
package com.tf.show.doc.drawingmodel;

import com.tf.drawing.ClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;

import java.io.Serializable;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ShowClientTextbox implements ClientTextbox, Serializable, Cloneable {
	private static final long serialVersionUID = -7850292982386662240L;
	public DefaultStyledDocument textDoc = null;
	
	public ShowClientTextbox(DefaultStyledDocument docArg) {
		textDoc = docArg;
	}

	public final int getTextType() {
		// Returns -1 when there is no document.
		return textDoc==null? -1 : textDoc.getTextType();
	}

	public Object clone(){
		ShowClientTextbox retobj = null;
		// A null document stays null in the clone; otherwise cloneDocument() supplies the clone's
		// document.
		if(textDoc==null){
			retobj = new ShowClientTextbox(null);
		}else{
			DefaultStyledDocument copyDoc = textDoc.cloneDocument();
			retobj = new ShowClientTextbox(copyDoc);
		}
		return retobj;
	}
}
