package com.tf.spreadsheet.doc.format;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Map;

/**
 * ColorPalette represents quick map between predefined color code and its Color object.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ColorPalette implements ShapeMatrixUtil, IndexedColorConstants {

    public boolean enabled = false;

    /** Array of colors */
    private Color[] colors = new Color[58];

    /** color and it's HSV values Map */
    private float[][] hsvValues = new float[58][];

    /** cache of nearest color index map */
    private Map cache;

    /**
     * default constructor
     */
    public ColorPalette() {
        // Fills the palette before the cache is created; the cache starts empty and setColor
        // clears it, so nearest-index results follow palette changes.
        initPalette();
        cache = new Hashtable();
    }

    /**
     * init predefined color codes and Color objects
     */
    private void initPalette() {
        // Only the first DEFAULT_PALETTE.length entries are filled; if that is under 58, the
        // remaining slots stay null.
        for (int i = 0; i < DEFAULT_PALETTE.length; i++) {
            this.colors[i] = new Color(DEFAULT_PALETTE[i]);
            this.hsvValues[i] = toHsv(colors[i]);
        }
    }

    /**
     * get color value corresponds to code
     *
     * @param paletteIndex
     *
     * @return
     */
    public final int getColorValue(byte paletteIndex) {
        // Indexes outside 0 to 57, including negative bytes, throw ArrayIndexOutOfBoundsException
        // here, unlike getColor, which falls back.
        return colors[paletteIndex].getRGB();
    }

    /**
     * set custom color
     *
     * @param colorIndex
     * @param colorValue
     */
    public final void setColor(byte colorIndex, int colorValue) {
        // Replaces the Color and its HSV values together, which keeps the two arrays parallel.
        colors[colorIndex] = new Color(colorValue);
        hsvValues[colorIndex] = toHsv(colors[colorIndex]);
        cache.clear();
        enabled = true;
    }

    /**
     * get color Color object correspond to code
     *
     * @param paletteIndex
     *
     * @return
     */
    public final Color getColor(byte paletteIndex) {
        // indexes 0x48 and 0x3B map to fixed colors outside the palette
        if (paletteIndex == 0x48) {
            // Each call returns a new Color, so callers may compare results by value but not by
            // identity.
            return new Color(0xFFFFFFE1);
        }

        if (paletteIndex == 0x3B) {
            return new Color(0x00F0F0F0);
        }

        // Any other out-of-range index, including negative bytes, falls back to entry 0x38.
        if (paletteIndex < 58 && paletteIndex >= 0) {
            return colors[paletteIndex];
        }

        return colors[0x38];
    }

    /**
     * find index which has the color
     *
     * @param colorValue
     *
     * @return index which has the color
     */
    public final byte findIndex(int colorValue) {
        for (int i = 0; i < 58; i++) {
            if (this.colors[i].getRGB() == colorValue) {
                return (byte) i;
            }
        }
        // -1 means no exact match; findNearestIndex relies on this value to start its HSV search.
        return -1;
    }
    
    /**
     * The index of the palette colour nearest to the colour (as findNearestIndex finds it).
     */
    public final byte getColorIndex(java.awt.Color color) {
        return getColorIndex(color.getRGB());
    }

    /**
     * The index of the palette colour nearest to the colour given as an (A)RGB value.
     */
    public final byte getColorIndex(int rgb) {
        return findNearestIndex(new Color(rgb & 0xFFFFFF));
    }

    /**
     * @param color the color
     * @return the nearest index that has nearer color
     */
    public final byte findNearestIndex(Color color) {
        // Results are memoized per Color, so a repeated lookup skips both the exact and the
        // nearest search.
        Byte indexFromCache = (Byte)cache.get(color);
        byte index = 0;
        if(indexFromCache == null) {
            index = findIndex(color.getRGB());
            
            if(index == -1) {
                float[] destHsv = toHsv(color);
                
                float diffH = 0.0f;
                float diffS = 0.0f;
                float diffV = 0.0f;
                
                double dist = 0.0;
                double minDist = Double.MAX_VALUE;
                index = 0;
                
                for (byte i = 0; i < hsvValues.length; i++) {
                    float[] srcHsv = hsvValues[i];
                    
                    // A grey (zero saturation) never matches a coloured entry, and the reverse
                    // also holds; this keeps greys from mapping to tinted colours.
                    if (destHsv[1] == 0.0f && srcHsv[1] > 0.0f || destHsv[1] > 0.0f && srcHsv[1] == 0.0f) {
                        // If one is a black & white and another is a color, consider difference is maximum
                        dist = Double.MAX_VALUE;
                    } else if (destHsv[1] == 0.0f && srcHsv[1] == 0.0f && destHsv[2] < 1.0f && srcHsv[2] == 1.0f) {
                        // A non-white grey gets a fixed distance of 0.3 to pure white, so a nearer
                        // grey wins if one exists.
                        dist = 0.3;
                    } else {
                        diffH = Math.abs(destHsv[0] - srcHsv[0]);
                        // Hue is circular over 0 to 1, so the shorter arc is used; for example,
                        // 0.9 against 0.1 gives 0.2, not 0.8.
                        diffH = diffH > 0.5f ? 1.0f - diffH : diffH;
                        diffS = Math.abs(destHsv[1] - srcHsv[1]);
                        diffV = Math.abs(destHsv[2] - srcHsv[2]);
                        
                        // Hue counts fully, value at 0.55 and saturation at only 0.05; for
                        // example, diffH 0.1, diffS 0.2 and diffV 0.2 give 0.1 + 0.01 + 0.11 =
                        // 0.22.
                        dist = diffH + diffS * 0.05 + diffV * 0.55;
                    }
                    
                    // The strict less-than keeps the lowest index on ties. If every distance is
                    // MAX_VALUE, no entry qualifies and index stays 0.
                    if(dist < minDist) {
                        minDist = dist;
                        index = i;
                    }
                }
            }
            cache.put(color, new Byte(index));
        } else {
            index = indexFromCache.byteValue();
        }
        return index;
    }

    /**
     * Converts rgb into hsv.
     *
     * @param color
     *
     * @return
     */
    private static float[] toHsv(Color color) {
        float[] hsv = new float[3];

        // RGBtoHSB returns every component in the range 0 to 1, which the distance weights above
        // depend on.
        Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsv);
        
        return hsv;
    }
}
