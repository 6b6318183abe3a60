/*
 * Writes the pivotCacheRecords part of an xlsx package: one r element per source record, with the
 * item index of each cached field. doExport must run first: it writes the XML header and records
 * through a UTF-8 writer into a byte buffer and keeps the bytes in contents. getContents then
 * serves them as a stream, and clearContents drops them. The record table supplies the counts and
 * indices, and the pivot cache decides which fields are written.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotFieldUtil;
import com.tf.calc.doc.pivot.RecordTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;

public class PivotCacheRecordsExporter extends ParentPartExporter {

    /**
     * Number put into the part name, so id 1 gives "pivotCacheRecords1.xml".
     */
    private int id;
    private PivotCache cache;
    private RecordTable record;

    /**
     * UTF-8 bytes from the last successful doExport; null before the first export and after
     * clearContents.
     */
    private byte[] contents;

    /**
     * 생성자.
     *
     * @param path      Export할 파트의 경로.
     * @param id        파트 이름에 붙는 번호
     */
    public PivotCacheRecordsExporter(String path, int id, CalcDocument doc, PivotCacheDefinitionExporter defExporter, PivotCache cache, RecordTable record) {
        super(path);
        this.id = id;
        this.cache  = cache;
        this.record = record;
    }

    /* (non-Javadoc)
     * @see IOPCExportable#getName()
     */
    public String getName() {

        return "pivotCacheRecords" + id + ".xml";
    }

    /* (non-Javadoc)
     * @see IOPCExportable#isExportContent()
     */
    public boolean isExportContent() {

        return true;
    }

    /* (non-Javadoc)
     * @see IOPCExportable#getContents()
     */
    public InputStream getContents() {

        // Wraps contents without re-exporting, so doExport must have filled it first.
        ByteArrayInputStream contentStream = new ByteArrayInputStream(contents);
        return contentStream;
    }

    /* (non-Javadoc)
     * @see PartExporter#getContentType()
     */
    protected String getContentType() {

        return "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheRecords+xml";
    }

    /* (non-Javadoc)
     * @see IOPCExportable#getType()
     */
    public URI getType() {

        URI uri = null;
        try {
            uri = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords");
        }
        catch (URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }

        return uri;
    }

    /* (non-Javadoc)
     * @see IOPCExportable#clearContents()
     */
    public void clearContents() {

        contents = null;
    }

    /* (non-Javadoc)
     * @see PartExporter#doExport()
     */
    public boolean doExport() {

        OutputStreamWriter osw = null;
        ByteArrayOutputStream contentStream = new ByteArrayOutputStream();

        try {
            // Open a stream.
            osw = new OutputStreamWriter( contentStream, "UTF-8" );
            writeHeader(osw);
            writePivotCacheRecords(osw);
            // Closing flushes the writer's buffered characters into contentStream; taking the
            // bytes before this could lose the tail of the XML.
            osw.close();

            contents = contentStream.toByteArray();
        }
        catch (IOException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        finally {
            if (contentStream != null) {
                try {
                    contentStream.close();
                }
                catch (IOException e) {
                    // ignore
                }
            }
        }

        // Returns true even when an IOException was logged, in which case contents keeps its
        // earlier value.
        return true;
    }

    /**
     * pivotCacheRecords 파트의 내용을 출력한다.
     */
    private void writePivotCacheRecords(OutputStreamWriter osw) throws IOException {

        osw.write("<pivotCacheRecords xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"");
        // The count attribute equals the number of r elements written below.
        osw.write(" count=\"" + record.getRecordCount() + "\">");
        writeR(osw);
        osw.write("</pivotCacheRecords>");
    }

    private void writeR(OutputStreamWriter osw) throws IOException {

        // Records are written in table order, so the i-th r element is record i.
        for(int i=0; i<record.getRecordCount(); i++) {
            osw.write("<r>");
            writeRecord(osw, i, record);
            osw.write("</r>");
        }
    }

    private void writeRecord(OutputStreamWriter osw, int index, RecordTable record) throws IOException {

        for(int i=0; i<record.getFieldCount(); i++) {

            // Fields without an item list are skipped, so the x elements of a record cover only
            // the fields that have one.
            if(PivotFieldUtil.hasItemList(cache.getField(i)) == false) {
                continue;
            }

            // For example, with three fields where field 1 has no item list, and record 0 has item
            // indices 2 and 0 for fields 0 and 2, the record becomes <r><x v="2"></x><x
            // v="0"></x></r>.
            int x = record.getItemIndex(i, index);
            writeX(osw, x);
        }
    }

    private void writeX(OutputStreamWriter osw, int x) throws IOException {

        // The value is the index of the item within that field's item list, not the cell value
        // itself.
        osw.write("<x v=\"" + x + "\">");
        osw.write("</x>");
    }

}
