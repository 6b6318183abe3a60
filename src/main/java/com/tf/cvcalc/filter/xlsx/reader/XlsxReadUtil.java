/*
 * Static helpers for reading spreadsheet XML turn attribute strings into the workbook model's byte
 * and int codes and into java.awt.Color values, and resolve DrawingML fill and text properties
 * into palette indices and CellFont objects. Most color paths end in the workbook palette's
 * findNearestIndex, so those branches need a non-null palette. createXTI parses an external
 * reference string and registers an ExternalRef on the workbook. A second group walks shapes,
 * groups first-to-last and depth-first, and replaces MSOColors of type 8 in fill, line, shadow,
 * duotone and 3D formats with colors resolved through getMSORGBColor. The only shared state is the
 * static FormatManager used for indexed colors.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import java.awt.SystemColor;
import com.tf.base.TFLog;
import com.tf.common.awt.ColorUtil;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.Cluster;
import com.tf.drawing.ShapeList;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ScRgbConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorChoiceConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ThemeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.PresetColorMap;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.SystemColorMap;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorBuilder;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LangFontKind;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSystemColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.SheetInfo;
import com.tf.spreadsheet.doc.ExternalRef;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.IndexedColorConstants;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.filter.FormatManager;
import com.tf.xcom.filleffect.FillEffectUtil;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Implementing IndexedColorConstants makes the palette constants, including THEME_INDEX_MAP,
 * reachable without qualification.
 */
public class XlsxReadUtil implements IndexedColorConstants {
    
    /**
     * A single instance is shared by every call; the indexed branch of getColorIndex is the only
     * code shown here that uses it.
     */
    private static FormatManager formatManager = new FormatManager(false);
    
    public static final float ADD_COLWIDTH  = 0.625f;
    
    
    /**
     * Scans cRefer one character at a time. The number between '[' and ']' is a 1-based index into
     * wkbook.sheetInfos. The characters after ']' up to '!' or ':', with quotes dropped, form a
     * sheet name that is looked up in that SheetInfo. Example: "[2]Sheet1!A1" selects
     * sheetInfos.get(1), and iStart becomes the position of "Sheet1" in its sheetNames. The first
     * and last tab indices are then equal, and the value returned by externalRefs.add is passed
     * back.
     */
    public static int createXTI(String cRefer, Workbook2 wkbook) {
        List supList = wkbook.sheetInfos;
        SheetInfo sInfo = null;
        
        int iFirstSheetIndex = 0;
        
        int iStart = 0;
        int iSecondTabIndex = 0;
        
        char[] cStringChar = cRefer.toCharArray();
        StringBuffer text = new StringBuffer();
        boolean isCheckStringIndex = false;
        boolean isCheckTab = false;
        boolean isCheckSc = false;
        StringBuffer stringIndex = new StringBuffer();
        StringBuffer firstTab = new StringBuffer();
        StringBuffer secondTabName = new StringBuffer();
        
        for (int i = 0; i < cStringChar.length; i++) {
            char c = cStringChar[i];
            /* process with string[] index */
            if (c == '[' && !isCheckStringIndex) {
                text.append(c);
                isCheckStringIndex = true;
            } else if (isCheckStringIndex && !isCheckTab && c != ']') {
                stringIndex.append(c);
            } else if (isCheckStringIndex && !isCheckTab && c == ']') {
                // A non-digit index makes parseInt throw, and an index past the list makes get
                // throw; "[1]" selects element 0.
                iFirstSheetIndex = Integer.parseInt(stringIndex.toString()) - 1;
                sInfo = (SheetInfo) supList.get(iFirstSheetIndex);
                // For a local entry isCheckTab stays false, so every later character goes into
                // stringIndex, firstTab stays empty, and both tab indices remain 0.
                if (sInfo.local == true) {
                    text.delete(0, text.length() - 1);
                } else {
                    text.append(sInfo.getName());
                    text.append(c);
                    isCheckTab = true;
                    stringIndex = null;
                }
                /* check TabName [*] */
            } else if (isCheckStringIndex && isCheckTab && c != '!' && !isCheckSc) {
                // A ':' stops the scan, so for "[2]Sheet1:Sheet3!A1" only "Sheet1" is collected
                // and the last tab index falls back to iStart.
                if (c == ':') {
                    text.append(c);
                    break;
                } else if (c != '\'') {
                    firstTab.append(c);
                }
            } else if (c == '!') {
                if (firstTab.toString().length() != 0) {
                    iStart = getSupbookTabIndex(sInfo, firstTab.toString());
                    text.append(firstTab.toString());
                }
                
                if (secondTabName.toString().length() != 0) {
                    iSecondTabIndex = getSupbookTabIndex(sInfo, secondTabName.toString());
                    text.append(firstTab.toString());
                }
                
                text.append(c);
                isCheckSc = true;
            } else {
                text.append(c);
            }
        }
        
        // Repeats the lookup after the loop so that references without '!', or cut off at ':',
        // still resolve their first tab; if nothing is found the result is -1.
        if (firstTab.toString().length() != 0) {
            iStart = getSupbookTabIndex(sInfo, firstTab.toString());
            text.append(firstTab.toString());
        }
        
        if (secondTabName.toString().length() != 0) {
            iSecondTabIndex = getSupbookTabIndex(sInfo, secondTabName.toString());
            text.append(firstTab.toString());
        } else {
            iSecondTabIndex = iStart;
        }
        text.append('\'');
        
        // Without any '[' in cRefer, sInfo stays null and all three indices stay 0.
        ExternalRef externerBook = new ExternalRef(iFirstSheetIndex, iStart, iSecondTabIndex);
        return wkbook.externalRefs.add(externerBook);
    }
    
