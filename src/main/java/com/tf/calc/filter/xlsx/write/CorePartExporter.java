/*
 * Builds the package core-properties part, which holds document metadata, as an in-memory UTF-8
 * XML byte array. The constructor captures the workbook's document-properties object and version
 * string. doExport writes the XML declaration, then one element per property that is present, in a
 * fixed order, under cp, dc and dcterms names. Dates use a fixed second-precision pattern, and
 * getContents serves the bytes until clearContents drops them.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.RowCells;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

public class CorePartExporter extends PartExporter {

    private byte[] contents;
    private String versionStr;
    /**
     * Held by reference, so property values are read when doExport runs rather than when the
     * exporter is constructed.
     */
    private RowCells docInfo;

    public CorePartExporter(Workbook2 poiBook, String partName) {
        super(partName);

        docInfo = poiBook.getDocumentProperties();
        versionStr = poiBook.version;
    }

    public boolean doExport() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
            // PrintWriter does not throw IOException on write failures, so only an unsupported
            // encoding can reach the catch below.
            PrintWriter pWriter = new PrintWriter(new BufferedWriter(writer));
            
            pWriter.print("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
            writeCoreProperties(pWriter);
            
            // Closing flushes the buffered writer into the byte stream; reading the bytes before
            // this could miss buffered output.
            pWriter.close();
            
            // If the encoding lookup fails, contents is left unset and the method still returns
            // true.
            contents = stream.toByteArray();
            
        } catch (UnsupportedEncodingException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        return true;
    }
    
    private void writeCoreProperties(PrintWriter writer) {
        
        // Declares the cp, dc, dcterms, dcmitype and xsi prefixes used by the child elements,
        // including xsi:type on the created and modified dates.
        writer.print("<cp:coreProperties xmlns:cp=\"http://schemas.openxmlformats.org/package/2006/metadata/core-properties\" " +
                "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" " +
                "xmlns:dcterms=\"http://purl.org/dc/terms/\" " +
                "xmlns:dcmitype=\"http://purl.org/dc/dcmitype/\" " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
        SimpleDateFormat format;

        // Every property is optional: a null value omits its element entirely instead of writing
        // an empty one.
        String category = docInfo.getCategory();
        if (category != null) {
            writer.print("<cp:category>");
            writer.print(CalcXmlUtils.normalizeData(category));
            writer.print("</cp:category>");
        }

        String creator = docInfo.getCreator();
        if (creator != null) {
            writer.print("<dc:creator>");
            writer.print(CalcXmlUtils.normalizeData(creator));
            writer.print("</dc:creator>");
        }

        Date created = docInfo.getCreated();
        if (created != null) {
            // Pins the formatter to UTC so the literal Z suffix matches the printed clock time;
            // the pattern carries no fractional seconds.
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH':'mm':'ss'Z'");
            format.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT")));
            writer.print("<dcterms:created xsi:type=\"dcterms:W3CDTF\">");
            writer.print(format.format(created));
            writer.print("</dcterms:created>");
        }

        String description = docInfo.getDescription();
        if (description != null) {
            writer.print("<dc:description>");
            writer.print(CalcXmlUtils.normalizeData(description));
            writer.print("</dc:description>");
        }

        String keywords = docInfo.getKeywords();
        if (keywords != null) {
            writer.print("<cp:keywords>");
            writer.print(CalcXmlUtils.normalizeData(keywords));
            writer.print("</cp:keywords>");
        }

        String lastModifiedBy = docInfo.getLastModifiedBy();
        if (lastModifiedBy != null) {
            writer.print("<cp:lastModifiedBy>");
            writer.print(CalcXmlUtils.normalizeData(lastModifiedBy));
            writer.print("</cp:lastModifiedBy>");
        }

        Date lastPrinted = docInfo.getLastPrinted();
        if (lastPrinted != null) {
            // No calendar is set on this formatter, so lastPrinted is printed in the formatter's
            // default time zone despite the literal Z suffix.
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH':'mm':'ss'Z'");
            writer.print("<cp:lastPrinted>");
            writer.print(format.format(lastPrinted));
            writer.print("</cp:lastPrinted>");
        }

        Date modified = docInfo.getModified();
        if (modified != null) {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH':'mm':'ss'Z'");
            format.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT")));
            writer.print("<dcterms:modified xsi:type=\"dcterms:W3CDTF\">");
            writer.print(format.format(modified));
            writer.print("</dcterms:modified>");
        }

        Integer revision = docInfo.getRevision();
        if (revision != null) {
            writer.print("<cp:revision>");
            // print(Object) writes the Integer's decimal string form.
            writer.print(revision);
            writer.print("</cp:revision>");
        }

        String subject = docInfo.getSubject();
        if (subject != null) {
            writer.print("<dc:subject>");
            writer.print(CalcXmlUtils.normalizeData(subject));
            writer.print("</dc:subject>");
        }

        String title = docInfo.getTitle();
        if (title != null) {
            writer.print("<dc:title>");
            writer.print(CalcXmlUtils.normalizeData(title));
            writer.print("</dc:title>");
        }

        // The version element is written only when versionStr is non-null and non-empty.
        if(versionStr != null && !versionStr.equals("")){
            writer.print("<version>");
            writer.print(CalcXmlUtils.normalizeData(versionStr));
            writer.print("</version>");
        }
        writer.print("</cp:coreProperties>");
    }
    
    public String getName() {
        return "core.xml";
    }

    public InputStream getContents() {
        // Requires contents from a completed doExport; after clearContents the field is null.
        return new ByteArrayInputStream(this.contents);
    }

    public URI getType() {
        URI uri = null;
        try {
            // Relationship type that marks the target part as the package's core properties.
            uri= new URI("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties");
        } catch (URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        
        return uri;
    }

    
    protected String getContentType() {
        return "application/vnd.openxmlformats-package.core-properties+xml";
    }
    
    public void clearContents() {
        contents = null;

    }
    
    public boolean isExportContent() {
        return true;
    }

}
