/*
 * Serializes the workbook's shared string table into a UTF-8 sharedStrings.xml part and holds the
 * bytes in memory for getContents. doExport writes the header and then one si element per table
 * entry in index order, so an entry's position matches the index that cells refer to. Entries with
 * runs become r elements, each with rPr font properties taken from the book's font table; plain
 * entries become a single t element.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.NameRecord;
import com.tf.spreadsheet.doc.SharedStringTable;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.cvcalc.filter.util.CalcXmlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class SharedStringsExporter extends PartExporter {
    /** the book */
    private Workbook2 book;
    /** the contents */
    private byte[] contents;
    /** the shared string table */
    private SharedStringTable sst;
    /**
     * Maps a shared string's table position to a Short format index, which is used only for the
     * leading run in writeSi.
     */
    private Map sstFormatIndexMap;

    /**
     * Constructor.
     */
    public SharedStringsExporter(Workbook2 book, String partName, Map sstFormatIndexMap) {
        super(partName);
        this.book = book;
        this.sst = book.sharedStrings;
        this.sstFormatIndexMap = sstFormatIndexMap;
    }

    /**
     * @return the content type.
     * @see com.tf.calc.filter.xlsx.write.PartExporter#getContentType()
     */
    protected String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml";
    }

    /**
     * Export.
     */
    public boolean doExport() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean result = true;
        
        try {
            OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
            writeHeader(writer);

            // sharedStrings.xml
            writeSharedStrings(writer, sst);
            
            writer.close();
            
            // The bytes are read only after close has flushed the encoder's buffer into out;
            // reading earlier could lose the tail of the XML.
            contents = out.toByteArray();
        } catch  (IOException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            result = true;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                // ignore it
            }
        }
        
        // it is always created.
        return result;
    }

    /**
     * write SharedStringTable
     * 
     * @param writer
     * @param sst
     */
    private void writeSharedStrings(OutputStreamWriter writer, SharedStringTable sst) throws IOException {
        int sstCount = sst.size();
        // uniqueCount is the table size, and no count attribute is written.
        writer.write("<sst xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" uniqueCount=\"" + sstCount + "\">");

        for (int i = 0; i < sstCount; i++) {
            NameRecord nameRec = (NameRecord) sst.get(i);
            writeSi(writer, nameRec);
        }

        writer.write("</sst>");
    }

    /**
     * write Si
     * 
     * @param writer
     * @param nameRec
     * @throws IOException
     */
    private void writeSi(OutputStreamWriter writer, NameRecord nameRec) throws IOException {
        writer.write("<si>");

        if (nameRec.runs != null) {
            ShortPair[] runs = nameRec.runs;
            String text = nameRec.text;
            int textLen = text.length();

            // write a leading run with the string's own format when the first run doesn't start at zero.
            if (sstFormatIndexMap.get(book.sharedStrings.indexOf(nameRec)) != null) {
                short dummyFormat = ((Short) sstFormatIndexMap.get(book.sharedStrings.indexOf(nameRec))).shortValue();
                if (runs[0].column != 0) {
                    ShortPair dummyRun = new ShortPair((short) 0, runs[0].column, dummyFormat);
                    writeR(writer, dummyRun, text, dummyRun.span); 
                }
            }
            // generate runs.
            int i = 0;
            // Each run except the last ends where the next one starts. For example, runs at
            // columns 0, 4 and 9 over an 11-character text write [0,4) and [4,9), and then the
            // last run from 9 to the end. When the loop breaks early, the run at i is written to
            // the end of the text, so the runs after it are dropped.
            for (; i < runs.length - 1; i++) {
                if (runs[i + 1].column > textLen) {
                    // stop at runs that start past the end of the text.
                    break;
                }
                writeR(writer, runs[i], text, runs[i + 1].column);
            }
            
            // generate the last run
            writeR(writer, runs[i], text, 0);
        } else {
            // single data format 
            writeT(writer, nameRec.text);
        }

        writer.write("</si>");
    }

    /**
     * write R
     * 
     * @param writer
     * @param run
     * @param text
     * @param endIndex to get the end of string, zero is corresponding to the entire length.
     * @throws IOException
     */
    private void writeR(OutputStreamWriter writer, ShortPair run, String text, int endIndex) throws IOException {
        // R
        writer.write("<r>");
        // Font
        writeRPr(writer, run);
        // Text
        if (endIndex != 0) {
            writeT(writer, text.substring(run.column, endIndex));            
        } else {
            writeT(writer, text.substring(run.column));
        }
        writer.write("</r>");
    }

    private void writeRPr(OutputStreamWriter writer, ShortPair run) throws IOException {
        writer.write("<rPr>");

        short format = run.format;
        FontTable fontTable = book.fonts;
        CellFont font;
        try {
            // The run's format is an index into the book's font table. An out-of-range index falls
            // back to font 0 and is logged, so the run is still written.
            font = fontTable.getFont(format);
        } catch (ArrayIndexOutOfBoundsException e) {
            // to avoid the error because the run has the wrong format index.
            font = fontTable.getFont(0);
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        
        if (font.isBold()) {
            writer.write("<b/>");
        }
        if (font.isItalic()) {
            writer.write("<i/>");
        }
        // An underline code of 0 means no underline; other codes go through XlsxWriteUtil to get
        // the u val string.
        if (font.getUnderline() != 0) {
            writer.write("<u val=\"" + XlsxWriteUtil.getUnderlineVal(font.getUnderline()) + "\"/>");
        }
        // The cast drops any fraction of the size, so 10.5 is written as 10.
        writer.write("<sz val=\"" + (int) font.size + "\"/>");
        writer.write("<color rgb=\"" + XlsxWriteUtil.getRGB(book, font.color) + "\"/>");
        writer.write("<rFont val=\"" + CalcXmlUtils.normalizeData(font.name) + "\"/>");
        if (font.isStrikeout()) {
            writer.write("<strike/>");
        }
        // A font flagged as both subscript and superscript is written as subscript only.
        if (font.isSubscript()) {
            writer.write("<vertAlign val=\"subscript\"/>");
        } else if (font.isSuperscript()) {
            writer.write("<vertAlign val=\"superscript\"/>");
        }
        
        writer.write("</rPr>");
    }

    private void writeT(OutputStreamWriter writer, String text) throws IOException {
        text = XlsxWriteUtil.convertUnvisibleChar(text);
        writer.write("<t");
        // Leading or trailing spaces or newlines need xml:space="preserve" so that XML readers
        // keep them. The test runs on the converted text, before normalizeData escapes it.
        if (text.startsWith(" ") || text.startsWith("\n") ||
                text.endsWith(" ") || text.endsWith("\n")) {
            writer.write(" xml:space=\"preserve\"");
        }
        writer.write(">");

        // Escaping is applied only to the character data, because the surrounding tags were
        // written literally.
        text = CalcXmlUtils.normalizeData(text);

        writer.write(text);
        writer.write("</t>");
    }


    /**
     * Returns the part name.
     *
     * @return the part name.
     */
    public String getName() {
        return "sharedStrings.xml";
    }

    /**
     * Returns the contents.
     *
     * @return the contents.
     */
    public InputStream getContents() {
        // Needs a prior doExport and no clearContents since then; with contents null, the
        // ByteArrayInputStream constructor throws NullPointerException.
        return new ByteArrayInputStream(contents);
    }

    /**
     * @return the relation type for sharedStrings
     * @see com.tf.calc.filter.xlsx.write.IOPCExportable#getType()
     */
    public URI getType() {
        URI uri = null;
        try {
            // If the literal fails to parse, the error is logged and null is returned.
            uri = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings");
        } catch (URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        
        return uri;
    }
    
    /**
     * @see com.tf.calc.filter.xlsx.write.PartExporter#isExportContent()
     */
    @Override
    public boolean isExportContent() {
        return true;
    }
    
    public void clearContents(){
        // Frees the serialized bytes; getContents needs another doExport after this call.
        this.contents = null;
    }
}
