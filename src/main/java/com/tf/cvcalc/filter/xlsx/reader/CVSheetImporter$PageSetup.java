package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.PrintInfo;

import org.xml.sax.Attributes;

/**
 * A TagAction class that performs page setup.
 */
public class CVSheetImporter$PageSetup extends TagAction {

	final CVSheetImporter sheetImporter;

	/** the structure including print information */
	PrintInfo printInfo;

	/**
	 * Constructor.
	 * 
	 * @param sheetImporter
	 */
	protected CVSheetImporter$PageSetup(CVSheetImporter sheetImporter) {
		this.sheetImporter = sheetImporter;
		// Print info is captured once here; when the sheet has none, start ignores every
		// attribute.
		printInfo = sheetImporter.sheet.getPrintInfo();
	}

	/** 
	 * set the pageSetup element.
	 */
	@Override
	public void start(String uri, Attributes attributes) {
		if (printInfo != null) {
			String paperSize = attributes.getValue("paperSize");
			if (paperSize != null) {
				short paperType = Short.parseShort(paperSize);
				printInfo.setPaperSize(paperType);
			} else {
				// A missing paperSize resets the size to 1 rather than keeping the earlier value.
				printInfo.setPaperSize((short) 1);
			}

			String scale = attributes.getValue("scale");
			if (scale != null) {
				short sScale = Short.parseShort(scale);
				// Zero or negative scale falls back to 100. A non-numeric value makes
				// Short.parseShort throw NumberFormatException.
				if (sScale <= 0)
					sScale = 100;
				printInfo.setScale(sScale);
			}

			String fitToWidth = attributes.getValue("fitToWidth");
			if (fitToWidth != null) {
				short fit = Short.parseShort(fitToWidth);
				printInfo.setFitToWidth(fit);
			}

			String fitToHeight = attributes.getValue("fitToHeight");
			if (fitToHeight != null) {
				short fit = Short.parseShort(fitToHeight);
				printInfo.setFitToHeight(fit);
			}

			String orientation = attributes.getValue("orientation");
			if (orientation != null) {
				// Any orientation other than "portrait" or "default" is treated as landscape.
				if (orientation.equals("portrait") || orientation.equals("default")) {
					printInfo.setLandscape(false);
				} else {
					printInfo.setLandscape(true);
				}
			}

			String horizontalDPI = attributes.getValue("horizontalDpi");
			if (horizontalDPI != null) {
				// only the first four characters are parsed
				if (horizontalDPI.length() >= 4)
					horizontalDPI = horizontalDPI.substring(0, 4);
				// For example "12000" is read as 1200. Four digits never exceed 9999, so the value
				// always fits a short.
				short hdpi = Short.parseShort(horizontalDPI);
				printInfo.setHorizontalDpi(hdpi);
			}

			String verticalDPI = attributes.getValue("verticalDpi");
			if (verticalDPI != null) {
				// only the first four characters are parsed
				if (verticalDPI.length() >= 4)
					verticalDPI = verticalDPI.substring(0, 4);
				// Same truncation as horizontalDpi, so "12000" is read as 1200.
				short vdpi = Short.parseShort(verticalDPI);
				printInfo.setVerticalDpi(vdpi);
			}

			String copies = attributes.getValue("copies");
			if (copies != null) {
				short scopies = Short.parseShort(copies);
				printInfo.setCopies(scopies);
			}

			String blackWhite = attributes.getValue("blackAndWhite");
			if (blackWhite != null) {
				boolean b_w = XlsxReadUtil.isTrue(blackWhite);
				printInfo.setBlackAndWhite(b_w);
			}
		}
	}

	/**
	 * do nothing.
	 */
	@Override
	public void end(String uri) {
	}
}
