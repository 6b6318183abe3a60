/*
 * Applies the zoom step picked from ZoomAction's list. In portrait read-only flow mode it zooms
 * the flow scroller relative to the current zoom. Otherwise it sets the slide view's zoom
 * controller from its fit scale. Both paths report the new and base zoom to the activity and close
 * the dialog.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;
import android.widget.AdapterView;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowZoomController2;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

final class ZoomItemClickListener implements AdapterView.OnItemClickListener {
    final ZoomAction outer;
    
    final ShowActivity activity;
    
    ZoomItemClickListener(ZoomAction zoomaction, ShowActivity showactivity) {
        outer = zoomaction;
        activity = showactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long l) {
        float remainZoomFactor;
        float newZoomFactor, currentZoomFactor;
        
        int selectedFactor = outer.zoomValues[position];
        
        boolean portraitFlow = activity.isPortrait() && activity.getFlowModeManager().readOnly;
        if (portraitFlow){
            FlowViewScroller flowViewScroller = activity.getFlowViewScroller();
            FlowSlideView flowSlideView = activity.getFlowSlideView();
            currentZoomFactor = flowSlideView.getBaseZoom();
            // Base zoom times the chosen percent, e.g. a base of 0.5 at 200 gives 1.0.
            newZoomFactor = currentZoomFactor * selectedFactor / 100F;            
            // zoomBy is relative, so the factor divides the target percent by the current percent,
            // rounded. E.g. a zoom of 0.75 over a base of 0.5 is 150%, and picking 300 gives 2.
            remainZoomFactor = ((float)selectedFactor / Math.round(flowSlideView.getZoom() / currentZoomFactor * 100F));
            
            if(position == 0){
                flowViewScroller.zoomToCenter();
            } else {
                flowViewScroller.zoomBy(remainZoomFactor, flowSlideView.getWidth() / 2, flowSlideView.getHeight() / 2);
            }
            flowSlideView.refreshLayout();
        } else {
            ShowZoomController2 zoomController = activity.getViewHandler();
            
            currentZoomFactor = zoomController.zoomState.computeFitScale();
            newZoomFactor = currentZoomFactor * selectedFactor / 100F;
            
            // Position 0 (100%) leaves text selection and resets the bounds instead of applying a
            // scale.
            if (position == 0) {
                activity.getModeHandler().stopTextSelectMode();
                zoomController.updateZoomBounds(true);
            } else {
                zoomController.applyZoom(newZoomFactor);
                zoomController.autoFit = true;
            }
        }
        activity.showZoomRatio(newZoomFactor, currentZoomFactor);
        outer.zoomDialog.dismiss();        
    }
}
