package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;
import com.tf.spreadsheet.doc.RangeGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * A class to parse the ODS table.
 *
 */
class CVOdsContentHandler$Table extends OdfTagAction {
    
    public CVOdsContentHandler$Table(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
        outer.sheetInfo = new CVOdsContentHandler$SheetInfo();
    }


    private final CVOdsContentHandler handler;
    final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                                      
    @Override
    public void start(String qname, Attributes atts) {
        super.start(qname, atts);
        
        outer.colCount = 0;
        outer.rowCount = 0;

        // If there is a table name, add a worksheet.
        String tableName = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "name");
        if (tableName != null) {
            int wsIndex = outer.book.addSheet(tableName); 
            outer.sheet = outer.book.getSheet(wsIndex);
            outer.sheetInfo.setSheet(outer.sheet);
            if (outer.settingHandler != null) {
                outer.configSheetView(outer.sheet);
            }
            outer.commentDataList = new ArrayList<>();
            
            
            // Make a sheet hidden if the table:display attribute is marked 'false'
            String odsSheetStyleName = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "style-name");
            if (odsSheetStyleName != null) {
                String worksheetDisplay = outer.styleHandler.getStyleProperty(odsSheetStyleName, 
                    "table-properties", "display");
                if (!XlsxReadUtil.isTrue(worksheetDisplay)) {
                    outer.sheet.setSheetState((byte) 0x20);
                }
                
                // set tab color if exists
                String tabColor = outer.styleHandler.getStyleProperty(odsSheetStyleName, "table-properties", "tab-color");                
                if(tabColor != null) {
                	byte idx = outer.odsStylePostProcessor.convertColor(tabColor);
                	if(idx != (byte) 0xFF) {
                		outer.sheet.tabColorIndex = idx;
                	}
                }
            }

            // Initialize the map.
            outer.colDefaultStyleMap = new HashMap<>();
        }

        // Collects the merge ranges of this table.
        outer.ref = new RangeGroup();
    }

    @Override
    public void end(String qname) throws SAXException {
        super.end(qname);                
        
        outer.mergeCells(outer.ref);
        outer.ref = null;
        
        outer.sheet = outer.sheetInfo.sheet;
        
        // do post processing for ods drawing
        outer.postProcessOdsDrawing(outer.sheet);
        
        outer.sheet.finishLoading();
        
        CVOdsContentHandler$Cell.clearCache();
        
        // post-processing
        outer.addListenerToShapes();
        
        // clear
        outer.clear(); 
        ++outer.sheetIndex;
    }

}
