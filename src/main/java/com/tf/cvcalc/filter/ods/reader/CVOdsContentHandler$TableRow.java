package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfLengthParser;
import com.tf.common.odfxml.OdfTagAction;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * A class to parse the ODS table row.
 *
 */
class CVOdsContentHandler$TableRow extends OdfTagAction {
    
    public CVOdsContentHandler$TableRow(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
    }

    /**
     * The number of repeated rows.
     */
	private int rowRepeatCount = 0;
	private final CVOdsContentHandler handler;
	final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                                   
    @Override
    public void start(String qname, Attributes atts) {
        super.start(qname, atts);
        outer.colCountInTableCell = 0;
        
        outer.sheetInfo.rowInfo.init();
        
        // Set row index of current row.
        String rowRepeatValue = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-rows-repeated");
        if(rowRepeatValue != null) {
            rowRepeatCount = Integer.parseInt(rowRepeatValue);
            outer.rowCount += rowRepeatCount;
        } else {
            rowRepeatCount = 1;
            outer.rowCount += 1;
        }
        
        // Index of the last row covered by this element.
        outer.sheetInfo.rowInfo.index = outer.rowCount - 1;

        String visibility = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "visibility");
        boolean hidden    = visibility != null && visibility.equals("collapse")
                         || visibility != null && visibility.equals("filter");
        outer.sheetInfo.rowInfo.hidden = hidden;
        
        // Set row default cell style of current row.
        outer.rowDefaultCellStyleName = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "default-cell-style-name");
        
        // Set the row height from the row style.
        String rowStyle = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "style-name");
        if(rowStyle != null) {
            String rowHeight = outer.styleHandler.getStyleProperty(rowStyle,
                    "table-row-properties", "row-height");
            
            if(rowHeight != null) {
            		outer.sheetInfo.rowInfo.unsync = true;
        				// Set the actual height.
                outer.sheetInfo.rowInfo.rowHeight = (short)
                    OdfLengthParser.parseLength(rowHeight, 0);
            }
        }
    }

    /**
     * When the row ends
     */
    @Override
    public void end(String qname) throws SAXException {
        super.end(qname);

        if(rowRepeatCount > 0) {
            List tempRows = new ArrayList<>();
            // There are cell data.
            if(!outer.sheetInfo.rowInfo.cellList.isEmpty()) {
                // Create new row info if repeated. 
                for(int i = 0; i < rowRepeatCount; ++i) {
                    outer.sheetInfo.rowInfo.index = outer.rowCount - 1 - i;
                    tempRows.add(outer.createRow());
                }
            
                // Replicate the cell data to the array of RowInfo object.
                outer.fillCellListToRow(tempRows, rowRepeatCount);
            // No cell data: apply the row height as the sheet's default.
            } else {
                outer.sheet.setDefaultRowHeight(outer.sheetInfo.rowInfo.rowHeight);
            }
        }
        rowRepeatCount = 0;
    }

}
