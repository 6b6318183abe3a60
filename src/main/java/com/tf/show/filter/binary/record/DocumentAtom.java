package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 *
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * RecordHeader (8 bytes): A RecordHeader structure. The MUST be 0x3E8 and the recLen value
 * is var.
 * SlideSize (variable): Returns the SlideSize structure (section 2.3.2), which specifies exact
 * length of the SlideSize structure in bytes from the RecordHeader structure.
 * Notesize (16 bytes): A PointStruct structure that specifies the size of notes slides.
 * ServerZoom (16 bytes): Storage for generating thumbnails.
 * NotesMasterPersist (4 bytes): A 4-byte unsigned integer that is the identifier of the notes
 * master (section 2.5.5). The identifier of the notes master is defined in section 2.5.22. The
 * value MUST exist in the MasterListWithTextContainer list (section 2.4.14.2). The value of this
 * field is 0x000000000 when there is no notes master.
 * HandOutMasterPersist (4 bytes): A 4-byte unsigned integer that is the identifier of the handout
 * master. The identifier of the handout master is defined in section 2.5.22. The value of this value
 * is 0xFFFFFFFF when there is no handout slide specified in the Document container.
 * FirstSlideNum (bytes 9 ~10): A 2-byte unsigned integer that specifies the page number of the
 * first slide.
 * SlideSizeType (bytes 10 ~ 11): A 2-byte unsigned integer that specifies the type of slide size set.
 * One of the values in the following table.
 * saveWithFonts (bit ): A 1-bit Boolean (1-bit) that specifies whether embedded TrueType fonts
 * have been saved in the document.
 * omitTitlePlace (bit ): A 1-bit Boolean that specifies whether OfficeArtSpContainer has been
 * exported to the document.
 * rightToLeft (bit ): A 1-bit Boolean that specifies whether rendering will be done right to left.
 * showComment (bit ): A 1-bit Boolean that specifies whether comments will be rendered in
 * presentationmode.
 * 0  1  2  3  4  5  6  7  8  9 10 11 12 13 14 15 16 17 18 19 20 21 22 23
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * | Record ID   |      Version = 2     |      Size       | vSize (var)     |
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * | type  | format  | len     |
 * +--+--+--+--+--+--+--+--+--+
 * | x. . . . . . . . . . . . .
 * +--+--+--+--+--+--+--+--+--+
 * | . y | unknown |
 * +--+--+--+--+--+--+--+--+--+--+
 * | type  | format  | len     |
 * +--+--+--+--+--+--+--+--+--+
 * | x. . . . . . . . . . . . . y. . . . .
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * <  ..  >|type  | format  | len     |
 * +--+--+--+--+--+--+--+--+--+--+--+--+
 * | numer     | denom   |
 * +--+--+--+--+--+--+--+--+-+-+--+--+--+--+
 * | Notes Persist       |
 * +--+--+--+--+--+--+--+--+--+--+
 * | HandOut Persist     | FirstSNum | STSType | FlgsFontsAnd... |
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DocumentAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    /** size of the presentation. **/
    public PointAtom slideSize;

    /** size of the page. **/
    public PointAtom noteSize;

    /** ratio(ServerZoomAdvanced) **/
    public RatioAtom serverZoom;

    /**
     * Kept as long for an unsigned 32-bit id. Per the layout above, 0 means there is no notes
     * master.
     */
    public long notesMasterPersist;

    /**
     * Per the layout above, 0xFFFFFFFF means there is no handout master. A long keeps that value
     * positive.
     */
    public long handoutMasterPersist;

    /** the number of the first slide. **/
    public int firstSlideNum;

    /** size type of slide, DocRenderDefault, OnscreenRender, LetterSizePaper, A4SizePaper, Banner35mm, SlidesSizePaper, Advanced. **/
    public short slideSizeType;

    public boolean saveWithFonts;

    public boolean omitTitlePlace;

    public boolean rightToLeft;

    public boolean showComment;

    //---------------------------------------------------------------
    // Constructors

    public DocumentAtom(MHeader header) {
        super(header);
    }

    //---------------------------------------------------------------
    // Methods

    /**
     * The 40-byte body: slide size and notes size (x, y, 4 bytes each), server zoom (numerator,
     * denominator), notes master and handout master persist ids, first slide number and slide
     * size type (2 bytes each), then the four flags a byte each.
     */
    @Override
    public void parseData() {
        slideSize = new PointAtom();
        slideSize.x = intAt(0);
        slideSize.y = intAt(4);
        noteSize = new PointAtom();
        noteSize.x = intAt(8);
        noteSize.y = intAt(12);
        serverZoom = new RatioAtom();
        serverZoom.numer = intAt(16);
        serverZoom.denom = intAt(20);
        notesMasterPersist = intAt(24) & 0xFFFFFFFFL;
        handoutMasterPersist = intAt(28) & 0xFFFFFFFFL;
        firstSlideNum = shortAt(32) & 0xFFFF;
        slideSizeType = (short) shortAt(34);
        saveWithFonts = byteAt(36) != 0;
        omitTitlePlace = byteAt(37) != 0;
        rightToLeft = byteAt(38) != 0;
        showComment = byteAt(39) != 0;
    }

    @Override
    protected byte[] toData() {
        ByteBuffer b = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(slideSize.x).putInt(slideSize.y).putInt(noteSize.x).putInt(noteSize.y);
        b.putInt(serverZoom.numer).putInt(serverZoom.denom);
        b.putInt((int) notesMasterPersist).putInt((int) handoutMasterPersist);
        b.putShort((short) firstSlideNum).putShort(slideSizeType);
        b.put((byte) (saveWithFonts ? 1 : 0)).put((byte) (omitTitlePlace ? 1 : 0));
        b.put((byte) (rightToLeft ? 1 : 0)).put((byte) (showComment ? 1 : 0));
        return b.array();
    }

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        // slideSize, noteSize and serverZoom must all be non-null. The copy gets new PointAtom and
        // RatioAtom objects, so it shares no mutable parts with this atom.
        DocumentAtom d = new DocumentAtom((MHeader) getHeader().clone());

        // slideSize
        PointAtom p = new PointAtom();
        p.x = slideSize.x;
        p.y = slideSize.y;
        d.slideSize = p;

        // noteSize
        p = new PointAtom();
        p.x = noteSize.x;
        p.y = noteSize.y;
        d.noteSize = p;

        // serverZoom
        RatioAtom r = new RatioAtom();
        r.denom = serverZoom.denom;
        r.numer = serverZoom.numer;
        d.serverZoom = r;

        d.notesMasterPersist = notesMasterPersist;
        d.handoutMasterPersist = handoutMasterPersist;
        d.firstSlideNum = firstSlideNum;
        d.slideSizeType = slideSizeType;
        d.saveWithFonts = saveWithFonts;
        d.omitTitlePlace = omitTitlePlace;
        d.rightToLeft = rightToLeft;
        d.showComment = showComment;

        return d;
    }
}
