/*
 * Turns VML color strings into MSOColor values. parseColor trims and lowercases its input, then
 * tests three patterns in a fixed order: one of sixteen color names, a '#' hex value, or a fill,
 * line, lineorfill or shadow reference with an action and an amount. The first pattern that
 * matches decides the result, and input that matches none returns null. Names go through the
 * NamedColor enum, which maps each one to a preset MSOColor. Hex digits become a java.awt Color,
 * and the reference form is packed into a single int handed to MSOColor.
 */
package com.tf.drawing.openxml.vml.im.types;

import com.tf.common.openxml.types.EnumLookup;
import com.tf.drawing.MSOColor;

import java.awt.Color;

import org.xml.sax.SAXException;

public final class ST_ColorType {
    /**
     * Each constant returns one of the shared static MSOColor fields below, so repeated lookups
     * hand back the same object; not_named returns null and serves as the lookup fallback.
     */
    enum NamedColor {
        not_named {
            @Override
            final MSOColor getColor() {
                return null;
            }
        },
        black {
            @Override
            final MSOColor getColor() {
                return blackColor;
            }
        },
        silver {
            @Override
            final MSOColor getColor() {
                return silverColor;
            }
        },
        gray {
            @Override
            final MSOColor getColor() {
                return grayColor;
            }
        },
        white {
            @Override
            final MSOColor getColor() {
                return whiteColor;
            }
        },
        maroon {
            @Override
            final MSOColor getColor() {
                return maroonColor;
            }
        },
        red {
            @Override
            final MSOColor getColor() {
                return redColor;
            }
        },
        purple {
            @Override
            final MSOColor getColor() {
                return purpleColor;
            }
        },
        fuchsia {
            @Override
            final MSOColor getColor() {
                return fuchsiaColor;
            }
        },
        green {
            @Override
            final MSOColor getColor() {
                return greenColor;
            }
        },
        lime {
            @Override
            final MSOColor getColor() {
                return limeColor;
            }
        },
        olive {
            @Override
            final MSOColor getColor() {
                return oliveColor;
            }
        },
        yellow {
            @Override
            final MSOColor getColor() {
                return yellowColor;
            }
        },
        navy {
            @Override
            final MSOColor getColor() {
                return navyColor;
            }
        },
        blue {
            @Override
            final MSOColor getColor() {
                return blueColor;
            }
        },
        teal {
            @Override
            final MSOColor getColor() {
                return tealColor;
            }
        },
        aqua {
            @Override
            final MSOColor getColor() {
                return aquaColor;
            }
        };
        
        abstract MSOColor getColor();
        
        /**
         * Black and white reuse MSOColor's own constants; the others wrap java.awt colors.
         */
        static final MSOColor blackColor = MSOColor.black;
        static final MSOColor silverColor = new MSOColor(Color.lightGray);
        static final MSOColor grayColor = new MSOColor(Color.gray);
        static final MSOColor whiteColor = MSOColor.white;
        static final MSOColor maroonColor = new MSOColor(new Color(0x800000));
        static final MSOColor redColor = new MSOColor(Color.red);
        static final MSOColor purpleColor = new MSOColor(new Color(0x800080));
        static final MSOColor fuchsiaColor = new MSOColor(Color.magenta);
        static final MSOColor greenColor = new MSOColor(new Color(0x008000));
        static final MSOColor limeColor = new MSOColor(Color.green);
        static final MSOColor oliveColor = new MSOColor(new Color(0x808000));
        static final MSOColor yellowColor = new MSOColor(Color.yellow);
        static final MSOColor navyColor = new MSOColor(new Color(0x000080));
        static final MSOColor blueColor = new MSOColor(Color.blue);
        static final MSOColor tealColor = new MSOColor(new Color(0x008080));
        static final MSOColor aquaColor = new MSOColor(Color.cyan);
        
        /**
         * The name is lowercased before lookup so case does not matter; null is passed on to the
         * lookup with not_named as the fallback.
         */
        static NamedColor fromName(String s) throws SAXException {
            if (null != s) {
                s = s.toLowerCase();
            }
            return EnumLookup.lookup(NamedColor.class, s, not_named);
        }
    }
    
