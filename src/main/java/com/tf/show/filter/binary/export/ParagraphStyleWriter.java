/*
 * Writes one paragraph style level: a 4-byte mask of the properties the style defines, then the
 * value of each flagged property. writeParagraphStyle first builds the mask from isDefined checks
 * and writes it. It then tests the same mask to decide which values follow, so the mask always
 * matches the values written after it. Lengths, margins and tab positions go through
 * UnitConverter.toMasterUnits, and the bullet color goes through BinaryRecordFactory.toColorIndex.
 * The same Writer is returned.
 */
package com.tf.show.filter.binary.export;

import com.tf.drawing.filter.BinaryWriter;
import com.tf.show.doc.MasterProvider;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.UnitConverter;
import com.tf.show.filter.binary.anim.BitMaskUtil;
import com.tf.show.filter.binary.util.BinaryRecordFactory;

import java.io.Writer;

/**
 * ParagraphStyle Writer: the paragraph half of a text style level (a PPT TextPFException), the
 * counterpart of {@link TextStyleWriter}. Only the properties the style defines are flagged and
 * written, in the order of their bits, as the first level of a master style writes all of them.
 */
public final class ParagraphStyleWriter {

    private ParagraphStyleWriter() {
    }

    /**
     * write paragraph style to data
     *
     * @param type the master text type (title, body ...) the level belongs to
     */
    public static Writer writeParagraphStyle(Writer data, TextAttributeSet style, int type, MasterProvider showPresentation) {

        // The bits set here decide every later write; 0x200 has no check and is always left clear.
        int fPropList = 0;
        if (style.isDefined(TextAttributes.BULLET)) {
            fPropList |= 0x1;
        }
        if (style.isDefined(TextAttributes.BULLET_HAS_FONT)) {
            fPropList |= 0x2;
        }
        if (style.isDefined(TextAttributes.BULLET_HAS_COLOR)) {
            fPropList |= 0x4;
        }
        if (style.isDefined(TextAttributes.BULLET_HAS_SIZE)) {
            fPropList |= 0x8;
        }
        if (style.isDefined(TextAttributes.BULLET_FONT)) {
            fPropList |= 0x10;
        }
        if (style.isDefined(TextAttributes.BULLET_COLOR)) {
            fPropList |= 0x20;
        }
        if (style.isDefined(TextAttributes.BULLET_SIZE)) {
            fPropList |= 0x40;
        }
        if (style.isDefined(TextAttributes.BULLET_CHAR)) {
            fPropList |= 0x80;
        }
        if (style.isDefined(TextAttributes.LEFT_MARGIN)) {
            fPropList |= 0x100;
        }
        // the indent is written as the left margin plus the indent, so it goes with either
        if (style.isDefined(TextAttributes.INDENT) || style.isDefined(TextAttributes.LEFT_MARGIN)) {
            fPropList |= 0x400;
        }
        if (style.isDefined(TextAttributes.ALIGNMENT)) {
            fPropList |= 0x800;
        }
        if (style.isDefined(TextAttributes.LINE_SPACING)) {
            fPropList |= 0x1000;
        }
        if (style.isDefined(TextAttributes.SPACE_BEFORE)) {
            fPropList |= 0x2000;
        }
        if (style.isDefined(TextAttributes.SPACE_AFTER)) {
            fPropList |= 0x4000;
        }
        if (style.isDefined(TextAttributes.DEFAULT_TAB_SIZE)) {
            fPropList |= 0x8000;
        }
        if (style.isDefined(TextAttributes.FONT_ALIGNMENT)) {
            fPropList |= 0x10000;
        }
        if (style.isDefined(TextAttributes.CHAR_WRAP)) {
            fPropList |= 0x20000;
        }
        if (style.isDefined(TextAttributes.WORD_WRAP)) {
            fPropList |= 0x40000;
        }
        if (style.isDefined(TextAttributes.OVERFLOW)) {
            fPropList |= 0x80000;
        }
        // The tab bit depends on whether a tab set exists, not on isDefined, so the later
        // getTabSet call below is reached only when this call returned a set.
        if (TextAttributes.getTabSet(style) != null) {
            fPropList |= 0x100000;
        }
        if (style.isDefined(TextAttributes.TEXT_DIRECTION)) {
            fPropList |= 0x200000;
        }

        BinaryWriter.writeInt(data, fPropList);

        // If any of bits 0x1 to 0x8 (bullet, has font, has color, has size) is set, one short from
        // MasterTextStyleAtoms.paragraphFlags is written, so a mask of just 0x4 still writes it.
        if ((fPropList & 0xf) != 0) {
            BinaryWriter.writeShort(data, MasterTextStyleAtoms.paragraphFlags(style));
        }
        // From here on, the values follow a fixed order that is not the bit order: bullet char,
        // font, size, color, then alignment, spacing, margins, tabs, font alignment, wrap and
        // direction. A reader must use the same order.
        if (BitMaskUtil.isBitSet(fPropList, 0x80)) {
            BinaryWriter.writeShort(data, TextAttributes.getBulletChar(style));
        }
        if (BitMaskUtil.isBitSet(fPropList, 0x10)) {
            BinaryWriter.writeShort(data, TextAttributes.getBulletFont(style));
        }
        if (BitMaskUtil.isBitSet(fPropList, 0x40)) {
            BinaryWriter.writeShort(data, TextAttributes.getBulletSize(style));
        }
        if (BitMaskUtil.isBitSet(fPropList, 0x20)) {
            // The color is stored as the index returned by toColorIndex, which is also given the
            // presentation.
            BinaryWriter.writeLong(data, BinaryRecordFactory.toColorIndex(TextAttributes.getBulletColor(style), showPresentation));
        }
        if (BitMaskUtil.isBitSet(fPropList, 0x800)) {
            BinaryWriter.writeShort(data, TextAttributes.getAlignment(style));
        }
        if (BitMaskUtil.isBitSet(fPropList, 0x1000)) {
            BinaryWriter.writeShort(data, TextAttributes.getLineSpacing(style));
        }
        if (BitMaskUtil.isBitSet(fPropList, 0x2000)) {
            BinaryWriter.writeShort(data, TextAttributes.getSpaceBefore(style));
        }
        if (BitMaskUtil.isBitSet(fPropList, 0x4000)) {
            BinaryWriter.writeShort(data, TextAttributes.getSpaceAfter(style));
        }
        if (BitMaskUtil.isBitSet(fPropList, 0x100)) {
            BinaryWriter.writeShort(data, UnitConverter.toMasterUnits(TextAttributes.getLeftMargin(style)));
        }
        // The indent is stored as an absolute position, left margin plus indent: a left margin of
        // 36 with an indent of -18 writes toMasterUnits(18).
        if (BitMaskUtil.isBitSet(fPropList, 0x400)) {
            BinaryWriter.writeShort(data, UnitConverter.toMasterUnits(TextAttributes.getLeftMargin(style)
                    + TextAttributes.getIndent(style)));
        }
        if (BitMaskUtil.isBitSet(fPropList, 0x8000)) {
            BinaryWriter.writeShort(data, UnitConverter.toMasterUnits(TextAttributes.getDefaultTabSize(style)));
        }
        if (BitMaskUtil.isBitSet(fPropList, 0x100000)) {
            // Written as a count short, then each stop's position in master units and its
            // alignment.
            TabSet tabs = TextAttributes.getTabSet(style);
            BinaryWriter.writeShort(data, tabs.getCount());
            for (int i = 0; i < tabs.getCount(); i++) {
                TabStop stop = tabs.getTabStop(i);
                // The position is cast to int before conversion, so any fraction is dropped.
                BinaryWriter.writeShort(data, UnitConverter.toMasterUnits((int) stop.position));
                BinaryWriter.writeShort(data, stop.alignment);
            }
        }
        if (BitMaskUtil.isBitSet(fPropList, 0x10000)) {
            BinaryWriter.writeShort(data, TextAttributes.getFontAlignment(style));
        }
        // 0xe0000 covers char wrap, word wrap and overflow. If any of the three is defined, one
        // short carries all three from the style; for example, char wrap and overflow true with
        // word wrap false gives 0x0005.
        if ((fPropList & 0xe0000) != 0) {
            int wrapFlags = 0;
            if (TextAttributes.isCharWrap(style)) {
                wrapFlags = 0x0001;
            }
            if (TextAttributes.isWordWrap(style)) {
                wrapFlags |= 0x0002;
            }
            if (TextAttributes.isOverflow(style)) {
                wrapFlags |= 0x0004;
            }
            BinaryWriter.writeShort(data, wrapFlags);
        }
        if (BitMaskUtil.isBitSet(fPropList, 0x200000)) {
            BinaryWriter.writeShort(data, TextAttributes.getTextDirection(style));
        }
        return data;
    }
}
