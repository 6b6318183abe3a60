/*
 * Text storage contract: reads, inserts and removals addressed by offset, plus lookup of the
 * character-run and paragraph elements covering a position.
 */
package com.tf.show.doc.text;

/**
 * 글자와 그 구조를 담는 문서.
 */
public interface Document {

    int getLength();

    String getText(int offset, int length) throws BadLocationException;

    void insertString(int offset, String str, TextAttributeSet a) throws BadLocationException;

    void remove(int offs, int len) throws BadLocationException;

    Element getCharacterElement(int pos);

    Element getParagraphElement(int pos);
}
