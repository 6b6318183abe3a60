/*
 * Serializes master text styles from a MasterProvider into binary atoms. For types 0, 1, 2 and 4,
 * createMasterStyleAtom writes a full paragraph and character property run for level 0, then the
 * remaining levels through ParagraphStyleWriter and TextStyleWriter. It hands types 5 to 8 to
 * createChildMasterStyleAtom, which writes each present level prefixed by its index.
 * createExMasterStyleAtom writes only picture bullet and auto-number data per level, and returns
 * null when no level has either. Each builder writes into a CharArrayWriter, copies its chars into
 * the atom's int data and sets the length to the char count, while paragraphFlags and
 * characterFlags pack boolean attributes into bit masks.
 */
package com.tf.show.filter.binary.export;

import com.tf.base.TFLog;
import com.tf.drawing.MSOColor;
import com.tf.drawing.filter.BinaryWriter;
import com.tf.drawing.filter.MAtom;
import com.tf.show.doc.MasterProvider;
import com.tf.show.doc.text.MasterTextStyle;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyleKeys;
import com.tf.show.filter.binary.util.BinaryRecordFactory;
import com.tf.show.util.UnitConverter;

import java.io.CharArrayWriter;

/**
 * MasterTextStyle
 */
public final class MasterTextStyleAtoms {

