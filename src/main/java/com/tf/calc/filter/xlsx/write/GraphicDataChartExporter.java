/*
 * Lets a chart part refer to a linked data source. The relationship ID given at construction is
 * written as an externalData element, with automatic update turned off.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.io.PrintWriter;

public class GraphicDataChartExporter extends AbstractChartExporter {
    
    private String externalDataRId;

    public GraphicDataChartExporter(
    		int id
        , String path
        , IShape shape
        , SpreadsheetSheet externalDataSheet
        , IFormulaProvider fProvider
        , String externalDataRId
    ) {
    	
        super(id, path, shape, externalDataSheet, fProvider);
        
        this.externalDataRId = externalDataRId;
    }
    
    /**
     * @see com.tf.calc.filter.xlsx.write.AbstractChartExporter#writeExternalData(java.io.PrintWriter)
     */
    protected void writeExternalData(PrintWriter pw) {

    	// A null relationship ID writes nothing, so the chart part then has no external data link.
    	if(externalDataRId != null) {
    		pw.print("<c:externalData r:id=\"" + externalDataRId + "\">");
    		pw.print("<c:autoUpdate val=\"0\" />");
    		pw.print("</c:externalData>");
    	}
    }

    /**
     * @see com.tf.calc.filter.xlsx.write.AbstractChartExporter#writeImageElement(com.tf.common.imageutil.TFPicture, com.tf.drawing.IShape)
     */
    public void writeImageElement(TFPicture image, IShape shape) {
    }
	
    /**
     * Hands back the contents array held by the superclass as it is, not a copy.
     */
    public byte[] getByteContents() {
        return contents;
    }


}
