/*
 * Strips character formatting from shape text, records the change for undo, then refreshes the
 * active slide. doIt picks the mode: with a text selection in the editable root view it clears the
 * selected range (type 0), otherwise it works on the first active shape. Both paths wrap their
 * edits in a compound edit on the editor's undo manager. They also borrow one attribute set from
 * AttributeSetCache, which is released at the end.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.Selection;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.text.action.ShowEditorTextAction;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.HyperlinkUndoableEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * The class for ClearTextFormat-action.
 */
public final class ClearTextFormatAction extends ShowEditorTextAction {
    
	
	/** constructor */
	public ClearTextFormatAction(ShowEditorActivity editorActivity,
			int actionId) {
		super(editorActivity, actionId);
	}

	@Override
	protected final void doIt(ActionParams params) {

		EditableRootView rootView = getEditableRootView();
		// rootView is null when no text is being edited, so that case falls through to the shape
		// path.
		if (rootView != null && rootView.getSelection().hasRanges()) {
			clearFormatting(0);
		} else {
			clearFormatting(1);
		}
		
		// The slide refresh runs after either mode, once the compound edit has been closed.
		notifySlideChanged();
	}

	/**
	 * notify the slide changed after clear formatting operation.
	 */
	@Override
	public final void notifySlideChanged() {
		ShowActivity showActivity = getEditorActivity();
		Slide activeSlide = showActivity.getActiveSlide();
		showActivity.getCore().getDocumentHolder().refreshSlide(activeSlide, -1);
	}

	/**
	 * Type 0 works on the selected text, any other type on the first active shape.
	 */
	private void clearFormatting(final int type) {

		SimpleAttributeSet requestedAttributes = AttributeSetCache.obtain();
		if (type == 0) {
			DefaultStyledDocument doc = getEditableRootView().getDocument();
			
			Selection sel = getEditableRootView().getSelection();
			SelectionRange range = sel.getRange();
			// markRange and dotRange are collapsed ranges at the selection's start and end, and
			// only their start and end offsets are read. So start..end spans the whole selection:
			// a selection over offsets 4 to 10 gives start 4 and clears 6 characters.
			SelectionRange markRange = new SelectionRange(range.getStart(), range.markBias, range.getStart(), range.dotBias, range.markState, range.dotState);
			SelectionRange dotRange = new SelectionRange(range.getEnd(), range.markBias, range.getEnd(), range.dotBias, range.markState, range.dotState);
			
			int start = markRange.getStart();
			int end = dotRange.getEnd();
			
			ShowEditorActivity showActivity = getEditorActivity();
			
			ShowUndoManager undoManager = showActivity.getUndoSupport();
			// The ShowTextCompoundEdit for the document's shape is built, ended and posted before
			// the attributes change, and both fall between beginCompoundEdit and endCompoundEdit.
			undoManager.beginCompoundEdit();
			List<IShape> sList = new ArrayList<IShape>();
	    	sList.add(getEditableRootView().getDocument().getShapeObject());
			ShowTextCompoundEdit edit = new ShowTextCompoundEdit(getEditorActivity().getCore(), sList);
			edit.end();
			undoManager.postEdit(edit);;
			
			TextAttributes.resetAttributes(requestedAttributes, -1);

			doc.setCharacterAttributes(start, end - start, requestedAttributes, false);
			undoManager.endCompoundEdit();

		} else {
			ShapeList shapeList = getEditorActivity().getActiveShapes();
			// Only the first active shape is cleared. With no active shapes nothing changes and no
			// compound edit is opened.
			IShape shape = shapeList.getShapeCount() > 0 ? shapeList.getShape(0) : null;
	        if (shape != null) {
	            ShowClientData clientData = (ShowClientData) shape.getClientData();
	            ShowUndoManager undoManager = getEditorActivity().getUndoSupport();
	            undoManager.beginCompoundEdit();
	            HyperlinkUndoableEdit edit =  null;
	            // A shape without client data gets a fresh ShowClientData, so the hyperlink reset
	            // below has an object to write to.
	            if(clientData == null) {
	            	clientData = new ShowClientData();
	            	shape.setClientData(clientData);
	            }
	            
	            if(clientData != null) {
	                // A text document is cleared only for a placeholder shape with a show textbox,
	                // which loses its click hyperlink too; any other shape only loses its click
	                // hyperlink, set to -1.
	                if(clientData.phProp != null && shape.getClientTextbox() instanceof ShowClientTextbox) {
	                	DefaultStyledDocument doc = ((ShowClientTextbox)shape.getClientTextbox()).textDoc;
	                	// The clone, taken before the document is cleared, and the cleared document
	                	// are given to the edit so undo and redo can swap between them.
	                	DefaultStyledDocument newDoc = doc.cloneDocument();
	                	// reset attributes and apply back to document
	                	TextAttributes.resetAttributes(requestedAttributes, -1);
	                	doc.setCharacterAttributes(0, doc.getLength(), requestedAttributes, false);
	                    edit = new HyperlinkUndoableEdit(getEditorActivity(), shape, newDoc, doc);
	                    // In the placeholder case two edits go into the same compound edit: this
	                    // hyperlink edit now, and the document swap edit after the branch.
	                    undoManager.postEdit(new HyperlinkUndoableEdit(getEditorActivity(), shape, clientData.hlinkClickID, Integer.valueOf(-1)));
	                    clientData.setHlinkClickID(Integer.valueOf(-1));
	                } else {
	                	edit = new HyperlinkUndoableEdit(getEditorActivity(), shape, clientData.hlinkClickID, Integer.valueOf(-1));
	                	clientData.setHlinkClickID(Integer.valueOf(-1));
	                }
	            }
	            
	            // edit is assigned in both branches above, so one edit is posted here before the
	            // compound edit closes.
	            undoManager.postEdit(edit);
	            undoManager.endCompoundEdit();
	        }
		}
		
		// The borrowed set goes back to the cache on both paths, including when no shape is
		// active.
		AttributeSetCache.release(requestedAttributes);

	}

}