    /**
     * Parses a VML color value: a named color, a hex color or a scheme
     * color with a modifier such as "fill darken(128)".
     * 
     * @param val String
     * @return the matching color, or null if val is null or not recognized
     */
    public static MSOColor parseColor(String val) throws SAXException {
        if (val == null) {
            return null;
        }
        val = val.trim().toLowerCase();
        
        // A name may be followed by non-word text such as "red [10]"; only the leading run of
        // letters, digits and underscores, here "red", is used as the name.
        if (val.matches("(black|silver|gray|white|maroon|red|purple|fuchsia|green|lime|olive|yellow|navy|blue|teal|aqua)(\\W+.*)?")) {
            StringBuffer buf = new StringBuffer(val.length());
            for (int i = 0; i < val.length(); ++i) {
                char c = val.charAt(i);
                if ((('a' <= c && c <= 'z')
                        || ('A' <= c && c <= 'Z')
                        || ('0' <= c && c <= '9')
                        || ('_' == c))) {
                    buf.append((val.charAt(i)));
                } else {
                    break;
                }
            }
            return NamedColor.fromName(buf.toString()).getColor();
            
        } else if (val.matches("#[a-fA-F0-9]{1,6}?([^a-fA-F0-9]+.*)?")) {
            // The pattern allows one to six hex digits after '#', optionally followed by non-hex
            // text; the '#' is dropped and only the leading hex run is kept, so "#ff0000 [2]"
            // yields ff0000.
            val = val.substring(1);
            StringBuffer buf = new StringBuffer(val.length() - 1);
            for (int i = 0; i < val.length(); ++i) {
                char c = val.charAt(i);
                if ((('a' <= c && c <= 'f')
                        || ('A' <= c && c <= 'F')
                        || ('0' <= c && c <= '9'))) {
                    buf.append(val.charAt(i));
                } else {
                    break;
                }
            }
            // Three or fewer digits are doubled by expandShortHex, so "#f80" becomes ff8800; four
            // or five digits are parsed as they stand.
            val = expandShortHex(buf.toString());
            // At most six hex digits always fit in the low 24 bits, which Color(int) reads as red,
            // green and blue for an opaque color.
            Color color = new Color(Integer.parseInt(val, 16));
            return new MSOColor(color);
            
        } else if (val.matches("(fill|lineorfill|shadow|line)\\s+(darken|lighten|add|subtract)\\s*\\x28\\s*\\d+\\s*\\x29")) {
            // The first whitespace-delimited word is the source; the text after it holds the
            // action and the amount in parentheses.
            String s = val.split("\\s")[0];
            String t = val.substring(s.length()).trim();
            int openBraceIdx = t.indexOf('(');
            int closeBraceIdx = t.indexOf(')');
            String action = t.substring(0, openBraceIdx).trim();
            String percent = t.substring(openBraceIdx + 1, closeBraceIdx).trim();
            
            // The result packs the source code into the top byte, the amount from bit 16 and the
            // action code into bits 8 to 15; "fill darken(128)" gives 0xF0 << 24 | 128 << 16 | 1
            // << 8 = 0xF0800100.
            int ret = 0;
            
            // val was lowercased above, so these case-insensitive tests also match "lineorfill";
            // the pattern ensures exactly one of the four sources matches.
            if (s.equalsIgnoreCase("fill")){
                ret |= (0xF0 << 24);
            }else if (s.equalsIgnoreCase("lineOrFill")) {
                ret |= (0xF1 << 24);
            } else if (s.equalsIgnoreCase("shadow")) {
                ret |= (0xF3 << 24);
            } else if (s.equalsIgnoreCase("line")) {
                ret |= (0xF2 << 24);
            }
            
            if (action.equalsIgnoreCase("darken")) {
                ret |= 0x01 << 8;
            } else if (action.equalsIgnoreCase("lighten")) {
                ret |= 0x02 << 8;
            } else if (action.equalsIgnoreCase("add")) {
                ret |= 0x03 << 8;
            } else if (action.equalsIgnoreCase("subtract")) {
                ret |= 0x04 << 8;
            }
            
            // Amounts from 0 to 255 fit within bits 16 to 23.
            ret |= Integer.parseInt(percent) << 16;
            return new MSOColor(ret);
            
        } else {
            // Anything that matches none of the three forms, including an empty string, yields
            // null.
            return null;
        }
    }
    
    /**
     * Each digit of a value with at most three digits is doubled, so "abc" becomes "aabbcc" and
     * "5" becomes "55"; longer values are returned unchanged.
     */
    private static String expandShortHex(String shortHex) {
        if (shortHex.length() <= 3) {
            StringBuffer buf = new StringBuffer(6);
            for (int i = 0; i < shortHex.length(); ++i) {
                buf.append(shortHex.charAt(i) + "" + shortHex.charAt(i));
            }
            shortHex = buf.toString();
        }
        return shortHex;
    }
}