    /**
     * Get MasterTextStyle for given type and generate new
     * MasterTextStyleAtom containing the informations about MasterTextStyle,
     * which is not PLaceholderAtom nor Exceptions of it here.
     * 
     * @param showPresentation
     *            source of the master text styles
     * @param type
     *            Master data. (title, body, etc...)
     * @return new MAtom for MasterTextStyleAtom, or null for an unknown type
     */
    public static MAtom createMasterStyleAtom(MasterProvider showPresentation, int type) {

        // Any type not listed below leaves atom null, so the caller gets null for it.
        MAtom atom = null;
        switch (type) {
        case 0:
        case 1:
        case 2:
		case 4:
            // root
            int maxDepth = 5;
            if (type == 0
                    || type == 6) {
                maxDepth = 1;
            }
            int key = TextStyleKeys.toStyleKey(type);
            
            MasterTextStyle style =
                showPresentation.getMasterTextStyle(key, 0);
            CharArrayWriter data = new CharArrayWriter();
            BinaryWriter.writeShort(data, maxDepth);
            // The level 0 paragraph run starts with this fixed mask, and the fields after it are
            // written in a fixed order whatever the style defines.
            int fPropList = 0x3ffdff;
            BinaryWriter.writeInt(data, fPropList);
            BinaryWriter.writeShort(data, MasterTextStyleAtoms.paragraphFlags(style));
            BinaryWriter.writeShort(data, TextAttributes.getBulletChar(style));
            BinaryWriter.writeShort(data, TextAttributes.getBulletFont(style));
            BinaryWriter.writeShort(data, TextAttributes.getBulletSize(style));
            
            MSOColor textColor = TextAttributes.getBulletColor(style);
            // A missing bullet color is written as the constant below instead of a color index.
            if (textColor == null) {
                BinaryWriter.writeLong(data, -16777216L);
            } else {
                 BinaryWriter.writeLong(data,
                        BinaryRecordFactory.toColorIndex(textColor, showPresentation));
            }
            BinaryWriter.writeShort(data, TextAttributes.getAlignment(style));
            BinaryWriter.writeShort(data, TextAttributes.getLineSpacing(style));
            BinaryWriter.writeShort(data, TextAttributes.getSpaceBefore(style));
            BinaryWriter.writeShort(data, TextAttributes.getSpaceAfter(style));
            BinaryWriter.writeShort(data, UnitConverter.toMasterUnits(TextAttributes.getLeftMargin(style)));
            // The second margin is the sum of left margin and indent before conversion, so a left
            // margin of 10 with an indent of -5 converts 5.
            BinaryWriter.writeShort(data, UnitConverter.toMasterUnits(TextAttributes
                    .getLeftMargin(style)
                    + TextAttributes.getIndent(style)));
            int defTabSize = TextAttributes.getDefaultTabSize(style);
            // A default tab size of -1 means undefined. The fixed 576 is written as is, without
            // unit conversion.
            if (defTabSize != -1) {
                BinaryWriter.writeShort(data, UnitConverter.toMasterUnits(defTabSize));
            } else {
                // for SS, 576 is used
                BinaryWriter.writeShort(data, 576);
            }
            
            TabSet tabs = TextAttributes.getTabSet(style);
            // Tab stops are written as a count followed by one position and alignment pair per
            // stop. With no tab set, only a zero count is written.
            if (tabs != null) {
                BinaryWriter.writeShort(data, tabs.getCount());
                for (int i = 0; i < tabs.getCount(); i++) {
                    TabStop stop = tabs.getTabStop(i);
                    BinaryWriter.writeShort(data, UnitConverter.toMasterUnits((int) stop.position));
                    BinaryWriter.writeShort(data, stop.alignment);
                }
            } else {
                // no TabStop
                BinaryWriter.writeShort(data, 0);
            }
            
            int fontAnimFlags = 0;
            BinaryWriter.writeShort(data, fontAnimFlags);
            
            int shadowFlags = 0;
            // Bit 0x1 stands for char wrap, 0x2 for word wrap and 0x4 for overflow, so all three
            // together give 0x7.
            if (TextAttributes.isCharWrap(style)) {
                shadowFlags = 0x0001;
            }
            if (TextAttributes.isWordWrap(style)) {
                shadowFlags |= 0x0002;
            }
            if (TextAttributes.isOverflow(style)) {
                shadowFlags |= 0x0004;
            }
            BinaryWriter.writeShort(data, shadowFlags);
            BinaryWriter.writeShort(data, TextAttributes.getTextDirection(style));

            // The level 0 character run uses its own fixed mask and is again followed by every
            // field in order.
            fPropList = 0x00efffff;
            BinaryWriter.writeInt(data, fPropList);
            BinaryWriter.writeShort(data, MasterTextStyleAtoms.characterFlags(style));
            
            String latinFont = BinaryRecordFactory.getFontName(style, showPresentation, false);
            String eastAsianFont = BinaryRecordFactory.getFontName(style, showPresentation, true);
            BinaryWriter.writeShort(data, BinaryRecordFactory
                    .getFontIndex(TextAttributes.getLatinFont(style), latinFont, showPresentation));
            BinaryWriter.writeShort(data, BinaryRecordFactory
                    .getFontIndex(TextAttributes.getEastAsianFont(style), eastAsianFont, showPresentation));
            // The ANSI font index is looked up with the Latin font name as its fallback name.
            BinaryWriter.writeShort(data, BinaryRecordFactory
                    .getFontIndex(TextAttributes.getAnsiFont(style), latinFont, showPresentation));
            
            BinaryWriter.writeShort(data, 0xFFFF);
            float fontSize = TextAttributes.getFontSize(style);
            // Type 2 always writes a font size of 12 at level 0, and the loop below applies the
            // same override to every later level.
            if (type == 2) {
                fontSize = 12f;
            }
            BinaryWriter.writeShort(data, Math.round(fontSize));
            
            BinaryWriter.writeLong(data, BinaryRecordFactory.toColorIndex(
                                    TextAttributes.getFillFormat(style).getColor(), showPresentation));
            BinaryWriter.writeShort(data, 0);
            
            
            // Level 0 has been written inline, so this loop covers levels 1 to maxDepth - 1. A
            // null level is skipped and writes nothing.
            for (int i = 1; i < maxDepth; i++) {

                MasterTextStyle childStyle =
                    showPresentation.getMasterTextStyle(key, i);
                if(childStyle != null){
	                ParagraphStyleWriter.writeParagraphStyle(data, childStyle, type, showPresentation);
	
	                // The size is set on the child style after its paragraph part is written and
	                // before its character part, so only TextStyleWriter sees 12. The style object
	                // keeps the new size afterwards.
	                if (type == 2) {
	                    TextAttributes.setFontSize(childStyle, 12.0f);
	                }
	
	                TextStyleWriter.writeTextStyle(data, childStyle, showPresentation);
                }
            }

            atom = (MAtom) BinaryRecordFactory.create(4003);
            // The type goes into the bits above the low four, so type 4 gives 64.
            atom.getHeader().setVerInstance(type * 16);
            // Each char of the writer becomes one int element, and the atom length is the char
            // count.
            int[] arr = new int[data.size()];
            char[] tempCharArray = data.toCharArray();
            for (int j = 0; j < data.size(); j++) {
                arr[j] = tempCharArray[j];
            }
            atom.data = arr;
            atom.setLength(data.size());
            break;
        case 5:
        case 6:
        case 7:
        case 8:
            atom = createChildMasterStyleAtom(showPresentation, type);
            break;
        default:
            break;
        }
        return atom;
    }

