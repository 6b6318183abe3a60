/*
 * Collects every pivotCache element of the workbook into WorkbookImporter.pivotInfos and creates
 * the list on first use. readPivot later imports each cache using the stored relationship id and
 * cacheId.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import java.util.ArrayList;

import org.xml.sax.Attributes;

class PivotCacheAction extends TagAction {
    final WorkbookImporter importer;
    PivotCacheAction(final WorkbookImporter importer) {
        this.importer = importer;
    }
    
    public void start(final String qName, final Attributes atts) {
        if (importer.pivotInfos == null) {
            importer.pivotInfos = new ArrayList();
        }

        // Integer.parseInt throws NumberFormatException when cacheId is missing or not numeric.
        importer.pivotInfos.add(new PivotCacheInfo(atts.getValue("r:id"), Integer.parseInt(atts.getValue("cacheId"))));
    }
}
