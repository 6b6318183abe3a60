/*
 * Maps a numeric export key to a new writer bound to the given session: keys 251–253 give an
 * XlsWriter built with false, 254 and 255 a CalcXlsxWriter, 261 an XmlSaver, 262 and 263 a
 * TxtWriter with comma or tab separators, and 264 an HtmlSaver.
 */
package com.tf.calc.filter.complete;

import com.tf.calc.filter.html.HtmlSaver;
import com.tf.calc.filter.txt.TxtWriter;
import com.tf.calc.filter.xls.XlsWriter;
import com.tf.calc.filter.xlsx.CalcXlsxWriter;
import com.tf.calc.filter.xml.XmlSaver;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.spreadsheet.filter.Filter;
import com.tf.spreadsheet.filter.FilterFactory;
import com.thinkfree.io.DocumentSession;

public class CompleteExportFilterFactory implements FilterFactory {

	@Override
	public Filter createFilter(int filterKey, DocumentSession session) {
		Filter filter;
	    switch (filterKey) {
	    case 251:
	    case 252:
	    case 253:
	    	filter = new XlsWriter(false, session);
	        break;
	    case 254:
	    case 255:
	    	filter = new CalcXlsxWriter(session);
	        break;
	    case 261:
	    	filter = new XmlSaver(session);
	        break;
	    case 262:
	    	filter = new TxtWriter(CVSVMark.COMMA_SEPARATOR, session);
	        break;
	    case 263:
	    	filter = new TxtWriter("\t", session);
	        break;
	    case 264:
	    	filter = new HtmlSaver(session);
	    	break;
	    default:
	        // Any other key, such as 256, throws here instead of returning null, so a returned
	        // filter is never null.
	        throw new IllegalArgumentException("[ExportFilterFactory] Unknown Filter ID : " + filterKey); //$NON-NLS-1$
	    }
	    return filter;
	}
}
