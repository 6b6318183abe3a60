/*
 * Finds the native slide show view by id, moves it on with next() when present, then tags the
 * params as SLIDE_SHOW_NAVIGATION and defers to the parent handler.
 */
package com.tf.thinkdroid.show.action;

import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

public final class SlideShowViewRefreshAction extends ShowAction {
    public SlideShowViewRefreshAction(ShowActivity activityParam, int paramInt) {
        super(activityParam, paramInt);
    }
    @Override
    protected final boolean handleWithoutIntent(ActionParams paramActionParams) {
        SlideShowView slideshowView = (SlideShowView) this.getShowActivity().findViewById(R.id.show_drawable_native_slide_view);
        // When the view is absent from the layout, only the tagging and the parent call run.
        if (slideshowView != null) {
            slideshowView.next();
        }
        
        setExtraActionType(paramActionParams, ShowActionType.SLIDE_SHOW_NAVIGATION.toString());
        
        return super.handleWithoutIntent(paramActionParams);
    }

}
