/*
 * Builds a DrawingML text body object tree for a spreadsheet shape's client text box, eagerly in
 * the constructor, so getTxBody only hands back the finished result. generate assembles body
 * properties (insets, wrap, vertical anchor, autofit), an empty list style and a single paragraph.
 * The paragraph gets its alignment and default run properties from book font 0, then one run per
 * formatting run, then end-of-paragraph properties. Each run's character properties come from the
 * book font indexed by the run's format value. Its text is the slice of the text box string
 * between this run's start column and the next run's. A run whose properties or text fail to build
 * is dropped, and the rest of the body is still built.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRegularTextRun;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBody;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBodyProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextListStyle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraph;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraphProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextShapeAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextRun;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextFontSize;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.text.ShortPair;

public class CalcDrawingShapeTextGenerator {

    /** The DrawingML CT text body. */
    private DrawingMLCTTextBody txBody = new DrawingMLCTTextBody();

    /** The text obj. */
    private ClientTextBox textObj;

    /** The sheet. */
    private SheetModel sheet;

    /** The shape. */
    private IShape shape;

    /**
     * Instantiates a new spreadsheet drawing shape text generator.
     *
     * @param shape the shape
     * @param sheet the sheet
     */
    public CalcDrawingShapeTextGenerator(IShape shape, SheetModel sheet) {
        // The client textbox must be a ClientTextBox. Any other type makes the cast throw
        // ClassCastException, and a null textObj fails at the vertical alignment switch inside
        // generate.
        this.textObj = (ClientTextBox) shape.getClientTextbox();
        this.sheet = sheet;
        this.shape = shape;
        // All three fields are assigned before generate runs because every generate helper reads
        // them; calling it earlier would hit null fields.
        generate();
    }

    /**
     * Gets the txBody.
     *
     * @return the txBody
     */
    public DrawingMLCTTextBody getTxBody() {
        // Returns the same instance on every call, built once in the constructor, so a caller that
        // mutates it changes what later callers receive.
        return txBody;
    }

    /**
     * Generate.
     */
    private void generate() {
        // The order follows the DrawingML txBody sequence: bodyPr, lstStyle, then paragraphs. Only
        // one paragraph is ever added, so any line breaks in the text stay inside run text.
        txBody.bodyPr = generateTextBodyPr();
        // The list style is left empty; no levels are filled in.
        txBody.lstStyle = new DrawingMLCTTextListStyle();
        txBody.addP(generateTextParagraph());
    }

    /**
     * Generate text body properties.
     *
     * @return the drawing ml CT text body properties
     */
    private DrawingMLCTTextBodyProperties generateTextBodyPr() {
        DrawingMLCTTextBodyProperties drawingMLCTTextBodyProperties = new DrawingMLCTTextBodyProperties();
        TextFormat textFormat = shape.getTextFormat();
        int top = textFormat.getIntProperty(TextFormat.TOP_INSET);
        int direction = textFormat.getIntProperty(TextFormat.DIRECTION);

        // Each inset is set only when the TextFormat defines it, so an undefined side leaves that
        // attribute unset. The integer is passed as a string to toEmu in twip units, and the float
        // result is rounded with Math.round, so 12.5 becomes 13 and 12.4 becomes 12.
        if (textFormat.isDefined(TextFormat.LEFT_INSET)) {
            int emu = Math.round(CSS2UnitValue.toEmu(String.valueOf(textFormat
                .getIntProperty(TextFormat.LEFT_INSET)), CSS2UnitValue.Unit.twip));
            DrawingMLSTCoordinate32 coordinat32 = new DrawingMLSTCoordinate32();
            coordinat32.value = emu;
            drawingMLCTTextBodyProperties.lIns = coordinat32;
        }
        if (textFormat.isDefined(TextFormat.RIGHT_INSET)) {
            int emu = Math.round(CSS2UnitValue.toEmu(String.valueOf(textFormat
                .getIntProperty(TextFormat.RIGHT_INSET)), CSS2UnitValue.Unit.twip));
            DrawingMLSTCoordinate32 coordinat32 = new DrawingMLSTCoordinate32();
            coordinat32.value = emu;
            drawingMLCTTextBodyProperties.rIns = coordinat32;
        }
        if (textFormat.isDefined(TextFormat.TOP_INSET)) {
            int emu = Math.round(CSS2UnitValue.toEmu(String.valueOf(textFormat
                .getIntProperty(TextFormat.TOP_INSET)), CSS2UnitValue.Unit.twip));
            DrawingMLSTCoordinate32 coordinat32 = new DrawingMLSTCoordinate32();
            coordinat32.value = emu;
            // The top inset and the bottom inset are assigned to tIns and bIns respectively.
            drawingMLCTTextBodyProperties.tIns = coordinat32;
        }

        if (textFormat.isDefined(TextFormat.BOTTOM_INSET)) {
            int emu = Math.round(CSS2UnitValue.toEmu(String.valueOf(textFormat
                .getIntProperty(TextFormat.BOTTOM_INSET)), CSS2UnitValue.Unit.twip));
            DrawingMLSTCoordinate32 coordinat32 = new DrawingMLSTCoordinate32();
            coordinat32.value = emu;
            drawingMLCTTextBodyProperties.bIns = coordinat32;
        }
        // Wrap is always square and columns are always left-to-right, whatever the shape's text
        // format holds.
        drawingMLCTTextBodyProperties.wrap = "square";
        drawingMLCTTextBodyProperties.rtlCol = false;

        // Only the five listed values map to an anchor; any other verticalAlignment leaves anchor
        // unset.
        switch (textObj.verticalAlignment) {
            case 0:
                drawingMLCTTextBodyProperties.anchor = "t";
                break;
            case 524288:
                drawingMLCTTextBodyProperties.anchor = "ctr";
                break;
            case 1048576:
                drawingMLCTTextBodyProperties.anchor = "b";
                break;
            case 2097152:
                drawingMLCTTextBodyProperties.anchor = "just";
                break;
            case 4194304:
                drawingMLCTTextBodyProperties.anchor = "dist";
                break;
            default:
                break;
        }

        // Only shape autofit is exported. When it is off, no autofit choice is set at all.
        if (shape.getTextFormat().isShapeAutoFit()) {
            DrawingMLEGTextAutofit egTextAutofit = new DrawingMLEGTextAutofit();
            DrawingMLCTTextShapeAutofit autof = new DrawingMLCTTextShapeAutofit();
            egTextAutofit.object = autof;
            drawingMLCTTextBodyProperties._EG_TextAutofit = egTextAutofit;
        }
        return drawingMLCTTextBodyProperties;
    }

    /**
     * Generate text paragraph.
     *
     * @return the drawing ml CT text paragraph
     */
    private DrawingMLCTTextParagraph generateTextParagraph() {
        DrawingMLCTTextParagraph drawingMLCTTextParagraph = new DrawingMLCTTextParagraph();
        // pPr is built before the runs so that it comes first in the paragraph.
        drawingMLCTTextParagraph.pPr = generateTextParagraphProperties();

        // An empty runs array yields a paragraph with only pPr and endParaRPr.
        ShortPair[] formattingRuns = textObj.runs;
        for (int i = 0; i < formattingRuns.length; i++) {
            DrawingMLEGTextRun egTextRun = generateEGTextRun(formattingRuns, i);
            // A null result means the run failed to build. It is skipped, so the text that run
            // covered is absent from the output while later runs still appear.
            if (egTextRun != null) {
                drawingMLCTTextParagraph.addEGTextRun(egTextRun);
            }
        }
        drawingMLCTTextParagraph.endParaRPr = generateEndParaRPr();
        return drawingMLCTTextParagraph;
    }

    /**
     * Generate text paragraph properties.
     *
     * @return the drawing ml CT text paragraph properties
     */
    private DrawingMLCTTextParagraphProperties generateTextParagraphProperties() {
        DrawingMLCTTextParagraphProperties drawingMLCTTextParagraphProperties =
                new DrawingMLCTTextParagraphProperties();
        // Values other than the three listed leave algn unset.
        switch (textObj.horizontalAlignment) {
            case 8388608:
                drawingMLCTTextParagraphProperties.algn = "l";
                break;
            case 16777216:
                drawingMLCTTextParagraphProperties.algn = "ctr";
                break;
            case 33554432:
                drawingMLCTTextParagraphProperties.algn = "r";
                break;
            default:
                break;
        }
        drawingMLCTTextParagraphProperties.rtl = false;

        // default run properties are taken from the first font
        drawingMLCTTextParagraphProperties.defRPr =
                generateTextCharacterProperties(sheet.getBook().fonts.getFont(0));
        return drawingMLCTTextParagraphProperties;
    }

    /**
     * Generate end para rPr.
     *
     * @return the drawing ml CT text character properties
     */
    private DrawingMLCTTextCharacterProperties generateEndParaRPr() {
        // endParaRPr uses font 0's name for the latin, east-Asian and complex-script slots, with
        // no pitch family or charset. It sets lang but not size or altLang.
        CellFont firstCellFont = sheet.getBook().fonts.getFont(0);
        String fontName = firstCellFont.name;
        DrawingMLCTTextCharacterProperties drawingMLCTTextCharacterProperties =
                new DrawingMLCTTextCharacterProperties();
        drawingMLCTTextCharacterProperties.lang = generateTextLanguageID();
        drawingMLCTTextCharacterProperties.latin = generateTextFont(fontName, null, null);
        drawingMLCTTextCharacterProperties.ea = generateTextFont(fontName, null, null);
        drawingMLCTTextCharacterProperties.cs = generateTextFont(fontName, null, null);

        return drawingMLCTTextCharacterProperties;
    }

    /**
     * Generate EG text run.
     *
     * @param formattingRuns the formatting runs
     * @param i the run index
     * @return the drawing ml EG text run, or null if the run could not be generated
     */
    private DrawingMLEGTextRun generateEGTextRun(ShortPair[] formattingRuns, int i) {
        // Wraps the regular run in the EG choice. When the inner run is null, this returns null,
        // never an empty wrapper.
        DrawingMLEGTextRun egTextRun = new DrawingMLEGTextRun();
        DrawingMLCTRegularTextRun regularTextRun = generateRegularTextRun(formattingRuns, i);
        if (regularTextRun != null) {
            egTextRun.object = regularTextRun;
        } else {
            egTextRun = null;
        }
        return egTextRun;
    }

    /**
     * Generate regular text run.
     *
     * @param formattingRuns the formatting runs
     * @param i the run index
     * @return the drawing ml CT regular text run, or null on failure
     */
    private DrawingMLCTRegularTextRun generateRegularTextRun(ShortPair[] formattingRuns, int i) {
        DrawingMLCTRegularTextRun regularTextRun = new DrawingMLCTRegularTextRun();
        // The run's format value is used directly as an index into the book's font table.
        short formatRunIndex = formattingRuns[i].format;
        // Any exception from the font lookup, the property build or the substring is caught and
        // turns the whole run into null, so one bad run does not abort the text body.
        try {
            regularTextRun.rPr =
                    generateTextCharacterProperties(sheet.getBook().fonts.getFont(formatRunIndex));
            regularTextRun.t = writeGetPartTextString(formattingRuns, i);
        } catch (Exception e) {
            regularTextRun = null;
        }
        return regularTextRun;
    }

    /**
     * Generate text character properties.
     *
     * @param fontInfo the font info
     * @return the drawing ml CT text character properties
     */
    private DrawingMLCTTextCharacterProperties generateTextCharacterProperties(CellFont fontInfo) {
        DrawingMLCTTextCharacterProperties drawingMLCTTextCharacterProperties =
                new DrawingMLCTTextCharacterProperties();
        DrawingMLSTTextFontSize textFomtSize = new DrawingMLSTTextFontSize();

        // lang and altLang both come from the same editing-language call, so they are always
        // equal.
        drawingMLCTTextCharacterProperties.lang = generateTextLanguageID();
        drawingMLCTTextCharacterProperties.altLang = generateTextLanguageID();

        // The size is in hundredths of a point: a font with rounded size 11 becomes 1100.
        textFomtSize.value = fontInfo.getRoundedSize() * 100;
        drawingMLCTTextCharacterProperties.sz = textFomtSize;
        // b and i are set only when true; otherwise they stay absent.
        if (fontInfo.isBold()) {
            drawingMLCTTextCharacterProperties.b = fontInfo.isBold();
        }

        if (fontInfo.isItalic()) {
            drawingMLCTTextCharacterProperties.i = fontInfo.isItalic();
        }

        // Underline 1 maps to single and 2 to double; any other value leaves u unset.
        switch (fontInfo.getUnderline()) {
            case 1:
                drawingMLCTTextCharacterProperties.u = "sng";
                break;
            case 2:
                drawingMLCTTextCharacterProperties.u = "dbl";
                break;
            default:
                break;
        }

        if (fontInfo.isStrikeout()) {
            drawingMLCTTextCharacterProperties.strike = "sngStrike";
        }

        // text color
        int cellColorIntValue = fontInfo.color;
        // The font's color is narrowed to a byte palette index, and getRGB returns the packed ARGB
        // value for that entry.
        int textColorIntValue = sheet.getBook().getPalette().getColor((byte) cellColorIntValue).getRGB();
        // Masking drops the alpha byte: 0xFFFF0000 becomes 0xFF0000 and is exported as a fill,
        // while opaque black 0xFF000000 becomes 0 and gets no fill.
        textColorIntValue = textColorIntValue & 0x00FFFFFF; // 0XRRGGBB
        if (textColorIntValue != 0) { // not a black color, export it.
            drawingMLCTTextCharacterProperties._EG_FillProperties =
                    generateEGFillProperties(textColorIntValue);
        }

        // font name
        CellFont firstCellFont = sheet.getBook().fonts.getFont(0);
        String originalFontName = firstCellFont.name;
        String fontName = fontInfo.name;
        // Typefaces are set only when the run's font name differs from font 0's name, so runs in
        // the default font inherit it. Latin and east-Asian get the font family as pitch family
        // and a fixed charset of -127, and the complex-script slot is left unset.
        if (!originalFontName.equals(fontName)) {
            drawingMLCTTextCharacterProperties.latin = generateTextFont(fontName,
                fontInfo.family, (byte) -127);
            drawingMLCTTextCharacterProperties.ea = generateTextFont(fontName, fontInfo.family,
                (byte) -127);
        }

        return drawingMLCTTextCharacterProperties;
    }

    /**
     * Generate EG fill properties.
     *
     * @param textColorIntValue the text color int value
     * @return the drawing ml EG fill properties
     */
    private DrawingMLEGFillProperties generateEGFillProperties(int textColorIntValue) {
        DrawingMLEGFillProperties egFillProperties = new DrawingMLEGFillProperties();
        DrawingMLCTSolidColorFillProperties solidFill =
                new DrawingMLCTSolidColorFillProperties();
        DrawingMLEGColorChoice egColorChoice = new DrawingMLEGColorChoice();
        DrawingMLCTSRgbColor srgb = new DrawingMLCTSRgbColor();
        DrawingMLSTHexBinary3 hexBinary = new DrawingMLSTHexBinary3();
        // The masked 24-bit RGB value goes into a three-byte hex value, nested as srgbClr inside
        // solidFill inside the fill choice.
        hexBinary.setValue(textColorIntValue);
        srgb.val = hexBinary;
        egColorChoice.object = srgb;
        solidFill._EG_ColorChoice = egColorChoice;
        egFillProperties.object = solidFill;
        return egFillProperties;
    }

    /**
     * Write get part text string.
     *
     * @param formattingRuns the formatting runs
     * @param i the run index
     * @return the text covered by the run
     */
    private String writeGetPartTextString(ShortPair[] formattingRuns, int i) {
        int startIndex;
        int lasteIndex;

        // Run i covers the text from its own column up to the next run's column, or to the end of
        // the text for the last run. For example, "Hello World" with runs at columns 0 and 6 gives
        // "Hello " and "World". Columns must rise and stay within the text, or substring throws,
        // which generateRegularTextRun catches.
        startIndex = formattingRuns[i].column;
        // textObj.runs is the same array as formattingRuns, since generateTextParagraph is the
        // only source of that argument.
        lasteIndex =
                (i < textObj.runs.length - 1) ? (int) formattingRuns[i + 1].column
                    : textObj.text.length();
        return textObj.text.substring(startIndex, lasteIndex);
    }

    /**
     * Generate text language id.
     *
     * @return the string
     */
    private String generateTextLanguageID() {
        // The language is looked up again on every call rather than cached.
        return XlsxWriteUtil.getEditingLanguage();
    }

    /**
     * Generate text font.
     *
     * @param typeface the typeface
     * @param pitchFamily Byte
     * @param charset Byte
     * @return the drawing ml CT text font
     */
    private DrawingMLCTTextFont generateTextFont(String typeface, Byte pitchFamily, Byte charset) {
        DrawingMLCTTextFont drawingMLCTTextFont = new DrawingMLCTTextFont();
        drawingMLCTTextFont.typeface = typeface;
        // A null pitch family or charset leaves that attribute unset, as generateEndParaRPr does
        // for all three slots.
        if (pitchFamily != null) {
            drawingMLCTTextFont.pitchFamily = pitchFamily;
        }
        if (charset != null) {
            drawingMLCTTextFont.charset = charset;
        }
        return drawingMLCTTextFont;
    }

}
