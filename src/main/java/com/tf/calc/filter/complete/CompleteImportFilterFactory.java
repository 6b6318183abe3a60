/*
 * Maps a numeric import key to a new loader that fills the given book, which must be a Workbook2
 * or the cast fails before any key is checked. Keys 201 and 202 give an XlsLoader, 203–205 an
 * XlsxLoader, 211 and 212 a TxtLoader with comma or tab separators, 213 XML, 214 HTML and 216 ODS.
 */
package com.tf.calc.filter.complete;

import com.tf.calc.filter.html.HtmlLoader;
import com.tf.calc.filter.txt.TxtLoader;
import com.tf.calc.filter.xls.XlsLoader;
import com.tf.calc.filter.xlsx.XlsxLoader;
import com.tf.calc.filter.xml.XmlLoader;
import com.tf.common.api.Document2;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.cvcalc.filter.ods.reader.OdsLoader;
import com.tf.spreadsheet.filter.ContextFilterFactory;
import com.tf.spreadsheet.filter.Filter;
import com.thinkfree.io.DocumentSession;

public class CompleteImportFilterFactory implements ContextFilterFactory {

	@Override
	public Filter createFilter(int filterKey, DocumentSession session, Document2 book) {
		Workbook2 b = (Workbook2) book;
		Filter filter;
	    switch (filterKey) {
	    case 201:
	    case 202:
	        filter = new XlsLoader(b, session);
	        break;
	    case 203:
	    case 204:
	    case 205:
	    	// The flag is set on the book before the loader's constructor runs, not after it.
	    	b.xlsx = true;
	        filter = new XlsxLoader(b, session);
	        break;
	    case 211:
	    	filter = new TxtLoader(b, CVSVMark.COMMA_SEPARATOR, session);
	    	break;
	    case 212:
	    	filter = new TxtLoader(b, "\t", session);
	        break;
	    case 213:
	    	 filter = new XmlLoader(b, session);
	        break;
	    case 214:
	    	filter = new HtmlLoader(b, session);
	    	break;
	    case 216:
	    	filter = new OdsLoader(b, session);
	    	break;
	    default:
	        // Key 215 and every other unlisted key throw rather than yield a null filter.
	        throw new IllegalArgumentException("[ImportFilterFactory] Unsupported Filter ID : " + filterKey); //$NON-NLS-1$
	    }
	    return filter;
	}

}
