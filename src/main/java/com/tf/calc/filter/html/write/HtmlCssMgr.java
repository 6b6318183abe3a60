/*
 * Collects CSS rules for the cell formats and text-run fonts used by a whole workbook, one sheet
 * or one cell range, and writes them out as an HTML style block. Each constructor stores the GUI
 * handle, calls init to create the empty stores, then calls prepare, which picks the mode, builds
 * the generator and calls generate to walk columns, rows, cells, text runs and, outside range
 * mode, comment text boxes. Each distinct format index becomes one HtmlCssPart through addCSSPart
 * or addCSSFontPart, kept in a map with a separate list that fixes output order. The writers then
 * emit default rules followed by those parts, and get and getCSSFontPart let callers look parts up
 * by index.
 */
package com.tf.calc.filter.html.write;

import com.tf.base.TFLog;
import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.common.filter.CssColors;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * CSS관련 정보를 관리한다. CSS부분에 대한 정보를 저장하고 이 정보를 알맞는 style tag를 생성하는데 필요한정보를 넘겨주는 역할을 한다.
 */
public class HtmlCssMgr implements IHtmlExportable, CssColors {
    /**
     * Workbook that supplies the default format and font; the sheet constructors take it from the
     * sheet, and it is set in init before prepare reads it.
     */
    private Workbook2 book;
    /**
     * Created in prepare with the range flag as it stands at that moment; it builds cell-format
     * parts in addCSSPart and supplies font and alignment strings to the writers.
     */
    private HtmlCssGenerator generator;
    /**
     * Created lazily by the first addCSSFontPart call, so it stays null if no text run or comment
     * run is found.
     */
    private HtmlCssFontGenerator fontGenerator;
    /**
     * Short keys of stored cell-format parts, appended as first seen and sorted ascending at the
     * end of prepare; doExport writes the parts in this order.
     */
    private List order;
    /**
     * Short keys of font parts in first-seen order; unlike order, this list is never sorted.
     */
    private List fontOrder;
    /**
     * Maps a Short format index to its HtmlCssPart; index 0 is never stored here.
     */
    private Map parts;
    private Map fontParts;
    /**
     * True only in range mode; prepare sets it before building the generator in that branch, so
     * the generator also receives true, while workbook and sheet mode leave it false. It decides
     * whether comments are scanned and whether style0, the td parent link and the rt rule are
     * written.
     */
    private boolean isRange;
    /**
     * Created on the first rejection; holds indices the generator refused, possibly more than
     * once, because a refused index is never put in parts and so is tried again each time it
     * appears.
     */
    private List illegalIndexList;
    private List illegalFontIndexList;
    /**
     * Assigned before init and prepare because prepare passes it to the generator.
     */
    private HtmlFilterGUI guiOperation;

    /**
     * Workbook을 가지고 CssManager를 초기화한다.
     */
    public HtmlCssMgr(Workbook2 book, HtmlFilterGUI guiOperation) {
        this.guiOperation = guiOperation;
        init(book);
        // Passing the workbook, with sheet and range null, selects workbook mode in prepare.
        prepare(book, null, null);
    }

    /**
     * SheetModel을 가지고 CssManager를 초기화한다.
     */
    public HtmlCssMgr(SheetModel sheet, HtmlFilterGUI guiOperation) {
        this.guiOperation = guiOperation;
        init((Workbook2) sheet.getWorkbook());
        // A null range selects sheet mode, which scans from row and column 0 up to the workbook's
        // maxima.
        prepare(null, sheet, null);
    }

    /**
     * SheetModel과 CellRange를 가지고 CssManager를 초기화한다.
     */
    public HtmlCssMgr(SheetModel sheet, CellRange range, HtmlFilterGUI guiOperation) {
        this.guiOperation = guiOperation;
        init((Workbook2) sheet.getWorkbook());
        // A non-null range selects range mode; a null range here falls into sheet mode, just like
        // the two-argument constructor.
        prepare(null, sheet, range);
    }

    /**
     * Must run before prepare: it sets book, which prepare and the generators read, and creates
     * the stores that addCSSPart and addCSSFontPart fill.
     */
    private void init(Workbook2 book) {
        this.book = book;
        order = new LinkedList();
        fontOrder = new LinkedList();
        parts = new Hashtable();
        fontParts = new Hashtable();
    }

