/*
 * Restores which shapes on one slide are selected: undo applies the selection captured before a
 * change and redo the one captured after. Both directions go to the slide if another is active,
 * reload its view, then walk every shape on the slide. Shapes whose id appears in the stored range
 * are selected and the rest are deselected. A shape that loses selection while its text is being
 * edited also ends text selection mode.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.ArrayList;

/**
 * Selection 정보를 가지고 Document 내의 Selection 정보를 Undo/Redo 처리한다.
 */
class ShowSelectEdit extends SUndoableEdit {

    private Slide slide;
    private ShapeRange beginSelection, endSelection;

    public ShowSelectEdit(ShowActivity activity,
                          Slide slide, ShapeRange beginSelection, ShapeRange endSelection) {
        super(activity);
        this.slide = slide;
        this.beginSelection = beginSelection;
        this.endSelection = endSelection;
    }

    @Override public final void undo() {
        super.undo();
        applySelection(this.beginSelection);
    }

    @Override public final void redo() {
        super.redo();
        applySelection(this.endSelection);
    }

    private void applySelection(ShapeRange selection) {
        // undo 진행되는 Slide 와 현재 Slide가 다를 경우 해당 Slide로 이동한다.
        if (activity.getActiveSlide() != slide) {
            int SlideIndx = slide.doc.getSlideIndex(slide);
            activity.getCore().goToSlide(SlideIndx);
        }

        activity.getViewProvider().reloadSlide(slide.slideId);

        // Shapes are matched by id rather than by object, so a null range, or one holding only
        // null entries, leaves the list empty and every shape is deselected. Example: stored ids 5
        // and 7 on a slide holding 5, 6 and 7 select 5 and 7 and deselect 6.
        ArrayList<Long> shapeIdList = new ArrayList<Long>();
        if (selection != null) {
            for (int ix = 0; ix < selection.getShapeCount(); ++ix) {
                IShape selectedShape = selection.getShape(ix);
                if (selectedShape != null) {
                    long id = selectedShape.getShapeID();
                    shapeIdList.add(id);
                }
            }
        }

        IShape focusedShape = null;
        // Looked up once before the loop; it is null when no text document is being edited.
        DefaultStyledDocument focusedDoc = activity.getModeHandler().getCurrentTextDocument(activity);
        if (focusedDoc != null) {
            focusedShape = focusedDoc.getShapeObject();
        }

        ShapeList shapeList = slide.getShapeList();
        for (int ix = 0; ix < shapeList.getShapeCount(); ++ix) {
            IShape shape = shapeList.getShape(ix);
            if (shape != null) {
                if (!shapeIdList.isEmpty() && shapeIdList.contains(shape.getShapeID())) {
                    shape.setSelected(true); //Check Shape
                } else {
                    //Undo/Redo 수행시 텍스트 편집을 중지한다.
                    if (focusedShape != null && focusedShape.equals(shape)) {
                        activity.getModeHandler().stopTextSelectMode();
                    }
                    shape.setSelected(false); //Uncheck Shape
                }
            }
        }
    }
}
