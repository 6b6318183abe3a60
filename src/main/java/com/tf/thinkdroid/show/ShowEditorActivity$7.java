package com.tf.thinkdroid.show;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.show.widget.ShapeChangeListener;

final class ShowEditorActivity$7 implements ShapeChangeListener {
    final ShowEditorActivity activity;
    
    ShowEditorActivity$7(ShowEditorActivity editorActivity) {
        activity = editorActivity;
    }

    @Override
    public final void onShapesChanged(ShapeList shapelist) {
        // Each changed shape is invalidated with flag 2. Text-select mode then ends, because its
        // target may have changed.
        for(int i = 0; i < shapelist.getShapeCount(); i++) {
            IShape ishape = shapelist.getShape(i);
            activity.getCore().getRenderManager().invalidate(ishape, 2);
        }

        activity.getModeHandler().stopTextSelectMode();
    }
}
