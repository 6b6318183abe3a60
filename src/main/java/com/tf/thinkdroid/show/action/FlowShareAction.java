/*
 * A sharing variant for the slide flow view that offers only PDF and image export and limits the
 * export to the selected slides. handleWithoutIntent records any selection passed in the action
 * params and then shows a PDF/image dialog, or goes straight to the image options when PDF cannot
 * be written. getSelectedSlides then supplies the indices to the exporters and prefers the view's
 * live selection.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.os.Build;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

import java.util.ArrayList;

public final class FlowShareAction extends ShareAction {
    /**
     * Fallback selection copied from the FLOW_VIEW_SELECT_LIST action param; it is cleared at the
     * start of each handleWithoutIntent call.
     */
    private ArrayList selectedSlides = new ArrayList();

    /**
     * Constructor
     * 
     * @param activity
     * @param actionID
     */
    public FlowShareAction(ShowActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected final boolean handleWithoutIntent(ActionParams actionParams) {
        final ShowActivity act = this.getShowActivity();

        selectedSlides.clear();
        if (act.getFlowModeManager().readOnly) {
            Object obj = actionParams.get("FLOW_VIEW_SELECT_LIST");

            if (obj != null && obj instanceof ArrayList) {
                ArrayList selectedList = (ArrayList) obj;
                for (int i = 0; i < selectedList.size(); i++) {
                    // Each element must be an Integer; anything else throws ClassCastException.
                    selectedSlides.add((Integer) selectedList.get(i));
                }
            }
        }

        // The same PDF check as ShareAction's static block, but evaluated on every call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                && !TfPdfWriter.isLoadedPdfLib()) {

            // if this activity not support PDF, go to image export option
            showExportOptions();
        } else {

            String arrays[] = { act.getResources().getString(R.string.pdf), act.getResources().getString(R.string.image)};
            // create list dialog

            AlertDialog.Builder optionDialogBuilder = new AlertDialog.Builder(
                    act);
            optionDialogBuilder.setTitle(R.string.send);
            // Item 0 is PDF and item 1 is image, matching the cases in FlowShareClickListener.
            optionDialogBuilder.setItems(arrays, new FlowShareClickListener(this));

            // create dialog
            final AlertDialog dialog = optionDialogBuilder.create();

            // selector
            dialog.getListView().setSelector(R.drawable.actionbar_item_bg);
            dialog.show();
        }
        return false;
    }

    @Override
    protected final void showExportOptions() {
        if (getShowActivity().getFlowModeManager().readOnly) {
            FlowSlideView flow = (FlowSlideView) getShowActivity().findViewById(
                    R.id.show_ui_flow);
            // Exactly one selected slide is handed to SlideThumbnailAction and no export dialog
            // appears; zero or several selected slides fall through to the options dialog.
            if (flow.selectedIndices.size() == 1) {
                new SlideThumbnailAction(getShowActivity(),
                        R.id.show_action_share_slide).action(new ActionParams());
                return;
            }
        }
        super.showExportOptions();
    }

    @Override
    protected final Integer[] getSelectedSlides() {

        Integer[] selectedIndices = null;

        if (getShowActivity().getFlowModeManager().readOnly) {
            // if flowMode
            FlowSlideView flow = (FlowSlideView) getShowActivity().findViewById(R.id.show_ui_flow);

            ArrayList selectedSlides = flow.selectedIndices;

            // An empty view selection falls back to the list from the action params; if both are
            // empty the result is an empty array, not null.
            if (selectedSlides.size() == 0)
                selectedSlides = this.selectedSlides;

            selectedIndices = new Integer[selectedSlides.size()];
            for (int i = 0; i < selectedSlides.size(); i++) {
                selectedIndices[i] = (Integer) selectedSlides.get(i);
            }
        }

        // Outside read-only flow mode this stays null, which ExportStartRunnable treats as all
        // slides.
        return selectedIndices;
    }
}
