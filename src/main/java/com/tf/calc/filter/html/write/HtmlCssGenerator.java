/*
 * Builds the CSS rule part for one cell format by comparing it with the sheet's format at index 0
 * and writing mostly the properties that differ from it. generate looks up the format and then
 * runs the font, number-format, alignment, border, background and protection helpers. Each helper
 * adds its values to the same HtmlCssPart. The base class's mapping methods turn the cell's
 * numeric codes into CSS and MS HTML extension strings. A part that ends up with no values is
 * replaced by null, so callers can skip formats that add nothing over the default.
 */
package com.tf.calc.filter.html.write;

import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;

/**
 * 높은 버전의 HTML CSS 스타일을 생성합니다.
 * 
 */
public class HtmlCssGenerator extends HtmlCssGeneratorBase {

    /**
     * Handed unchanged to every HtmlCssPart this generator creates.
     */
    private boolean isPart;
    /**
     * Baseline every helper compares against; taken from format index 0 of the sheet that was
     * active at construction time, together with its font below.
     */
    private CellFormat defaultCellFormat;

    private CellFont defaultCellFont;

    /**
     * @param isPart stylesheet가 파트인지 확인합니다.
     */
    public HtmlCssGenerator(Workbook2 book, boolean isPart,
            HtmlFilterGUI gui) {
        // Formats are resolved against the active sheet only, so a generator built while one sheet
        // is active keeps reading that sheet's formats.
        super(book, book.getActiveSheet(), gui);
        this.defaultCellFormat = sheet.getCellFormatByIndex(0);
        this.defaultCellFont = sheet.getFont(defaultCellFormat);
        this.isPart = isPart;
    }

    private void fillFontValue(HtmlCssPart part, CellFormat cellFormat) {
        // With the same font index nothing font-related is written, not even the text-decoration
        // reset further down.
        if (defaultCellFormat.fontIndex == cellFormat.fontIndex) { // 안바뀜
            return;
        }

        CellFont cellFont = sheet.getFont(cellFormat);

        // Because of the OR, the colour is written whenever the index is not 56, even when it
        // equals the default font's colour; only an index of 56 that matches the default is left
        // out.
        if (defaultCellFont.color != cellFont.color || cellFont.color != 56) {
            part.setValue("color:", HtmlWriteUtil.getColorValue(book, cellFont.color, "windowtext"));
        }

        if (defaultCellFont.size != cellFont.size) {
            part.setValue("font-size:", cellFont.size + "pt");
        }

        // Only the styles the cell turns on are emitted; a change that removes bold or italic from
        // the default writes nothing here.
        if (defaultCellFont.getStyleCode() != cellFont.getStyleCode()) {
            if (cellFont.isBold()) {
                part.setValue("font-weight:", "700"); // "bold", "medium" 등이 300대, 400대등의 숫자로 바뀜.
            }
            if (cellFont.isItalic()) {
                part.setValue("font-style:", "italic");
            }
        }
        // Collects underline and line-through so both end up in a single text-decoration value,
        // e.g. "underline line-through".
        String decoration = null; // underline과 strike둘중에 하나라도 있을때 decoration값이 생기게 됨.
        if (defaultCellFont.getUnderline() != cellFont.getUnderline()) {
            decoration = "underline";
            // Any difference in the underline code sets the decoration and writes the style name
            // from getUnderlineStyle.
            part.setValue("text-underline-style:", getUnderlineStyle(cellFont.getUnderline()));
        }

        if (defaultCellFont.isStrikeout() != cellFont.isStrikeout()) {
            if (cellFont.isStrikeout()) {
                if (decoration != null)
                    decoration += " line-through";
                else
                    decoration = "line-through";
            }
        }

        // Once the font index differs, text-decoration is always written, falling back to "none"
        // when neither underline nor strikeout changed.
        if (decoration != null) {
            part.setValue("text-decoration:", decoration);
        } 
        else {
            part.setValue("text-decoration:", "none");
        }

        // A different face name writes the full font-family list from getFontString together with
        // a fixed charset value.
        if (!defaultCellFont.name.equals(cellFont.name)) {
            part.setValue("font-family:", getFontString(cellFont));
            part.setValue("mso-font-charset:", "129");
        }
    }

    private void fillFormatValue(HtmlCssPart part, CellFormat cellFormat) {
        if (defaultCellFormat.numberFormatIndex == cellFormat.numberFormatIndex) { // 안바뀜
            return;
        }
        // The format code is looked up in the workbook by index, then quoted and escaped by
        // updateFormatString.
        part.setValue("mso-number-format:", updateFormatString(book.formats
                .getFormatCode(cellFormat.numberFormatIndex)));
    }

