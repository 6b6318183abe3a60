/*
 * Exports a whole workbook, one sheet or a region of one sheet as delimited text with CRLF line
 * ends. setFileFilterContext must run first: it reads the workbook, scope, sheet index, region,
 * charset, target stream and optional row limit from the context. doFilter then checks that the
 * workbook and stream are set and calls write. write wraps the stream in a writer for the charset
 * and dispatches by scope through the writeText overloads, which all end in the CellRange version
 * that emits cells row by row. That version records each finished row in writingRow, which the
 * progress methods report.
 */
package com.tf.calc.filter.txt;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.i18n.DefaultEncodingProvider;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.io.IoUtil;
import com.tf.io.TransactionalOutputStream;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.DisplayName;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.SpreadsheetFilter;
import com.thinkfree.io.DocumentSession;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Writes text format.
 */
public class TxtWriter extends CVSVMark implements IProgressCheckable, SpreadsheetFilter {
    
    /**
     * Written between cells; the quoting in getDisplayString looks for COMMA_SEPARATOR, not this
     * value.
     */
    private String m_strSeparator;
    private OutputStream oStream;
    private Workbook2 m_book;
    /**
     * Export scope as used by write: 0 writes every sheet, 1 one sheet, 2 a region of one sheet;
     * any other value writes nothing but still flushes and closes.
     */
    private int scope;
    /**
     * A negative value makes getSheet use the active sheet.
     */
    private int sheetIndex = -1;

    /**
     * When null, getRegion falls back to the whole sheet range.
     */
    private RangeGroup region;

    private String defaultCharSet;

    private OutputStreamWriter m_streamWriter;

    /**
     * Highest row index to write, or negative for no cap; with 99, rows up to and including index
     * 99 are written.
     */
    private int limit = -1; 
    /**
     * Last row index finished by the CellRange writeText, returned as the progress value.
     */
    private int writingRow;

    
    public TxtWriter(String strSeparator, DocumentSession session) {
        m_strSeparator = strSeparator;
    }

    /**
     * After writing, closes the writer and then commits a transactional stream or closes a plain
     * one. An IOException rolls a transactional stream back and becomes ConversionException(7), or
     * ConversionException(3) if the rollback itself fails; any other throwable becomes
     * ConversionException(3).
     */
    public void write() {
        try {
            m_streamWriter = new OutputStreamWriter(oStream, defaultCharSet);
            
            if (scope == 0) {
                writeText(m_book, limit);
            } else if (scope == 1) {
                writeText(getSheet(), limit);
            } else if (scope == 2) {                
                writeText(getSheet(), getRegion(), limit);
            }

            m_streamWriter.flush();
            // close() only logs its failures, so the commit or close below still runs.
            close();
            if (oStream instanceof TransactionalOutputStream) {
                ((TransactionalOutputStream) oStream).commit();
            } else {
                oStream.close();
            }
        } catch (IOException e) {
            if (oStream instanceof TransactionalOutputStream) {
                try {
                    ((TransactionalOutputStream) oStream).rollback();
                } catch (IOException e1) {
                    throw new ConversionException(3);
                }
            }

            TFLog.error(Category.CALC, e.getMessage(), e);
            throw new ConversionException(7);
        } catch  (Throwable  e) {
            TFLog.error(Category.CALC, e.getMessage(), e);
            throw new ConversionException(3);
        }
    }

    private SheetModel getSheet() {
        return sheetIndex >= 0 ? m_book.getSheet(sheetIndex) : m_book.getActiveSheet();
    }

    private RangeGroup getRegion() {
        return region != null ? region : getSheet().getSheetRange();
    }

    private void close() {
        try {
            m_streamWriter.close();
        } catch (Exception e) {
            TFLog.error(Category.CALC, e.getMessage(), e);
            TFLog.error(Category.CALC, "[Calc:TxtWriter] Not closed ..");
        }
    }

    private void write(String str) throws IOException {
        m_streamWriter.write(str);
    }

    /**
     * write the cell separator
     */
    private final void writeSeparator() throws IOException {
        m_streamWriter.write(m_strSeparator);
    }
    
    /**
     * write line separator, CR LF
     */
    private final void writeLineSeparator() throws IOException {
        m_streamWriter.write("\r\n");
    }

    /**
     * Each sheet is followed by one more line separator, so sheets are parted by a blank line.
     */
    private void writeText(Workbook2 book, int limit) throws IOException {
        int sheetCount = book.getSheetCount();

        for (int i = 0; i < sheetCount; ++i) {
            writeText(book.getSheet(i), (CellRange)null, limit);
            writeLineSeparator();
        }
    }

