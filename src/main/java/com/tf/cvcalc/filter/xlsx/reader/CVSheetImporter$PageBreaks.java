package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.PageBreak;
import com.tf.cvcalc.doc.PageBreakList;

import org.xml.sax.Attributes;

/**
 * The rowBreaks and colBreaks elements and their brk elements: the sheet's manual page breaks.
 * A brk's id is the last row (column) of a page counted from 1, so the 0-based first row (column)
 * of the new page.
 */
public class CVSheetImporter$PageBreaks extends TagAction {
	final CVSheetImporter sheetImporter;
	final PageBreakList breakList;

	protected CVSheetImporter$PageBreaks(CVSheetImporter sheetImporter, PageBreakList breakList) {
		this.sheetImporter = sheetImporter;
		this.breakList = breakList;
	}

	@Override
	public void start(String uri, Attributes attributes) {
		String id = attributes.getValue("id");
		if (id == null) {
			// rowBreaks / colBreaks: the brk elements inside come to this action
			sheetImporter.actions.put("brk", this);
		} else if (XlsxReadUtil.isTrue(attributes.getValue("man"))) {
			breakList.breaks.add(new PageBreak(XlsxReadUtil.parseInt(id)));
		}
	}
}
