/*
 * Holds the text in a StringBuilder that always ends with the newline it starts with, and hands
 * out Position marks whose offsets move as text is inserted or removed. createPosition registers a
 * Mark; insertString and remove change the buffer first and then walk every registered Mark to
 * adjust its offset. These three methods are synchronized on the content, so an edit and its mark
 * updates finish before another of them starts. Inserts must land before the final newline and
 * removals must stop short of it, which is what keeps that newline last. Reads copy text out,
 * either into a String or into a fresh char array placed in a Segment.
 */
package com.tf.show.doc.text;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 글자를 버퍼에 담고, 만들어 준 위치들을 편집에 맞춰 옮기는 Content.
 * 처음부터 끝에 줄바꿈 한 글자를 가진다.
 */
public class GapContent implements Content, Serializable {

    private static final long serialVersionUID = 4813400744543587263L;

    /**
     * Text plus the trailing newline; length() is its length, so a content with no typed text has
     * length 1.
     */
    private final StringBuilder buffer;

    /**
     * Every Mark handed out by createPosition; each edit below updates all of them.
     */
    private final ArrayList<Mark> marks = new ArrayList<Mark>();

    public GapContent() {
        this(10);
    }

    public GapContent(int initialLength) {
        // A capacity of at least 2 leaves room for the newline and one more character; the newline
        // goes in at once, so length() is 1 from the start.
        buffer = new StringBuilder(Math.max(initialLength, 2));
        buffer.append('\n');
    }

    @Override
    public int length() {
        return buffer.length();
    }

    @Override
    public synchronized Position createPosition(int offset) throws BadLocationException {
        // offset == length() is allowed, which gives a position just past the trailing newline.
        if (offset < 0 || offset > length()) {
            throw new BadLocationException("Invalid position", offset);
        }
        Mark m = new Mark(offset);
        marks.add(m);
        return m;
    }

    @Override
    public synchronized void insertString(int where, String str) throws BadLocationException {
        // where == length() is rejected, so inserted text always goes before the trailing newline;
        // on a fresh content only 0 is valid.
        if (where < 0 || where >= length()) {
            throw new BadLocationException("Invalid insert", length());
        }
        buffer.insert(where, str);
        int len = str.length();
        // A position at the insertion point moves with the text after it, except the one at 0,
        // which keeps marking the start of the content.
        for (int i = marks.size() - 1; i >= 0; i--) {
            Mark m = marks.get(i);
            // For "ab\n" with marks at 0, 1 and 2, inserting "xy" at 1 leaves the mark at 0, moves
            // 1 to 3 and moves 2 to 4.
            if (m.offset > where || (m.offset == where && where != 0)) {
                m.offset += len;
            }
        }
    }

    @Override
    public synchronized void remove(int where, int nitems) throws BadLocationException {
        // where + nitems must stay below length(), so the trailing newline is never removed;
        // nitems 0 is accepted and changes neither text nor marks.
        if (where < 0 || nitems < 0 || where + nitems >= length()) {
            throw new BadLocationException("Invalid remove", length() + 1);
        }
        buffer.delete(where, where + nitems);
        int end = where + nitems;
        // Marks at or after the end of the range shift left by nitems, marks inside it collapse to
        // where, and marks at or before where stay; removing 2 characters at 1 from "abcd\n" takes
        // 3 and 2 to 1 and 4 to 2.
        for (int i = marks.size() - 1; i >= 0; i--) {
            Mark m = marks.get(i);
            if (m.offset >= end) {
                m.offset -= nitems;
            } else if (m.offset > where) {
                m.offset = where;
            }
        }
    }

    @Override
    public String getString(int where, int len) throws BadLocationException {
        // The bounds allow reading the trailing newline; len 0 gives an empty result.
        if (where < 0 || len < 0 || where + len > length()) {
            throw new BadLocationException("Invalid range", length() + 1);
        }
        return buffer.substring(where, where + len);
    }

    @Override
    public void getChars(int where, int len, Segment txt) throws BadLocationException {
        if (where < 0 || len < 0 || where + len > length()) {
            throw new BadLocationException("Invalid location", length() + 1);
        }
        // A new array is filled on each call, so txt never shares the buffer's storage and keeps
        // its text after later edits.
        char[] chars = new char[len];
        buffer.getChars(where, where + len, chars, 0);
        txt.array = chars;
        txt.offset = 0;
        txt.count = len;
    }

    /**
     * A Position whose offset GapContent changes directly while it holds its own lock; getOffset
     * reads the field as it stands.
     */
    private static final class Mark implements Position, Serializable {

        private static final long serialVersionUID = 1L;

        int offset;

        Mark(int offset) {
            this.offset = offset;
        }

        @Override
        public int getOffset() {
            return offset;
        }

        @Override
        public String toString() {
            return Integer.toString(offset);
        }
    }
}
