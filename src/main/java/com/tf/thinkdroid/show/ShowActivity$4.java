/*
 * A media-route callback that switches the activity's dual-screen mode as routes change. Selecting
 * a route and changing a route's presentation display go through the same check, while unselecting
 * any route always turns the mode off.
 */
package com.tf.thinkdroid.show;

import android.media.MediaRouter;

/**
 * Keeps the dual-screen (presenter) mode in step with the live-video route: it is on while the
 * selected route has a presentation display.
 */
final class ShowActivity$4 extends MediaRouter.SimpleCallback {
    final ShowActivity activity;

    ShowActivity$4(ShowActivity showActivity) {
        activity = showActivity;
    }

    private void update(MediaRouter.RouteInfo route) {
        // A null route counts the same as a route with no presentation display.
        activity.setEnableDualScreenMode(route != null && route.getPresentationDisplay() != null);
    }

    @Override
    public final void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
        update(info);
    }

    @Override
    public final void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
        activity.setEnableDualScreenMode(false);
    }

    @Override
    public final void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info) {
        update(info);
    }
}
