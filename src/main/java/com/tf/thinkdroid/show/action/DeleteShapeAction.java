/*
 * Deletes the selected shapes of the active slide and keeps its animation timing consistent.
 * Before removing anything it parses the slide timing and drops the animations and builds that
 * refer to deleted shape IDs. If any animation was dropped, it installs a rebuilt timing and
 * records an animation undo edit. Each shape is then removed from the slide's shape list, a
 * matching layout-lock shape is removed from the master where one applies, and the selection is
 * cleared. Table undo is attached at the start and detached and committed at the end, so the
 * recorded edits are committed together.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.BuildInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingBuilder;
import com.tf.show.editor.filter.slidetiming.SlideTimingParser;
import com.tf.show.util.LayoutLockUtil;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * This action deletes shapes from the active slide.
 */
public final class DeleteShapeAction extends ShowAction {

	public DeleteShapeAction (final ShowActivity activity, final int id) {
		
        super(activity, id);
    }

	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {

	    return deleteSelectedShapes();
    }
	/**
	 * Returns the result of the last removeShape call made in the loop, or false when no removal
	 * ran.
	 */
	private boolean deleteSelectedShapes() {
		ShowEditorActivity showEditorActivity = (ShowEditorActivity)getShowActivity();
		ShowUndoManager undoManager = showEditorActivity.getUndoSupport();
		// Undo is optional. Every undo call below is guarded by this flag, so deletion still works
		// without an undo manager.
		boolean isUndoSupported = undoManager != null;
		if (isUndoSupported) {
			undoManager.tableUndo.attachToCurrent();
        }
		ShapeList shapeList = showEditorActivity.getActiveShapes();
        
        Slide activeSlide = showEditorActivity.getActiveSlide();
        SlideTiming timing = activeSlide.timing;
        if (timing != null)
        {
        	// The active shape list is assumed to be a ShapeRange; its shape IDs decide which
        	// animations go away.
        	ShapeRange range = (ShapeRange) shapeList;
        	//Read the animations of the slide.
        	SlideTimingParser timingMaker = new SlideTimingParser(activeSlide.timing, activeSlide);
        	LinkedList animations = timingMaker.animationList;
        	LinkedList builds = timingMaker.builds;
        	SlideTiming specification;
        	if (animations.size() > 0) {
        		LinkedList<AnimationInfo> remainingAnimations = new LinkedList<>();
        		LinkedList<BuildInfo> remainingBuilds = new LinkedList<>();
        		// IDs are boxed to Long and matched with contains, so an animation or build
        		// survives only if its shape ID equals none of the deleted IDs.
        		ArrayList<Long> deletedIds = new ArrayList<>();
        		for (int i = 0; i < range.getShapeCount(); i++) {
        			deletedIds.add(Long.valueOf(range.getShape(i).getShapeID()));
        		}
        		// Keep only the animations of the shapes that remain.
        		for (AnimationInfo info : (LinkedList<AnimationInfo>) animations) {
        			if (!deletedIds.contains(info.getShapeId())) {
        				remainingAnimations.add(info);
        			}
        		}
        		for (BuildInfo info : (LinkedList<BuildInfo>) builds) {
        			if (!deletedIds.contains(info.getShapeId())) {
        				remainingBuilds.add(info);
        			}
        		}
        		// A rebuild happens only when at least one animation was dropped. For example,
        		// with animations on shapes 5, 7 and 9 and shape 7 deleted, two remain; 3 > 2, so
        		// a new timing is built from the remaining animations and builds. Dropped builds
        		// alone do not trigger a rebuild.
        		if (animations.size() > remainingAnimations.size()) {
        			//Create animation element.
        			SlideTimingBuilder timingBuilder = new SlideTimingBuilder(activeSlide, remainingAnimations, remainingBuilds);
        			CTTimeNodeList timeNodeList = timingBuilder.createTimeNodeList();
        			CTBuildList buildList = timingBuilder.createBuildList();
        			specification = new SlideTiming();
        			// The builder may return null for either list; the new timing then simply
        			// lacks that part.
        			if (timeNodeList != null) {
        				specification.setTimeNodeList(timeNodeList);
        			}
        			if (buildList != null) {
        				specification.setBuildList(buildList);
        			}
        		} else {
        			specification = null;
        		}
        	} else {
        		specification = null;
        	}
        	if (specification != null)
        	{
		        //Animation Undo, Redo
		        ShowAnimationEdit showAnimEdit = new ShowAnimationEdit(showEditorActivity, 
		        		showEditorActivity.getCore().currentSlide, timing, specification);
		        activeSlide.timing = specification;
		        if (isUndoSupported) {
		        	undoManager.tableUndo.recordEdit(showAnimEdit);
		        }
        	}
        }
        
        boolean isDeleted = false;
        for (int i = 0; i < shapeList.getShapeCount(); i++) {
            IShape s = shapeList.getShape(i);
            if(s != null){
                try {
                    IShape  resolveParent = s.getResolveParent();
                    // A shape with a resolve parent may have a layout-lock counterpart on the
                    // master. A shape without one only gets a slide refresh before removal.
                    if (resolveParent != null) {
                    	boolean isRemoved = true;
                    	//If it is placeholder, slide number, time, footer, then not remove layout lock shape
                		isRemoved &= !PlaceholderUtil.isPlaceholder(s);  
                		isRemoved &= !PlaceholderUtil.isHeaderFooterType(PlaceholderUtil.getPlaceholderType(s));
                    	//Remove layout lock shape if the master contains the shape
                    	if (((ShapeRange) LayoutLockUtil.getMasterShapes(activeSlide)).containsShape(resolveParent) && isRemoved) {
                            LayoutLockUtil.removeLayoutLockShape(activeSlide, s.getResolveParent());
                    	} 
                    } else {
                    	activeSlide.refresh();
                    }
                    
                    // isDeleted is overwritten on each pass, so only the last shape's result is
                    // kept.
                    isDeleted = activeSlide.getShapeList().removeShape(s);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowLog.logDebug("Cannot delete shape which is not in the list of the slide.");
                }
            }
            // The selection is cleared on every pass, including passes for null entries.
            showEditorActivity.getCore().setSelectedShapes((ArrayList)null);
        }
        if (isUndoSupported) {
            // Detach and commit run after all shape and timing edits, closing the scope that
            // attachToCurrent opened.
            undoManager.tableUndo.detach();
            undoManager.tableUndo.commitEdits();
        }
        showEditorActivity.getModeHandler().updateToolbarState();

        return isDeleted;
    }
	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.show.action.ShowAction#notifySlideChanged()
	 */
	@Override
	public final void notifySlideChanged() {
		ShowActivity sa = getShowActivity();
        Slide activeSlide = sa.getActiveSlide();
        // After a slide change, refreshes the active slide through the document holder, passing 5.
        sa.getCore().getDocumentHolder().refreshSlide(activeSlide, 5);
    }
}
