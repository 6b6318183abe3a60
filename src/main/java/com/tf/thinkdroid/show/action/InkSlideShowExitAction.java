/*
 * Ends a slide show, first offering to keep any ink drawn during it. When the note controller
 * holds pen shapes, a dialog asks the user. On yes, each page's pen shapes are written out as text
 * by writeInkShapes, turned into slide shapes and recorded in one compound undo edit, and then the
 * ink is cleared. On no, the ink is discarded. In every branch slide-show mode ends, and the
 * requested orientation goes back to the user.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Dimension;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;

import com.lordedor.show.animation.SlideShowView;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.notepad.PenShape;
import com.tf.thinkdroid.show.undo.ShowInkShapeUndoableEdit;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.io.IOException;
import java.util.ArrayList;

public final class InkSlideShowExitAction extends ShowAction {
    public InkSlideShowExitAction(ShowActivity activity, int actionType) {
        super(activity, actionType);
    }

    @Override
    protected final boolean handleWithoutIntent(ActionParams provider) {
        final ShowActivity activity = getShowActivity();
        final NotepadController notepad = activity.getSlideShowController().getNoteController();
        activity.removeTimeOutWithFadeOut();
        if (notepad != null && notepad.hasShapes()) {
            // InkAnnotation
            AlertDialog.Builder ib = new AlertDialog.Builder(activity);
            ib.setTitle(activity.getString(R.string.exit));
            ib.setMessage(activity.getString(R.string.msg_slideshow_exit));
            ib.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShowActivity activity = getShowActivity();
                    NotepadController np = activity.getSlideShowController().getNoteController();
                    ShowDocSession docSession = activity.getCore().getDocumentHolder().session;
                    ShowUndoManager undoManager  = activity.getUndoSupport();
                    // Wrapping every slide's conversion in one compound edit lets a single undo
                    // remove all the ink shapes added on exit.
                    undoManager.beginCompoundEdit();
                    for(int i=0, size = docSession.getSlideCount(); i<size; i++) {
                        // Pages with a null or empty pen-shape list are skipped and get no undo
                        // edit.
                        if(np.getPageShapes(i) != null && np.getPageShapes(i).size() != 0) {

                            ArrayList<PenShape> penShapeList = np.getPageShapes(i);

                            Slide currentSlide = docSession.getSlide(i);
                            ShowInkShapeUndoableEdit inkShapeUndoableEdit = new ShowInkShapeUndoableEdit(activity, currentSlide);

                            // Tracking starts on this slide before any shapes are created.
                            // Afterwards stopTracking, commitEdits and addUndoEdit close it in
                            // that order, so the new shapes and the ink edit are recorded against
                            // this slide.
                            undoManager.tableUndo.attachToModel(currentSlide);

                            String text = null;
                            try {
                                StringBuilder text2 = new StringBuilder(1024);
                                int penShapesWidth = np.pageBounds.width();
                                int penShapesHeight = np.pageBounds.height();
                                writeInkShapes(penShapesWidth, penShapesHeight, penShapeList, text2);
                                text = text2.toString();
                            } catch (IOException e) {
                                e.printStackTrace();
                                text = e.getMessage();
                            }

                            // Make convert form 'pixel' to 'point(pt)', '(72/AppDisplayConfig.densityDpi)' means scale.
                            SlideShowView showView = getShowActivity().getSlideShowController().getSlideShowView();
                            // Pixels become points through 72 / densityDpi, divided by the view
                            // adapter's scale when there is an adapter. At 320 dpi this gives
                            // 0.225 with no adapter, and 0.225 / 0.5 = 0.45 with an adapter scale
                            // of 0.5.
                            float scale = (72/(float)AppDisplayConfig.densityDpi) / (showView.getAdapter() != null ? showView.getAdapter().getScale() : 1.0F);

                            // Text makes the shape.
                            ShapeUtils.createShapesFromText(currentSlide, text, scale);

                            // Refresh the page.
                            activity.getCore().getDocumentHolder().refreshSlide(currentSlide, 4);

                            undoManager.tableUndo.stopTracking(currentSlide);
                            undoManager.tableUndo.commitEdits();
                            undoManager.tableUndo.addUndoEdit(inkShapeUndoableEdit);
                        }
                    }
                    undoManager.endCompoundEdit();

                    //Set visibility Pen Shapes
                    if(!ShowPreferences.getShowInkAnnotations(activity)){
                        ShowPreferences.setShowInkAnnotations(activity, true);
                        activity.setInkShapeVisible(true);
                    }

                    np.clearAllPages();
                    activity.endSlideShowMode();
                    notifySlideChanged();
                }
            });
            ib.setNegativeButton(R.string.no, new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShowActivity activity = getShowActivity();
                    // Declining discards all ink pages without touching the document or the undo
                    // history.
                    activity.getSlideShowController().getNoteController().clearAllPages();
                    getShowActivity().endSlideShowMode();
                }
            });
            ib.show();
        } else {
            activity.endSlideShowMode();
            // With no ink there is nothing to ask, so the show ends at once and the slide toolbar
            // depth is reset to 0.
            activity.getModeHandler().currentSlideToolbarDepth = 0;
        }

        // AlertDialog.show returns without waiting, so this reset and the super call run before
        // the user answers the dialog.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        return super.handleWithoutIntent(provider);
    }

    /**
     * Appends one line per pen shape to s. Each shape is first mapped from the pen page rectangle
     * (0, 0, penShapesWidth, penShapesHeight) to a rectangle the size of the active slide. The
     * active slide's size is used for every page, whichever slide is being converted. Nothing is
     * appended when there is no active slide or the list is null or empty.
     */
    final void writeInkShapes(int penShapesWidth, int penShapesHeight, ArrayList<PenShape> penShapeList, final Appendable s)
            throws IOException {

        final int count = penShapeList != null ? penShapeList.size() : 0;

        Slide slide = getShowActivity().getActiveSlide();
        if(slide != null) {
            Dimension size = slide.getSlideSize();

            int actualSlideWidth = (int) size.getWidth();
            int actualSlideHeight = (int) size.getHeight();

            if ( count > 0) {
                for (int i=0; i<count; i++){
                    RectF penShapesBounds = new RectF(0, 0, penShapesWidth, penShapesHeight);
                    RectF slideShapeBounds = new RectF(0, 0, actualSlideWidth, actualSlideHeight);
                    penShapeList.get(i).transformTo(penShapesBounds, slideShapeBounds);
                    penShapeList.get(i).appendTo(s);
                    s.append("\n");
                }
            }
        }
    }
}