    private void fillBorderValue(HtmlCssPart part, CellFormat cellFormat) {
        // The sides are written only when at least one side's type or colour differs from the
        // default; the diagonals are checked on their own.
        if (defaultCellFormat.topStyle != cellFormat.topStyle || defaultCellFormat.topColor != cellFormat.topColor
                || defaultCellFormat.rightStyle != cellFormat.rightStyle || defaultCellFormat.rightColor != cellFormat.rightColor
                || defaultCellFormat.bottomStyle != cellFormat.bottomStyle || defaultCellFormat.bottomColor != cellFormat.bottomColor
                || defaultCellFormat.leftStyle != cellFormat.leftStyle || defaultCellFormat.leftColor != cellFormat.leftColor) {

            // 4개가 한 룰셀렉터에서 모두 같은 경우는 간단하게 쓸수있다.
            if (cellFormat.topStyle == cellFormat.rightStyle
                && cellFormat.rightStyle == cellFormat.bottomStyle
                && cellFormat.bottomStyle == cellFormat.leftStyle && cellFormat.topColor == cellFormat.rightColor
                && cellFormat.rightColor == cellFormat.bottomColor && cellFormat.bottomColor == cellFormat.leftColor) {
                // All four sides share style and colour, so the single "border" shorthand replaces
                // four properties; e.g. four thin black sides give one ".5pt solid" value with the
                // colour appended.
                part.setValue("border:", getBorderValue(cellFormat.topStyle, cellFormat.topColor));
            } 
            else {
                part.setValue("border-top:", getBorderValue(cellFormat.topStyle, cellFormat.topColor));
                part.setValue("border-right:", getBorderValue(cellFormat.rightStyle, cellFormat.rightColor));
                part.setValue("border-bottom:", getBorderValue(cellFormat.bottomStyle, cellFormat.bottomColor));
                part.setValue("border-left:", getBorderValue(cellFormat.leftStyle, cellFormat.leftColor));
            }
        }

        // diagonalType 1 writes the down diagonal, 2 the up diagonal and 3 both with the same
        // style and colour; any other changed value writes nothing.
        if (defaultCellFormat.diagonalType != cellFormat.diagonalType) {
            if (cellFormat.diagonalType == 1)
                part.setValue("mso-diagonal-down:", getBorderValue(cellFormat.diagonalStyle,
                    cellFormat.diagonalColor));
            else if (cellFormat.diagonalType == 2)
                part.setValue("mso-diagonal-up:", getBorderValue(cellFormat.diagonalStyle, cellFormat.diagonalColor));
            else if (cellFormat.diagonalType == 3) {
                part.setValue("mso-diagonal-down:", getBorderValue(cellFormat.diagonalStyle,
                    cellFormat.diagonalColor));
                part.setValue("mso-diagonal-up:", getBorderValue(cellFormat.diagonalStyle, cellFormat.diagonalColor));
            }
        }
    }

    private void fillAlignmentValue(HtmlCssPart part, CellFormat cellFormat) {

        if (defaultCellFormat.attributes == cellFormat.attributes) { // 안바뀜
            return;
        }

        // Horizontal alignment sits in bits 0x3F800000 and vertical in 0x780000; the masked value
        // itself is the switch key, e.g. bits 0x1000000 give "center".
        if ((defaultCellFormat.attributes & 0x3F800000) != (cellFormat.attributes & 0x3F800000)) {
            part.setValue("text-align:", getHAlignValue(cellFormat.attributes & 0x3F800000));
        }
        if ((defaultCellFormat.attributes & 0x780000) != (cellFormat.attributes & 0x780000)) {
            part.setValue("vertical-align:", getVAlignValue(cellFormat.attributes & 0x780000));
        }

        if (defaultCellFormat.isWrapText() != cellFormat.isWrapText()) {
            // Any change in wrapping writes "normal", whichever side has wrapping on.
            part.setValue("white-space:", "normal");
        }

        // A shrink-to-fit change overwrites the white-space written just above, choosing by the
        // cell's own wrap flag.
        if (defaultCellFormat.isShrinkToFit() != cellFormat.isShrinkToFit()) {
            if (cellFormat.isWrapText()) {
                part.setValue("white-space:", "normal");
            } 
            else {
                part.setValue("white-space:", "nowrap");
            }
            part.setValue("text-text-control:", "shrinktofit");
        }

        if (defaultCellFormat.getIndent() != cellFormat.getIndent()) {
            // Each indent level becomes 18 px of left padding, e.g. indent 2 gives 36; the count
            // is also written as an integer.
            part.setValue("padding-left:", cellFormat.getIndent() * 18 + "px");
            part.setValue("mso-char-indent-count:", "" + (int) cellFormat.getIndent());
        }

        int oldReadingOrder = defaultCellFormat.attributes & 0x80020000;
        int newReadingOrder = cellFormat.attributes & 0x80020000;
        
        // 각도는 MS HTML Extension 값을 사용한다. 0도부터 시작하고 90 ~ -90까지 사용됨. 
        if (defaultCellFormat.getRotation() != cellFormat.getRotation()) {
            // Rotation is converted by convertRotate before it is written.
            part.setValue("mso-rotate:", convertRotate(cellFormat.getRotation()) + "");
        }
    }

