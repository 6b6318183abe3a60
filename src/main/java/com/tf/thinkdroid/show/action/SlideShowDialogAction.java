/*
 * Shows the dialog that starts a slide show either from the beginning or from the current slide.
 * The dialog is built on the first call, kept in the dialog field and reused; later calls only
 * show it again if it is not already on screen. Its OK handler picks the start slide from the
 * checked radio button and then starts slide-show mode, while Cancel just dismisses the dialog.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

public final class SlideShowDialogAction extends ShowAction {
    /**
     * Null until the first call builds it. It is never rebuilt, so the layout and listeners from
     * that first call stay in use.
     */
    AlertDialog dialog = null;

    public SlideShowDialogAction(ShowActivity activity, int actionType) {
        super(activity, actionType);
    }

    @Override
    protected final boolean handleWithoutIntent(ActionParams provider) {
            if (dialog == null) {
                final ShowActivity activity = getShowActivity();

                CharSequence title = activity.getResources().getText(R.string.show_slideshow_dialog_title);
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.show_layout_slideshow_dialog, (ViewGroup) activity.findViewById(R.id.show_ui_slide_slideshow_dialog_radiobutton_group));

                final RadioButton button = (RadioButton) layout
                        .findViewById(R.id.show_ui_slide_slideshow_dialog_frombeginning_radiobutton);

                final Switch presenterSwitch = (Switch) layout
                        .findViewById(R.id.show_ui_slide_slideshow_dialog_presenter_mode_switch);
                if (presenterSwitch != null) {

                    final boolean allshare = activity.isScreenCast();

                    // The switch is reset only when the dialog is first built; later showings keep
                    // the state it was left in.
                    presenterSwitch.setChecked(false);

                    // The presenter mode switch is enabled only while screen casting.
                    if (allshare) {
                        presenterSwitch.setEnabled(true);
                    } else {
                        presenterSwitch.setEnabled(false);
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(layout);
                builder.setTitle(title);

                // One listener serves both buttons and tells them apart by which.
                DialogInterface.OnClickListener radiobuttonListener =
                                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            AlertDialog alertDialog = (AlertDialog) dialog;
                            RadioGroup rg = (RadioGroup) alertDialog
                                    .findViewById(R.id.show_ui_slide_slideshow_dialog_radiobutton_group);
                            View rb = alertDialog
                                    .findViewById(rg.getCheckedRadioButtonId());
                            // The choice is read by position in the group. Index 0 means the first
                            // radio button; any other index, including -1 when the checked child
                            // is not found, takes the else branch.
                            int checkedButtonIndex = rg.indexOfChild(rb);
                            if (checkedButtonIndex == 0) {
                                int firstIndex = 0;
                                // When hidden slides are skipped, the show starts at the first
                                // visible slide. A result at or past the slide count means none is
                                // visible, so it falls back to 0: with 10 slides, a result of 10
                                // becomes 0.
                                if (!ShowPreferences.getShowHiddenSlides(activity)) {
                                    firstIndex = activity.getCore().findVisibleSlide(0, true);
                                    if ( firstIndex >= activity.getCore().getDocumentHolder().session.getSlideCount()) {
                                        firstIndex = 0;
                                    }
                                }

                                activity.getCore().setCurrentSlideInternal(firstIndex, false, false,
                                        true, false);
                            }
                            else {
                                // Outside read-only flow mode the current slide is left unchanged;
                                // in that mode the flow view's current slide becomes the start.
                                if(activity.getFlowModeManager().readOnly){
                                    FlowSlideView flowSlideView = (FlowSlideView)activity.findViewById(R.id.show_ui_flow);
                                    int currentSlideIndex = flowSlideView.getCurrentSlideIndex();
                                    activity.getCore().setCurrentSlideInternal(
                                            currentSlideIndex, false, false,
                                            true, false);
                                }
                            }

                            activity.startSlideShowMode();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                };

                builder.setPositiveButton(activity.getResources().getText(R.string.show_label_ok), radiobuttonListener);
                builder.setNegativeButton(activity.getResources().getText(R.string.show_label_cancel), radiobuttonListener);

                dialog = builder.create();
                // Runs on every showing. It styles both buttons, which getButton returns once the
                // dialog is shown, and re-checks the first radio button, so each showing defaults
                // to starting from the beginning.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        negativeButton.setBackgroundResource(R.drawable.actionbar_item_bg);
                        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        positiveButton.setBackgroundResource(R.drawable.actionbar_item_bg);

                        button.setChecked(true);
                    }
                });
            }

            if (!dialog.isShowing()) {
                dialog.show();
            }

        // Always false, whether the dialog was just built, shown again or already visible.
        return false;
    }
}
