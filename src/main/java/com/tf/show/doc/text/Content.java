/*
 * Contract for the character store behind a document, which inserts, removes and reads text by
 * offset and creates Positions. Any offset-taking method may throw BadLocationException.
 */
package com.tf.show.doc.text;

/**
 * 문서의 글자들을 담는 저장소.
 */
public interface Content {

    Position createPosition(int offset) throws BadLocationException;

    int length();

    void insertString(int where, String str) throws BadLocationException;

    void remove(int where, int nitems) throws BadLocationException;

    String getString(int where, int len) throws BadLocationException;

    void getChars(int where, int len, Segment txt) throws BadLocationException;
}
