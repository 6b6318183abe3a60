/*
 * Holds the workbook, sheet and GUI helper shared by CSS generators and converts spreadsheet codes
 * into CSS and MS HTML extension strings. These cover escaped number-format strings, underline
 * names, border values, vertical and horizontal alignment, fill pattern names and font-family
 * lists. Subclasses decide which properties to emit in generate, calling these mappings with the
 * raw or masked values from a cell format.
 */
package com.tf.calc.filter.html.write;

import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.common.filter.CssColors;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFont;

import java.util.Iterator;
import java.util.List;

/**
 * HTML의 CSS 스타일을 생성할 때에 상속해야 하는 아규먼트를 가지고 있습니다.
 * 또한 각 메소드 별로 정의된 값을 만들어 냅니다.
 *
 */
abstract public class HtmlCssGeneratorBase implements CssColors {
    protected SheetModel sheet;
    protected Workbook2 book;
    /**
     * Used only to fetch the substitute font names appended in getFontString.
     */
    private HtmlFilterGUI guiOperation;

    protected HtmlCssGeneratorBase(Workbook2 book, SheetModel sheet, HtmlFilterGUI guiOperation) {
        this.book = book;
        this.sheet = sheet;
        this.guiOperation = guiOperation;
    }
    
    /**
     * MS HTML 확장스타일에서의 format string은 탭과 "를 특수 형태로 표현한다. 
     * 인코딩을 할 필요도 있을 수 있지만, 우선 특수 캐릭터만 변경한다.
     * 
     * @param format
     * @return 따옴표로 감싸고 특수 캐릭터를 변경한 format string
     */
    protected String updateFormatString(String format) {
        // Wraps the format in double quotes and escapes it character by character. For example,
        // 0.00" kg" becomes "0\.00\0022\ kg\0022". An empty format becomes just two quotes.
        StringBuffer returnFormat = new StringBuffer("\"");
        for (int i = 0; i < format.length(); i++) {
            char cur = format.charAt(i);

            // Characters at or above 0x80 are copied unescaped.
            if (cur >= 0x80) {
                returnFormat.append(cur);
            } else if (isDigit(cur) || isAlphabet(cur)) {
                returnFormat.append(cur);
            } else if (cur == '"') {
                // A double quote is written as the escape \0022 so it cannot end the surrounding
                // quotes.
                returnFormat.append("\\0022");
            } else if (cur == '-') {
                returnFormat.append(cur);
            } else if (cur == '\\') {
                returnFormat.append("\\\\");
            } else {
                // Every other ASCII character, space included, is prefixed with a backslash.
                returnFormat.append('\\');
                returnFormat.append(cur);
            }
        }
        returnFormat.append("\"");

        return returnFormat.toString();
    }

    /**
     * 파라미터로 입력된 char가 "0"과 "9"의 사이의 값인가 비교합니다.
     * 
     * @param ch 비교하려는 값
     * @return 파라미터로 넘어오는 값이 숫자인가
     */
    protected boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    /**
     * 파라미터로 입력된 char가 로마자인가 비교합니다.
     * 
     * @param ch 비교하려는 값
     * @return 파라미터로 넘어오는 값이 로마자인가
     */
    protected boolean isAlphabet(char ch) {
        // Only ASCII letters count; letters above 0x7F are handled by the earlier 0x80 test in
        // updateFormatString.
        return ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z';
    }

    /**
     * 밑줄 종류 값을 만들어 냅니다.
     */
    protected String getUnderlineStyle(byte underlineStyle) {
        String returnString = "";

        // Only codes 1 and 2 get their own names; 33 and every other code, 0 included, map to
        // "single-accounting".
        switch (underlineStyle) {
        case 1:
            returnString = "single";
            break;
        case 2:
            returnString = "double";
            break;
        case 33:
            returnString = "single-accounting";
            break;
        default:
            returnString = "single-accounting";
            break;
        }
        return returnString;
    }

    /**
     * 셀의 box type과 색상 index를 보고 border 설정값을 만들어 냅니다.
     * 
     * @param boxType
     * @param colorIndex
     * @return
     */
    public String getBorderValue(byte boxType, byte colorIndex) {
        String returnString = null;
        // boxType picks width and line kind; the colour from getColorValue (fallback "windowtext")
        // is appended after a space, e.g. 2 gives "1.0pt solid" followed by the colour.
        switch (boxType) {
        case 0:
            returnString = "none";
            break;
        case 1:
            returnString = ".5pt solid";
            break;
        case 2:
            returnString = "1.0pt solid";
            break;
        case 3:
            returnString = "1.5pt solid";
            break;
        case 10:
            returnString = "2.0pt double";
            break;
        case 17:
            returnString = ".5pt dotted";
            break;
        case 25:
            returnString = ".5pt hairline";
            break;
        case 33:
            returnString = ".5pt dashed";
            break;
        case 42:
            returnString = "1.0pt dashed";
            break;
        case 49:
            returnString = ".5pt dot-dash";
            break;
        case 50:
            returnString = "1.0pt dot-dot-dash";
            break;
        case 57:
            returnString = ".5pt dot-dot-dash";
            break;
        case 58:
            returnString = "1.0pt dot-dot-dash";
            break;
        case 66:
            returnString = "1.0pt dot-dash-slanted";
            break;
        default:
            break;
        }

        return returnString + " " + HtmlWriteUtil.getColorValue(book, colorIndex, "windowtext");
    }