    /**
     * Get CSS generator.
     */
    public HtmlCssGenerator getCSSGenerator() {
        return generator;
    }

    /**
     * Exactly one branch runs: a non-null book scans every sheet, a sheet without a range scans
     * that sheet, and anything else scans only the given range with isRange set.
     */
    private void prepare(Workbook2 book, SheetModel sheet, CellRange range) {
        if (book != null) {
            generator = new HtmlCssGenerator(this.book, isRange, guiOperation);

            // Workbook모드일 경우 해당가능한 모든 셀의 CSS정보를 수집한다.

            for (int i = 0; i < book.getSheetCount(); i++) {
                // Each sheet gets the same full range from 0,0 to the workbook's maximum row and
                // column; generate then narrows the columns to those actually in use.
                generate(book.getSheet(i), new CellRange(0, 0, book.getMaxRow(), book.getMaxCol()));
            }
        } else {
            if (sheet != null && range == null) {
                generator = new HtmlCssGenerator(this.book, isRange, guiOperation);

                // Sheet 모드일 경우 해당 가능한 모든셀의 CSS정보를 수집한다.
                generate(sheet, new CellRange(0, 0, this.book.getMaxRow(), this.book.getMaxCol()));
            } else {
                // Set before the generator is built so that the generator is created in range mode
                // too.
                isRange = true;

                // Range모드일 경우 해당범위의 CSS정보만을 수집한다.
                generator = new HtmlCssGenerator(this.book, isRange, guiOperation);
                generate(sheet, range);
            }
        }

        // CSS정보를 모두 저장 했다면 이 리스트안의 정보를 오름차순으로 정렬한다.
        Collections.sort(order);
    }

    /**
     * range 안에서 스타일을 수집할 첫 번째 열을 구한다.
     */
    private int getFirstCol(SheetModel sheet, CellRange range) {
        // Starts from the later of range.firstCol and the leftmost used column in the range's
        // rows, then lets a formatted column pull the start further left. Example: range columns 0
        // to 10, leftmost used column 3, column 1 with a nonzero format index, so the result is 1;
        // if the first formatted column were 5 the result would stay 3.
        int result = Math.max(sheet.getMinColInRange(range.firstRow, range.lastRow), range.firstCol);

        ColumnModel colModel = sheet.getColumnModel();

        for (int i = range.firstCol; i <= range.lastCol; ++i) {
            ColumnInfo colInfo = colModel.getColumnInfo(i);

            // A column with no info or with format index 0 has no style of its own, so it cannot
            // widen the span.
            if ((colInfo == null) || (colInfo.getFormatIndex() == 0)) {
                continue;
            }

            result = Math.min(result, i);

            // The scan runs left to right, so the first formatted column is the smallest candidate
            // and later ones cannot lower the result.
            break;
        }

        return result;
    }

    /**
     * range 안에서 스타일을 수집할 마지막 열을 구한다.
     */
    private int getLastCol(SheetModel sheet, CellRange range) {
        // Mirror of getFirstCol: the earlier of range.lastCol and the rightmost used column,
        // widened right by the rightmost formatted column inside the range. Example: range 0 to
        // 10, rightmost used column 4, column 9 formatted, so the result is 9.
        int result = Math.min(sheet.getMaxColInRange(range.firstRow, range.lastRow), range.lastCol);

        ColumnModel colModel = sheet.getColumnModel();

        for (int i = range.lastCol; i >= range.firstCol; --i) {
            ColumnInfo colInfo = colModel.getColumnInfo(i);

            if ((colInfo == null) || (colInfo.getFormatIndex() == 0)) {
                continue;
            }

            result = Math.max(result, i);

            // Scanning right to left, the first formatted column found is the largest candidate.
            break;
        }

        return result;
    }

