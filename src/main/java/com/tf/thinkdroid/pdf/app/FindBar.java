/*
 * Bar with a search field plus previous and next buttons that ask the RenderView's find manager
 * for a match. The buttons and the keyboard action all call find(), and the keyboard always
 * searches forward. show() toggles the bar and focuses the field; the bar starts hidden.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;

/**
 * A bar over a RenderView to find text: a field, previous and next. The view's find manager
 * steps through the matches; when there is none the user is told.
 */
final class FindBar
  extends LinearLayout
{
  private final RenderView view;
  private final EditText field;

  FindBar(Context context, RenderView view)
  {
    super(context);
    this.view = view;
    setOrientation(HORIZONTAL);
    setBackgroundColor(0xFFEEEEEE);

    field = new EditText(context);
    field.setSingleLine(true);
    field.setHint(R.string.tfp_find_hint);
    field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    field.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        // Every editor action searches forward and is reported as handled.
        find(true);
        return true;
      }
    });
    addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    // The upward arrow searches backward and the downward arrow searches forward.
    addButton("\u25B2", false);
    addButton("\u25BC", true);
    setVisibility(GONE);
  }

  private void addButton(String label, final boolean forward)
  {
    Button button = new Button(getContext());

    button.setText(label);
    button.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        find(forward);
      }
    });
    addView(button);
  }

  void find(boolean forward)
  {
    String text = field.getText().toString();
    ShadowRenderer finder = view.getFindManager();
    // The text is read on each call, so editing the field between presses changes what is searched
    // for.
    boolean found = forward ? finder.findNext(text) : finder.findPrevious(text);

    // A search with an empty field stays silent; only a real search that finds nothing tells the
    // user.
    if (!found && text.length() > 0)
      AppUtils.showMessage(getContext(), R.string.tfp_find_no_matches, false, false);
  }

  void show(boolean show)
  {
    setVisibility(show ? VISIBLE : GONE);
    if (show)
      field.requestFocus();
  }
}
