/*
 * Serializes one sheet's cell comments into a SpreadsheetML comments part held in memory as UTF-8
 * bytes. The constructor snapshots the sheet's comment cells, and doExport then writes the header,
 * a deduplicated author table and one comment element per non-null cell. Each comment's text is
 * split into formatted runs whose fonts come from the workbook font table. The author list is
 * rebuilt during export and must exist before any comment is written, because each comment refers
 * to its author by list position. getContents serves the bytes until clearContents drops them.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.ShortPair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;


public class CommentsExporter extends PartExporter{
    
    private SheetModel commentManager;
    /**
     * Snapshot of the sheet's comment cells taken in the constructor, so comments added to the
     * sheet afterwards are not exported; null entries are kept here and skipped when writing.
     */
    private ArrayList comments = new ArrayList();
    private byte[] contents;
    /**
     * Distinct author names in first-seen order, rebuilt by writeAuthors on every export; an
     * author's index in this list is the authorId written on its comments.
     */
    private ArrayList authors;
    /**
     * Number embedded in the part name returned by getName.
     */
    private int id;
    private SheetModel sheet;
    
    public CommentsExporter(String partName, SheetModel sheet, int id){
        super(partName);
        this.sheet = sheet;
        this.id = id;
        
        commentManager = sheet;
        for(Iterator i = commentManager.getComments().iterator(); i.hasNext(); ){
            comments.add(i.next());
        }
        
    }
    
    public boolean doExport(){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try{
            OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
            writeHeader(writer);
            writeComments(writer);
            writer.close();
            // Taken after close so that characters buffered in the writer reach the stream; if an
            // IOException occurs earlier, contents keeps its previous value (null on a first
            // export) and the method still returns true.
            contents = stream.toByteArray();
            
        } catch (IOException e){
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        } finally {
            try {
                stream.close();
            } catch (IOException e){
            }
        }
        return true;        
    }   
    
    private final void writeComments(final OutputStreamWriter writer) throws IOException{
        writer.write("<comments xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">");
        // Must run before writeCommentList, because writeAuthors assigns this.authors, which
        // writeComment reads to resolve each authorId.
        writeAuthors(writer);
        writeCommentList(writer);        
        writer.write("</comments>");
    }
    
    private void writeCommentList(OutputStreamWriter writer) throws IOException{
        writer.write("<commentList>");
        for(int i = 0; i < this.comments.size(); i++){
            if(comments.get(i) != null){
                writeComment(writer, (CalcCell)comments.get(i));
            }
        }
        writer.write("</commentList>");
    }
    
    private void writeComment(final OutputStreamWriter writer, final CalcCell cmt)
            throws IOException{
        writer.write("<comment ref=\"" + XlsxWriteUtil.getRangeString(cmt.row, cmt.col)
                + "\"");
        // Position in the deduplicated author list, e.g. comments by A, B, A give authors [A, B]
        // and authorIds 0, 1, 0.
        writer.write(" authorId=\"" + this.authors.indexOf(cmt.author) + "\">");
        writeText(writer, cmt);
        writer.write("</comment>");
    }
    
    private void writeText(OutputStreamWriter writer, CalcCell cmt)
            throws IOException{
        ClientTextBox clientTextbox = (ClientTextBox) cmt.shape.getClientTextbox();
        // Null or empty text produces an empty text element with no runs.
        if(clientTextbox.text != null && clientTextbox.text.length() != 0){
            ShortPair[] runs = clientTextbox.runs;
            
            writer.write("<text>");
            // Each run spans from its own start offset to the next run's start, e.g. text "Hello
            // world" with runs starting at 0 and 6 gives "Hello " and "world".
            for(int i = 0; i < runs.length - 1; i++){
                this.writeR(writer, runs[i], clientTextbox.text, runs[i + 1].column);
            }
            // the last run extends to the end of the text
            this.writeR(writer, runs[runs.length - 1], clientTextbox.text, (short)0);
            
            writer.write("</text>");
        } else{
            writer.write("<text/>");
        }
    }
    
    /**
     * Writes one run: its rPr is built from the run's font index, and its t holds the slice of
     * text from run.column up to column.
     */
    private void writeR(OutputStreamWriter writer, ShortPair run, String text,
            short column) throws IOException{
        writer.write("<r>");
        
        this.writeRPr(writer, run);
        
        this.writeT(writer, text, run.column, column);
        writer.write("</r>");
    }
  
    private void writeRPr(OutputStreamWriter writer, ShortPair run) throws IOException{
        writer.write("<rPr>");
        
        short fmtId = run.format;
        FontTable ft = sheet.getWorkbook().fonts;
        CellFont poiFont;
        try {
            // A format index at or beyond the table size falls back to font 0, e.g. index 7 in a
            // five-font table; if the lookup still throws ArrayIndexOutOfBoundsException, font 0
            // is used and the error is logged.
            poiFont = ft.getFont( fmtId >= ft.size() ? 0 : (int) fmtId);
        } catch (ArrayIndexOutOfBoundsException e) {
            poiFont = ft.getFont(0);
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }

        if (poiFont.isBold()) {
            writer.write("<b/>");
        }
        if (poiFont.isItalic()) {
            writer.write("<i/>");
        }

        if (poiFont.getUnderline() != 0) {
            writer.write("<u val=\"" + XlsxWriteUtil.getUnderlineVal(poiFont.getUnderline()) + "\"/>");
        }

        // The cast drops any fractional part of the font size.
        writer.write("<sz val=\"" + (int) poiFont.size + "\"/>");

        writer.write("<color rgb=\"" + XlsxWriteUtil.getRGB(sheet.getWorkbook(), poiFont.color) + "\"/>");

        writer.write("<rFont val=\"" + CalcXmlUtils.normalizeData(poiFont.name) + "\"/>");

        if (poiFont.isStrikeout()) {
            writer.write("<strike/>");
        }

        // Subscript wins when both flags are set, since only one vertAlign element is written.
        if (poiFont.isSubscript()) {
            writer.write("<vertAlign val=\"subscript\"/>");
        } else if (poiFont.isSuperscript()) {
            writer.write("<vertAlign val=\"superscript\"/>");
        }
        
        writer.write("</rPr>");
    }
    
    /**
     * beginIndex and endIndex are character offsets into the whole comment text.
     */
    private void writeT(OutputStreamWriter writer, String text, short beginIndex, short endIndex)
            throws IOException{
        writer.write("<t");
        // An endIndex of 0 marks the last run, which takes everything from beginIndex to the end
        // of the text.
        if(endIndex == 0){
            // A leading or trailing space or line break needs xml:space="preserve", otherwise XML
            // readers may drop that whitespace.
            if(text.substring(beginIndex).startsWith(" ") || text.substring(beginIndex).startsWith("\n")
                    || text.substring(beginIndex).endsWith(" ") || text.substring(beginIndex).endsWith("\n")){
                writer.write(" xml:space=\"preserve\"");
            }
            writer.write(">");
            writer.write(CalcXmlUtils.normalizeData(text.substring(beginIndex)));
        } else{
            if(text.substring(beginIndex, endIndex).startsWith(" ") || text.substring(beginIndex, endIndex).startsWith("\n")
                    || text.substring(beginIndex, endIndex).endsWith(" ") || text.substring(beginIndex, endIndex).endsWith("\n")){
                writer.write(" xml:space=\"preserve\"");
            }
            writer.write(">");
            writer.write(CalcXmlUtils.normalizeData(text.substring(beginIndex, endIndex)));
        }
        writer.write("</t>");
    }
    
    private void writeAuthors(OutputStreamWriter writer) throws IOException{
        this.authors = new ArrayList();
        for(int i = 0; i < this.comments.size(); i++){
            if(this.comments.get(i) != null && 
                    !this.authors.contains(((CalcCell)this.comments.get(i)).author)){
                this.authors.add(((CalcCell)this.comments.get(i)).author);
            }
        }
        
        writer.write("<authors>");
        for(int i = 0; i < this.authors.size(); i++){
            writeAuthor(writer, (String)this.authors.get(i));
        }
        writer.write("</authors>");
    }
    
    private void writeAuthor(OutputStreamWriter writer, String author)
            throws IOException{
        writer.write("<author>");
        writer.write(CalcXmlUtils.normalizeData(author));
        writer.write("</author>");
    }
    
    public String getName(){
        // e.g. id 3 gives comments3.xml.
        return "comments" + this.id + ".xml";
    }
    
    public InputStream getContents(){
        // Requires contents from a completed doExport; after clearContents the field is null.
        return new ByteArrayInputStream(this.contents);
    }
    
    protected String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml";
    }
    
    
    public URI getType() {
        URI uri = null;
        try {
            uri = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
        } catch (URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        return uri;
    }
    
    public void clearContents() {
        contents = null;

    }

    public URI getPathForRelsTarget(String sheetName) {
        // The relationship target steps up one folder from the referring part's folder to this
        // part's name; sheetName is not used.
        String temp = "../" + getName();
        URI uri = null;
        try {
            uri = new URI(temp);
        } catch (URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        
        return uri;
    }
    
    public boolean isExportContent() {
        return true;
    }

}