    /**
     * Linear, exact, case-sensitive search; the first match wins when names repeat, and -1 means
     * not found. info must be non-null.
     */
    public static int getSupbookTabIndex(SheetInfo info, String string) {
        String[] names = info.sheetNames.toArray(new String[0]);
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(string)) {
                return i;
            }
        }
        return -1;
    }
    
    
    /**
     * Inserts '[' after the last backslash, then deletes the first '[' of that string. For
     * "C:\dir\book.xlsx" the inserted bracket is the first one, so the input comes back unchanged.
     * For "C:\[a]\b" the earlier '[' is removed instead, giving "C:\a]\[b". With no backslash,
     * index is -1, so '[' is prepended and then removed again.
     */
    public static String toStringConverter(String source) {
        String withBracket;
        String result;
        int index = source.lastIndexOf('\\');
        withBracket = source.substring(0, index + 1) + "[" + source.substring(index + 1);
        index = withBracket.indexOf('[');
        result = withBracket.substring(0, index) + withBracket.substring(index + 1);
        return result;
    }
    
    /**
     * A missing operator (null) maps to 2, and any unlisted string maps to -1. Matching is exact
     * and case-sensitive.
     */
    public static byte getAutoFilterCondition(String v) {
        if (v == null) {
            return 2;
        } else if (v.equals("notEqual")) {
            return 5;
        } else if (v.equals("greaterThan")) {
            return 4;
        } else if (v.equals("greaterThanOrEqual")) {
            return 6;
        } else if (v.equals("lessThan")) {
            return 1;
        } else if (v.equals("lessThanOrEqual")) {
            return 3;
        } else {
            return -1;
        }
    }
    
    
    /**
     * Only the exact strings "1", "true" and "on" count as true; "TRUE", "yes" and null give
     * false.
     */
    public static boolean isTrue(String value) {
        return (value != null) && ("1".equals(value) || "true".equals(value) || "on".equals(value));
    }
    
    /**
     * A value that is present but unrecognised gives false rather than the default:
     * getBoolean("0", true) returns false.
     */
    public static boolean getBoolean(String value, boolean defaultValue) {
        if (value != null) {
            return isTrue(value);
        }
        return defaultValue;
    }
    
    /**
     * Reads the five color attributes and hands them to the string overload, which decides which
     * one takes priority.
     */
    public static byte getColorIndex(Attributes attr, Workbook2 wkbook) {
        String theme = attr.getValue("theme");
        String tint = attr.getValue("tint");
        String rgb = attr.getValue("rgb");
        String auto = attr.getValue("auto");
        String indexed = attr.getValue("indexed");
        
        return getColorIndex(theme, tint, rgb, auto, indexed, wkbook);
    }
    
    /**
     * Same as the Attributes overload, reading from the importer's SimpleArrayMap instead.
     */
    public static byte getColorIndex(CVWorksheetImporter2.SimpleArrayMap attr, Workbook2 wkbook) {
        String theme = attr.get("theme");
        String tint = attr.get("tint");
        String rgb = attr.get("rgb");
        String auto = attr.get("auto");
        String indexed = attr.get("indexed");
        
        return getColorIndex(theme, tint, rgb, auto, indexed, wkbook);
    }
    
    /**
     * Priority is theme, then rgb, then auto, then indexed; the first non-null attribute decides,
     * and if all are null the result is -1. theme and indexed go through the local parseInt, so a
     * sign or a space throws NumberFormatException. The rgb branch calls getPalette() without a
     * null check.
     */
    public static byte getColorIndex(String theme, String tint, String rgb, String auto, String indexed, Workbook2 wkbook){
        byte index = -1;
        if (theme != null) {
            // theme color
            int themeIdx = parseInt(theme);
            // With a palette, the theme color is read from it and matched to the nearest index.
            // Without one, a fixed table is used.
            if (wkbook.getPalette() != null) {
                // Indices 0 to 11 are remapped through THEME_INDEX_MAP; larger values are used
                // directly as palette positions.
                if (themeIdx <= 11) {
                    try {
                        // map the theme color index 0~11
                        themeIdx = IndexedColorConstants.THEME_INDEX_MAP[themeIdx];
                    } catch (NumberFormatException ex) {
                        return 0;
                    }
                }
                if (tint == null) {
                    // The (byte) cast keeps the low 8 bits, so an index above 127 becomes negative
                    // before getColor.
                    index = wkbook.getPalette().findNearestIndex(wkbook.getPalette().getColor((byte) themeIdx));
                } else {
                    Color src = wkbook.getPalette().getColor((byte) themeIdx);
                    ColorBuilder cb = new ColorBuilder();
                    cb.color = new MSOColor(src);
                    // Float.parseFloat accepts signed values, unlike the local parseInt. A tint of
                    // exactly 0 adds no operation.
                    float t = Float.parseFloat(tint);
                    if (t > 0) {
                        // A positive tint t becomes tint(1 - t): "0.4" gives tint(0.6). A negative
                        // t becomes shade(1 + t): "-0.25" gives shade(0.75).
                        cb.addOperation(ColorOperations.tint(1.0f - t));
                    } else if (t < 0) {
                        cb.addOperation(ColorOperations.shade(1.0f + t));
                    }
                    // The adjusted color is resolved without a shape and then matched to the
                    // nearest palette entry.
                    Color resultColor = cb.getColor().resolveAwtColor((IShape) null);
                    index = wkbook.getPalette().findNearestIndex(resultColor);
                }
            } else {
                // Tint is ignored
                switch(themeIdx) {
                    // Any theme index above 11 falls to the default of 23.
                    case 0: index = 39; break;
                    case 1: index = 0; break;
                    case 2: index = 31; break;
                    case 3: index = 5; break;
                    case 4: index = 13; break;
                    case 5: index = 16; break;
                    case 6: index = 27; break;
                    case 7: index = 24; break;
                    case 8: index = 28; break;
                    case 9: index = 26; break;
                    case 10: index = 13; break;
                    case 11: index = 24; break;
                    default: index = 23;
                }
            }
        } else if (rgb != null) {
            // An 8-character value drops its first two characters: "FF336699" becomes "336699". A
            // 6-character value is used as is.
            if (rgb.length() == 8) {
                // Ignoring leading alpha values
                rgb = rgb.substring(2);
            }
            Color color = getColor(rgb);
            index = wkbook.getPalette().findNearestIndex(color);
        } else if (auto != null) {
            // AutomaticColor
            index = 56;
        } else if (indexed != null) {
            // Indexed color
            int i = parseInt(indexed);
            // The parsed number is translated by the shared FormatManager, not looked up in the
            // palette.
            index = formatManager.toColorIndex(i);
        } 
        return index;
    }
    
    
    /**
     * A 3-character value gives one hex digit per channel, with no doubling: "F80" gives (15, 8,
     * 0), not (255, 136, 0). Any other length reads the first six characters as RRGGBB and ignores
     * the rest. A length that is not 3 but below 6 throws StringIndexOutOfBoundsException.
     */
    public static Color getColor(String colorValue){
        int redInt=0, greenInt=0, blueInt=0;
        if(colorValue.length() == 3){
            redInt = Integer.parseInt(colorValue.substring(0, 1), 16);
            greenInt = Integer.parseInt(colorValue.substring(1, 2), 16);
            blueInt = Integer.parseInt(colorValue.substring(2, 3), 16);
        }else{
            redInt = Math.min(0x00FF,Integer.parseInt(colorValue.substring(0, 2), 16));
            greenInt = Math.min(0x00FF,Integer.parseInt(colorValue.substring(2, 4), 16));
            blueInt = Math.min(0x00FF,Integer.parseInt(colorValue.substring(4, 6), 16));
        }
        Color color = new Color(redInt, greenInt, blueInt);
        return color;
    }
    
    /**
     * Only "path" gives false; "linear" and any unknown string give true. v must be non-null.
     */
    public static boolean isLinearGradient(String v) {
        if (v.equals("linear")) {
            return true;
        } else if (v.equals("path")) {
            return false;
        }
        return true;
    }
    
    /**
     * Null and unknown names both give -1, and "none" gives 0. Matching is exact and
     * case-sensitive.
     */
    public static byte getPatternFillType(String patternStr){
        if (patternStr == null){
            return (byte) -1;
        }else if (patternStr.equals("none")){
            return 0;
        }else if (patternStr.equals("solid")){
            return 1;
        }else if (patternStr.equals("darkGray")){
            return 19;
        }else if (patternStr.equals("mediumGray")){
            return 3;
        }else if (patternStr.equals("lightGray")){
            return 26;
        }else if (patternStr.equals("gray125")){
            return 18;
        }else if (patternStr.equals("gray0625")){
            return 10;
        }else if (patternStr.equals("darkHorizontal")){
            return 45;
        }else if (patternStr.equals("darkVertical")){
            return 37;
        }else if (patternStr.equals("darkDown")){
            return 20;
        }else if (patternStr.equals("darkUp")){
            return 28;
        }else if (patternStr.equals("darkGrid")){
            return 25;
        }else if (patternStr.equals("darkTrellis")){
            return 40;
        }else if (patternStr.equals("lightHorizontal")){
            return 13;
        }else if (patternStr.equals("lightVertical")){
            return 5;
        }else if (patternStr.equals("lightDown")){
            return 4;
        }else if (patternStr.equals("lightUp")){
            return 12;
        }else if (patternStr.equals("lightGrid")) {
            return 9;
        }else if (patternStr.equals("lightTrellis")){
            return 34;
        }
        
        return (byte) -1;
    }


    /**
     * Null and unknown styles both fall through to 0.
     */
    public static byte getBorderIndex(String type){
        if (type != null){
            if (type.equals("hair")){
                return 17;
            }else if (type.equals("dotted")){
                return 25;
            }else if (type.equals("dashDotDot")){
                return 57;
            }else if (type.equals("dashDot")){
                return 49;
            }else if (type.equals("dashed")){
                return 33;
            }else if (type.equals("thin")){
                return 1;
            }else if (type.equals("mediumDashDotDot")){
                return 58;
            }else if (type.equals("slantDashDot")){
                return 66;
            }else if (type.equals("mediumDashDot")){
                return 50;
            }else if (type.equals("mediumDashed")){
                return 42;
            }else if (type.equals("medium")){
                return 2;
            }else if (type.equals("thick")){
                return 3;
            }else if (type.equals("double")){
                return 10;
            }
        }
        return 0x00;
    }
    
    /**
     * "general" gives 0 in either direction, and unknown values give -1. The horizontal results
     * are single bits, 1<<23 for "left" through 1<<29 for "distributed". The vertical ones run
     * from 1<<19 for "center" to 1<<22 for "distributed", with "top" as 0. A name valid only in
     * the other direction, such as "left" with isHorizontal false, gives -1.
     */
    public static int getAlignmentValue(String value, boolean isHorizontal) {
        if (value != null) {
            if (value.equals("general")) {
                return 0;
            }
            if (isHorizontal) {
                if (value.equals("left")) {
                    return 8388608;
                } else if (value.equals("center")) {
                    return 16777216;
                } else if (value.equals("right")) {
                    return 33554432;
                } else if (value.equals("fill")) {
                    return 67108864;
                } else if (value.equals("justify")) {
                    return 134217728;
                } else if (value.equals("centerContinuous")) {
                    return 268435456;
                } else if (value.equals("distributed")) {
                    return 536870912;
                }
            } else { // is Vertical
                if (value.equals("top")) {
                    return 0;
                }
                if (value.equals("center")) {
                    return 524288;
                }
                if (value.equals("bottom")) {
                    return 1048576;
                }
                if (value.equals("justify")) {
                    return 2097152;
                }
                if (value.equals("distributed")) {
                    return 4194304;
                }
            }
        }
        return -1;
    }
    
    /**
     * Returns 57 for no fill. For a solid fill, the color is converted through
     * ColorChoiceConverter and generateColorObject. For a gradient fill, the first stop is used.
     * Every other object type, and any color that cannot be resolved, falls back to the palette
     * entry nearest to black. Every branch except no fill reads wkbook.getPalette() without a null
     * check.
     */
    public static byte getColorIndexByFillProperty(Object fillProp, Workbook2 wkbook, Cluster container, ThemeContext thctx){
        
        byte index;
        Color colorValue;
        /* CT_NoFillProperties */
        if (fillProp instanceof DrawingMLCTNoFillProperties) {
            index = 57;
            /* CT_SolidColorFillProperties */
        } else if (fillProp instanceof DrawingMLCTSolidColorFillProperties) {
            // A fresh choice that holds only the recognised color object is built, so the
            // converter sees one of the six listed types.
            DrawingMLEGColorChoice colorChoice = new DrawingMLEGColorChoice();
            
            Object colorObj = ((DrawingMLCTSolidColorFillProperties)fillProp).getColorChoice().getObject();
            
            if (colorObj instanceof DrawingMLCTScRgbColor) {
                colorChoice.object = (DrawingMLCTScRgbColor) colorObj;
            } else if (colorObj instanceof DrawingMLCTSRgbColor) {
                colorChoice.object = (DrawingMLCTSRgbColor) colorObj;
            } else if (colorObj instanceof DrawingMLCTHslColor) {
                colorChoice.object = (DrawingMLCTHslColor) colorObj;
            } else if (colorObj instanceof DrawingMLCTSystemColor) {
                colorChoice.object = (DrawingMLCTSystemColor) colorObj;
            } else if (colorObj instanceof DrawingMLCTSchemeColor) {
                colorChoice.object = (DrawingMLCTSchemeColor) colorObj;
            } else if (colorObj instanceof DrawingMLCTPresetColor) {
                colorChoice.object = (DrawingMLCTPresetColor) colorObj;
            } else {
                return wkbook.getPalette().findNearestIndex(Color.BLACK);
            }
            
            ColorBuilder builder = ColorChoiceConverter.toColor(colorChoice);
            
            colorValue = generateColorObject(builder, container);
            if (colorValue == null) {
                return wkbook.getPalette().findNearestIndex(Color.BLACK);
            } else {
                return wkbook.getPalette().findNearestIndex(colorValue);
            }
    
    /* CT_GradientFillProperties */
        } else if (fillProp instanceof DrawingMLCTGradientFillProperties) {
            DrawingMLCTGradientFillProperties gradientFP = (DrawingMLCTGradientFillProperties)fillProp;
            if (gradientFP.getGradientStopList() != null) {
                // Only the first stop counts. A red-to-blue gradient yields the index nearest red,
                // and an empty stop list yields black.
                Iterator grdStop = gradientFP.getGradientStopList().getStops();
                if (grdStop.hasNext()) {
                    DrawingMLCTGradientStop color = (DrawingMLCTGradientStop) grdStop.next();
                    ColorBuilder builder = ColorChoiceConverter.toColor(color.getColorChoice());
                    colorValue = generateColorObject(builder, container);
                    if (colorValue == null) {
                        return wkbook.getPalette().findNearestIndex(Color.BLACK);
                    } else {
                        return wkbook.getPalette().findNearestIndex(colorValue);
                    }
                }
            }
            // no gradient stops
            return wkbook.getPalette().findNearestIndex(Color.BLACK);
        } else {
            return wkbook.getPalette().findNearestIndex(Color.BLACK);
        }
        // Only the no-fill branch reaches this line; every other branch has already returned.
        return index;
    }
    
    /**
     * Type 8 colors are first resolved against the cluster through getMSORGBColor and written back
     * into builder.color, so the caller's builder is changed. Types 0 and 4 are resolved directly.
     * A null builder or any other type gives null, which getColorIndexByFillProperty turns into
     * black.
     */
    public static Color generateColorObject(ColorBuilder builder, Cluster clust) {
        Color color = null;
        if(builder != null){
            MSOColor result = builder.getColor();
            int msoColorType = result.type;
            if (msoColorType == 8) {
                MSOColor rgbColor = getMSORGBColor(result, clust);
                builder.color = rgbColor;
                color = builder.getColor().resolveAwtColor((IShape) null);
            } else if (msoColorType == 0 || msoColorType == 4){
                color = builder.getColor().resolveAwtColor((IShape) null);
            }
        }
        return color;
    }
    
    /**
     * Converts one DrawingML color object to an AWT Color. Scheme colors, null and unlisted types
     * give null.
     */
    public static Color makeColorFromCTColor(Object color){
        int redInt, greenInt, blueInt;
        Color retColor = null;
        
        if (color instanceof DrawingMLCTHslColor){
            // Hue is scaled by 60000 and saturation and luminance by 100000 before
            // ColorUtil.hslToFloats: hue 120 becomes 7200000 and sat 0.5 becomes 50000. The float
            // triple feeds the float Color constructor.
            int hue = Math.round(((DrawingMLCTHslColor)color).hue * 60000);
            int sat = Math.round(((DrawingMLCTHslColor)color).sat * 100000);
            int lum = Math.round(((DrawingMLCTHslColor)color).lum * 100000);
            
            float[] hsl = ColorUtil.hslToFloats(hue, sat, lum);
            retColor = new Color(hsl[0], hsl[1], hsl[2]);
            
        }else if (color instanceof DrawingMLCTSchemeColor){
            // scheme colors are not resolved here
            
        }else if (color instanceof DrawingMLCTPresetColor){
            retColor = new Color(PresetColorMap.getPresetRgb(((DrawingMLCTPresetColor)color).val));
            
        }else if (color instanceof DrawingMLCTScRgbColor){
            // Each scRGB component is scaled by 100000 and rounded before ScRgbConverter maps it
            // to an 8-bit channel; 0.5 enters as 50000.
            redInt   = ScRgbConverter.convert(Math.round(((DrawingMLCTScRgbColor)color).r.getValue() * 100000));
            greenInt = ScRgbConverter.convert(Math.round(((DrawingMLCTScRgbColor)color).g.getValue() * 100000));
            blueInt  = ScRgbConverter.convert(Math.round(((DrawingMLCTScRgbColor)color).b.getValue() * 100000));
            retColor = new Color(redInt, greenInt, blueInt);
            
        }else if (color instanceof DrawingMLCTSRgbColor){
            // DrawingMLCTSRgbColor
            retColor = new Color(((DrawingMLCTSRgbColor)color).getRgbValue());
            
        }else if (color instanceof DrawingMLCTSystemColor){
            retColor = new Color(SystemColorMap.getSystemColor(((DrawingMLCTSystemColor)color).val));
        }
        
        return retColor;
    }
    
    /**
     * Builds a CellFont from DrawingML run properties and falls back to defaultFont where a
     * property is missing. defaultFont must be non-null whenever the fill, every typeface or
     * latin.pitchFamily is absent. The character set is always 0.
     */
    public static CellFont getFontFromTextProperties(Workbook2 wkbook,
            Cluster clust, 
            DrawingMLCTTextCharacterProperties tp, 
            ThemeContext themeContext,
            CellFont defaultFont,
            boolean isHeader,
            boolean bold){
        
        byte colorIdx = -1;
        String name = null;
        float size = 10;
        byte charSet = 0;
        boolean strikeout = false;
        byte family = 0;
        
        // The fill is resolved to a palette index through getColorIndexByFillProperty; without a
        // fill, the default font's color index is kept.
        if (tp._EG_FillProperties != null){
            colorIdx = getColorIndexByFillProperty(tp._EG_FillProperties.getObject(), wkbook, clust, themeContext);
        }else{
            colorIdx = defaultFont.color;
        }
        
        // Typeface priority is cs, then ea, then latin. A present element whose typeface is null
        // still ends up with the default font name.
        if (tp.cs != null){
            name = tp.cs.typeface;
        }else if (tp.ea != null){
            name = tp.ea.typeface;
        }else if (tp.latin != null){
            name = tp.latin.typeface;
        }
        
        if (name == null){
            name = defaultFont.name;
        }
        
        // Any strike value other than "noStrike" counts as struck through, including unknown
        // values.
        if (tp.strike != null && tp.strike.compareTo("noStrike") != 0){
            strikeout = true;
        } else {
            strikeout = false;
        }
        
        if (tp.latin != null && tp.latin.pitchFamily != null){
            family = tp.latin.pitchFamily;
        } else {
            family = defaultFont.family;
        }
        
        // An explicit b wins. Otherwise a header forces bold, and a non-header keeps the bold
        // argument passed in.
        if (tp.b != null){
            bold = tp.b;
        }else{
            if (isHeader == true){
                bold = true;
            }
        }
        
        // sz is in hundredths of a point, so 1100 gives 11.0. Without it a header gets 18 and
        // other text gets 10.
        if (tp.sz != null && tp.sz.value != null) {
            size = tp.sz.value / 100.0f;
        } else {
            if (isHeader) {
                size = 18;
            } else {
                size = 10;
            }
        }
        
        boolean italic = false;
        if (tp.i != null) {
            italic = tp.i;
        }
        
        byte underline = 0;
        // "none" or a missing value gives 0, "dbl" and "wavyDbl" give 2, and every other style,
        // such as "sng" or "wavy", gives 1.
        if (tp.u != null && tp.u.compareTo("none") != 0) {
            underline = 1;
            if (tp.u.compareTo("dbl") == 0 || tp.u.compareTo("wavyDbl") == 0) {
                underline = 2;
            }
        }
        
        CellFont outFont = new CellFont(name, size, colorIdx, bold, italic, underline, strikeout, charSet, family);
        return outFont;
    }
    
    /**
     * Only the four exact names are mapped; null and anything else give 0.
     */
    public static byte getUnderlineModel(String layoutString) {
        byte underline = 0;
        if (layoutString != null) {
            if (layoutString.equals("single")) {
                underline = 1;
            } else if (layoutString.equals("double")) {
                underline = 2;
            } else if (layoutString.equals("singleAccounting")) {
                underline = 33;
            } else if (layoutString.equals("doubleAccounting")) {
                underline = 34;
            }
        }
        return underline;
    }
    
    /* convert scheme idx to Color */
    public static Color getColorFromSchemeIndex(int idx) {
        // Indices not listed return black. 8 and 9 come from SystemColor, so they follow the
        // desktop's current window colors; the others are fixed RGB values.
        Color color = Color.BLACK;
        if (idx == 8) {
            color = SystemColor.windowText;
        } else if (idx == 9) {
            color = SystemColor.window;
        } else if (idx == 56) {
            color = new Color(31, 73, 125);
        } else if (idx == 26) {
            color = new Color(238, 236, 225);
        } else if (idx == 48) {
            color = new Color(79, 129, 189);
        } else if (idx == 60) {
            color = new Color(192, 80, 77);
        } else if (idx == 50) {
            color = new Color(155, 187, 89);
        } else if (idx == 61) {
            color = new Color(128, 100, 162);
        } else if (idx == 49) {
            color = new Color(75, 172, 198);
        } else if (idx == 52) {
            color = new Color(247, 150, 70);
        } else if (idx == 12) {
            color = new Color(0, 0, 255);
        } else if (idx == 20) {
            color = new Color(128, 128, 128);
        }
        return color;
    }
    
    /**
     * Delegates to FillEffectUtil and narrows the int result to short.
     */
    public static short getFillEffectPatternIndex(TFPicture pic) {
        return (short) FillEffectUtil.getPatternIndex(pic);
    }
    
    
    /**
     * Handles each top-level shape; group children are reached by the recursion inside
     * convertSchemeColorToRGB.
     */
    public static void convertShapesSchemeColorToRGB(ShapeList shapes) {
        for (int i=0; i < shapes.getShapeCount(); i++) {
            XlsxReadUtil.convertSchemeColorToRGB(shapes.getShape(i));
        }
    }
    
    /**
     * For shapes other than CVHostControlShape, any type 8 colors in fill, line or outer shadow
     * are converted on the object returned by copyFormat, which is then installed on the shape.
     * Duotone colors are converted in place on the blip format. The 3D colors and the group
     * recursion apply to every shape, including host controls.
     */
    public static void convertSchemeColorToRGB(IShape shape) {
        
        if (!(shape instanceof CVHostControlShape)) {
            if (hasFillSchemeColor(shape.getFillFormat())) {
                new FillFormat(false);
                // The copy is edited, including its gradient list, and only installed with
                // setFillFormat after every color has been converted.
                FillFormat ff = (FillFormat) shape.getFillFormat().copyFormat();
                
                if (ff.getColor().type == 8) {
                    ff.setColor(getMSORGBColor(ff.getColor(), shape));
                }
                
                if (ff.getBackColor().type == 8) {
                    ff.setBackColor(getMSORGBColor(ff.getBackColor(), shape));
                }
                if(ff.getGradient() != null && ff.getGradient().colorList != null){
                    List colorList = ff.getGradient().colorList;
                    for(int i=0; i<colorList.size(); i++){
                        GradientColorElement element = (GradientColorElement)colorList.get(i);
                        // Each type 8 gradient stop is replaced by a new element that keeps its
                        // position and carries the resolved color.
                        if(element.color.type == 8){
                            MSOColor rgbColor = XlsxReadUtil.getMSORGBColor(element.color, shape);
                            GradientColorElement rgbGradElement = new GradientColorElement(rgbColor, element.pos);
                            colorList.set(i, rgbGradElement);
                        }
                    }
                }
                // Fill type 12 is copied from the shape's current format onto the copy before it
                // is installed.
                if(shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 12){
                    ff.setFillType(12);
                }
                shape.setFillFormat(ff);
            }
            
            if (hasLineSchemeColor(shape.getLineFormat())) {
                new LineFormat(false);
                LineFormat lf = (LineFormat) shape.getLineFormat().copyFormat();
                
                if (lf.getColor().type == 8) {
                    lf.setColor(getMSORGBColor(lf.getColor(), shape));
                }
                
                if (lf.getBackColor().type == 8) {
                    lf.setBackColor(getMSORGBColor(lf.getBackColor(), shape));
                }
                
                shape.setLineFormat(lf);
            }
            
            // A missing or constant shadow is replaced by a new OuterShadowFormat before the
            // check; that replacement is installed only if it holds a type 8 color.
            OuterShadowFormat sf = shape.getOuterShadowFormat();
            if(sf == null || sf.isConstant()){
                sf = new OuterShadowFormat();
            }
            if (hasShadowSchemeColor(sf)) {
                new OuterShadowFormat(false);
                OuterShadowFormat shadowFormat = (OuterShadowFormat)sf.copyFormat();
                if (shadowFormat.getColor().type == 8) {
                    shadowFormat.setColor(getMSORGBColor(shadowFormat.getColor(), shape));
                }
                if (shadowFormat.getBackColor().type == 8) {
                    shadowFormat.setBackColor(getMSORGBColor(shadowFormat.getBackColor(), shape));
                }
                shape.setOuterShadowFormat(shadowFormat);
            }
            
            com.tf.drawing.BlipFormat bf = shape.getBlipFormat();
            // Both duotone entries pass through getMSORGBColor, which returns colors of other
            // types unchanged, so converting both unconditionally is harmless.
            if (bf != null && bf.isDefined_ObjectProperty(BlipFormat.objectKeyFlag3)) {
                MSOColor[] colors = bf.getDuotoneColors();
                if (colors != null) {
                    colors[0] = getMSORGBColor(colors[0], shape);
                    colors[1] = getMSORGBColor(colors[1], shape);
                    bf.setDuotoneColors(colors);
                }
            }
        }
        
        // for 3D
        if (shape.isDefined(IShape.SHAPE_3D_FORMAT)) {
            // The 3D colors are always passed through getMSORGBColor and rewrapped as
            // DrawingMLMSOColor, whatever their type.
            Shape3DFormat shape3D = shape.getShape3DFormat();
            if (shape3D.isDefined(Shape3DFormat.COLOR)) {
                shape3D.setColor(new DrawingMLMSOColor(getMSORGBColor(shape3D.getColor(), shape)));
            }
            if (shape3D.isDefined(Shape3DFormat.CONTOUR_COLOR)) {
                MSOColor msoColor = (MSOColor)shape3D.getObjectProperty(Shape3DFormat.CONTOUR_COLOR);
                shape3D.setContourColor(new DrawingMLMSOColor(getMSORGBColor(msoColor, shape)));
            }
        }
        
        // Depth-first recursion over the children, so nested groups are converted at every level.
        if (shape instanceof GroupShape) {
            GroupShape gShape = (GroupShape) shape;
            for (int i = 0; i < gShape.getChildCount(); i++) {
                XlsxReadUtil.convertSchemeColorToRGB(gShape.getChild(i));
            }
        }
    }
    
    /**
     * Resolves against the cluster that contains the shape.
     */
    public static MSOColor getMSORGBColor(MSOColor msoColor, IShape container) {
        return getMSORGBColor(msoColor, container.getContainer());
    }
    
    /**
     * Only type 8 is converted; other colors are returned as the same instance. Values below 4 are
     * remapped through convertSchemeIndex by writing to msoColor.value, so the caller's object is
     * changed: value 1 becomes 12. The color is then resolved against the cluster with 255 as the
     * last argument and wrapped in a new MSOColor.
     */
    public static MSOColor getMSORGBColor(MSOColor msoColor, Cluster clusterContainer) {
        MSOColor ret = msoColor;
        if(msoColor.type == 8) {
            int value = msoColor.value;
            if(value < 4) {
                msoColor.value = XlsxReadUtil.convertSchemeIndex(value);
            }
            Color rgb = msoColor.resolveAwtColor(clusterContainer, 255);
            ret = new MSOColor(rgb);
        }
        return ret;
    }
    
    /**
     * Maps 0 to 13, 1 to 12, 2 to 15 and 3 to 14; every other index is returned unchanged.
     */
    public static int convertSchemeIndex(int schemeIdx) {
        int newIdx = schemeIdx;
        switch (schemeIdx) {
            case 0:
                newIdx = 13;
                break;
            case 1:
                newIdx = 12;
                break;
            case 2:
                newIdx = 15;
                break;
            case 3:
                newIdx = 14;
                break;
        }
        return newIdx;
    }
    
    /**
     * True when the front or back color, or any gradient stop, has type 8. convertSchemeColorToRGB
     * uses it to skip copying fills that need no change.
     */
    private static boolean hasFillSchemeColor(FillFormat ff) {
        if (ff.getColor().type == 8) {
            return true;
        }
        if (ff.getBackColor().type == 8) {
            return true;
        }
        if(ff.getGradient() != null && ff.getGradient().colorList != null){
            List colorList = ff.getGradient().colorList;
            for(Iterator i = colorList.iterator(); i.hasNext(); ){
                GradientColorElement element = (GradientColorElement)i.next();
                if(element.color.type == 8){
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Unlike the fill check, only the front and back colors are examined.
     */
    private static boolean hasLineSchemeColor(LineFormat lf) {
        if (lf.getColor().type == 8) {
            return true;
        }
        if (lf.getBackColor().type == 8) {
            return true;
        }
        return false;
    }
    
    /**
     * Checks the front and back colors only. sf must be non-null, which convertSchemeColorToRGB
     * guarantees by substituting a new format.
     */
    private static boolean hasShadowSchemeColor(OuterShadowFormat sf) {
        if (sf.getColor().type == 8) {
            return true;
        }
        if (sf.getBackColor().type == 8) {
            return true;
        }
        return false;
    }
    
    /**
     * Only the four exact tags select EAST_ASIAN. Null, "ko", "ko-kr" and every other tag use
     * DEFAULT_KIND, and the resolver then supplies the font name.
     */
    public static String getLangFontFace(String lang, LangFontResolver langResolver) {
        LangFontKind kind = LangFontKind.DEFAULT_KIND;
        if (lang != null) {
            if (lang.equals("ko-KR")) {
                kind = LangFontKind.EAST_ASIAN;
            } else if (lang.equals("ja-JP")) {
                kind = LangFontKind.EAST_ASIAN;
            } else if (lang.equals("zh-CN")) {
                kind = LangFontKind.EAST_ASIAN;
            } else if (lang.equals("zh-TW")) {
                kind = LangFontKind.EAST_ASIAN;
            }
        }
        return langResolver.getFontName(kind);
    }
    
    /**
     * For cell-anchored shapes the width is the x of the last column plus its offset minus the x
     * of the first column plus its offset, and the height is worked out the same way from rows.
     * The origin is 0,0, so only the size is meaningful. Child bounds are mapped through
     * ratioBounds into the parent group's rectangle, worked out recursively. Any other bounds type
     * is logged and gives null.
     */
    public static Rectangle convertChildBoundsToRect(IShape shape, SpreadsheetSheet sheet) {
        Rectangle result = null;
        if (shape.getBounds() instanceof CellBounds2) {
            float zoomFactor = sheet.getZoom();
            AnchorBounds bounds = ((CellBounds2) shape.getBounds()).anchor;
            int colWidth = CellBounds2.getX(bounds.firstCol, bounds.lastCol, bounds.lastColOffset, sheet, zoomFactor) - CellBounds2.getX(bounds.firstCol,bounds.firstCol, bounds.firstColOffset, sheet, zoomFactor);
            int rowHeight = CellBounds2.getY(bounds.firstRow, bounds.lastRow, bounds.lastRowOffset, sheet, zoomFactor) - CellBounds2.getY(bounds.firstRow,bounds.firstRow, bounds.firstRowOffset, sheet, zoomFactor);
            result = new Rectangle(0,0,colWidth,rowHeight);
        } else if (shape.getBounds() instanceof ChildBounds) {
            ChildBounds chBounds = (ChildBounds) shape.getBounds();
            Rectangle parentRect = convertChildBoundsToRect((GroupShape)shape.getContainer(), sheet);
            result = chBounds.ratioBounds.mapRect(parentRect);
        } else {
            TFLog.debug(TFLog.Category.CALC, "shape bounds type : "+shape.getBounds());
        }
        return result;
    }
    
    public static String convertUnvisibleChar(String src){
        if(src != null){
            // Strings without "_x" are returned unchanged, and null becomes an empty string.
            if(src.indexOf("_x") >= 0){
                StringBuilder builder = new StringBuilder();
                for(int i=0; i<src.length(); i++){
                    char ch = src.charAt(i);
                    switch(ch){
                        case '_':
                            // decode an escaped character written as _xHHHH_
                            if(i + 6 < src.length() && src.charAt(i + 1) == 'x' && src.charAt(i + 6) == '_'){
                                String hex = src.substring(i + 2, i + 6);
                                try {
                                    char value = (char)Integer.parseInt(hex, 16);
                                    builder.append(value);
                                    i+=6;
                                    break;
                                } catch (NumberFormatException e) {
                                    // not an escape sequence, keep the underscore
                                }
                            }
                            builder.append(ch);
                            break;
                        default:
                            builder.append(ch);
                    }
                }
                src = builder.toString();
            }
        }else{
            src = "";
        }
        return src;
    }
    
    /**
     * The cast keeps the low 16 bits: "70000" gives 4464.
     */
    public static final short parseShort(String s) {
        return (short)XlsxReadUtil.parseInt(s);
    }
    
    /**
     * Accepts only the ASCII digits 0 to 9, with no sign or whitespace. An empty string returns 0.
     * Overflow is not checked: "2147483648" wraps to -2147483648.
     */
    public static final int parseInt(String s) {
        if (s == null) {
            throw new NumberFormatException("null");
        }
        
        int result = 0;
        
        // Build the result a digit at a time.
        for (int i = 0, len = s.length(); i < len; i++) {
            // '7' (0x37) minus 0x30 gives 7. Characters below '0' wrap to large values through the
            // char cast and are rejected by the upper bound.
            int digit = (char)((int)s.charAt(i) - (char)0x30);
            if (digit < 0 || digit > 9) {
                throw new NumberFormatException("For input string: \"" + s + "\"");
            }

            result *= 10;
            result += digit;
        }

        return result;
    }
    
    /**
     * The 8-character form reads AARRGGBB, so "80FF0000" is red with alpha 128. The 3-character
     * form uses one hex digit per channel and leaves alpha at 0, which makes the color fully
     * transparent.
     */
    public static Color getARGBColor(String colorValue){
        int alphaInt=0, redInt=0, greenInt=0,blueInt=0;
        if(colorValue.length() == 3){
            redInt = Integer.parseInt(colorValue.substring(0, 1), 16);
            greenInt = Integer.parseInt(colorValue.substring(1, 2), 16);
            blueInt = Integer.parseInt(colorValue.substring(2, 3), 16);
        }else{
            alphaInt = Math.min(0x00FF, Integer.parseInt(colorValue.substring(0, 2), 16));
            redInt = Math.min(0x00FF,Integer.parseInt(colorValue.substring(2, 4), 16));
            greenInt = Math.min(0x00FF,Integer.parseInt(colorValue.substring(4, 6), 16));
            blueInt = Math.min(0x00FF,Integer.parseInt(colorValue.substring(6, 8), 16));
        }
        Color color = new Color(redInt, greenInt, blueInt, alphaInt);
        return color;
    }
    
    /**
     * Wraps the int in an sRGB color inside a color choice, inside a new DrawingMLCTColor.
     */
    public static DrawingMLCTColor getDrawingMLCTColor(int color){
        DrawingMLEGColorChoice colorChoice = new DrawingMLEGColorChoice();
        DrawingMLCTSRgbColor srgbColor = new DrawingMLCTSRgbColor();
        srgbColor.val = new DrawingMLSTHexBinary3(color);
        colorChoice.object = srgbColor;
        DrawingMLCTColor ret = new DrawingMLCTColor();
        ret.colorChoice = colorChoice;
        return ret;
    }
}
