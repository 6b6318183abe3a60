/*
 * Undoes a hyperlink change on one shape in one of two ways, set by which constructor built the
 * edit: swapping the shape's whole text document, or swapping the click hyperlink ID in its client
 * data.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class HyperlinkUndoableEdit extends SUndoableEdit {
    /**
     * Both IDs stay null for an edit built with documents. Undo and redo use the ID form only when
     * both are non-null.
     */
    private Integer oldHyperlinkID = null;
    private Integer newHyperlinkID = null;
            
    private IShape selectedShape;

    /**
     * Text documents given to the first constructor; undo and redo assign them as they are to the
     * shape's client textbox.
     */
    private DefaultStyledDocument oldDoc;
    private DefaultStyledDocument newDoc;
    
	public HyperlinkUndoableEdit(ShowEditorActivity activity, 
	                            IShape selectedShape, 
	                            DefaultStyledDocument oldDoc,
	                            DefaultStyledDocument newDoc) {
		super(activity);
		
		this.selectedShape = selectedShape;		
		
		this.oldDoc = oldDoc;
		this.newDoc = newDoc;
	}

	public HyperlinkUndoableEdit(ShowEditorActivity activity, 
	                            IShape selectedShape, 
	                            Integer oldHyperlinkID,
	                            Integer newHyperlinkID) {
        super(activity);
        
        this.selectedShape = selectedShape;        
        
        this.oldHyperlinkID = oldHyperlinkID;
        this.newHyperlinkID = newHyperlinkID;
    }

	@Override
	public final void undo() {
		super.undo();
		
		// If either ID is null, the text document is swapped instead. This includes every edit
		// built with documents. Each branch casts, so the shape must carry a ShowClientData or a
		// ShowClientTextbox for the branch it takes.
		if(oldHyperlinkID != null && newHyperlinkID != null){
            ShowClientData clientData = (ShowClientData) selectedShape.getClientData();
            clientData.setHlinkClickID(oldHyperlinkID);
		} else{
            ShowClientTextbox clientTextbox = (ShowClientTextbox) selectedShape.getClientTextbox();
            clientTextbox.textDoc = oldDoc;
		}
	}
	
	@Override
	public final void redo() {
		super.redo();
		
		if(oldHyperlinkID != null && newHyperlinkID != null){
            ShowClientData clientData = (ShowClientData) selectedShape.getClientData();
            clientData.setHlinkClickID(newHyperlinkID);
		} else{
            ShowClientTextbox clientTextbox = (ShowClientTextbox) selectedShape.getClientTextbox();
            clientTextbox.textDoc = newDoc;		    
		}

	}

	@Override
	public final void release() {
		super.release();
		
		selectedShape = null;
        
        oldHyperlinkID = null;
        newHyperlinkID = null;

        oldDoc = null;
        newDoc = null;
	}

}
