/*
 * Starts text-selection mode on the first active shape's text. The document comes from the mode
 * handler. When there is none, a blank one is added to that shape. For a table shape, the primary
 * selected cell from the tracker's TableSelectionManager is passed, so selection starts in that
 * cell. Nothing starts when no document can be obtained.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowEditorStateController;
import com.tf.thinkdroid.show.table.TableSelectionManager;

final public class TextSelectAction extends ShowAction {

    public TextSelectAction(ShowEditorActivity showActivity, int actionId) {
        super(showActivity, actionId);
    }

    @Override
    protected final boolean handleWithoutIntent(ActionParams params) {
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        DefaultStyledDocument textDoc = activity.getModeHandler().getCurrentTextDocument(activity);
        ShapeList shapes = getShowActivity().getActiveShapes();
        IShape targetShape = null;
        if (shapes.getShapeCount() > 0) {
            targetShape = shapes.getShape(0);
        }
        // The shape is looked up before this fallback so the blank document can be attached to it,
        // even if it is null.
        if (textDoc == null) {
            textDoc = ShowEditorStateController
                    .addBlankTextDocToActiveShape(activity, targetShape);
        }
        if (textDoc != null) {
            if (targetShape instanceof ShowTableShape) {
                CellInfo cellInfo = ((TableSelectionManager) ((ShapeTracker) activity
                        .getActiveSlideView().getTracker(0)).getExtraData()).getPrimarySelection();
                activity.getModeHandler().startTextSelectMode(textDoc, cellInfo, null, true);
            } else {
                activity.getModeHandler().startTextSelectMode(textDoc, null, null, true);
            }
        }
        // Returns false whether or not text-selection mode started.
        return false;
    }
}
