/*
 * Limits a field's length as an input filter: the room left is maxLength minus what stays of the
 * field once the replaced range is taken out.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.tf.thinkdroid.R;

/**
 * Keeps a text field at most maxLength characters long, telling the user when input is cut.
 */
final class MaxLengthInputFilter
  implements InputFilter
{
  private final Context context;
  private final int maxLength;

  MaxLengthInputFilter(Context context, int maxLength)
  {
    this.context = context;
    this.maxLength = maxLength;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
  {
    // For example with maxLength 10, a field of 8 and 2 characters replaced by 5 typed ones, room
    // is 10 - 6 = 4, so only the first 4 are kept. Returning null accepts the input as typed.
    int room = maxLength - (dest.length() - (dend - dstart));

    if (room >= end - start)
      return null;
    AppUtils.showMessage(context, R.string.tfp_err_search_length, false, false);
    // With no room left the whole insertion is dropped.
    return room <= 0 ? "" : source.subSequence(start, start + room);
  }
}
