/*
 * Turns a chart categories element's cell range into the handler's current ChartCategories. A
 * range inside the chart's local table becomes the handler's x-label range with reference type 1
 * and no formula. Any other range is parsed and compiled into a formula for the current sheet with
 * reference type 2.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.spreadsheet.doc.CellRange;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class TagChartCategoriesAction extends OdfTagAction {
    
	private final OdcContentHandler handler;
    
    TagChartCategoriesAction(OdcContentHandler handler){
    	this.handler = handler;
    }
    
	@Override
	public void start(String name, Attributes atts) {
		super.start(name, atts);
		
		// Without a cell-range-address attribute the handler's categories stay unchanged.
		String ref = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "cell-range-address");
        if ( ref != null ) {
            ChartCategories category = new ChartCategories((byte)2);
            
            if ( handler.isLocalTable(ref) ) {
                CellRange range = handler.makeLocalTableRange(ref);
                
                // If the local range cannot be built, the category keeps its constructor settings
                // yet still replaces handler.categories.
                if ( range != null ) {
                	handler.xLabelsRange = range;
                    category.formula = null;
                    category.referenceType = (byte)1;
                }
            } else {
                byte[] ftval = null;
                try {
                    ftval = handler.fGenerator.generate(handler.formulaParser.parseReferenceList(ref), handler.sheet.getSheetIndex(), true);
                } catch (Exception e) {
                	TFLog.error(Category.CALC, e.getMessage(), e);
                	return;
                }
                
                category.formula = ftval;
                category.referenceType = (byte)2;
            }
            
            handler.categories = category;
        }
	}

	@Override
	public void end(String name) throws SAXException {
		super.end(name);
	}
}
