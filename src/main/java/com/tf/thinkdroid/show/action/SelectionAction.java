/*
 * Collects the shapes a selection action works on and gives subclasses a click entry point and a
 * slide refresh. collectShapes walks the editor's active shapes, skips null entries and passes
 * each shape to addShapeRecursive, which descends through groups so only non-group shapes reach
 * the list, in child order. notifySlideChanged redraws the slide that is active when it is called.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The superclass of actions that perform specific jobs for the shape selection.
 */
public abstract class SelectionAction extends ShowDialogAction {
    
    protected SelectionAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }

    /**
     * A click runs the action at once with fresh parameters whose close-popup extra is set to
     * false.
     */
    @Override
    public void onClick(View v) {
        ActionParams extras = new ActionParams();
        setExtraClosePopup(extras, false);
        action(extras);
    }
    
    /** {@inheritDoc} */
    @Override
    protected List collectShapes() {
        
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        
        List list = new ArrayList();
        ShapeList activeList = activity.getActiveShapes();
        // Null entries in the active shapes are skipped, and the other entries are still
        // collected.
        for (int j = 0; j < activeList.getShapeCount(); j++) {

            IShape activeShape = activeList.getShape(j);

            if (activeShape != null) {
                addShapeRecursive(list, activeShape, true);
            } else {
                // A null entry is skipped, so later non-null shapes still reach the list.
                continue;
            }
        }
        return list;
    }
    
    /**
     * Adds leaf shapes depth-first: a group holding one shape and a subgroup of two shapes adds
     * three shapes and never the groups themselves. A null shape adds nothing. The selectedOnly
     * flag is passed down through the recursion.
     */
    private static void addShapeRecursive(List list, IShape shape, boolean selectedOnly) {
        
        if (shape == null) {
            return;
        }

        if (list == null) {
            list = new ArrayList(1);
        }

        if (shape instanceof GroupShape) {
            ShapeRange range = ((GroupShape) shape).getChildren();
            
            for (int j = 0, size = range.getShapeCount(); j < size; j++) {
                addShapeRecursive(list, range.getShape(j), selectedOnly);
            }
        } else {
            list.add(shape);
        }
    }
    
    @Override
    public final void notifySlideChanged() {
        // The active slide is read at call time, so the refresh follows whatever slide is current
        // then.
        ShowActivity activity = getShowActivity();
        Slide slide = activity.getActiveSlide();
        activity.getCore().getDocumentHolder().refreshSlide(slide, -1);
    }
}
