/*
 * Records a deleted slide with its position and drawing cluster indices. Undo puts the slide back
 * and redo removes it again; each fires a slide event and moves the view.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

/**
 * A {@link SUndoableEdit} that undoes slide delete operations.
 */
public class DeleteSlideEdit extends SUndoableEdit {

    private Slide slide;
    private int   index;
    private int[] clusterNumbers;

    public DeleteSlideEdit(ShowEditorActivity activity, Slide slide) {
        super(activity);

        this.slide = slide;
        // Position and clusters are read here, so the edit must be built while the slide is still
        // in the document.
        this.index = getShowDoc().getSlideIndex(slide);
        this.clusterNumbers = getShowDoc().drawingIdMap.getClusterIndices(slide);
    }

    @Override
    public final void undo() {
        super.undo();

        getShowDoc().insertSlide(slide, index);

        // resume clusterNumbers
        for (int i = 0; i < clusterNumbers.length; i++) {
            // Each saved cluster index is registered again for the slide, after the slide itself
            // is back in the document.
            getShowDoc().drawingIdMap.insertCluster(Integer.valueOf(clusterNumbers[i]), slide);
        }

        activity.getCore().getDocumentHolder().fireSlideEvent(this, 1, index, slide);

        if (index != activity.getCore().currentSlide) {
            activity.getCore().goToSlide(index);
        } else {
            activity.getCore().setSelectedShapes(null, true);
        }
    }

    @Override
    public final void redo() {
        super.redo();

        // Count taken before removal, used to tell whether the deleted slide was the last one.
        int lastIndex = getShowDoc().getSlideCount();

        getShowDoc().removeSlide(slide);
        getShowDoc().drawingIdMap.removeClusters(slide);

        // Fires code 2, the code InsertSlideEdit.undo also passes after removing a slide; undo
        // here passes 1 after inserting.
        activity.getCore().getDocumentHolder().fireSlideEvent(this, 2, index, slide);

        int newSelectionIndex = index;
        // Deleting the last slide moves the view to the one before it. With 5 slides, deleting
        // index 4 gives lastIndex 5 and shows 3. Deleting index 2 keeps 2, which now holds the
        // slide that followed.
        if (index >= lastIndex - 1) {
            newSelectionIndex = index - 1;
        }
        if (newSelectionIndex != activity.getCore().currentSlide) {
            activity.getCore().goToSlide(newSelectionIndex);
        } else {
            activity.getCore().setSelectedShapes(null, true);
        }
    }

    @Override
    public final void release() {
        super.release();

        slide = null;
    }

}
