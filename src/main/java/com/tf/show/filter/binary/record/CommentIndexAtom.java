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
 * AuthorIdx (bytes 9 ~10): A 2-byte unsigned integer that specifies the index of the comment
 * author in the CommentAuthorAtom records list. The index is zero-based.
 * CommentsRef(bytes 10~11): A 2-byte unsigned integer that specifies a unique identifier for a
 * CommentAtom record. The UserEditAtom record references a CommentAtom record
 * with this identifier. The value MUST be less than UserEditAtom.commentIdSeed.
 * 
 * 0  1  2  3  4  5  6  7  8  9 10 11 12 13 14 15 16 17 18 19 20 21 22 23
 *          +--+--+--+--+--+--+-
 * |RecordHeader | AuthorIdx |C|
 * +--+--+--+--+--+--+--+--+--+
 * | ommentsRef|
 * +--+--+--+--+
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CommentIndexAtom extends MRecord {

    //---------------------------------------------------------------
    // Class field

    public int colorIndex;

    /**
     * Paired with colorIndex, and both are copied by clone.
     */
    public int commentIndexSeed;

    //---------------------------------------------------------------
    // Constructors

    public CommentIndexAtom(MHeader header) {
        super(header);
    }

    //---------------------------------------------------------------
    // Methods

    /** Writes the author's index (colorIndex) and the comment's identifier, as the layout above gives. */
    @Override
    protected void writeBody(OutputStream out) throws IOException {
        BinaryWriter.writeShort(out, colorIndex);
        BinaryWriter.writeShort(out, commentIndexSeed);
    }

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        // The header must be non-null, or getHeader().clone() throws.
        CommentIndexAtom atom = new CommentIndexAtom((MHeader) getHeader().clone());

        atom.colorIndex = colorIndex;
        atom.commentIndexSeed = this.commentIndexSeed;

        return atom;
    }
}
