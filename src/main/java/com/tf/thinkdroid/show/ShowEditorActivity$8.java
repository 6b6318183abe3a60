/*
 * Copies a change in the selected shapes into the document core and the editing modes. The new
 * selection's shape IDs go to the core, edit mode updates its toolbar, and text-select mode ends
 * if the shape it was editing has just left the selection.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.common.widget.track.OnTargetChangeListener;

import java.util.ArrayList;

final class ShowEditorActivity$8 implements OnTargetChangeListener {
    final ShowEditorActivity activity;
    
    ShowEditorActivity$8(ShowEditorActivity editorActivity) {
        activity = editorActivity;
    }

    @Override
    public final void onTargetChange(Object oldTarget, Object newTarget) {
    	ShapeList before = (ShapeList)oldTarget;
        ShapeList after = (ShapeList)newTarget;
        ArrayList shapeids = null;
        // A null new target sends null to the core rather than an empty list; otherwise, the IDs
        // of all its shapes are sent in list order.
        if(after != null) {
            shapeids = new ArrayList();
            for (int i = 0; i < after.getShapeCount(); i++) {
                shapeids.add(Long.valueOf(after.getShape(i).getShapeID()));
            }

        }
        activity.core.setSelectedShapes(shapeids, false);
        if(activity.getModeHandler().isEditMode()) {
            activity.getModeHandler().updateToolbarState();
        }
        if(activity.getModeHandler().isTextSelectMode()) {
            IShape ishape = activity.getModeHandler().getSelectedShape();
            // Text-select mode ends when its shape was the first shape of the old selection; the
            // null and count checks keep getShape(0) from running on an empty or missing list.
            if(before != null && before.getShapeCount() > 0 && ishape.equals(before.getShape(0))) {
                activity.getModeHandler().stopTextSelectMode();
            }
        }
    }
}