    /**
     * Generate new MAtom MasterTextPropAtom which is placeholder exception.
     * 
     * @param showPresentation
     *            source of the master text styles
     * @param type
     *            Master data. (title, body, etc...)
     * @return new MAtom for MasterTextStyleAtom
     */
    private static MAtom createChildMasterStyleAtom(
            MasterProvider showPresentation, int type) {

        // Type 6 gets one level and types 5, 7 and 8 get five. The count is written even if some
        // levels are null and get skipped.
        int maxDepth = (type == 6) ? 1 : 5;
        CharArrayWriter data = new CharArrayWriter();
        BinaryWriter.writeShort(data, maxDepth);
        
        int key = TextStyleKeys.toStyleKey(type);
        for (int i = 0; i < maxDepth; i++) {
            MasterTextStyle style = showPresentation
                    .getMasterTextStyle(key, i);
            if (style == null) {
                TFLog.debug(
                        TFLog.Category.SHOW,
                        "MasterStyle.createChildMasterStyleAtom() --> style for level "
                                + key + " :" + i + " is null");
            } else {
                // Each present level is prefixed by its own index, so skipped levels leave no gap
                // in the indexes that are written.
                BinaryWriter.writeShort(data, i);

                ParagraphStyleWriter.writeParagraphStyle(data, style, type, showPresentation);

                // Types 5 and 6 carry paragraph data only, while 7 and 8 also get a character run
                // from TextStyleWriter.
                if (type == 6
                        || type == 5) {
                    BinaryWriter.writeInt(data, 0); // no character properties
                } else {
                    TextStyleWriter.writeTextStyle(data, style, showPresentation);
                }
            }
        }

        MAtom atom = (MAtom) BinaryRecordFactory.create(4003);
        atom.getHeader().setVerInstance(type * 0x10);

        int[] arr = new int[data.size()];
        char[] tempCharArray = data.toCharArray();
        for (int j = 0; j < data.size(); j++) {
            arr[j] = tempCharArray[j];
        }

        atom.data = arr;
        atom.setLength(data.size());

        return atom;
    }