    private void writeText(SheetModel sheet, int limit) throws IOException {
        writeText(sheet, (CellRange)null, limit);
    }

    /**
     * Each range of the group is written in turn, with the same extra line separator after each.
     */
    private void writeText(SheetModel sheet, RangeGroup rg, int limit) throws IOException {
        final int count = rg.getCount();

        for (int i = 0; i < count; i++) {
            writeText(sheet, rg.getRange(i), limit);
            writeLineSeparator();
        }
    }
    /**
     * Writes the specified area as the text format
     */
    private void writeText(SheetModel sheet, CellRange cr, int limit) throws IOException {
        int firstRow;
        int lastRow;
        int firstCol;
        int lastCol;

        // Without a range, the sheet's used rows and columns form a new range. With one, its rows
        // are clamped to the used rows and to limit and stored back through setRows, while its
        // columns are narrowed later in updateColRange.
        if (cr == null) {
            firstRow = sheet.getFirstRow();
            lastRow = sheet.getLastRow();
            if (limit >= 0) {
                lastRow = Math.min(lastRow, limit) ;
            }

            firstCol = sheet.getFirstColumn();
            lastCol = sheet.getLastColumn();

            cr = new CellRange(firstRow, firstCol, lastRow, lastCol);
        } else {
            firstRow = cr.firstRow;
            firstRow = Math.max(firstRow, sheet.getFirstRow());

            lastRow = cr.lastRow;
            lastRow = Math.min(lastRow, sheet.getLastRow());
            if (limit >= 0) {
                lastRow = Math.min(lastRow, limit) ;
            }
            cr.setRows(firstRow, lastRow);
        }
        
        // rows
        int [] cols = new int[2];
        // Rows run inclusive up to lastRow; if firstRow exceeds lastRow nothing is written.
        for (int row = firstRow; row < lastRow+1; ++ row) {
            RowInfo rowInfo = sheet.getRow(row);
            // The column span is recomputed at the first row and at each multiple of 16 and covers
            // rows to the end of that 16-row block: starting at row 5 it covers rows 5 to 15, then
            // row 16 covers rows 16 to 31.
            if (row == firstRow || row % 16 == 0) {
                updateColRange(sheet, cr, row, cols);
            }
            
            // columns
            if (rowInfo != null) {
                // Empty cells still get separators so columns stay aligned. No separator follows
                // the last column, and if cols[0] exceeds cols[1] the row stays empty.
                for (int col = cols[0]; col < cols[1]+1; ++ col) {
                    
                    if (rowInfo.getCell(col) != null) {
                        String str = getDisplayString(sheet, row, col);
                        if (str != null) {
                            write(str);
                        }
                    }
                    if (col != cols[1]) {
                        writeSeparator();
                    }
                }
            }
            
            writeLineSeparator();
            
            writingRow = row;
        }
    }
    /**
     * Returns the cell text, quoted when it holds quotation marks, commas or line feeds.
     */
    private final String getDisplayString(SheetModel sheet, int row, int col) {
        String displayText;

        displayText = getDisplayStringWithSpace(sheet, row, col);
        // A quotation mark takes precedence: text with both a quote and a comma goes only through
        // the tokenizer, which quotes every piece anyway. 0xa is a line feed.
        if (displayText == null) {
            displayText = null;
        } else if (displayText.indexOf("\"") != -1) {
            displayText = tokenizeAndEncloseWithQuotationMark(displayText);
        } else if ((displayText.indexOf(COMMA_SEPARATOR) != -1) || (displayText.indexOf(0xa) != -1)) {
            displayText = encloseWithQuotationMark(displayText);
        }

        return displayText;
    }
    /**
     * Returns the cell's display text, with padding marks turned into spaces.
     */
    private String getDisplayStringWithSpace(SheetModel sheet, int row, int col) {
        String displayText;
        char[] cells = sheet.getCellChars(row, col);
        
        if (cells == null) {
            displayText = null;
        } else {
            StringBuffer buf = new StringBuffer();
        
            int i = 0;
            while (i < cells.length) {
                char ch = cells[i];

                // A 0xffff marker starts a sequence. Marker, '_', X yields one space and consumes
                // three chars; marker, 'c' plus two chars is dropped as four; marker, '*' plus one
                // char is dropped as three; a marker with any other code drops those two chars.
                if (ch == 0xffff) {
                    ch = cells[++i];
                    if (ch == '_') { // Padding
                        buf.append(' ');
                        ++i;
                    } else if (ch == 'c')
                        i += 2;
                    else if (ch == '*')
                        ++i;
                    i++;
                    continue;
                } else {
                    buf.append(ch);
                }
                i++;
            }

            displayText = buf.toString();
        }

        return displayText;
    }
    /**
     * Splits the text at each quotation mark and encloses every piece in quotation marks.
     */
    private final String tokenizeAndEncloseWithQuotationMark(String str) {
        // For a"b, the quote yields the piece a, then the tail yields b, giving "a""b": each piece
        // is quoted and adjacent pieces meet, so every inner quote appears doubled. i starts at -1
        // so the first piece starts at 0, and each later piece skips the quote at i.
        int position = 0;
        int i = -1;
        String result = "";

        while ((position = str.indexOf("\"", position)) != -1) {
            i++;
            result += encloseWithQuotationMark(str.substring(i, position));
            i = position;
            position = i + 1;
        }
        i++;
        result += encloseWithQuotationMark(str.substring(i, str.length()));
        return result;

    }

