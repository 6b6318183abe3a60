/*
 * Inserts a chart on the current slide, doing all the work in action; createShapeRange returns
 * null. When the slide has an empty placeholder found with code 10, the chart is built in that
 * placeholder's rectangle and replaces it inside one tableUndo attach/commit bracket. Otherwise
 * the chart goes at default bounds computed from the document's paper size, with the undo manager
 * passed to insertChart. Either way the last shape of the slide is then selected and a slide
 * change is sent.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Dimension;
import android.content.Intent;

import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.Slide;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.SlideController;

import java.util.ArrayList;

public final class ChartInsertAction extends ShapeInsertAction {
    public ChartInsertAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    @Override public final void action(ActionParams actParams) {
        ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
        DrawingUndoManager undo = showActivity.getUndoSupport().tableUndo;

        // insert a chart to the empty place holder for a chart
        SlideController controller = showActivity.getCore();
        Cluster slide = controller.getCurrentSlide();
        IShape chartPlaceHolder = PlaceholderUtil.getEmptyPlaceholder((Slide) slide, 10);
        if (chartPlaceHolder != null) {
            undo.attachToCurrent();
            // Passes null for the undo manager, unlike the default branch, while tableUndo is
            // attached around this replacement.
            ChartActions.insertChart(showActivity, actParams, slide, null, new RectangularBounds(PaperSizeTable.getShapeRect(chartPlaceHolder)));

            // copy placeholder values to the chart shape
            ShapeList shapes = slide.getShapeList();
            // insertChart appends the chart, so the last index holds the new chart; the
            // placeholder is still in the list at this point.
            int index = shapes.getShapeCount() - 1;
            IShape newChart = shapes.getShape(index);
            // The chart takes the placeholder's resolve parent before the placeholder is removed.
            newChart.setResolveParent(chartPlaceHolder.getResolveParent());
            shapes.removeShape(chartPlaceHolder);	// remove the placeholder
            newChart.setSelected(true);
            undo.detach();
            undo.commitEdits();
        } else {
            Dimension paperSize = controller.getDocumentHolder().session.document.getPageSetup()._paperSize;
            // Default bounds come from the page width and height of the document's page setup.
            ChartActions.insertChart(showActivity, actParams, slide, undo,
                    new RectangularBounds(ChartActions.getDefaultBounds(paperSize.width, paperSize.height)));
        }

        showActivity.getSpopupView().dismissMenu();

        ArrayList<Long> list = new ArrayList<Long>();
        // The new chart, the last shape of the slide (insertChart appends it), is selected.
        ShapeList added = slide.getShapeList();
        list.add(added.getShape(added.getShapeCount() - 1).getShapeID());
        controller.setSelectedShapes(list);
        notifySlideChanged();
    }

    @Override protected final ShapeList createShapeRange(Intent intent) {return null;}
}
