/*
 * Dialog body for the row height or column width prompt. It inflates the calc_row_column_size_dig
 * layout into itself and keeps its title, message and input views for SizeResizeAction to fill and
 * read.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;

/**
 * Input view of the row height / column width dialog.
 */
final class SizeInputView extends FrameLayout {

  /**
   * Package-private, so SizeResizeAction sets these texts and reads the input directly.
   */
  TextView titleView;
  TextView messageView;
  EditText inputField;

  public SizeInputView(Context context) {
    super(context);
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // attachToRoot is true, so the layout becomes this FrameLayout's child and the findViewById
    // calls below find its views.
    inflater.inflate(R.layout.calc_row_column_size_dig, this, true);

    titleView = (TextView) findViewById(R.id.calc_row_column_size_title);
    messageView = (TextView) findViewById(R.id.calc_row_column_size_message);
    inputField = (EditText) findViewById(R.id.calc_row_column_size);
  }
  

}