    private final String encloseWithQuotationMark(String str) {
        return "\"" + str + "\"";
    }

    private final void updateColRange(SheetModel sheet, CellRange range,
            int rowNumber, int[] cols) {

        // Advances to the last row of the 16-row block holding rowNumber, the one whose index % 16
        // is 15, without passing the sheet's last row.
        int lastRow = rowNumber;
        while (lastRow < sheet.getLastRow()) {
            if ((lastRow % 16) != 15) {
                lastRow++;
            } else {
                break;
            }
        }

        if (range == null) {
            cols[0] = sheet.getMinColInRange(rowNumber, lastRow);
            cols[1] = sheet.getMaxColInRange(rowNumber, lastRow);
        } else {
            // The span found in the block is clamped to the range's own columns.
            cols[0] = Math.max(sheet.getMinColInRange(rowNumber, lastRow), range.firstCol);
            cols[1] = Math.min(sheet.getMaxColInRange(rowNumber, lastRow), range.lastCol);
        }
    }

    /**
     * @see com.tf.spreadsheet.filter.SpreadsheetFilter#doFilter()
     */
    @Override
    public boolean doFilter() {

        // Both checks need setFileFilterContext to have run, since it sets m_book and oStream.
        if (m_book == null) {
            throw new IllegalStateException("[XlsWriter] book has not been set. please call setInput() first");
        }

        if (oStream == null) {
            throw new IllegalStateException("[XlsWriter] output stream has not been set. plase call setOutputStream() first.");
        }

        write();

        return true;
    }

    /**
     * @see com.tf.spreadsheet.filter.SpreadsheetFilter#getDynamicLossList()
     */
    public DisplayName[] getDynamicLossList() {
        // TXT filter does not have any loss. so, always return null.
        return null;
    }

    /**
     * @see com.tf.spreadsheet.filter.SpreadsheetFilter#getStaticLossList()
     */
    public DisplayName[] getStaticLossList() {
        // TXT filter does not have any static loss, return null
        return null;
    }

    @Override
    public int getProgressMax() {
        int max;
        // Sheet scope reports row indices, while workbook scope counts sheets and region scope
        // counts ranges, both from 0; getProgressValue still reports a row index.
        if (scope == 1) {
            SheetModel sheet = getSheet();
            max = sheet.getLastRow();
            max = Math.max(max, sheet.getFirstRow());
        } else if (scope == 0) {
            max = m_book.getSheetCount() - 1;
            max = Math.max(max, 0);
        } else {
            max = getRegion().getCount() - 1;
            max = Math.max(max, 0);
        }
        return max;
    }

    @Override
    public int getProgressMin() {
        return scope == 1 ? getSheet().getFirstRow() : 0;
    }

    @Override
    public int getProgressValue() {
        return writingRow;
    }

    @Override
    public void setFileFilterContext(FileFilterContext ctx) throws IOException {
        // Context fields are reused: index holds the scope, version the sheet index (skipped for
        // workbook scope), book the region, url the charset name and source the target file.
        m_book = (Workbook2)ctx.getProperty("book");
        scope = ctx.index;
        if (scope != 0) {
            sheetIndex = ctx.version;
        }
        region = ctx.book;
        
        // A missing charset falls back to the default encoding and is also stored back into the
        // context.
        if (ctx.url == null) {
            ctx.url = DefaultEncodingProvider.getDefaultEncoding();
        }
        defaultCharSet = ctx.url;

        XFile source = ctx.source;
        if (source == null) {
            // The workbook, scope, region and charset are already set when this throws.
            throw new ConversionException(3);
        }

        oStream = IoUtil.openOutputStream(source);
        
        // The limit property is optional; without it limit stays -1.
        Integer integer = (Integer) ctx.getProperty("limit");
        if (integer != null) {
        	limit = integer.intValue();
        }
    }
}
