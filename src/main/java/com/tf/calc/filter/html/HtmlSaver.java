/*
 * Writes a Workbook2 to HTML as a spreadsheet filter and reports progress while doing so.
 * setFileFilterContext must be called first: it stores the context and takes the GUI operation
 * from its "GUIoperation" property. doFilter then reads the book and options from that context,
 * picks an IHtmlBuilder through HtmlBuilderFactory according to the export scope, and builds into
 * an HtmlFileExporter. The progress getters delegate to that builder once it exists.
 */
package com.tf.calc.filter.html;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.calc.filter.html.write.HtmlBuilderFactory;
import com.tf.calc.filter.html.write.HtmlFileExporter;
import com.tf.calc.filter.html.write.IHtmlBuilder;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.DisplayName;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.SpreadsheetFilter;
import com.thinkfree.io.DocumentSession;

/**
 * HtmlSaver which is responsible for saving Workbook as html.
 */
public class HtmlSaver implements IProgressCheckable, SpreadsheetFilter {
	
	/** filter context */
	private FileFilterContext context;
	/** the saver creates html file */
	private IHtmlBuilder builder;
	/**
	 * GUI operation by which save information and image(shape and header/footer) 
	 * is delivered to HtmlExporter
	 */
	private HtmlFilterGUI guiOperation;
	
	/**
	 * Create a instance
	 * @param session DocumentSession
	 */
	public HtmlSaver(DocumentSession session) {
		super();
	} // end HtmlSaver(DocumentSession)

	/**
	 * doFilter
	 * @see com.tf.spreadsheet.filter.SpreadsheetFilter#doFilter()
	 */
	@Override
	public boolean doFilter() {
		Workbook2 book = (Workbook2) context.getProperty("book");

		int sheetCount = book.getSheetCount();
		// Each sheet's zoom is saved so that the finally block can restore it after every sheet is
		// forced to 1.0 for the build, even when building fails.
		float[] zoomFactors = new float[sheetCount];
		for (int i=0; i<sheetCount; i++) {
			zoomFactors[i] = book.getSheet(i).getZoom();
		}
		for (int i=0; i<sheetCount; i++) {
			book.getSheet(i).setZoom(1.0f);
		}
		
		try {
			final HtmlFileExporter exporter = new HtmlFileExporter(
					context.index, context.getPath(), (String) context.getProperty("prefixUrl"));
			
			final Integer integer = (Integer) context.getProperty("limit");
			// A missing "limit" property becomes -1, and the value is passed unchanged to
			// whichever builder is created.
			final int limitRow = integer != null ? integer : -1;
			
			switch (context.index) {
				case 0: // whole book
					builder = HtmlBuilderFactory.create(book, limitRow, guiOperation);
					break;
				case 1: // one sheet
					// context.version carries the sheet index here, and a negative value falls
					// back to the active sheet.
					int selectedSheetIndex = context.version;
					if (selectedSheetIndex >= 0) {
						SheetModel selectedSheet = book.getSheet(selectedSheetIndex);
						builder = HtmlBuilderFactory.create(book, selectedSheet, limitRow, guiOperation);
					} else {
						builder = HtmlBuilderFactory.create(book, book.getActiveSheet(), limitRow, guiOperation);
					}
					break;
				case 2: // selection
					int sheetIndex = context.version;
					CellRange range = null;
					final RangeGroup rangeGroup = context.book; 
					// Only the first range of the group is exported, and an empty or absent group
					// leaves range null.
					if (rangeGroup != null && rangeGroup.size() > 0) {
						range = rangeGroup.get(0);
					}
					// Example: sheet index -1 with no range exports the whole book; index 2 with
					// no range exports sheet 2's active selection range; -1 with a range exports
					// that range on the active sheet; any other pairing uses the given sheet
					// together with the range.
					if (sheetIndex == -1 && range == null) {
						builder = HtmlBuilderFactory.create(book, limitRow, guiOperation);
					} else if (sheetIndex >= 0 && range == null) {
						SheetModel selectedSheet = book.getSheet(sheetIndex);
						builder = HtmlBuilderFactory.create(
								selectedSheet, selectedSheet.getSelection().getActiveRange(), limitRow, guiOperation);
					} else if (sheetIndex == -1 && range != null) {
						builder = HtmlBuilderFactory.create(
								book.getActiveSheet(), range, limitRow, guiOperation);
					} else {
						builder = HtmlBuilderFactory.create(
								book.getSheet(sheetIndex), range, limitRow, guiOperation);
					}
					break;
				default:
					break;
			}
			
			builder.build(exporter);
			
			// The exporter's file path becomes the document name only when the document was not
			// loaded and the scope is not a selection.
			if (!context.loaded && context.index != 2) {
				context.setName(exporter.getFilePath());			
			}
		} catch (Throwable e) {
			// Any failure, including an Error, is logged and rethrown as a ConversionException.
			TFLog.error(Category.CALC, e.getMessage(), e);
			throw new ConversionException(3);
		} finally {
			for (int i=0; i<sheetCount; i++) {
				book.getSheet(i).setZoom(zoomFactors[i]);
			}
		}
	
		return true;
	} // end doFilter()

	/**
	 * getStaticLossList
	 * @see com.tf.spreadsheet.filter.SpreadsheetFilter#getStaticLossList()
	 */
	public DisplayName[] getStaticLossList() {
		return null;
	}
	
	/**
	 * getDynamicLossList
	 * @see com.tf.spreadsheet.filter.SpreadsheetFilter#getDynamicLossList()
	 */
	public DisplayName[] getDynamicLossList() {
		return null;
	}
	
	/**
	 * setFileFilterContext
	 * @see com.tf.spreadsheet.filter.SpreadsheetFilter#setFileFilterContext(com.tf.spreadsheet.filter.FileFilterContext)
	 */
	@Override
	public void setFileFilterContext(FileFilterContext context) {
		this.context = context;
		this.guiOperation = (HtmlFilterGUI) context.getProperty("GUIoperation");
	}
	
	/**
	 * getProgressMax
	 * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressMax()
	 */
	@Override
	public int getProgressMax() {
		// Until doFilter has created a builder, progress reads as 0 out of 0.
		return builder == null ? 0 : builder.getProgressMax();
	}

	/**
	 * getProgressMin
	 * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressMin()
	 */
	@Override
	public int getProgressMin() {
		return 0;
	}
	
	/**
	 * getProgressValue
	 * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressValue()
	 */
	@Override
	public int getProgressValue() {
		return builder == null ? 0 : builder.getProgressValue();
	}

} // end class HtmlSaver
