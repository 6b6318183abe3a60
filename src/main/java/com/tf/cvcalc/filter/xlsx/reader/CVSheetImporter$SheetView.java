package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeUtil;
import com.tf.spreadsheet.filter.FormatManager;

import org.xml.sax.Attributes;

/**
 * A TagAction class that performs sheetView.
 */
public class CVSheetImporter$SheetView extends TagAction {
	final CVSheetImporter sheetImporter;
	
	/**
	 * Constructor.
	 * 
	 * @param sheetImporter
	 */
	protected CVSheetImporter$SheetView(CVSheetImporter sheetImporter) {
		this.sheetImporter = sheetImporter;
	}
	
	/** {@inheritDoc} */
	@Override
	public void start(String uri, Attributes attributes) {
		String tabSelected = attributes.getValue("tabSelected");
		if (tabSelected != null) {
			boolean selected = XlsxReadUtil.isTrue(tabSelected);
			sheetImporter.sheet.setTabSelected(selected);
		}
		
		String rightToLeft = attributes.getValue("rightToLeft");
		if (rightToLeft != null) {
			boolean rtl = XlsxReadUtil.isTrue(rightToLeft);
			sheetImporter.sheet.setRightToLeft(rtl);
		}
		
		attributes.getValue("defaultGridColor");
		
		String colorId = attributes.getValue("colorId");
		if (colorId != null) {
			int colorIndex = XlsxReadUtil.parseInt(colorId);
			// The colorId is mapped to a byte palette index through FormatManager before it is
			// stored on the sheet.
			byte byteColorIndex = new FormatManager(true).toColorIndex(colorIndex);
			sheetImporter.sheet.setGridColorIndex(byteColorIndex);
		}
		
		String topLeftCell = attributes.getValue("topLeftCell");
		// Scratch range; only its first row and column are used.
		CellRange range = new CellRange();
		if (topLeftCell != null) {
			CellRangeUtil.parse(sheetImporter.sheet, range, 0, 0, topLeftCell, false);
			sheetImporter.sheet.setTopRow(range.firstRow);
			sheetImporter.sheet.setLeftColumn(range.firstCol);
		} else {
			// Without topLeftCell the view is reset to the first row and column instead of keeping
			// the earlier position.
			sheetImporter.sheet.setTopRow(0);
			sheetImporter.sheet.setLeftColumn(0);
		}
		
		String val = attributes.getValue("showFormulas");
		if (val != null) {
			boolean b = XlsxReadUtil.isTrue(val);
			sheetImporter.sheet.setShowFormulas(b);
		}
		
		val = attributes.getValue("showRowColHeaders");
		if (val != null) {
			boolean b = XlsxReadUtil.isTrue(val);
			sheetImporter.sheet.setShowRowColHeaders(b);
		}
		
		val = attributes.getValue("showZeros");
		if (val != null) {
			boolean b = XlsxReadUtil.isTrue(val);
			sheetImporter.sheet.setShowZeros(b);
		}
		
		val = attributes.getValue("showOutlineSymbols");
		if (val != null) {
			boolean b = XlsxReadUtil.isTrue(val);
			sheetImporter.sheet.setShowOutlineSymbols(b);
		}
		
		val = attributes.getValue("showGridLines");
		if (val != null) {
			boolean b = XlsxReadUtil.isTrue(val);
			sheetImporter.sheet.setShowGridLines(b);
		}
		
		// pageBreakPreview is determined by view, not other elements.
		val = attributes.getValue("view");
		String zoomScale = null; 
		// In page break preview the zoom comes from zoomScale, else from zoomScaleNormal. Percent
		// becomes a factor, so 85 gives 0.85.
		if (val != null && val.equals("pageBreakPreview")) {
    	    zoomScale = attributes.getValue("zoomScale");
    	    sheetImporter.sheet.setPageBreakPreview(true);
    	    // A missing zoomScale in preview gives 1.0. A missing zoomScaleNormal outside preview
    	    // leaves the zoom unchanged.
    	    if (zoomScale != null)
    	    	sheetImporter.sheet.setZoom(Float.parseFloat(zoomScale)/100);
    	    else
    	    	sheetImporter.sheet.setZoom(1.0F);
		} else {
    	    zoomScale = attributes.getValue("zoomScaleNormal");
    	    if (zoomScale != null)
    	    	sheetImporter.sheet.setZoom(Float.parseFloat(zoomScale)/100);
		}
		
		val = attributes.getValue("zoomScaleSheetLayoutView");
		// TODO : zoom scale for Layout View
		
		val = attributes.getValue("workbookViewId");
	}
	
	/** {@inheritDoc} */
	@Override
	public void end(String uri) {
	}
}
