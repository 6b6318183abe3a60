package com.tf.cvcalc.filter.html;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.util.GuiOperation;
import com.tf.cvcalc.filter.html.read.HtmlReadContext;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;

/**
 * 이미지를 shape로 변환하는 작업.
 */
public interface CVHtmlFilterGUI extends GuiOperation {
	
	/**
	 * 이미지의 file path를 이용하여 {@link IShape}를 리턴한다.
	 * @param src	이미지의 file path
	 * @param context	{@link HtmlReadContext}
	 */
	public IShape convertImageToShapeOfSheet(String src, HtmlReadContext context, SheetModel sheet, int height, int width);

	/**
	 * 현재 보여지고 있는 영역을 구한다.
	 */
	public CellRange getVisibleRange();
}