    /**
     * Collects parts in three passes: column formats over the span from getFirstCol to getLastCol,
     * then row formats, cell styles and text-run fonts row by row, then comment text-box runs
     * outside range mode. It always returns true when it completes.
     */
    private boolean generate(SheetModel sheet, CellRange range) {
        int colIdx = getFirstCol(sheet, range);
        int lastColIdx = getLastCol(sheet, range);

        // If getLastCol is below getFirstCol the loop does not run and no column format is
        // collected.
        for (; colIdx <= lastColIdx; colIdx++) {

            // 컬럼의 스타일 정보를 저장하고 
            addCSSPart(sheet.getColumnFormatIndex(colIdx));
        }

        // Rows are walked from the sheet's own first row to its last row.
        int row = sheet.getFirstRow();
        int lastRow = sheet.getLastRow();

        for (; row <= lastRow; row++) {
            // A row with no row object contributes neither its row format nor any of its cells.
            if (sheet.getRow(row) == null) {
                continue;
            }

            // 로우의 스타일 정보를 저장하고 
            addCSSPart(sheet.getRowFormatIndex(row));

            // 셀의 스타일 정보를 저장한다.
            short first = (short) sheet.getMinColInRange(row, row);
            // Bounds of the used columns in this single row, narrowed to short.
            short last = (short) sheet.getMaxColInRange(row, row);

            // 해당 범위에 속할 수 없는 셀을 걸러내기 위해서 구현하였다.
            int col = Math.max(first, range.firstCol);
            // Intersects the row's used columns with the range's columns. Example: the row uses
            // columns 2 to 8 and the range covers 5 to 20, so columns 5 to 8 are visited; a row
            // lying wholly outside the range gives an empty loop.
            int lastCol = Math.min(last, range.lastCol);

            for (; col <= lastCol; col++) {
                CVCell cell = sheet.getCell(row, col);

                // Null and empty cells add no cell style, but their text runs below are still
                // looked up for every visited column.
                if ((cell != null) && !cell.isEmpty()) {
                    addCSSPart((short) cell.getStyleIndex());
                }

                // A failure while reading one cell's runs is logged, and the scan moves on to the
                // next column.
                try {
                    ShortPair[] pairs = sheet.getTextRuns(row, col);
                    
                    if (pairs != null) {
                        for (int i = 0; i < pairs.length; i++) {
                            addCSSFontPart(pairs[i].format);
                        }
                    }
                } catch (Exception e) {
                    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                }
            }
        }

        // parse free text box.
        if(!isRange) {
            // The whole comment loop sits in one try, so an exception at any comment is logged and
            // ends collection for the remaining comments.
            try {
                Iterator ir = sheet.getComments().iterator();
                
                while(ir.hasNext()) {
                    CalcCell calcCell = (CalcCell) ir.next();
                    // A null shape or text box, or a text box of another type, throws here and is
                    // handled by the catch below.
                    ClientTextBox ctb = (ClientTextBox) calcCell.shape.getClientTextbox();
                    ShortPair[] pairs = ctb.runs;
                    
                    if (pairs != null) {
                        for (int i = 0; i < pairs.length; i++) {
                            addCSSFontPart(pairs[i].format);
                        }
                    }
                }
            } catch (Exception e) {
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }

        return true;
    }

    /**
     * Stores at most one part per cell-format index.
     */
    private void addCSSPart(short index) {
        Short key = new Short(index);

        // Index 0 is never stored; doExport writes the format at index 0 itself as the style0 and
        // td rules.
        if (parts.get(key) != null || index == 0) {
            return;
        }

        try {
            // A null result stores nothing and is not recorded as illegal, so the same index is
            // asked for again the next time it appears.
            HtmlCssPart part = generator.generate(index);

            if (part != null) {
                parts.put(key, part);
                order.add(key);
            }
        } catch (IllegalHtmlFormatIndexException e) {
            if (illegalIndexList == null) {
                illegalIndexList = new ArrayList();
            }
            illegalIndexList.add(Short.valueOf(index));
        }
    }

    /**
     * Works like addCSSPart but for text-run fonts; index 0 is not excluded here.
     */
    private void addCSSFontPart(short index) {
        Short key = new Short(index);

        if (fontParts.get(key) != null) {
            return;
        }

        if (fontGenerator == null) {
            fontGenerator = new HtmlCssFontGenerator(book, guiOperation);
        }
        
        try {
            // The key joins fontOrder only after generate succeeds, so a rejected index never
            // reaches the output loop in doExport.
            fontParts.put(key, fontGenerator.generate(index));
            fontOrder.add(key);
        } catch (IllegalHtmlFormatIndexException e) {
            if (illegalFontIndexList == null) {
                illegalFontIndexList = new ArrayList();
            }
            illegalFontIndexList.add(Short.valueOf(index));
        }
    }

    /**
     * For an index the generator rejected, returns whichever part the key-set iterator of parts
     * yields first, not a specific one, and if parts is empty that next() call throws
     * NoSuchElementException. Otherwise returns the stored part, or null for index 0 and for
     * indices never collected.
     */
    public HtmlCssPart get(short index) {
        if (illegalIndexList != null && illegalIndexList.indexOf(Short.valueOf(index)) >= 0) {
            return (HtmlCssPart) parts.get(parts.keySet().iterator().next());
        } else {
            return (HtmlCssPart) parts.get(new Short(index));
        }
    }

    /**
     * Same lookup for font parts: a rejected font index gets an arbitrary stored font part, with
     * the same exception when none is stored, and any other index gets its own part or null.
     */
    public HtmlCssPart getCSSFontPart(short index) {
        if (illegalFontIndexList != null && illegalFontIndexList.indexOf(Short.valueOf(index)) >= 0) {
            return (HtmlCssPart) fontParts.get(fontParts.keySet().iterator().next());
        } else {
            return (HtmlCssPart) fontParts.get(new Short(index));
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    //
    // IHtmlExportable Implementation
    //
    // /////////////////////////////////////////////////////////////////////////

    /**
     * @see IHtmlExportable#getExportType()
     */
    @Override
    public int getExportType() {
        return 1;
    }

    /**
     * @see IHtmlExportable#getExportName()
     */
    @Override
    public String getExportName() {
        // Fixed name, since setExportName refuses any change.
        return "stylesheet.css";
    }

    /**
     * @see IHtmlExportable#setExportType(int)
     */
    @Override
    public void setExportType(int type) {
        // Always throws, so the export type stays the value getExportType returns.
        throw new IllegalStateException("Not support !");
    }

    /**
     * @see IHtmlExportable#setExportName(java.lang.String)
     */
    @Override
    public void setExportName(String type) {
        throw new IllegalStateException("Not support !");
    }

    /**
     * 사용자가 style을 지정하고 관리하는 sheet나 workbook을 export하는 경우 사용한다.
     * 
     * @param writer
     *            출력스트림
     * @param sheet
     *            저장할 sheet
     * @exception IOException
     */
    public void writeStyle(Writer writer, SheetModel sheet) throws IOException {

        // Opens the style element and the HTML comment around the rules, and starts the table rule
        // that fixes the displayed decimal and thousand separators; both wrappers are closed only
        // after doExport has written the remaining rules.
        writer.write("<style>\n" + "<!--\n" + "table" + "\n\t{");

        /*
         * mso-displayed-decimal-separator:"\.";
         */
        writer.write("mso-displayed-decimal-separator:"
                + "\"\\.\";\n\t");

        /*
         * mso-displayed-thousand-separator:"\,";
         */
        writer.write("mso-displayed-thousand-separator:"
                + "\"\\,\";}\n");

        // 페이지 설정을 저장한다.
        writePageSetup(writer, sheet);

        // 나머지 스타일 정보를 저장한다.
        doExport(writer);

        // end Style block
        writer.write("-->\n</style>\n");
    }

    /**
     * 페이지 설정을 저장한다.
     * 
     * @param writer
     *            출력스트림
     * @param sheet
     *            저장할 sheet
     * @exception IOException
     */
    public void writePageSetup(Writer writer, SheetModel sheet) throws IOException {
        // open @page block
        writer.write("@page\n\t{");

        // 헤더
        HeaderFooter head = sheet.getPrintInfo().header;

        // A missing header object or header text writes no mso-header-data entry at all.
        String oddHeader = head != null ? head.getText() : null;
        if (oddHeader != null) {
            // Header text goes through updateFormatString, which quotes it and escapes quotes and
            // commas.
            writer.write("mso-header-data:"
                    + updateFormatString(oddHeader) + ";\n\t");
        }

        // 풋터
        HeaderFooter foot = sheet.getPrintInfo().footer;
        String oddFooter = foot != null ? foot.getText() : null;
        // Same handling for the footer: it is written only when footer text exists.
        if (oddFooter != null) {
            writer.write("mso-footer-data:"
                    + updateFormatString(oddFooter) + ";\n\t");
        }

        PrintInfo setup = sheet.getPrintInfo();

        // margin
        writer.write("margin:");
        // Written as top, right, bottom, left, the order of the CSS margin shorthand.
        writer.write(getPageMargin(setup.topMargin) + " ");
        writer.write(getPageMargin(setup.rightMargin) + " ");
        writer.write(getPageMargin(setup.bottomMargin) + " ");
        writer.write(getPageMargin(setup.leftMargin) + ";");

        // header margin
        writer.write("\n\tmso-header-margin:");
        writer.write(getPageMargin(setup.headerMargin) + ";");

        // footer margin
        writer.write("\n\tmso-footer-margin:");
        writer.write(getPageMargin(setup.footerMargin) + ";");

        // 페이지 orientation설정을 저장한다.
        if (setup.isLandscape()) {
            // Orientation is written only for landscape; portrait adds nothing.
            writer.write("\n\tmso-page-orientation:");
            writer.write("landscape;");
        }

        // 세로 중심 설정
        if (setup.centerVertically) {
            // The centering entries appear only when their flags are set.
            writer.write("\n\tmso-vertical-page-"
                    + "align:");
            writer.write("center;");
        }

        // 가로 중심 설정
        if (setup.centerHorizontally) {
            writer.write("\n\tmso-horizontal-page-"
                    + "align:");
            writer.write("center;");
        }

        // close @page block
        writer.write("}\n");
    }

    /**
     * Formats a margin with at most two decimals, always with '.' as separator, drops a leading
     * zero and appends in. Examples: 0.75 gives .75in, 1.0 gives 1in, 1.25 gives 1.25in.
     */
    private String getPageMargin(double margin) {

        // CSS 값이므로 로케일과 관계없이 '.'을 소수점으로 쓴다.
        DecimalFormat formatter = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));

        // the print info keeps margins in inches
        String mar = formatter.format(margin);
        // Only a value starting with 0. loses its zero; a negative value such as -0.5 keeps its
        // form.
        if (mar.startsWith("0.")) {
            mar = mar.substring(1);
        }

        return mar + "in";
    }

    /**
     * Wraps the text in double quotes and escapes it for a CSS string: a quote becomes \0022, a
     * comma becomes a backslash followed by the comma, and every other character is copied.
     * Example: a,"b becomes "a\,\0022b".
     */
    private String updateFormatString(String input) {
        StringBuffer str = new StringBuffer("\"");
        int count = input.length();

        for (int i = 0; i < count; i++) {
            char ch = input.charAt(i);

            if (ch == '"') {
                str.append("\\0022");
            } else if (ch == ',') {// comma는 escape처리
                str.append("\\,");
            } else {
                str.append(ch);
            }
        }

        return str.toString() + "\"";
    }

    /**
     * DefaultStyle을 저장한다.
     * 
     * @param writer
     *            출력스트림
     * @exception IOException
     */
    public void writeDefaultStyle(Writer writer, SheetModel sheet) throws IOException {
        // workbook에서 기본 스타일을 가져온다.
        CellFormat cellFormat = book.cellFormats.get(0);
        // The default format is the one at index 0 of the workbook's formats, and its font drives
        // the rt rule's font family.
        CellFont cellFont = book.fonts.getFont(cellFormat.fontIndex);

        // Writes the same table rule as writeStyle, followed only by page setup, ruby and hidden
        // rt rules, without calling doExport.
        writer.write("<style>\n" + "<!--\n" + "table" + "\n\t{");

        writer.write("mso-displayed-decimal-separator:"
                + "\"\\.\";\n\t");
        writer.write("mso-displayed-thousand-separator:"
                + "\"\\,\";}\n");

        // 페이지 설정을 저장한다.
        writePageSetup(writer, sheet);

        // end ruby property
        writer.write("ruby\n\t{" + "ruby-align:"
                + "left;}\n");

        // The rt rule hides ruby text with display none and takes the default font through
        // generator, so prepare must already have built the generator.
        writer
                .write("rt\n\t{" + "color:"
                        + "windowtext"
                        + ";\n\t" + "font-size:"
                        + "8.0pt;\n\t"
                        + "font-weight:"
                        + "400" + ";\n\t" + "font-style:"
                        + "normal" + ";\n\t"
                        + "text-decoration:"
                        + "none" + ";\n\t" + "font-family:"
                        + generator.getFontString(cellFont) + ";\n\t"
                        + "mso-font-charset:"
                        + "129" + ";\n\t" + "mso-char-type:"
                        + "none;\n\t" + "display:"
                        + "none;}\n");

        writer.write("-->\n</style>\n");
    }

    /**
     * Range이외에 모든 객체의 기본 스타일을 포함한 모든 스타일을 저장한다.
     * 
     * @param writer
     *            출력스트림
     * @exception IOException
     */
    @Override
    public void doExport(Writer writer) throws IOException {
        // workbook에서 기본 스타일을 가져온다.
        CellFormat cellFormat = book.cellFormats.get(0);
        // The default format at index 0 and its font feed style0, the td rule and, in range mode,
        // the rt rule.
        CellFont cellFont = book.fonts.getFont(cellFormat.fontIndex);

        // open TR block
        writer.write("tr\n\t{");

        /*
         * mso-height-source:auto;
         */
        writer.write("mso-height-source:" + "auto;\n\t");

        /*
         * mso-ruby-visibility:none;
         */
        writer.write("mso-ruby-visibility:"
                + "none" + ";}\n");

        // open COL block
        writer.write("col\n\t{");

        /*
         * mso-width-source:auto;
         */
        writer.write("mso-width-source:" + "auto;\n\t");

        /*
         * mso-ruby-visibility:none;
         */
        writer.write("mso-ruby-visibility:"
                + "none" + ";}\n");

        // open BR block
        writer.write("br\n\t{");

        /*
         * mso-data-placement:same-cell;
         */
        writer.write("mso-data-placement:"
                + "same-cell;}\n");

        // end ruby property
        writer.write("ruby\n\t{" + "ruby-align:"
                + "left;}\n");

        // style0 is the base rule that td and non-part HtmlCssParts name as mso-style-parent; it
        // is written only outside range mode.
        if (!isRange) {
            // Style0(기본스타일)
            writer.write(".style0\n\t{");

            /*
             * mso-number-format:General
             */
            writer.write("mso-number-format:"
                    + "General;\n\t");

            /*
             * text-align:center/left/right;
             */
            writer.write("text-align:"
                    + generator.getHAlignValue(cellFormat.attributes
                            & 0x3f800000) + ";\n\t");

            /*
             * vertical-align:top/bottom/middle;
             */
            writer.write("vertical-align:"
                    + generator.getVAlignValue(cellFormat.attributes
                            & 0x780000) + ";\n\t");

            /*
             * white-space:nowrap;
             */
            writer.write("white-space:"
                    + "nowrap" + ";\n\t");

            /*
             * mso-rotate:0;
             */
            writer.write("mso-rotate:"
                    + "0;\n\t");

            /*
             * mso-background-source:auto;
             */
            writer.write("mso-background-source:"
                    + "auto;\n\t");

            /*
             * mso-pattern:auto;
             */
            writer.write("mso-pattern:"
                    + "auto;\n\t");

            /*
             * COLOR: black;
             */
            writer
                    .write("color:"
                            + HtmlWriteUtil.getColorValue(book, cellFont.color,
                                    "windowtext") + ";\n\t");

            /*
             * FONT-SIZE: 10pt;
             */
            writer.write("font-size:"
                    + cellFont.size + "pt;\n\t");

            /*
             * font-weight: 400/700
             */
            writer.write("font-weight:");
            // Bold maps to weight 700 and anything else to 400; the td rule below repeats this
            // choice.
            if (cellFont.isBold()) {
                writer.write("700;\n\t");
            } else {
                writer.write("400" + ";\n\t");
            }

            /*
             * FONT-STYLE: normal;
             */
            writer.write("font-style:");
            if (cellFont.isItalic()) {
                writer.write("italic;\n\t");
            } else {
                writer.write("normal;\n\t");
            }

            /*
             * TEXT-DECORATION:none;
             */
            writer.write("text-decoration:"
                    + "none" + ";\n\t");

            /*
             * FONT-FAMILY: "바탕체";
             */
            writer.write("font-family:"
                + cellFont.name + ";\n\t");

            /*
             * mso-font-charset:129;
             */
            writer.write("mso-font-charset:"
                    + "129" + ";\n\t");

            /*
             * border:none;
             */
            writer.write("border:"
                    + "none" + ";\n\t");

            /*
             * mso-protection:locked visible;
             */
            writer.write("mso-protection:"
                    + "locked visible" + ";\n\t");

            /*
             * mso-style-name:표준;
             */
            writer.write("mso-style-name:"
                    + "\ud45c\uc900" + ";\n\t");

            /*
             * mso-style-id:0;
             */
            writer.write("mso-style-id:"
                + "0" + ";}\n");
        }

        // Font parts are written before the td rule, in the order their indices were first met.
        for (int i = 0; i < fontOrder.size(); i++) {
            writer.write(fontParts.get(fontOrder.get(i)).toString());
        }

        // TD
        writer.write("td\n\t{");
        // Outside range mode td inherits from style0; in range mode no style0 exists, so the link
        // is left out.
        if (!isRange) {
            // mso-stlye-parent:"style0"
            writer.write("mso-style-parent:"
                    + "style0" + ";\n\t");
        }

        // 상우좌 패딩
        writer.write("padding-top:"
                + "1px;\n\t");
        writer.write("padding-right:"
                + "1px;\n\t");
        writer.write("padding-left:"
                + "1px;\n\t");

        // mso ignore padding
        writer.write("mso-ignore:"
                + "padding;\n\t");

        // 글자 색상
        writer
                .write("color:"
                        + HtmlWriteUtil.getColorValue(book, cellFont.color,
                                "windowtext") + ";\n\t");

        // 글자 크기
        writer.write("font-size:"
                + cellFont.size + "pt;\n\t");

        // 글자 두께
        writer.write("font-weight:");
        if (cellFont.isBold()) {
            writer.write("700;\n\t");
        } else {
            writer.write("400" + ";\n\t");
        }

        // 글자 스타일
        writer.write("font-style:");
        if (cellFont.isItalic()) {
            writer.write("italic;\n\t");
        } else {
            writer.write("normal;\n\t");
        }

        // 언더라인, 오버라인, 취소선
        writer.write("text-decoration:"
                + "none" + ";\n\t");

        // 글자 폰트 패밀리 타입
        writer.write("font-family:"
            + generator.getFontString(cellFont) + ";\n\t");

        // 글자 폰트 캐릭터 셋
        writer.write("mso-font-charset:"
                + "129;\n\t");

        // 수치 포맷
        writer.write("mso-number-format:"
                + "General;\n\t");

        // 가로 정렬
        writer.write("text-align:"
                + generator.getHAlignValue(cellFormat.attributes
                        & 0x3f800000) + ";\n\t");

        // 세로 정렬
        writer.write("vertical-align:"
                + generator.getVAlignValue(cellFormat.attributes
                        & 0x780000) + ";\n\t");

        // border
        writer.write("border:"
                + "none;\n\t");

        // background
        writer.write("mso-background-source:"
                + "auto;\n\t");

        // pattern
        writer.write("mso-pattern:"
                + "auto;\n\t");

        // protection
        writer.write("mso-protection:"
                + "locked visible;\n\t");

        // white space
        writer.write("white-space:"
                + "nowrap;\n\t");

        // rotate
        writer.write("mso-rotate:"
                + "0;}\n");

        // Cell-format parts follow td in ascending index order, since prepare sorted the list, so
        // each class rule comes after the td defaults.
        for (int i = 0; i < order.size(); i++) {
            writer.write(parts.get(order.get(i)).toString());
        }

        // In range mode the rt rule is written here, using the default font through generator.
        if (isRange) {
            // open ruby property
            writer.write("rt\n\t{");

            // color: windowtext;
            writer.write("color:");
            writer.write("windowtext;\n\t");

            // font-size: 8.0pt;
            writer.write("font-size:"
                    + "8.0pt;\n\t");

            // font-weight: 400;
            writer.write("font-weight:"
                    + "400;\n\t");

            // font-style: normal;
            writer.write("font-style:"
                    + "normal;\n\t");

            // text-decoration:none;
            writer.write("text-decoration:"
                    + "none;\n\t");

            // font-family: "바탕";
            writer.write("font-family:");
            writer.write(generator.getFontString(cellFont) + ";\n\t");

            // mso-font-charset: 129;
            writer.write("mso-font-charset:" + "129"
                    + ";\n\t");

            // mso-char-type: none;
            writer.write("mso-char-type:"
                    + "none;\n\t");

            // display: none;
            writer.write("display:"
                    + "none" + ";}\n");
        }
    }

    /**
     * Byte-stream export is not supported; this object writes only through a Writer.
     */
    @Override
    public void doExport(OutputStream outStream) throws IOException {
        throw new IOException("Not support !");
    }
}
