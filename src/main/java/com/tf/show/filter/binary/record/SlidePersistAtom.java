package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * 
 * <p>The MS binary record is as following.</p>
 * <PRE>
 * 0  1  2  3  4  5  6  7  8  9 10 11 12 13 14 15 16 17 18 19 20 21 22 23 
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * |RecordHeader |PersistIdRef        |
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * |Flags             |NumberTexts    |
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * |SlideId             |Reserved       |
 * +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
 * 
 * RecordHeader (8 bytes): A RecordHeader structure. The recType of the record header MUST be
 * 0x3F3, and recVer MUST be 0x0. The recLen MUST be 0x00000014.
 * lstpID.PsrReference (4 bytes): A 4-byte unsigned integer that specifies the index of the
 * SlidePersistAtomRef union (section 2.4.1) that points to the container record of this slide. The
 * maximum number of elements of the SlidePersistAtomRef array is 26444 (PSR_MAX). The
 * value MUST be greater than or equal to zero and less than PSR_MAX.
 * Flags (4 bytes): A 4-byte unsigned integer that MUST be 0x000004C850 when RecordHeader.recType
 * is RT_Slide; MUST be 0x00000017 FC when Document.handoutMaster does not equal zero;
 * otherwise MUST contain one of the values from the following table, depending on the type of
 * container record that the PersistDirectoryAtom (section 2.3.4) structures to which this slide
 * persistence atom references to.
 * 
 * NumberTexts (4 bytes): An unsigned integer that specifies the number of 
 * TextHeaderAtom (section 2.9.37) records.
 * 
 * SlideId (4 bytes): A 4-byte unsigned integer specifying the external identifier for the 
 * slide referenced by this record. For a slide, this identifier MUST be found in the 
 * SlideListWithTextContainer structure (section 2.4.14), for a main master slide in the 
 * MasterListWithTextSlideListWithTextListContainer structure (section 2.4.14.1), and 
 * for a notes slide in the NotesListWithTextContainer structure (section 2.4.11.1). 
 * The value MUST be greater than or equal to 0x00000100 and less than 0x7FFFFFFF. 
 * Also it MUST be unique among identifiers of other SlideIds of the other slides.
 * 
 * Name Value Description
 * 8.1 48 A 1-bit Boolean field that specifies whether the slide has been edited in PowerPoint.
 * This flag is reset when the user closes the presentation either as a result of Save As or when opened.
 * msp (bit 9) 49 A 1-bit Boolean field that specifies whether any shapes on this slide have been moved
 * in the current PowerPoint session. This flag is reset when the user closes the presentation.
 * 10..22 22..34 Reserved
 * 23.31 47 Otherwise
 * </PRE>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class SlidePersistAtom extends MAtom {

    //---------------------------------------------------------------
    // Class field

    public long psrReference;

    /**
     * A long keeps the unsigned 32-bit flags from turning negative.
     */
    public long flags;

    public int numberTexts;

    /**
     * Per the notes above, ids run from 0x100 up to below 0x7FFFFFFF, so they fit an int.
     */
    public int slideId;

    public long reserved;

    //---------------------------------------------------------------
    // Constructors

    public SlidePersistAtom(MHeader header) {
        super(header);

        // The body is always 20 bytes: five 4-byte fields.
        setLength(20L);
    }

    //---------------------------------------------------------------
    // Methods

    /** The five 4-byte fields in order: persist reference, flags, text count, slide id, reserved. */
    @Override
    public void parseData() {
        psrReference = intAt(0) & 0xFFFFFFFFL;
        flags = intAt(4) & 0xFFFFFFFFL;
        numberTexts = intAt(8);
        slideId = intAt(12);
        reserved = intAt(16) & 0xFFFFFFFFL;
    }

    @Override
    protected byte[] toData() {
        byte[] b = new byte[20];
        long[] values = { psrReference, flags, numberTexts, slideId, reserved };
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < 4; j++) {
                b[i * 4 + j] = (byte) (values[i] >> (8 * j));
            }
        }
        return b;
    }

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        // The constructor re-forces the length to 20 on the cloned header. All five fields are
        // then copied.
        SlidePersistAtom atom = new SlidePersistAtom((MHeader) getHeader().clone());

        atom.psrReference = psrReference;
        atom.flags = flags;
        atom.numberTexts = numberTexts;
        atom.slideId = slideId;
        atom.reserved = reserved;

        return atom;
    }
}
