package com.tf.cvcalc.filter.txt;

import com.tf.common.i18n.DefaultEncodingProvider;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.io.IoUtil;
import com.tf.spreadsheet.doc.func.CalcHelper;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads character-separated text (csv, tab-separated) into the first sheet of the book: one
 * line a row, one field a cell. A field may be enclosed in quotation marks, and then holds
 * separators, line feeds and doubled quotation marks. The text is decoded in the charset named
 * by the context's url, else the one its byte order mark shows, else the locale's default.
 */
public class CVTxtLoader implements BookFilter {

    protected Workbook2 m_book;

    /**
     * The sheet the text is read into.
     */
    protected SheetModel m_sheet;

    private final String m_strSeparator;

    protected DocumentSession session;

    protected FileFilterContext context;

    public CVTxtLoader(Workbook2 book, String strSeparator, DocumentSession session) {
        this.m_book = book;
        this.m_strSeparator = strSeparator;
        this.session = session;
    }

    public void setFileFilterContext(FileFilterContext ctx) throws IOException {
        this.context = ctx;
        if (ctx.binary == null) {
            if (ctx.source == null || !ctx.source.exists()) {
                throw new FileNotFoundException(ctx.getPath());
            }
            ctx.binary = IoUtil.createRoBinary(ctx.source, session);
        }
    }

    public boolean doFilter() {
        RoBinary binary = context.binary;
        byte[] bytes = binary.getBytes();

        String charset = context.url;
        String text = decode(bytes, charset);

        if (m_book.getSheetCount() == 0) {
            m_book.addSheet(getSheetName());
        }
        m_sheet = m_book.getSheet(0);

        readText(text, m_strSeparator, 0, 0, false);
        return true;
    }

    /**
     * The text of the bytes: in the charset named, else the one a byte order mark shows, else the
     * locale's default. An unknown charset name throws.
     */
    static String decode(byte[] bytes, String charset) {
        int bom = 0;
        if (bytes.length >= 3 && (bytes[0] & 0xff) == 0xef && (bytes[1] & 0xff) == 0xbb && (bytes[2] & 0xff) == 0xbf) {
            bom = 3;
            charset = charset == null ? "UTF-8" : charset;
        } else if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xfe) {
            bom = 2;
            charset = charset == null ? "UTF-16LE" : charset;
        } else if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xfe && (bytes[1] & 0xff) == 0xff) {
            bom = 2;
            charset = charset == null ? "UTF-16BE" : charset;
        }
        if (charset == null) {
            charset = DefaultEncodingProvider.getDefaultEncoding();
        }
        return new String(bytes, bom, bytes.length - bom, Charset.forName(charset));
    }

    /**
     * The file's name without its extension, as the sheet's name.
     */
    private String getSheetName() {
        String name = context.source != null ? context.source.getName() : "Sheet1";
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Puts the fields of the text into the sheet from the row and column given on; any of the
     * separators' characters ends a field. With asText every field is kept as text.
     */
    void readText(String text, String separators, int firstRow, int firstCol, boolean asText) {
        int maxRow = m_book.getMaxRow();
        int maxCol = m_book.getMaxCol();
        int length = text.length();
        int row = firstRow;
        int col = firstCol;
        int i = 0;
        StringBuilder field = new StringBuilder();

        while (i < length && row <= maxRow) {
            field.setLength(0);
            if (text.charAt(i) == '"') {
                // quoted: up to the closing mark, a doubled mark standing for one
                i++;
                while (i < length) {
                    char ch = text.charAt(i++);
                    if (ch == '"') {
                        if (i < length && text.charAt(i) == '"') {
                            field.append('"');
                            i++;
                        } else {
                            break;
                        }
                    } else {
                        field.append(ch);
                    }
                }
            }
            // unquoted text, or what follows the closing mark, up to the separator or line end
            while (i < length) {
                char ch = text.charAt(i);
                if (separators.indexOf(ch) >= 0 || ch == '\n' || ch == '\r') {
                    break;
                }
                field.append(ch);
                i++;
            }

            if (field.length() > 0 && col <= maxCol) {
                if (asText) {
                    m_sheet.setCell(row, col, field.toString());
                } else {
                    setCellDataThrowable(row, col, field.toString());
                }
            }

            if (i >= length) {
                break;
            }
            char end = text.charAt(i++);
            if (separators.indexOf(end) >= 0) {
                col++;
            } else {
                if (end == '\r' && i < length && text.charAt(i) == '\n') {
                    i++;
                }
                row++;
                col = firstCol;
            }
        }
    }

    /**
     * Puts one field into the sheet: a number or TRUE/FALSE as its value, anything else as text.
     */
    protected void setCellDataThrowable(int row, int col, String strData) {
        Double number = CalcHelper.parseNumber(strData);
        if (number != null) {
            m_sheet.setCell(row, col, number);
        } else if ("TRUE".equalsIgnoreCase(strData) || "FALSE".equalsIgnoreCase(strData)) {
            m_sheet.setCell(row, col, Boolean.valueOf("TRUE".equalsIgnoreCase(strData)));
        } else {
            m_sheet.setCell(row, col, strData);
        }
    }

    public Workbook2 getBook() {
        return m_book;
    }

    /**
     * Saving goes back to the same kind of text: 262 for comma-separated, 263 for tab-separated.
     */
    public int getPreferredExportFilterID() {
        return "\t".equals(m_strSeparator) ? 263 : 262;
    }

    /**
     * Plain text has no features that reading drops.
     */
    public List getUnSupportedList() {
        return new ArrayList();
    }
}
