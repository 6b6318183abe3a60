/*
 * Duplicates each active shape onto the active slide, offsets it right and down, and copies its
 * animations. For every source shape it prepares the animation copier and copies the shape with
 * table undo. It then remaps the copy's IDs, copies the animations and remaps them from the source
 * ID to the copy's ID, and adds the offset copy to the slide. Afterwards the copies become the
 * selection and the slide is refreshed. If any animations were copied, a rebuilt timing replaces
 * the old one and an undo edit is recorded. Table undo is attached at the start and detached and
 * committed at the end.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Dimension;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.editor.filter.slidetiming.AnimationCopier;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * DuplicateShapeAction automatically supports undo/redo.
 */
public final class DuplicateShapeAction extends ShowAction {
	
	public DuplicateShapeAction(ShowActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {
		ShowEditorActivity ac = (ShowEditorActivity)getShowActivity();
		ArrayList<Long> shapeIDs = new ArrayList<Long>();
		LinkedList allAnimations = new LinkedList();

		ShowUndoManager undoManager = ac.getUndoSupport();
		// Attached before any copy is made, since copyShape is handed this same table undo.
		undoManager.tableUndo.attachToCurrent();

        Slide activeSlide = ac.getActiveSlide();
        ShapeList s = getShowActivity().getActiveShapes();
        
        boolean result = false;
        for(int i = 0; i < s.getShapeCount(); i++){
            IShape srcS = s.getShape(i);
            AnimationCopier.prepare(srcS, getShowActivity().getActiveSlide());
            IShape dupS = PaperSizeTable.copyShape(srcS, activeSlide, undoManager.tableUndo, true);
            
            // A null copy is skipped and adds nothing to the selection or the result.
            if(dupS != null){
                dupS.setContainer(activeSlide);
                
                // IDs are remapped before the copy's shape ID is read below for animation
                // remapping and selection.
                ShapeUtils.remapShapeIds(activeSlide, dupS);
					
                LinkedList animations = AnimationCopier.copyAnimations(dupS, activeSlide.getShapeList());
                AnimationCopier.remapShapeId(activeSlide, Long.valueOf(srcS.getShapeID()), Long.valueOf(dupS.getShapeID()));
                if (animations != null && animations.size() > 0) {
                	allAnimations.addAll(animations);
                }
					
					Dimension pageSize = ac.getCore().getDocumentHolder().session.document.getPageSetup()._paperSize;
					java.awt.Dimension paperSize = new java.awt.Dimension(pageSize.width, pageSize.height);
					
					RectangularBounds bounds = (RectangularBounds)dupS.getBounds();
					// The offsets are applied to a clone, and the result is set on the copy in one
					// setBounds call.
					RectangularBounds newBounds = (RectangularBounds)bounds.clone();
	                RectangularBounds paperSpat = new RectangularBounds(new Rectangle(paperSize));
					
	                // Keep the duplicate inside the paper when the offset would push it past the right edge
	                if ( bounds.getX() + 360 + bounds.getWidth() > paperSpat.getX() + paperSpat.getWidth()) {
	                	
						int xTransRight = (paperSpat.getIntX() + paperSpat.getIntWidth() - bounds.getIntX() - bounds.getIntWidth());
						newBounds.setY(newBounds.getIntY() + xTransRight);
						newBounds.setX(xTransRight + newBounds.getIntX());
					}
					// A fixed 360 is added to both coordinates of the new bounds for every copy.
					newBounds.setY(newBounds.getIntY() + 360);
	                newBounds.setX(newBounds.getIntX() + 360);
					dupS.setBounds(newBounds);

                activeSlide.addShape(dupS);
                // Each duplicate's ID is collected, so the copies replace the current selection
                // below.
                shapeIDs.add(dupS.getShapeID());
                // Becomes true once any copy succeeds, and stays true for the rest of the loop.
                result = true;
            }
        }
        if(result){
            SlideController core = ac.getCore();
            core.setSelectedShapes(shapeIDs);

            // The slide is refreshed with -1 only when at least one copy was added.
            core.getDocumentHolder().refreshSlide(activeSlide, -1);
        }
		// The timing is rebuilt only when animations were copied; the old timing is kept in the
		// edit for undo.
		if (allAnimations.size() > 0) {

			SlideTiming newTiming = AnimationCopier.buildTiming(activeSlide, allAnimations);

			SlideTiming oldTiming = activeSlide.timing;
			activeSlide.timing = newTiming;
			ShowAnimationEdit showAnimEdit = new ShowAnimationEdit(ac, ac.getCore().currentSlide, oldTiming, newTiming);
			if (undoManager != null) {
	            undoManager.tableUndo.recordEdit(showAnimEdit);
			}
		}
		
		if (undoManager != null) {
			// Detach and commit close the undo scope opened by attachToCurrent.
			undoManager.tableUndo.detach();
			undoManager.tableUndo.commitEdits();
		}
        return result;
    }
    
    
	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.show.action.ShowAction#notifySlideChanged()
	 */
	@Override
	public final void notifySlideChanged() {
		ShowActivity sa = getShowActivity();
        Slide activeSlide = sa.getActiveSlide();
        // After a slide change, refreshes the active slide through the document holder, passing 4.
        sa.getCore().getDocumentHolder().refreshSlide(activeSlide, 4);
    }
}
