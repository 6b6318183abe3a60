/*
 * Opens the current slide's note in a separate note screen and writes the edited text back when
 * that screen returns OK. Both steps pick the slide the same way: in read-only flow mode, the
 * first visible slide of the flow view; otherwise, the active slide.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowNoteActivity;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.ShowDocSession;

/**
 * Edit Note Action.
 * 
 */
public final class EditNoteAction extends ShowAction {
	
	
	public EditNoteAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

    @Override
    protected final Intent createIntent() {
    	
		ShowActivity activity = getShowActivity();
    	
    	Slide slide;
    	if(activity.getFlowModeManager().readOnly) {
    		
    		int index = ((FlowSlideView) activity.findViewById(R.id.show_ui_flow)).firstVisibleIndex;
			slide = activity.getCore().getDocumentHolder().session.getSlide(index);
    		
    	} else {
    		
    		slide = activity.getActiveSlide();
    	} 
    	
    	Intent intent = null;
        if (slide != null) {
        	final CharSequence title = activity.getText(R.string.show_label_slide_note);
            String notes = slide.getNoteText();
            
            // A slide without notes sends an empty string, so the "note" extra is always set
            // whenever an intent is built.
            if (notes == null) {
                notes = "";
            }
            
            ShowDocSession docSession = activity.getCore().getDocumentHolder().session;
            // The note screen gets the edit action only when the session exists and has finished
            // loading; otherwise it gets the view action.
            final boolean writable = docSession != null && docSession.isLoaded();
            final String action = writable ? Intent.ACTION_EDIT : Intent.ACTION_VIEW;
            
            intent = new Intent();
            intent.setClass(activity.getApplicationContext(), ShowNoteActivity.class);
            intent.setAction(action);
            intent.putExtra("title", title);
            // The cast selects the CharSequence overload of putExtra, which matches the
            // getCharSequenceExtra read in handleOkResult.
            intent.putExtra("note", (CharSequence) notes);
        }
        return intent;
    }

    @Override
    protected final boolean handleOkResult(final ActionParams actionParams) {
    	ShowActivity activity = getShowActivity();
    	// The result is written to the same slide the note was opened for: the first visible slide
    	// in flow mode, otherwise the active slide.
    	Slide slide;
    	if(activity.getFlowModeManager().readOnly) {
    		int index = ((FlowSlideView) activity.findViewById(R.id.show_ui_flow)).firstVisibleIndex;
    		slide = activity.getCore().getDocumentHolder().session.getSlide(index);
    	} else {
    		slide = activity.getActiveSlide();
    	}
        
        if (slide != null) {
            Intent intent = getExtraIntent(actionParams);
            CharSequence notes = intent.getCharSequenceExtra("note");
            String speakerNote = notes.toString();
            // The returned "note" text replaces the slide's note through the document holder,
            // which receives this action as the source of the change.
            activity.getCore().getDocumentHolder().setNoteText(this, slide, speakerNote);
        }
        return false;
    }
    
}
