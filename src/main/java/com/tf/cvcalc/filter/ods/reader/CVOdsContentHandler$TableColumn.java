package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfLengthParser;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.spreadsheet.doc.ColumnInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * A class to parse the ODS table column.
 *
 */
class CVOdsContentHandler$TableColumn extends OdfTagAction {
	
	public CVOdsContentHandler$TableColumn(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
    }

	private int colRepeatCount = 0;
	private final CVOdsContentHandler handler;
	final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                                   
    @Override
    public void start(String qname, Attributes atts) {
        super.start(qname, atts);
        
        int colTo, colFrom;
        boolean userSet = true;

        String repeatStr = atts.getValue(
            "urn:oasis:names:tc:opendocument:xmlns:table:1.0", "number-columns-repeated");        
        
        if(repeatStr != null) {
            colFrom = outer.colCount;
            colRepeatCount = Integer.parseInt(repeatStr);
            outer.colCount += colRepeatCount;
            colTo = outer.colCount - 1;
        } else {
            colTo = colFrom = outer.colCount;
            outer.colCount++;
        }
        
        String defaultCellStyleName = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "default-cell-style-name");
        if(defaultCellStyleName != null) {
            if(colRepeatCount > 1) {
                for(int i=colFrom; i < colTo+1 && i <= outer.sheet.getBounds().getMaxColumn(); ++i) {
                    outer.colDefaultStyleMap.put(i, defaultCellStyleName);
                }                
            } else {
                outer.colDefaultStyleMap.put(colFrom, defaultCellStyleName);
            }
        }

        String visibility = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "visibility");
        boolean hidden = visibility != null && visibility.equals("collapse") || visibility != null && visibility.equals("filter");

        short cellstieListId = 0;
        short colWidth = 0;
        String columnWidth = null;
        String columnStyle = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "style-name");
        if(columnStyle != null) {
            columnWidth = outer.styleHandler.getStyleProperty(columnStyle,
                    "table-column-properties",
                    "column-width");

            if(columnWidth != null) {
            		if(columnWidth.equals("2.267cm")) {
        				userSet = false;
                    colWidth = outer.sheet.getColumnInfoList().defaultColumnWidth;
            		} else
                    colWidth = (short) OdfLengthParser.parseLength(
                        columnWidth, 5);
            } else {                
                userSet = false;
            }
                
        } else {
            userSet = false;
        }
        
        ColumnInfo colInfo = new ColumnInfo(colFrom, colTo, colWidth, cellstieListId);
        colInfo.setHidden(hidden);
        colInfo.setCustomWidth(userSet, false);
        colInfo.setCollapsed(false);
        colInfo.setOutlineLevel((byte) 0);
        colInfo.setBestFit(false);
        outer.sheet.getColumnInfoList().addColumnInfo(colInfo);
    }

    @Override
    public void end(String qname) throws SAXException {
        super.end(qname);
        colRepeatCount = 0;
    }

}
