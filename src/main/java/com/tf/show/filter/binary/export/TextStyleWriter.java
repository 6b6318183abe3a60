/*
 * Writes one character property run for a text style into a writer: first a mask of which
 * attributes the style defines, then the value of each flagged attribute. The mask depends on
 * isDefined only. The values come from TextAttributes and, for fonts and colors, from
 * BinaryRecordFactory lookups against the MasterProvider. MasterTextStyleAtoms uses it for the
 * levels after the first, and it reuses MasterTextStyleAtoms.characterFlags for the flag word.
 */
package com.tf.show.filter.binary.export;

import com.tf.drawing.FillFormat;
import com.tf.drawing.filter.BinaryWriter;
import com.tf.show.doc.MasterProvider;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.binary.anim.BitMaskUtil;
import com.tf.show.filter.binary.util.BinaryRecordFactory;

import java.io.Writer;

/**
 * TextStyle Writer
 */
public final class TextStyleWriter {

    /**
     * write default text style to data
     */
    public static Writer writeTextStyle(
            Writer data, TextAttributeSet style, MasterProvider showPresentation) {

        // Bits follow from isDefined alone, so a defined but false bold still sets 0x1. Bold and a
        // Latin font both defined give 0x10081.
        int fPropList = 0;
        if (style.isDefined(TextAttributes.BOLD)) {
            fPropList |= 0x1;
        }
        if (style.isDefined(TextAttributes.ITALIC)) {
            fPropList |= 0x2;
        }
        if (style.isDefined(TextAttributes.UNDERLINE)) {
            fPropList |= 0x4;
        }
        if (style.isDefined(TextAttributes.SHADOW)) {
            fPropList |= 0x10;
        }
        if (style.isDefined(TextAttributes.EMBOSS)) {
            fPropList |= 0x200;
        }

        // 0x80 is set unconditionally, so the low byte is never zero and the character flags below
        // are always written.
        fPropList |= 0x80;
        if (style.isDefined(TextAttributes.FONT)) {
            fPropList |= 0x10000;
        }
        if (style.isDefined(TextAttributes.EAST_ASIAN_FONT)) {
            fPropList |= 0x200000;
        }
        if (style.isDefined(TextAttributes.ANSI_FONT)) {
            fPropList |= 0x400000;
        }
        if (style.isDefined(TextAttributes.SYMBOL_FONT)) {
            fPropList |= 0x800000;
        }
        // Either a defined size or a defined scale sets the size bit, but only getFontSize is
        // written for it.
        if (style.isDefined(TextAttributes.FONT_SIZE) || style.isDefined(TextAttributes.FONT_SCALE)) {
            fPropList |= 0x20000;
        }
        if (style.isDefined(TextAttributes.FILL_FORMAT)) {
            FillFormat fillFormat = TextAttributes.getFillFormat(style);
            // A defined fill format without a defined color leaves the color bit clear, and no
            // color is written.
            if (fillFormat.isDefined(FillFormat.COLOR)) {
                fPropList |= 0x40000;
            }
        }
        if (style.isDefined(TextAttributes.BASELINE_OFFSET)) {
            fPropList |= 0x80000;
        }

        BinaryWriter.writeInt(data, fPropList);

        if ((fPropList & 0xff) != 0) {
            int charFlags = MasterTextStyleAtoms.characterFlags(style);
            BinaryWriter.writeShort(data, charFlags);
        }

        // Both names are looked up even when no font bit is set.
        String latinFont = BinaryRecordFactory.getFontName(style, showPresentation, false);
        String eastAsianFont = BinaryRecordFactory.getFontName(style, showPresentation, true);

        // Values are written in a fixed order that differs from bit order: Latin, East Asian, ANSI
        // and symbol font, then size, color and baseline position.
        if (BitMaskUtil.isBitSet(fPropList, 0x00010000)) {
            // write Index into FontCollection
            BinaryWriter.writeShort(data, BinaryRecordFactory.getFontIndex(
                            TextAttributes.getLatinFont(style), latinFont, showPresentation));
        }
        if (BitMaskUtil.isBitSet(fPropList, 0x00200000)) {
            // write Index into FontCollection
            BinaryWriter.writeShort(data, BinaryRecordFactory
                    .getFontIndex(TextAttributes.getEastAsianFont(style), eastAsianFont, showPresentation));
        }
        if (BitMaskUtil.isBitSet(fPropList, 0x00400000)) {
            // write Index into FontCollection
            BinaryWriter.writeShort(data, BinaryRecordFactory.getFontIndex(
                            TextAttributes.getAnsiFont(style), latinFont, showPresentation));
        }

        if (BitMaskUtil.isBitSet(fPropList, 0x00800000)) {
            BinaryWriter.writeShort(data, TextAttributes.getSymbolFont(style));
        }
        if (BitMaskUtil.isBitSet(fPropList, 0x00020000)) {
            BinaryWriter.writeShort(data, Math.round(TextAttributes.getFontSize(style)));
        }

        if (BitMaskUtil.isBitSet(fPropList, 0x00040000)) {
            FillFormat fillFormat = TextAttributes.getFillFormat(style);
            BinaryWriter.writeLong(data, BinaryRecordFactory
                    .toColorIndex(fillFormat.getColor(), showPresentation));
        }

        if (BitMaskUtil.isBitSet(fPropList, 0x00080000)) {
            BinaryWriter.writeShort(data, TextAttributes.getPosition(style));
        }
        // The same writer is returned, so calls can be chained.
        return data;
    }
}
