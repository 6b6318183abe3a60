/*
 * Base for actions that add shapes to a slide: subclasses build the shapes in createShapeRange,
 * and handleOkResult places, records and selects them. Table undo is attached before the shapes
 * are built and detached and committed afterward, so the edits in between are recorded. Each shape
 * is then sized and moved clear of overlaps. notifySlideChanged refreshes the active slide and
 * clears any drag left on the shape tracker.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Dimension;
import android.content.Intent;

import com.tf.drawing.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.ArrayList;

public abstract class ShapeInsertAction extends ShowAction {
	
	public ShapeInsertAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected boolean handleOkResult(ActionParams params) {
		boolean result = false;
		
		Intent intent = getExtraIntent(params);
		final ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
		
		SlideController core = activity.getCore();
		// Without a slide controller nothing is built and false is returned.
		if(core != null) {
			ShowUndoManager undo = activity.getUndoSupport();
			undo.tableUndo.attachToCurrent();
			
			ShapeList shapeList = createShapeRange(intent);
			if (shapeList != null) {

				// Place the new shapes and collect their IDs for selection
				ArrayList<Long> newShapeIds = new ArrayList<Long>();
				for (int i = 0; i < shapeList.getShapeCount(); i++) {
					IShape shape = shapeList.getShape(i);
					ShapeBounds bounds;
					Dimension paperBounds = core.getDocumentHolder().session.document.getPageSetup()._paperSize;
					// Tables keep the bounds set by their own layout; other shapes get paper-size
					// bounds by shape type. Every shape then goes through overlap resolution
					// against its container.
					if(shape instanceof ShowTableShape){
						bounds = shape.getBounds(); // tables keep their own bounds
					}else{
						bounds = ShowShapeUtils.createPaperSizeBounds(activity, shape.getShapeType(), shape.getBounds());
					}
					bounds = ShowShapeUtils.resolveBoundsOverlap(shape.getShapeID(), shape.getContainer(), paperBounds, bounds);
					shape.setBounds(bounds);
					newShapeIds.add(shape.getShapeID());
					
					final DefaultStyledDocument document = DocumentTextUtils.getDocument(shape);
					// Text editing starts automatically only when exactly one shape was inserted
					// and it has a text document, 500 ms later on the activity's handler.
					if (document != null && shapeList.getShapeCount() == 1) {
						activity.getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ShowViewController viewController = getShowActivity().getModeHandler();
								viewController.startTextSelectMode(document, null, null, true);
							}
						}, 500);
					}
				}
				
				selectShapes(newShapeIds);
				result = true;
			}
			
			// Detach and commit also run when createShapeRange returned null.
			if (undo != null) {
				undo.tableUndo.detach();
				undo.tableUndo.commitEdits();
			}
		}
		
		return result;
	}
	
	/**
	 * Selects the new shapes by id through the controller; subclasses may override this.
	 */
	protected void selectShapes(ArrayList<Long> newShapeIds) {
		getShowActivity().getCore().setSelectedShapes(newShapeIds, true);
	}
	
	protected abstract ShapeList createShapeRange(Intent intent);
	
	@Override
	public void notifySlideChanged() {
		ShowActivity activity = getShowActivity();
		Slide currentSlide = activity.getActiveSlide();
		// The active slide is refreshed in the document holder with code 4.
		activity.getCore().getDocumentHolder().refreshSlide(currentSlide, 4);
		
        GestureTracker gt = getShowActivity().getActiveSlideView().getTracker(0);
        // Clears the drag flag on tracker 0 so the fresh shapes do not carry on a drag from
        // earlier.
        if(gt != null && ((ShapeTracker)gt).dragMode) {
            ((ShapeTracker)gt).dragMode = false;
        }
	}
}
