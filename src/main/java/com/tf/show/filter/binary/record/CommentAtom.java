package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.BinaryWriter;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * RecordHeader (8 bytes): A RecordHeader structure. 
 * Year(byte- 8~9): A 2-byte unsigned integer that specifies the year in which the comment was
 * added.
 * Month(byte-A): A 1-byte unsigned integer that specifies the month in which the comment was
 * added.
 * Day(byte-B): A 1-byte unsigned integer that specifies the day in which the comment was added.
 * Hour(byte- C): A 1-byte unsigned integer that specifies the hour in which the comment was
 * added.
 * Minute(byte-D): A 1-byte unsigned integer that specifies the minute in which the comment was
 * added.
 * Second(byte-E): A 1-byte unsigned integer that specifies the second in which the comment was
 * added.
 * Milliseconds(byte-F): A 1-byte unsigned integer that specifies the millisecond in which the comment
 * was added.
 * Commentindex (byte-10~11): A 2-byte unsigned integer that references the CommentIndexAtom that is
 * used to get the identifier of the author of this comment.
 * CommentCount (byte-12~13): A 2-byte unsigned integer that specifies a number used to assign a
 * unique identifier for this comment.
 * CommentX (byte-14~15): A 2-byte signed integer specifying the position of the comment on the
 * x-axis of the slide.
 * CommentY (byte-16~17): A 2-byte signed integer specifying the position of the comment on the
 * y-axis of the slide.
 * Text: An array of bytes that specifies the text of this comment. The text format MUST be plain
 * text. If this atom has an OutContainer record as a parent record in the record tree, 
 * this field MUST NOT exist.
 * 0  1  2  3  4  5  6  7  8  9 10 11 12 13 14 15 16 17 18 19 20 21 22 23 
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * |RecordHeader|   Year   |M |D |H |M |S |M |Comm Index |Comm Count |
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * | Comment X |Comment Y  |T e x t . . . 
 * +--+--+--+--+--+--+--+--+--+--+--+--+
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CommentAtom extends MRecord {

    //---------------------------------------------------------------
    // Class field

    public int year;

    /**
     * Month byte of the time the comment was added.
     */
    public int month;

    public int date;

    /**
     * Day byte of the time the comment was added.
     */
    public int day;

    public int hour;

    public int minute;

    public int second;

    public int milliseconds;

    /**
     * Taken from the Commentindex field, which refers to the CommentIndexAtom holding the author.
     */
    public int commentIndex;

    /**
     * X position of the comment on the slide, a signed 16-bit value in the record.
     */
    public int x;

    public int y;

    //---------------------------------------------------------------
    // Constructors

    public CommentAtom(MHeader header) {
        super(header);
    }

    //---------------------------------------------------------------
    // Methods

    /**
     * Writes the fields in the order the layout above gives: the date and time, the comment's
     * index, its position (the comment count is the index's, as this record keeps no other).
     */
    @Override
    protected void writeBody(OutputStream out) throws IOException {
        BinaryWriter.writeShort(out, year);
        out.write(month);
        out.write(day);
        out.write(hour);
        out.write(minute);
        out.write(second);
        out.write(milliseconds);
        BinaryWriter.writeShort(out, commentIndex);
        BinaryWriter.writeShort(out, commentIndex);
        BinaryWriter.writeShort(out, x);
        BinaryWriter.writeShort(out, y);
    }

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        // The header is cloned, then the time, index and position fields are copied one by one.
        // Any field not listed keeps its default in the copy.
        CommentAtom atom = new CommentAtom((MHeader) getHeader().clone());

        atom.commentIndex = commentIndex;
        atom.year = year;
        atom.month = month;
        atom.date = date;
        atom.day = day;
        atom.hour = hour;
        atom.minute = minute;
        atom.second = second;
        atom.milliseconds = milliseconds;
        atom.x = x;
        atom.y = y;

        return atom;
    }
}
