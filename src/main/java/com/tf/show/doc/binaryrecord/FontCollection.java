/*
 * Keeps font entry atoms as children and identifies each one by its header instance, not by its
 * position. getFontName maps an index to a name through several fallbacks. indexOfFont and addFont
 * look up entries by exact name, and addFont appends a new 68-slot entry when the name is absent,
 * also growing the container length. clone copies every child and skips atoms of type 4024 when
 * the system property is "true".
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LangFontKind;
import com.tf.show.filter.binary.util.BinaryRecordFactory;

import java.lang.reflect.Array;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class FontCollection extends MContainer {
    public FontCollection(MHeader header) {
        super(header);
    }

    public final String getFontName(int fontindex) {
        String ret = null;
        // Any index that LangFontKind.isDialog accepts maps to "Dialog" without searching the
        // children.
        if (LangFontKind.isDialog(fontindex)) {
            ret = "Dialog";
        } else {
            ret = this.findFontName(fontindex, 0, this.getChildCount());
            // For an index of 128 or more that found no entry, the search runs again for index
            // minus 128, but only among children at positions 128 and above. Index 130, for
            // example, looks for instance 2 starting at child 128; with fewer than 129 children
            // that range is empty and gives null.
            if (ret == null && fontindex >= 128) {
                ret = this.findFontName(fontindex - 128, 128, this.getChildCount());
            }

            // When no usable name is found, the first non-empty entry name in the collection is
            // returned. "unknown" is returned only when no entry has a name at all.
            if (ret == null || ret.equals("")) {
                for(int i = 0; i < this.getChildCount(); ++i) {
                    if (this.getChild(i) instanceof FontEntityAtom) {
                        FontEntityAtom fatom = (FontEntityAtom)this.getChild(i);
                        if (fatom.fontName != null && !fatom.fontName.equals("")) {
                            return fatom.fontName;
                        }
                    }
                }

                ret = "unknown";
            }
        }

        return ret;
    }

    private String findFontName(int fontindex, int fromIdx, int toIdx) {
        for(int i = fromIdx; i < toIdx; ++i) {
            if (this.getChild(i) instanceof FontEntityAtom) {
                FontEntityAtom atom = (FontEntityAtom)this.getChild(i);
                // The first entry whose instance matches wins. If that entry's name is null, null
                // comes back, and getFontName then moves on to its fallbacks.
                if (atom.getHeader().getInstance() == fontindex) {
                    return atom.fontName;
                }
            }
        }

        return null;
    }

    public final int indexOfFont(String fontName) {
        for(int i = 0; i < this.getChildCount(); ++i) {
            MRecord record = this.getChild(i);
            if (record instanceof FontEntityAtom) {
                FontEntityAtom atom = (FontEntityAtom)record;
                if (atom.fontName.equals(fontName)) {
                    // Returns the matching entry's instance, or -1 below when no entry carries
                    // exactly this name.
                    return atom.getHeader().getInstance();
                }
            }
        }

        return -1;
    }

    /**
     * Returns the entry's instance, whether the name is already present or newly added.
     */
    public final int addFont(String fontName) {
        for(int i = 0; i < this.getChildCount(); ++i) {
            MRecord record = this.getChild(i);
            if (record instanceof FontEntityAtom) {
                FontEntityAtom atom = (FontEntityAtom)record;
                if (atom.fontName.equals(fontName)) {
                    return atom.getHeader().getInstance();
                }
            }
        }

        FontEntityAtom entityAtom = (FontEntityAtom)BinaryRecordFactory.create(4023);
        // 68 slots of content: the name is stored as two slots per char, and chars beyond what
        // fits in the array are not stored.
        int[] data = new int[68];
        entityAtom.fontName = fontName;
        // The child count before adding becomes the new entry's instance, shifted left by four
        // bits; three existing children give setVerInstance(48). Non-font children count too.
        entityAtom.getHeader().setVerInstance(this.getChildCount() << 4);
        char[] chars = entityAtom.fontName.toCharArray();
        int j = 0;
        int index = 0;

        // store each character as a little-endian byte pair
        while(index < Array.getLength(chars) && j + 1 < data.length) {
            // Low byte first, then high byte; 'A' gives 65, 0.
            data[j] = chars[index] & 255;
            data[j + 1] = chars[index] >> 8;
            ++index;
            j += 2;
        }

        entityAtom.data = data;
        entityAtom.setLength(68L);
        this.addChild(entityAtom);
        // The container grows by the entry's 68 plus 8 more, so its length keeps up with the added
        // child.
        this.setLength(this.getLength() + 68L + 8L);
        return entityAtom.getHeader().getInstance();
    }

    @Override
    public Object clone() {
        FontCollection clone = new FontCollection((MHeader)this.getHeader().clone());
        // The property is read on every clone call, and only a case-insensitive "true" turns the
        // filtering on. An absent property counts as "false".
        String prop = System.getProperty("tfo.ignore.document.embedded.font", "false");
        boolean ignoreEmbeddedFont = prop.toLowerCase().equals("true");

        for(int i = 0; i < this.getChildCount(); ++i) {
            Object child;
            // Containers and atoms are each cloned through their own type, and only atoms are
            // checked for type 4024; a skipped atom is simply not added to the copy.
            if (this.getChild(i).getHeader().isContainer()) {
                child = (MContainer)((MContainer)this.getChild(i)).clone();
            } else {
                child = (MAtom)((MAtom)this.getChild(i)).clone();
                if (ignoreEmbeddedFont) {
                    if (((MAtom)child).getType() == 4024) {
                        continue;
                    }
                }
            }

            clone.addChild((MRecord)child);
        }

        return clone;
    }
}