    /**
     * Vertical align 값을 만들어 냅니다.
     * 
     * @param vAlignValue
     * @return
     */
    public String getVAlignValue(int vAlignValue) {
        String returnString = null;

        // Expects the value already masked with 0x780000: 0x80000 is middle, 0x100000 bottom,
        // 0x200000 justify; 0 is top and unlisted values fall back to middle.
        switch (vAlignValue) {
        case 0:
            returnString = "top";
            break;
        case 524288:
            returnString = "middle";
            break;
        case 1048576:
            returnString = "bottom";
            break;
        case 2097152:
            returnString = "justify";
            break;
        case 4194304:
            returnString = "121";
            break;
        default:
            returnString = "middle";
            break;
        }

        return returnString;
    }

    /**
     * Horizontal align 값을 만들어 냅니다.
     * 
     * @param hAlignValue
     * @return
     */
    public String getHAlignValue(int hAlignValue) {
        String returnString = null;
        // Expects the value masked with 0x3F800000; each case is one bit from 0x800000 up to
        // 0x20000000, and 0 or any unlisted value gives "general".
        switch (hAlignValue) {
        case 8388608:
            returnString = "left";
            break;
        case 16777216:
            returnString = "center";
            break;
        case 33554432:
            returnString = "right";
            break;
        case 67108864:
            returnString = "fill";
            break;
        case 134217728:
            returnString = "justify";
            break;
        case 268435456:
            returnString = "center-across";
            break;
        case 536870912:
            returnString = "121";
            break;
        default:
            returnString = "general";
            break;
        }

        return returnString;
    }

    /**
     * 배경 패턴 종류 값을 만들어 냅니다.
     */
    public String getBackgroundPatternType(byte backgroundCellPattern) {
        String returnString = null;
        // Codes not listed here, like 1, map to "none".
        switch (backgroundCellPattern) {
        case 1:
            returnString = "none";
            break;
        case 3:
            returnString = "gray-50";
            break;
        case 4:
            returnString = "thin-reverse-diag-stripe";
            break;
        case 5:
            returnString = "thin-vert-stripe";
            break;
        case 9:
            returnString = "thin-horz-cross";
            break;
        case 10:
            returnString = "gray-0625";
            break;
        case 12:
            returnString = "thin-diag-stripe";
            break;
        case 13:
            returnString = "thin-horz-stripe";
            break;
        case 18:
            returnString = "gray-125";
            break;
        case 19:
            returnString = "gray-75";
            break;
        case 20:
            returnString = "reverse-diag-stripe";
            break;
        case 25:
            returnString = "diag-cross";
            break;
        case 26:
            returnString = "gray-25";
            break;
        case 28:
            returnString = "diag-stripe";
            break;
        case 34:
            returnString = "thin-diag-cross";
            break;
        case 37:
            returnString = "vert-stripe";
            break;
        case 40:
            returnString = "thick-diag-cross";
            break;
        case 45:
            returnString = "horz-stripe";
            break;
        default:
            returnString = "none";
            break;
        }

        return returnString;
    }

    /**
     * @param cellFont
     * @return 폰트 이름과 대체 폰트 이름들을 나열한 font-family 값
     */
    protected String getFontString(CellFont cellFont) {
        StringBuffer fontString = new StringBuffer();
        String family = cellFont.name;
        // Names containing a space are quoted, e.g. Times New Roman becomes "Times New Roman"
        // while Arial stays bare.
        if (family.indexOf(" ") >= 0) {
            fontString.append('\"');
            fontString.append(family);
            fontString.append('\"');

        } else {
            fontString.append(family);
        }

        // The GUI's substitute names follow the main face, comma-separated and quoted by the same
        // space rule; the raw list is cast to String element by element.
        List names = guiOperation.getFontNames(cellFont);
        for (Iterator it = names.iterator(); it.hasNext();) {
            fontString.append(", ");
            String name = (String) it.next();
            if (name.indexOf(" ") >= 0) {
                fontString.append('\"');
                fontString.append(name);
                fontString.append('\"');
            } else
                fontString.append(name);
        }

        return fontString.toString();
    }

    /**
     * CSS를 생성합니다.
     * 
     * @param formatIndex 셀의 format index
     * @return 카테고리가 없는 HtmlCssPart
     */
    public abstract HtmlCssPart generate(short formatIndex);
}
