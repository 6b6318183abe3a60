/*
 * Gives the image-sharing base class a bitmap of one slide. The view provider's cached bitmap is
 * used when present; otherwise the slide is rendered.
 */
package com.tf.thinkdroid.show.action;

import android.graphics.Bitmap;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.view.SlideBitmapFactory;
import com.tf.thinkdroid.show.view.SlideViewManager;

import java.util.ArrayList;

/**
 * Renders the current slide as a bitmap.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class SlideThumbnailAction extends ShareImageAction {
    public SlideThumbnailAction(ShowActivity activity, int actionType) {
        super(activity, actionType);
    }

    @Override
    protected final Bitmap renderBitmap(ShowActivity activity) {
        SlideViewManager viewProvider = activity.getViewProvider();
        int index = activity.getCore().currentSlide;

        // If flow mode is active and exactly one slide is selected,
        //  that slide is used instead of the current one.
        if (getShowActivity().getFlowModeManager().readOnly) {
            FlowSlideView flowSlideView = (FlowSlideView) getShowActivity().findViewById(R.id.show_ui_flow);
            ArrayList<Integer> selectedIndices = flowSlideView.selectedIndices;
            // With no selected slides, or several, the core's current slide is kept.
            if (selectedIndices.size() == 1) {
                index = selectedIndices.get(0);
            }
        }

        // The cache is keyed by slide id, so the index is first turned into the session's id for
        // that slide.
        Bitmap bmp = viewProvider.getSlideBitmap(activity.getCore().getDocumentHolder().session.getSlideId(index));
        if (bmp != null) {
            bmp = Bitmap.createBitmap(bmp);
        } else {
            // On a cache miss the slide is drawn with the activity's thumbnail renderer, using the
            // fixed width and height arguments 493 and 385.
            Slide slide = activity.getCore().getDocumentHolder().session.getSlide(index);
            bmp = SlideBitmapFactory.createSlideBitmap(activity, activity.createThumbnailSlideRenderer(),
                    slide, 493, 385);
        }
        return bmp;
    }
}