    /**
     * Maps the stored angle to the -90..90 range: 255 becomes 0, values above 90 become negative
     * (135 gives -45), and 0..90 pass through unchanged.
     */
    private int convertRotate(int originRotate) {
        int rotate = originRotate;
        if (rotate == 255) {
            rotate = 0;
        }
        else if (rotate > 90) {
            rotate = rotate - 90;
            rotate *= -1;
        }
        
        return rotate;
    }

    /**
     * Chooses which stored colour acts as background and which as pattern colour, depending on the
     * fill pattern.
     */
    private void fillBackgroundValue(HtmlCssPart part, CellFormat cellFormat) {
        byte backgroundCellPattern = cellFormat.fillPattern;
        byte backgroundColor;
        byte foregroundColor;

        // No pattern and a foreground index of 0 fall back to the fixed pair 57/56.
        if (backgroundCellPattern == 0 && cellFormat.clrBtnForegroundColor == 0) {
            backgroundColor = 57;
            foregroundColor = 56;
        } else if (backgroundCellPattern == 1) {
            backgroundColor = cellFormat.clrBtnForegroundColor;
            foregroundColor = cellFormat.sheetBackColor;
        } else {
            backgroundColor = cellFormat.sheetBackColor;
            foregroundColor = cellFormat.clrBtnForegroundColor;
        }

        // The background is written only when it differs from the default's sheetBackColor and is
        // not 57.
        boolean setBackgroundInfo = backgroundColor != defaultCellFormat.sheetBackColor && backgroundColor != 57 ? true
                : false;
        boolean setPatternInfo = (backgroundCellPattern != defaultCellFormat.fillPattern) || foregroundColor != defaultCellFormat.clrBtnForegroundColor ? true
                : false;

        if (setBackgroundInfo) {
            String bgColor = HtmlWriteUtil.getColorValue(book, backgroundColor, "auto");
            if (bgColor == "auto") { 
                part.setValue("mso-background-source:", bgColor);
            }
            else {
                part.setValue("background:", bgColor);
            }
        }

        // The pattern property carries the pattern colour and the name from
        // getBackgroundPatternType; when only the background changed, "auto none" is written
        // instead.
        if (setPatternInfo) {
            part.setValue(
                "mso-pattern:",
                HtmlWriteUtil.getColorValue(book, foregroundColor, "auto") + " "
                        + getBackgroundPatternType(backgroundCellPattern));
        }
        else if (setBackgroundInfo) {
            part.setValue(
                "mso-pattern:",
                "auto none");
        }
    }

    private void fillProtectionValue(HtmlCssPart part, CellFormat cellFormat) {
        // Both flags are always written together once either one differs, e.g. locked and not
        // hidden gives "locked visible".
        if (defaultCellFormat.isHiddenLocked() != cellFormat.isHiddenLocked() || defaultCellFormat.isHiddenFormula() != cellFormat.isHiddenFormula()) {
            part.setValue("mso-protection:", (cellFormat.isHiddenLocked() ? "locked" : "unlocked")
                    + " " + (cellFormat.isHiddenFormula() ? "hidden" : "visible"));
        }
    }

    /**
     * 스타일시트를 생성합니다.
     * 
     * @param formatIndex 셀의 format index
     * @return 카테고리가 없는 HtmlCssPart, 내용이 없으면 null
     */
    @Override
    public HtmlCssPart generate(short formatIndex) {
        // Index 0 is the baseline format itself, so nothing could differ.
        if (formatIndex == 0) {
            return null;
        }
        CellFormat cellFormat;

        try {
            cellFormat = sheet.getCellFormatByIndex(formatIndex);
        } catch (Exception e) { // style이 없는 경우.
            // Any failure looking up the index is reported as IllegalHtmlFormatIndexException,
            // with the cause dropped.
            throw new IllegalHtmlFormatIndexException();
        }
        HtmlCssPart cssPart = new HtmlCssPart(formatIndex, isPart);

        fillFontValue(cssPart, cellFormat);
        fillFormatValue(cssPart, cellFormat);
        fillAlignmentValue(cssPart, cellFormat);
        fillBorderValue(cssPart, cellFormat);
        fillBackgroundValue(cssPart, cellFormat);
        fillProtectionValue(cssPart, cellFormat);

        // isContents false means no helper added a value.
        if (!cssPart.isContents()) { // 내용이 없으면 null을 반환.
            cssPart = null;
        }

        return cssPart;
    }
}
