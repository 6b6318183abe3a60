package com.tf.thinkdroid.sdk;

import com.tf.thinkdroid.show.PositionListener;
import com.tf.thinkdroid.show.ScrollOffset;

final class WrapperShowViewerActivity$1 implements PositionListener
{
    final WrapperShowViewerActivity activity;
    
    WrapperShowViewerActivity$1(final WrapperShowViewerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onPositionChanged(final ScrollOffset scrollOffset) {
        // Nothing is reported until a page change listener is set, and the offset pair is passed
        // through unchanged.
        if (this.activity.mPageChangeListener != null) {
            final int offsetX = scrollOffset.offsetX;
            final int offsetY = scrollOffset.offsetY;
            this.activity.mPageChangeListener.onPageChange(offsetX, offsetY);
        }
    }
}
