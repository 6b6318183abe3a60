/*
 * Mirrors slide deletion for an inserted slide. Undo removes the slide and its drawing clusters;
 * redo puts both back at the insert position. Each fires a slide event and moves the view.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class InsertSlideEdit extends SUndoableEdit {

    private Slide slide;
    private int insertIndex;
    private int[] clusterNumbers;

    public InsertSlideEdit(ShowEditorActivity activity, Slide slide, int index) {
        super(activity);
        this.insertIndex = index;
        this.slide = slide;
        // Cluster indices are read now, so the slide's clusters must already be registered when
        // the edit is built.
        this.clusterNumbers = getShowDoc().drawingIdMap.getClusterIndices(slide);
    }

    @Override
    public final void undo() {
        super.undo();

        // Slide count before removal, used to spot that the inserted slide was the last one.
        int lastIndex = getShowDoc().getSlideCount();

        getShowDoc().removeSlide(slide);
        getShowDoc().drawingIdMap.removeClusters(slide);

        activity.getCore().getDocumentHolder().fireSlideEvent(this, 2, insertIndex, slide);

        int newSelectionIndex = insertIndex;
        // Removing the slide at the end shows the one before it. With 4 slides and insertIndex 3,
        // lastIndex is 4 and 3 >= 3, so slide 2 is shown. An insert at index 1 keeps index 1.
        if (insertIndex >= lastIndex - 1) {
            newSelectionIndex = insertIndex - 1;
        }
        if (newSelectionIndex != activity.getCore().currentSlide) {
            activity.getCore().goToSlide(newSelectionIndex);
        } else {
            activity.getCore().setSelectedShapes(null, true);
        }
    }

    @Override
    public final void redo() {
        super.redo();

        // The slide goes back first, so insertCluster finds it in the document, and then its
        // clusters are registered again.
        getShowDoc().insertSlide(slide, insertIndex);

        // resume clusterNumbers
        for (int i = 0; i < clusterNumbers.length; i++) {
            getShowDoc().drawingIdMap.insertCluster(Integer.valueOf(clusterNumbers[i]), slide);
        }

        activity.getCore().getDocumentHolder().fireSlideEvent(this, 1, insertIndex, slide);
        if (insertIndex != activity.getCore().currentSlide) {
            activity.getCore().goToSlide(insertIndex);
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
