/*
 * Exposes the host gesture handler's root view to the zoom widget. The current zoom and the
 * content view come from that view, setZoom ignores its value, and zoom is limited to 0.25 through
 * 1.0.
 */
package com.tf.thinkdroid.show.text;

import android.view.View;

import com.tf.thinkdroid.common.widget.zoom.ZoomLimits;
import com.tf.thinkdroid.common.widget.zoom.Zoomable;

final class ZoomCallbackAdapter implements Zoomable, ZoomLimits {
    private final TouchGestureBase host;

    ZoomCallbackAdapter(TouchGestureBase host) {
        this.host = host;
    }

    @Override
    public final float getCurrentZoom() {
        return host.rootView.getZoomFactor();
    }

    @Override
    public final void setZoom(float value) {
        // nothing to do
    }

    @Override
    public final View getContentView() {
        return host.rootView.getScroller();
    }

    @Override
    public final float getMinZoom() {
        return 0.25F;
    }

    @Override
    public final float getMaxZoom() {
        return 1.0F;
    }
}
