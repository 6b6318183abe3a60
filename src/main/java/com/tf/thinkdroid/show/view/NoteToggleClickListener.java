/*
 * Toggles the slide-note panel when a note field exists and note view is enabled. Otherwise it
 * hands the click to the activity's view-note action. An open panel is closed with hideNotePanel.
 * A closed panel is filled from the active slide's note, then shown with its top pattern and close
 * button. The button's TalkBack description is switched each time, and crop mode is ended after
 * either path.
 */
package com.tf.thinkdroid.show.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowEditorStateController;

public final class NoteToggleClickListener implements View.OnClickListener {
	final EditText noteText;
	final boolean showNoteView;
	final ShowEditorActivity activity;
	final ImageButton noteButton;
	final ShowEditorStateController textModeHandler;
	
	public NoteToggleClickListener(EditText noteText, boolean showNoteView, ShowEditorActivity activity, ImageButton noteButton, ShowEditorStateController textModeHandler) {
		this.noteText = noteText;
		this.showNoteView = showNoteView;
		this.activity = activity;
		this.noteButton = noteButton;
		this.textModeHandler = textModeHandler;
	}
	
	@Override
	public void onClick(View v) {
        // Both conditions must hold for the local toggle; if either fails, the registered
        // view-note action handles the click.
        if (this.noteText != null && showNoteView) {
            View closeButton = activity.findViewById(R.id.show_ui_note_close);
            ImageView topPattern = (ImageView)activity.findViewById(R.id.show_ui_top_pattern);
            Resources res = this.activity.getResources();
            
            // The field's visibility is the only state used to decide whether the panel is open.
            if (this.noteText.getVisibility() == View.VISIBLE) {
                activity.hideNotePanel();
                noteButton.setContentDescription(res.getString(R.string.show_talkback_note_fold));
            } else {
                Slide slide = activity.getActiveSlide();
                // With no active slide, the note is null and the field opens empty.
                String note = slide == null ? null : slide.getNoteText();
                
                if (note== null || "".equals(note)) {
                	noteText.setText("");
                } else {
                	noteText.setText(note);
                }

            	// Text selection on the slide is stopped before the panel appears, so no selection
            	// stays active behind the note field.
            	if (textModeHandler.isTextSelectMode()) {
            		textModeHandler.stopTextSelectMode();
            	}
            	noteText.setVisibility(View.VISIBLE);
            	// The field is shown without focus, so it stays unfocused until the user touches
            	// it.
            	noteText.clearFocus();
            	topPattern.setVisibility(View.VISIBLE);
            	closeButton.setVisibility(View.VISIBLE);
                noteButton.setContentDescription(res.getString(R.string.show_talkback_note_unfold));
            }
        } else {
        	activity.getAction(R.id.show_action_view_note).onClick(v);
        }
        // This runs after both the toggle and the delegated action, so crop mode never survives a
        // note-button click.
        if (textModeHandler.isCropMode()) {
            activity.endCropAction();
        }
    }
}
