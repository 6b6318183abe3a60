/*
 * Asks how to start a slideshow. When the deck has slides, it shows a dialog with from-beginning
 * and from-current radio buttons and a presenter-mode switch. SlideshowDialogClickListener then
 * reads the checked radio and starts the show when OK is pressed. An empty deck shows nothing.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Switch;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

public final class SlideshowAction extends ShowAction {

    /**
     * Constructor - Initializes action instance
     * 
     * @param activity
     * @param actionID
     */
    public SlideshowAction(ShowActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected final boolean handleWithoutIntent(ActionParams actionParams) {

        final ShowActivity act = this.getShowActivity();
        AlertDialog.Builder builder;
        CharSequence title;
        View layout;
        Switch presMode;

        // With zero slides no dialog is built, and the method just returns false.
        if (act.getCore().getDocumentHolder().session.getSlideCount() != 0) {
            // Setup the alert builder
            builder = new AlertDialog.Builder(act);
            title = act.getResources().getText(R.string.show_slideshow_dialog_title);

            // Get custom layout
            LayoutInflater inflater = (LayoutInflater)act.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            layout = inflater.inflate(
                    R.layout.show_layout_slideshow_dialog,
                    (ViewGroup) act.findViewById(
                            R.id.show_ui_slide_slideshow_dialog_radiobutton_group));

            // Start from beginning option
            RadioButton beginningRadioButton = (RadioButton)
                    layout.findViewById(R.id.show_ui_slide_slideshow_dialog_frombeginning_radiobutton);

            // The radio listeners hold no logic for the choice; the OK handler reads which button
            // is checked.
            beginningRadioButton.setOnClickListener(new FromBeginningClickListener(this));

            // Start from current option
            RadioButton currentRadioButton = (RadioButton) 
                    layout.findViewById(R.id.show_ui_slide_slideshow_dialog_fromcurrent_radiobutton);
            
            currentRadioButton.setOnClickListener(new FromCurrentClickListener(this));

            presMode = (Switch) layout.findViewById(R.id.show_ui_slide_slideshow_dialog_presenter_mode_switch);
            // The switch may be missing from the layout, hence the null check. It starts unchecked
            // and is enabled only while the activity reports screen casting.
            if (presMode != null) {
            	presMode.setChecked(false);
            	if(act.isScreenCast()){
            	    presMode.setEnabled(true);
            	}else{
            		presMode.setEnabled(false);
            	}
            }

            // Set the layout and titles to the builder
            builder.setView(layout);
            builder.setTitle(title);

            // OK and Cancel buttons share one listener
            SlideshowDialogClickListener listener = new SlideshowDialogClickListener(this, act);
            // The shared listener tells the two buttons apart by the which value, positive or
            // negative.
            builder.setPositiveButton(
                    act.getResources().getText(R.string.show_label_ok),
                    listener);
            builder.setNegativeButton(
                    act.getResources().getText(R.string.show_label_cancel),
                    listener);

            // Show the dialog
            builder.show();
        }
        // Returns false whether or not a dialog was shown.
        return false;
    }
}
