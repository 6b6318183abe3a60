/*
 * Carries one page character read through PDFLib: its page, its index on the page, the character
 * and its screen rectangle; the constructor ignores its lib and byte arguments.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Rect;

/**
 * A character of a page (PDFLib.getCharacters()): its number on the page, the character and its
 * place on the screen (null for the separators between lines).
 */
public final class CharacterInfo
{
  public final int pageNum;
  public final int index;
  public final char ch;
  public final Rect screenRect;

  CharacterInfo(PDFLib lib, int pageNum, int index, char ch, Rect screenRect, byte unused)
  {
    this.pageNum = pageNum;
    this.index = index;
    this.ch = ch;
    this.screenRect = screenRect;
  }
}
