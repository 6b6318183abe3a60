/*
 * Chooses the importer for an xlsx part by its relationship type URI. Worksheets and chart sheets
 * are routed to the calc importers through the two overridden hooks, and create handles pivot
 * cache definitions, pivot cache records, pivot tables and connections itself, passing any other
 * type to the CV factory. Pivot table parts get a path resolved against the parent importer's path
 * by getRelativePath; the other types use createValidPath.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVChartSheetImporter;
import com.tf.cvcalc.filter.xlsx.reader.CVPartImporterFactory;
import com.tf.cvcalc.filter.xlsx.reader.CVWorksheetImporter2;
import com.tf.cvcalc.filter.xlsx.reader.PartImporter;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.thinkfree.io.DocumentSession;

import java.net.URI;

public class PartImporterFactory extends CVPartImporterFactory{

    /* (non-Javadoc)
     * @see com.tf.cvcalc.filter.xlsx.reader.CVPartImporterFactory#createSheetImporter(com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter, com.tf.io.PartStream, java.lang.String, com.thinkfree.io.DocumentSession)
     */
    @Override
    protected CVWorksheetImporter2 createSheetImporter(
                    XMLPartImporter importer, PartStream stream,
                    String path, DocumentSession session) throws PartNotFoundException {
        // Overrides the base hook so worksheet parts are read by WorksheetImporter2.
        return new WorksheetImporter2(importer, stream, path, session);
    }
    
    @Override
    protected CVChartSheetImporter createChartSheetImporter(
                    XMLPartImporter importer, PartStream stream,
                    String path, DocumentSession session) throws PartNotFoundException {
        return new ChartSheetImporter(importer, stream, path, session);
    }
    
    /**
     * @param book Workbook2
     * @param parentImporter XMLPartImporter
     * @param partStream PartStream
     * @param partType URI
     * @param partId URI
     * @return PartImporter
     * @throws PartNotFoundException
     */
    @Override
    public PartImporter create(Workbook2 book, XMLPartImporter parentImporter, PartStream partStream,
            URI partType, URI partId, SpreadsheetSheet sheet, DocumentSession session) throws PartNotFoundException {
        PartImporter importer;
        String type = partType.toString();
        // Computed before dispatch, though the pivot table branch uses its own relative path
        // instead.
        String path = createValidPath(parentImporter, partId);

        // Types are compared as exact strings, so any other spelling falls through to the base
        // factory.
        if (type.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition")) {
            importer = new PivotCacheDefinitionImporter(book, parentImporter, partStream, path, session);
        } else if (type.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords")) {
            importer = new PivotCacheRecordsImporter(parentImporter, partStream, path, session);
        } else if (type.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable")) {
            // Pivot tables alone also receive the sheet, and their path is resolved from the
            // parent's path rather than by createValidPath.
            String relativePath = getRelativePath(parentImporter.getPath(), partId.toString());
            importer = new PivotTableDefinitionImporter(parentImporter, partStream, relativePath, session, sheet);
        } else if (type.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections")) {
            importer = new ConnectionsImporter(book, parentImporter, partStream, path, session);
        } else {
            // All remaining types, known or not, are handled by the CV factory.
            importer = super.create(book, parentImporter, partStream, partType, partId, sheet, session);
        }

        return importer;
    }
    
    /**
     * Resolves leading "../" segments of path against parentPath, e.g. "xl/worksheets/" with
     * "../pivotTables/p1.xml" gives "xl/pivotTables/p1.xml".
     */
    protected String getRelativePath(String parentPath, String path) {
        String workSource = parentPath;

        // Each "../" removes one trailing segment of workSource; if no "/" is left to cut at,
        // substring throws StringIndexOutOfBoundsException.
        while (path.startsWith("../")) {
            path = path.substring(3);
            // A trailing slash is dropped first so the next step removes the last directory and
            // not an empty segment.
            if (workSource.endsWith("/")) {
                workSource = workSource.substring(0, workSource.lastIndexOf("/"));
            }
            workSource = workSource.substring(0, workSource.lastIndexOf("/")) + "/";
        }

        // With no "../" the path is appended to parentPath unchanged, with no separator added,
        // e.g. "xl/" and "a.xml" give "xl/a.xml".
        StringBuilder buff = new StringBuilder(workSource);
        buff.append(path);
        return buff.toString();
    }
}
