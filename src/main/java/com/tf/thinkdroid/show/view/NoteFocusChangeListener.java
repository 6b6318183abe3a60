/*
 * Keeps the slide-note field and the current slide's note in step through focus changes. When the
 * field gains focus, text selection and crop mode are ended and the slide's note is loaded. When
 * it loses focus, a changed note is written to the slide through the document holder and posted as
 * an undoable ShowNoteEdit. Both paths end by picking the note button icon from whether a note
 * exists.
 */
package com.tf.thinkdroid.show.view;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowEditorStateController;
import com.tf.thinkdroid.show.undo.ShowNoteEdit;

public final class NoteFocusChangeListener implements View.OnFocusChangeListener {
	final ShowEditorActivity activity;
	final EditText noteText;
	final ImageButton noteButton;
	
	public NoteFocusChangeListener(ShowEditorActivity activity, EditText noteText, ImageButton noteButton) {
		this.activity = activity;
		this.noteText = noteText;
		this.noteButton = noteButton;
	}

	@Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Note Control
        ShowEditorStateController modeHandler = (ShowEditorStateController)activity.getModeHandler();
        Slide slide = activity.getCore().getCurrentSlide();
        String note;
        boolean hasNote;
        
        if (hasFocus) {        
            // 텍스트 선택 상태에서 노트를 터치했을 때 텍스트 선택 상태를 해제해 준다.
            if (modeHandler.isTextSelectMode()) {
                modeHandler.stopTextSelectMode();
            }
            if (modeHandler.isCropMode()) {
                activity.endCropAction();
            }
            
            // A missing slide and an empty note both load as an empty field.
            note = slide != null ? slide.getNoteText() : null;
            hasNote = note != null && !"".equals(note);
            if (hasNote) {
            	noteText.setText(note);
            } else {
            	noteText.setText("");
            }
            
            // The view-mode toolbar is refreshed after leaving text select or crop mode, so it no
            // longer shows those states.
            modeHandler.updateViewModeToolbar();
        } else {
            Editable editable = noteText.getText();
            // A null Editable is treated as an empty note, so the null checks further down never
            // see null here.
            note = editable != null ? editable.toString() : "";
            // The edit is written back only when the text differs from the slide's note,
            // including when all of the note text has been deleted.
            hasNote = note != null && !"".equals(note);
            
            if (hasNote) {
                // Without a current slide there is nothing to write the note to.
                String slideNote = slide != null ? slide.getNoteText() : null;
                // A slide that has no note yet counts as different, so any non-empty text gets
                // written. Text equal to the stored note writes nothing and posts no undo.
                if (slide != null && (slideNote == null || !note.equals(slideNote))) {
                	// Undo
                	ShowNoteEdit edit = new ShowNoteEdit(activity, slide, note);
                	activity.getCore().getDocumentHolder().setNoteText(this, slide, note);
                	activity.getUndoSupport().postEdit(edit);
                	noteText.setText(note);
                }
            } else {
            	String slideNote = slide != null ? slide.getNoteText() : null;
            	// An emptied field clears the note only if the slide had one. If the field and the
            	// note are both empty, no edit is posted.
            	if (slideNote != null && !"".equals(slideNote)) {
                	// Undo
                	ShowNoteEdit edit = new ShowNoteEdit(activity, slide, note);
                	activity.getCore().getDocumentHolder().setNoteText(this, slide, note);
                	activity.getUndoSupport().postEdit(edit);
            	}
            	// The field is cleared on every empty-text blur, including when there is no
            	// current slide.
            	noteText.setText("");
            }
            // The toolbar is refreshed after the note may have changed, so it reflects the edit
            // that was just made.
            modeHandler.updateToolbarState();
        }
        
        // Example: blurring with "Intro" shows the filled note icon. Blurring with an empty field
        // shows the empty-note icon.
        noteButton.setBackgroundResource(hasNote ? R.drawable.show_icon_quick_button_slide_note : R.drawable.btn_slide_note_empty);
    }
}
