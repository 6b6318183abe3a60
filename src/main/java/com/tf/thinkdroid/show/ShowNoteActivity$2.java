package com.tf.thinkdroid.show;

import android.os.Bundle;
import android.widget.TextView;

import com.tf.thinkdroid.R;

/**
 * Fills the activity title and note text from the intent's "title" and "note" extras.
 */
final class ShowNoteActivity$2 implements Runnable
{
  final ShowNoteActivity activity;
  final TextView view;

  ShowNoteActivity$2(ShowNoteActivity paramShowNoteActivity, TextView paramTextView)
  {
    this.activity = paramShowNoteActivity;
    this.view = paramTextView;
  }

  public final void run()
  {
    Bundle localBundle = this.activity.getIntent().getExtras();
    CharSequence titleTxt;
    CharSequence noteTxt;

    if (localBundle != null) {
      // Either extra may be absent; a missing title gives null to setTitle, a missing note an empty note.
      titleTxt = localBundle.getCharSequence("title");
      noteTxt = localBundle.getCharSequence("note");
      if (noteTxt == null) noteTxt = "";
    } else {
    	// With no extras at all, the app title and an empty note are shown.
    	titleTxt = this.activity.getText(R.string.show_title_app);
    	noteTxt = "";
    }

    this.activity.setTitle(titleTxt);
    // Appends rather than replaces, so any text already in the layout stays in front.
    this.view.append(noteTxt);
  }
}
