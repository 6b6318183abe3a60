/*
 * Drops supplementary-plane characters and characters of type OTHER_SYMBOL from typed or pasted
 * text. filter() walks the input by code point and starts copying the kept ones only after the
 * first drop. It returns null when nothing was dropped, which InputFilter takes as keeping the
 * input unchanged.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Leaves emoticons (characters of the symbol planes above the basic one, and the pictographic
 * symbols) out of a text field.
 */
final class EmoticonInputFilter
  implements InputFilter
{
  EmoticonInputFilter(Context context)
  {
  }

  private static boolean isEmoticon(int codePoint)
  {
    int type = Character.getType(codePoint);

    return Character.isSupplementaryCodePoint(codePoint) || type == Character.OTHER_SYMBOL;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
  {
    StringBuilder kept = null;

    for (int i = start; i < end;)
    {
      int cp = Character.codePointAt(source, i);
      int next = i + Character.charCount(cp);

      if (isEmoticon(cp))
      {
        // The builder starts with everything before the first dropped code point: "a", an emoji,
        // "b" gives "ab".
        if (kept == null)
          kept = new StringBuilder(source.subSequence(start, i));
      }
      else if (kept != null)
        kept.append(source, i, next);
      i = next;
    }
    return kept;
  }
}
