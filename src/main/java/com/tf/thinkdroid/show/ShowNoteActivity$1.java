package com.tf.thinkdroid.show;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tf.thinkdroid.R;

/**
 * Click handler for the OK button; it defers finishing rather than closing inside the click.
 */
final class ShowNoteActivity$1 implements View.OnClickListener
{
  final ShowNoteActivity activity;

  ShowNoteActivity$1(ShowNoteActivity paramShowNoteActivity)
  {
    this.activity = paramShowNoteActivity;
  }

  public final void onClick(View paramView)
  {
    View contentView = this.activity.findViewById(R.id.show_note_content);
    this.activity.noteResult = new Intent().putExtra("note", ((TextView) contentView).getText());
    
    Runnable r = new Runnable() {
      public void run() {
        activity.finish();
      }
    };
    // Finishing runs on a later pass of the message queue, after the click has been handled.
    contentView.post(r);
  }
}
