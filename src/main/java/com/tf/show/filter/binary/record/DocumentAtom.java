package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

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
