package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.PrintInfo;

import org.xml.sax.Attributes;

/**
 * The pageMargins element: the page's margins and the header's and footer's distance from the
 * edge, in inches.
 */
public class CVSheetImporter$PageMargins extends TagAction {
	final CVSheetImporter sheetImporter;

	protected CVSheetImporter$PageMargins(CVSheetImporter sheetImporter) {
		this.sheetImporter = sheetImporter;
	}

	@Override
	public void start(String uri, Attributes attributes) {
		PrintInfo info = sheetImporter.sheet.getPrintInfo();
		info.leftMargin = margin(attributes, "left", info.leftMargin);
		info.rightMargin = margin(attributes, "right", info.rightMargin);
		info.topMargin = margin(attributes, "top", info.topMargin);
		info.bottomMargin = margin(attributes, "bottom", info.bottomMargin);
		info.headerMargin = margin(attributes, "header", info.headerMargin);
		info.footerMargin = margin(attributes, "footer", info.footerMargin);
	}

	private static double margin(Attributes attributes, String name, double value) {
		String v = attributes.getValue(name);
		return v == null ? value : Double.parseDouble(v);
	}
}
