/*
 * Groups text edits into one undo step. After its children are undone or redone, it puts the
 * selection back on the shapes that were active when the group was made. The list comes from
 * ShowTextUndoableEdit.createCompoundEdit. Its first shape decides which slide to show, and each
 * entry is mapped to its top-level group shape before the id goes to the controller. A null or
 * empty list clears the selection instead.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.show.SlideController;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;

public class ShowTextCompoundEdit extends CompoundEdit {
    //Text Edit 작업에 앞서 선택된 Shape List를 담는다.
    private List shapeObject = null;
    //현재의 View 선택 정보를 Shape List를 기반으로 Update한다.
    private SlideController core = null;

    public ShowTextCompoundEdit(SlideController core, List shapeObject) {
        this.core = core;
        this.shapeObject = shapeObject;
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(super.toString() + " >>> ");
        // edits is the child list inherited from CompoundEdit, printed in the order the children
        // were added.
        Vector lEdits = edits;
        for (int i = 0; i < lEdits.size(); ++i) {
            b.append(lEdits.elementAt(i));
        }
        return b.toString();
    }

    @Override public final void undo() {
        super.undo();

        updateCoreSelection();
    }

    @Override public final void redo() {
        super.redo();

        updateCoreSelection();
    }

    private void updateCoreSelection() {
        if (this.shapeObject == null || this.shapeObject.size() <= 0) {
            this.core.setSelectedShapes((ArrayList) null);
        } else {
            //List의 0번째 Shape를 기준으로 Slide를 찾는다.
            IShape baseShape = (IShape)this.shapeObject.get(0);
            // Only the first shape is used to find the slide; the ids of the other shapes are
            // applied to whichever slide that is.
            Slide changedSlide = PaperSizeTable.getSlide(baseShape);
            //현재 Slide와 다르면 해당 Slide로 이동한다.
            if (this.core.getCurrentSlide() != changedSlide) {
                int SlideIndx = changedSlide.doc.getSlideIndex(changedSlide);
                this.core.goToSlide(SlideIndx);
            }

            ArrayList<Long> selectedIds = new ArrayList<Long>();
            for (int ix = 0; ix < this.shapeObject.size(); ++ix) {
                IShape baseShp = (IShape)this.shapeObject.get(ix);
                //그룹인 경우 최상위 Shape의 ID를 획득해야 함
                IShape rootShp = ShapeUtils.getRootShape(baseShp);
                selectedIds.add(rootShp.getShapeID());
            }
            this.core.setSelectedShapes(selectedIds);
        }
    }
}