    /**
     * Get MasterTextStyle for given type and generate new MatomTextStyleExAtom
     * containing the informations about Exceptions of MasterTextStyle.
     * <p>
     * Bullet and autonumber informations are included if exists.
     * 
     * @param showPresentation
     *            source of the master text styles
     * @param type
     *            Master data. (title, body, etc...)
     * @return new MAtom for MatomTextStyleExAtom, or null if no level has such information
     */
    public static MAtom createExMasterStyleAtom(MasterProvider showPresentation, int type) {

        int maxDepth = 5;
        // Types 7 and 8 read the styles of type 1; every other type uses its own styles.
        int key = (type != 7 && type != 8) ? type : 1;
        int combinedPropList = 0;

        // these types have only one level
		if(type == 0 || type == 6) {
		    maxDepth = 1;
		}
		
        MasterTextStyle style;
        CharArrayWriter data = new CharArrayWriter();
        BinaryWriter.writeShort(data, maxDepth);
        int key1 = TextStyleKeys.toStyleKey(key);

        for (int i = 0; i < maxDepth; i++) {

            style = showPresentation.getMasterTextStyle(key1, i);

            if (style == null) {
                TFLog.debug(
                        TFLog.Category.SHOW,
                        "MasterStyle.createExMasterStyleAtom() --> style for level "
                                + key1 + " :" + i + " is null");
            } else {

                int fPropList = 0;

                boolean bl1 = TextAttributes.hasPictureBullet(style);
                boolean bl2 = TextAttributes.hasAutoNumber(style);
                boolean isExisting = false;
                // A level with neither a picture bullet nor auto numbering writes just a zero
                // mask.
                if (bl1 || bl2) {
                    isExisting = true;
                }

                if (isExisting == false) {
                    BinaryWriter.writeInt(data, fPropList);
                } else {
                    if (bl1) {
                        fPropList = 0x800000;
                    }
                    if (bl2) {
                        // Auto numbering sets two bits, so both features together give 0x3800000.
                        fPropList = fPropList | 0x1000000 | 0x2000000;
                    }

                    BinaryWriter.writeInt(data, fPropList);
                    combinedPropList |= fPropList;

                    if (bl1) {
                        // Picture bullet indexes are stored from 1 but written from 0. With both a
                        // picture bullet and auto numbering, the picture index comes first.
                        BinaryWriter.writeShort(data, TextAttributes.getPictureBulletIndex(style)-1);
                    }
                    if (bl2) {
                        // The scheme is written as an int and the start as a short. A level with
                        // auto numbering alone writes mask 0x3000000 followed by these two fields.
                        BinaryWriter.writeInt(data, TextAttributes.getAutoNumberScheme(style));
                        
                        BinaryWriter.writeShort(data, TextAttributes.getAutoNumberStart(style));
                    }
                }
                // Every present level ends with a zero int, whatever it wrote before.
                BinaryWriter.writeInt(data, 0);
            }
        }

        MAtom atom = null;
        // combinedPropList stays 0 unless some level wrote bullet or numbering data. When it is 0,
        // no atom is made and null is returned, even though data was filled.
        if (combinedPropList != 0) {
            atom = (MAtom) BinaryRecordFactory.create(4013);
            atom.getHeader().setVerInstance(type * 16);
            atom.setLength(data.size());

            atom.data = new int[data.size()];
            char[] tempCharArray = data.toCharArray();
            for (int j = 0; j < data.size(); j++) {
                atom.data[j] = tempCharArray[j];
            }
        }
        return atom;
    }

    /**
     * Calculate paragraph flag.
     * 
     * @param style
     *            MasterTextStyle in pptx.
     * @return pptx paragraph flag(qNodePPTParaFlags)
     */
    static int paragraphFlags(TextAttributeSet style) {
        int paraFlags = 0x0;
        // A bit is set only when the attribute is both defined and true. Size maps to 0x8 and
        // color to 0x4, so bullet plus color alone gives 0x5.
        if (style.isDefined(TextAttributes.BULLET) && TextAttributes.hasBullet(style)) {
            paraFlags |= 0x1;
        }
        if (style.isDefined(TextAttributes.BULLET_HAS_FONT) && TextAttributes.hasBulletFont(style)) {
            paraFlags |= 0x2;
        }
        if (style.isDefined(TextAttributes.BULLET_HAS_SIZE) && TextAttributes.hasBulletSize(style)) {
            paraFlags |= 0x8;
        }
        if (style.isDefined(TextAttributes.BULLET_HAS_COLOR) && TextAttributes.hasBulletColor(style)) {
            paraFlags |= 0x4;
        }
        return paraFlags;
    }

    /**
     * Calculate character flag.
     * 
     * @param style
     *            MasterTextStyle in pptx.
     * @return pptx character flag(qNodePPTCharFlags)
     */
    static int characterFlags(TextAttributeSet style) {
        int charFlags = 0x0;
        if (style.isDefined(TextAttributes.BOLD) && TextAttributes.isBold(style)) {
            charFlags |= 0x1;
        }
        if (style.isDefined(TextAttributes.ITALIC) && TextAttributes.isItalic(style)) {
            charFlags |= 0x2;
        }
        if (style.isDefined(TextAttributes.UNDERLINE) && TextAttributes.getUnderline(style) != 0) {
            charFlags |= 0x4;
        }
        if (style.isDefined(TextAttributes.SHADOW) && TextAttributes.isShadow(style)) {
            charFlags |= 0x10;
        }

        if (style.isDefined(TextAttributes.EMBOSS) && TextAttributes.isEmboss(style)) {
            charFlags |= 0x200;
        }

        charFlags = charFlags & 0x2ff; // keep bits 0-7 and bit 9 only
        // 0x80 is always set, so the result is never 0. Bold with emboss gives 0x201 after the
        // mask and 0x281 here.
        charFlags |= 0x80;
        return charFlags;
    }
}
