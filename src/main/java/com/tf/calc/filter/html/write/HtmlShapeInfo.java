/*
 * Holds a group of shapes on one sheet that is exported as one image file, together with its
 * bounding rectangle, the cell range it covers, a filled flag and margins set through setMargin.
 * getExportName numbers the file from mgr's image count and takes its extension from the shape's
 * picture. doExport(OutputStream) chooses one of three outputs: a composite render, raw picture
 * bytes or a single-shape render, each drawn through guiOperation. Text output is not supported.
 */
package com.tf.calc.filter.html.write;

import com.thinkfree.io.IOUtils;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.io.IoUtil;
import com.tf.spreadsheet.doc.CellRange;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;

public class HtmlShapeInfo implements IHtmlExportable {
	private int sheetIndex;

	private List shapes;

	private Rectangle rect;

	private CellRange range;

	/**
	 * Public mutable fields left to callers; nothing in this class reads done or colSpan.
	 */
	public boolean done;

	public int colSpan;

	private boolean isFilled;

	private int topMargin;

	private int rightMargin;

	private int bottomMargin;

	private int leftMargin;

	/**
	 * mgr supplies the running image number used in file names, and guiOperation does the
	 * rendering; both are HtmlFilterGUI and may be different objects.
	 */
	private HtmlFilterGUI mgr;
	
	private HtmlFilterGUI guiOperation;

	public HtmlShapeInfo(HtmlFilterGUI mgr, int sheetIndex, List shapes,
			Rectangle rect, CellRange range, boolean isFilled, HtmlFilterGUI guiOperator) {
		this.mgr = mgr;
		this.sheetIndex = sheetIndex;
		this.shapes = shapes;
		this.rect = rect;
		this.range = range;
		this.isFilled = isFilled;
		this.guiOperation = guiOperator;
	}

	public void setMargin(int topMargin, int rightMargin, int bottomMargin,
			int leftMargin) {
		this.topMargin = topMargin;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
		this.leftMargin = leftMargin;
	}

	/**
	 * True only for the top-left cell of the covered range.
	 */
	public boolean isFirst(int rowIndex, int colIndex) {
		return (rowIndex == range.firstRow && colIndex == range.firstCol);
	}

	public int getSize() {
		return shapes.size();
	}

	public Rectangle getRect() {
		return rect;
	}

	public CellRange getRange() {
		return range;
	}

	public List getShapes() {
		return shapes;
	}

	public IShape getShape(int i) {
		return (IShape) shapes.get(i);
	}

	public int indexOf(IShape shape){
		return shapes.indexOf(shape);
	}
	
	public int getShapeType(int i) {
		return ((IShape) shapes.get(i)).getShapeType();
	}

	public boolean isFilled() {
		return isFilled;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public int getHeight() {
		return rect.height;
	}

	public int getWidth() {
		return rect.width;
	}

	public int getSheetIndex() {
		return this.sheetIndex;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getExportType() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getExportName() {
		// Example: a total index of 7 gives order 8, octal 10, padded to 010, so a non-picture
		// shape is named image010.gif. Orders of 512 or more give four or more digits.
		return "image" + getOrderString((mgr.getTotalIndexOf(sheetIndex, this) + 1)) + getExtention();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setExportType(int exportType) {
		throw new IllegalStateException("Not support !");
	}
	
	@Override
	public void setExportName(String exportName) {
		throw new IllegalStateException("Not support !");		
	}
	
	/**
	 * Only a lone shape of type 75 can change the default. Picture type 1 gives .jpg and types 2
	 * or 4 give .png. Any exception during the lookup, including one from a null picture, leaves
	 * .gif.
	 */
	private String getExtention() {
		String def = ".gif";
		
		int size = getSize();
		
		try {
			if (size == 1) {
				IShape shape = getShape(0);
				// 75: picture frame shape
				if (shape.getShapeType() == 75) {
					TFPicture pic = shape.getContainer().getDrawingGroupContainer().getBlipStore().getPicture(
							shape.getBlipFormat().getIntProperty(BlipFormat.intKeyFlag1));
					switch (pic.type) {
					case 1:
						def = ".jpg";
						break;
					case 2:
					case 4:
						def = ".png";
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {}
		
		return def;
	}
	
	private String getOrderString(int order) {
		// Octal, left-padded with zeros to at least three digits.
		String orderString = Integer.toOctalString(order);
		if (orderString.length() < 3) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < 3 - orderString.length(); i++) {
				buffer.append('0');
			}
			orderString = buffer.append(orderString).toString();
		}
		return orderString;
	}

	/**
	 * True when the shapes fill their range and touch its top or left edge, meaning a margin of 0.
	 */
	public boolean isAdjacentToBounds() {
		return isFilled && (topMargin == 0 || leftMargin == 0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doExport(Writer w) throws IOException {
		throw new IOException("Not support !");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doExport(OutputStream os) {
		try {
			// With more than one shape, all are drawn together with rect; a lone picture frame
			// uses its stored picture; any other lone shape is rendered. An empty list makes
			// getShapeType(0) throw, and that exception is logged like any other, so nothing is
			// written.
			if (getSize() > 1) {
				exportShapesToGIF(os);
			} else if (getShapeType(0) == 75) {
				exportImageShape(os);
			} else {
				exportShapeToGIF(os);
			}
		} catch (Exception e) {
				TFLog.error(Category.CALC, e.getMessage(), e);
		}
	}

	void exportImageShape(OutputStream os) throws IOException {
		IShape shape = getShape(0);
		TFPicture pic = shape.getContainer().getDrawingGroupContainer().getBlipStore().getPicture(
				shape.getBlipFormat().getIntProperty(BlipFormat.intKeyFlag1));
		if (pic != null) {
			// Type 2 pictures are rendered through saveImage with mode 4 instead of copied; other
			// types copy their raw bytes. A null picture writes nothing.
			if (pic.type == 2) {
				exportShapeToWMF(os);
			} else {
				InputStream is = pic.binary.getInputStream();
				IOUtils.copy(is, os);
				is.close();
			}
		}

	}

	void exportShapeToGIF(OutputStream os) {
		IShape shape = getShape(0);
		guiOperation.saveImage(shape, os, 0);
	}

	void exportShapeToWMF(OutputStream os) {
		IShape shape = getShape(0);
		guiOperation.saveImage(shape, os, 4);		
	}

	/**
	 * All shapes go to saveImage in a single call, together with the group's bounding rectangle.
	 */
	void exportShapesToGIF(OutputStream os) {
		Rectangle r = getRect();
		guiOperation.saveImage(shapes, r, os, 0);
	}

}
