package com.tf.thinkdroid.show;

import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.show.widget.ShapeChangeListener;

final class ShowEditorActivity$7 implements ShapeChangeListener {
    final ShowEditorActivity activity;
    
    ShowEditorActivity$7(ShowEditorActivity editorActivity) {
        activity = editorActivity;
    }

    @Override
    public final void onShapesChanged(ShapeList shapelist) {
        // The changed shapes are on the current slide: its picture is drawn again. Text-select
        // mode then ends, because its target may have changed.
        if (shapelist.getShapeCount() > 0) {
            activity.getViewProvider().invalidateSlide(activity.getCore().currentSlide);
        }

        activity.getModeHandler().stopTextSelectMode();
    }
}
