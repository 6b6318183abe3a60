package com.tf.thinkdroid.show;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tf.thinkdroid.R;

/**
 * Shows a note's title and text passed in the launching intent; OK finishes with RESULT_OK and
 * the edited text as the "note" extra, any other way out with RESULT_CANCELED.
 */
public class ShowNoteActivity extends Activity {

    /** The result OK gives: the edited note; null until OK is pressed. */
    Intent noteResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* onCreate concerned with UI */
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.show_layout_note_viewer);
        
        Button okButton = (Button) findViewById(R.id.show_note_ok);
        okButton.setOnClickListener(new OkClickListener(this));
        
        // The strict comparison leaves API level 11 itself without the action bar setup.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
        	ActionBar actionBar = getActionBar();
        	
        	if (actionBar != null) {
        		actionBar.setDisplayHomeAsUpEnabled(true);
        		// Hides the app icon, so the up arrow and title are all that show.
        		actionBar.setDisplayShowHomeEnabled(false);
        		actionBar.setDisplayShowTitleEnabled(true);
        	}
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = true;
    	
    	// The action bar up arrow closes the screen, like the OK button.
    	if (item.getItemId() == android.R.id.home) {
    		finish();
    	} else {
    		result = super.onOptionsItemSelected(item);
    	}
    	
    	return result;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        /* the end of onCreate method, so set title/content here */
        super.onPostCreate(savedInstanceState);
        final TextView v = (TextView) findViewById(R.id.show_note_content);

        // Posted so the title and text are filled in after the view is attached, not during
        // creation.
        v.post(new FillNoteTask(this, v));
    }

    @Override
    public void finish() {
        // OK hands back the edited note; the up arrow and back leave it unchanged.
        if (noteResult != null) {
            setResult(Activity.RESULT_OK, noteResult);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.finish();
    }

    /**
     * Fills the activity title and note text from the intent's "title" and "note" extras.
     */
    static final class FillNoteTask implements Runnable
    {
      final ShowNoteActivity activity;
      final TextView view;

      FillNoteTask(ShowNoteActivity paramShowNoteActivity, TextView paramTextView)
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

    /**
     * Click handler for the OK button; it defers finishing rather than closing inside the click.
     */
    static final class OkClickListener implements View.OnClickListener
    {
      final ShowNoteActivity activity;

      OkClickListener(ShowNoteActivity paramShowNoteActivity)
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
}
