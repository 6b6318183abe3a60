/*
 * Click handler that clears the search. It finds the search view's text field by the platform id
 * android:id/search_src_text and empties both the stored keyword and the field. It then focuses
 * the search view and asks the input method manager to show the soft keyboard for that field.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tf.thinkdroid.common.util.InputMethodUtil;
import android.content.Context;

final class RenderScreen$17
  implements View.OnClickListener
{
  final RenderScreen screen;

  RenderScreen$17(RenderScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final void onClick(View paramView)
  {
    int i = this.screen.getResources().getIdentifier("android:id/search_src_text", null, null);
    EditText text = (EditText)this.screen.mSearchView.findViewById(i);
    this.screen.searchKeyword = "";
    text.setText("");
    this.screen.mSearchView.requestFocus();
    InputMethodUtil.showSoftInput((InputMethodManager)this.screen.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE), text, 0, null);
  }
}
