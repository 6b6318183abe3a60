/*
 * An undoable edit for one slide's layout change. Undo applies the old layout id and redo the new
 * one. After the id is set, each shape on the slide gets its text style again, from the
 * placeholder it matches in the slide's layout, or from the document when it matches none. This
 * runs while the undo support's suspended flag is raised. The editor then moves to that slide if
 * it isn't current, or clears the selection if it is.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class SlideLayoutEdit extends SUndoableEdit {
    
    /** Slide whose layout is changed */
    private Slide slide;
    
    /** before layout id */
    private int oldLayoutId;
    
    /** new layout id */
    private int newLayoutId;

    public SlideLayoutEdit(ShowEditorActivity activity, Slide slide, int oldLayoutId, int newLayoutId) {
        super(activity);
        this.slide = slide;
        this.oldLayoutId = oldLayoutId;
        this.newLayoutId = newLayoutId;
    }

    @Override
    public final void undo() {
        super.undo();
        slide.setLayoutId(oldLayoutId);
        // The suspended flag is raised only around the restyling loop and lowered right after it,
        // so no step between the two may return early.
        activity.getUndoSupport().suspended = true;
        ShapeList shapes = slide.getShapeList();
        for (int i = 0; i<shapes.getShapeCount(); ++i) {
            IShape shape = shapes.getShape(i);
            // getLayout(slide) is read after setLayoutId, so the placeholders come from the layout
            // whose id was just applied, not the one being left.
            IShape placeholder = PlaceholderUtil.findPlaceholder(getShowDoc().getLayout(slide), shape);
            if (placeholder != null) {
                DocumentTextUtils.applyTextStyle(shape, DocumentTextUtils.findStyleSource(placeholder), null, true);
            } else {
                DocumentTextUtils.applyTextStyle(shape, getShowDoc(), null, true);
            }
        }
        activity.getUndoSupport().suspended = false;
        // Undo restores the id and restyles shapes from the old layout; it then either moves to the
        // affected slide or clears the selection on the current one.
        if (slide != activity.getCore().getCurrentSlide()) {
            activity.getCore().goToSlide(slide.doc.getSlideIndex(slide));
        } else {
            activity.getCore().setSelectedShapes(null, true);
        }
    }

    @Override
    public final void redo() {
        // Redo mirrors undo step for step with newLayoutId, so any change to the restyling must be
        // made in both methods.
        super.redo();
        slide.setLayoutId(newLayoutId);
        activity.getUndoSupport().suspended = true;
        ShapeList shapes = slide.getShapeList();
        for (int i = 0; i<shapes.getShapeCount(); ++i) {
            IShape shape = shapes.getShape(i);
            IShape placeholder = PlaceholderUtil.findPlaceholder(getShowDoc().getLayout(slide), shape);
            if (placeholder != null) {
                DocumentTextUtils.applyTextStyle(shape, DocumentTextUtils.findStyleSource(placeholder), null, true);
            } else {
                DocumentTextUtils.applyTextStyle(shape, getShowDoc(), null, true);
            }
            
        }
        activity.getUndoSupport().suspended = false;
        if (slide != activity.getCore().getCurrentSlide()) {
            activity.getCore().goToSlide(slide.doc.getSlideIndex(slide));
        } else {
            activity.getCore().setSelectedShapes(null, true);
        }
    }
    
    @Override
    public final void die() {
        super.die();
        // Both undo and redo dereference slide, so neither may run after die has cleared it.
        slide = null;
    }

    @Override
    public final String getPresentationName() {
        return "SlideLayoutEdit";
    }
}
