/*
 * Declares the operations that the HTML export and import code asks of the host GUI, on top of
 * GuiOperation. On the write side it looks up shape info by sheet and cell, renders one shape or a
 * list of shapes into an output stream in a given image format, and measures text for a font at a
 * given zoom. On the parse side it collects merged cell ranges and shapes for each sheet.
 */
package com.tf.calc.filter.html;

import com.tf.calc.filter.html.write.HtmlExporter;
import com.tf.calc.filter.html.write.HtmlShapeInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.util.GuiOperation;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.CellFont;

import java.awt.Rectangle;
import java.io.OutputStream;
import java.util.List;

public interface HtmlFilterGUI extends GuiOperation {

	/* write */
	public List getHtmlShapeInfoLists(int sheetIndex);
	
	public boolean isShapeInfoExist(int sheetIndex);

	public HtmlShapeInfo get(int sheetIndex, int totalIndex, int shapeInfoIndex);
	
	public int getTotalIndexOf(int sheetIndex, HtmlShapeInfo htmlShapeInfo);
	
	public HtmlShapeInfoList getShapeInfos(SheetModel sheet, int row, int col);
	
	public void saveImage(IShape shape, OutputStream output, int imageFormat);
	
	public void saveImage(
			List shapes, Rectangle ir, OutputStream output, int imageFormat);
	
	public boolean isInRow(int sheetIndex, int row);
	
	public Rectangle getWindowBounds();
	
	public List getFontNames(CellFont font);
	
	/**
	 * Both measuring methods take the zoom as an argument instead of reading it from a sheet.
	 */
	public int stringWidth(CellFont font, float zoom, String str);
	
	public float charWidth(CellFont font, float zoom, char c);
	
	public void exportToImage(Workbook2 book, HtmlExporter exporter);
	
	/* parse */
	/**
	 * add a merged cell range information of the merged cell
	 * @param sheet the sheet
	 * @param cellRange the cellRange including a merged cell
	 */
	public void add(SheetModel sheet, CellRange cellRange);
	
	public void add(SheetModel sheet, IShape shape);
	
	public CellRange getRange(int dpi);
	
} // end class HtmlFilterGUI
