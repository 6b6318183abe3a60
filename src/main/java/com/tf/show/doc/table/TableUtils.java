/*
 * Converts fill and line settings between the drawing layer's FillFormat and LineFormat and the
 * table's own fill and line contexts, and applies or reads fills on the selected cells of a table.
 * applyFillFormat and getFillFormat build a TableSelectionModel from the cells' selected flags and
 * act on every cell when none is selected. The size helpers compute the smallest width of a column
 * or height of a row from cell margins, falling back to getDefaultTextMargin where a margin is
 * unset. The span checks compare a merged cell's span with the span found in the neighbouring row
 * or column.
 */
package com.tf.show.doc.table;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.context.TableFillContext.FillType;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.type.STCompoundLine;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.table.type.STPresetLineDashVal;
import com.tf.show.util.UnitConverter;

import java.awt.Insets;
import java.util.Iterator;

public class TableUtils {
	
	/**
	 * Computed once when the class loads and returned by every call to getMinimumTextWidth.
	 */
	private static Integer MinimumTextWidth = UnitConverter.convert(25400, 3, 2);
	
	/**
	 * Returns a new object on each call, so callers may overwrite its fields. Fields top and
	 * bottom are 72, and left and right are 144.
	 */
	public static Insets getDefaultTextMargin() {
		return new Insets(72, 72*2, 72, 72*2);
	}
	
	public static Integer getMinimumTextWidth() {
		return MinimumTextWidth;
	}
	
	/**
	 * 해당 열의 각 셀에 대해 좌우 여백과 최소 텍스트 넓이를 더한 값 중 가장 큰 것을 반환한다.
	 * 
	 * @param table 가리키고 있는 테이블
	 * @param colIdx 셀 번호
	 * @return 해당하는 셀 번호의 가장 큰 넓이
	 */
	public static int getMaximumCellWidth(ShowTableShape table, int colIdx) {
		//현재 셀들의 최대 넓이가 들어갈 곳
		int validWidth = -1;
		//한글자 들어갈 넓이
		int fontWidth = TableUtils.getMinimumTextWidth().intValue();

		TableElementList rowList = table.getTableRowList();
		for (Iterator rowListIter = rowList.iterator(); rowListIter.hasNext();) {
			TableRow row = (TableRow) rowListIter.next();
			TableElementList cellList = row.getTableCellList();
			// Each row must have a cell at colIdx; a table with no rows leaves the result at -1.
			TableCell cell = (TableCell) cellList.get(colIdx);
			TableCellProperties tableCellProperties = cell.getTableCellProperties();

			Insets cellMargin = TableUtils.getDefaultTextMargin();
			STCoordinate left = tableCellProperties.getLeftMargin();
			if (left != null) cellMargin.left = left.getValue().intValue();
			STCoordinate right = tableCellProperties.getRightMargin();
			if (right != null) cellMargin.right = right.getValue().intValue();

			// For example, a cell with no left margin and a right margin of 100 gives 144 plus the
			// minimum text width plus 100.
			int width = cellMargin.left + fontWidth + cellMargin.right;
			validWidth = (validWidth >= width)? validWidth: width;
		}
		return validWidth;
	}
	
	/**
	 * Returns the largest top plus bottom margin among the row's cells, with no room added for
	 * text; default margins give 72 + 72 = 144, and a row with no cells gives -1.
	 */
	public static int getMaximumCellHeight(ShowTableShape table, int rowIdx) {
		//현재 셀들의 최대 높이가 들어갈 곳
		int validHeight = -1;
		
		TableElementList cellList = ((TableRow)table.getTableRowList().get(rowIdx)).getTableCellList();
		for (Iterator cellListIter = cellList.iterator(); cellListIter.hasNext();) {
			TableCell cell = (TableCell) cellListIter.next();
			TableCellProperties tableCellProperties = cell.getTableCellProperties();

			Insets cellMargin = TableUtils.getDefaultTextMargin();
			STCoordinate top = tableCellProperties.getTopMargin();
			if (top != null) cellMargin.top = top.getValue().intValue();
			STCoordinate bottom = tableCellProperties.getBottomMargin();
			if (bottom != null) cellMargin.bottom = bottom.getValue().intValue();

			int height = cellMargin.top + cellMargin.bottom;
			validHeight = (validHeight >= height) ? validHeight : height;
		}
		return validHeight;
	}
	
	/**
	 * Converts the format once and hands the same context object to every target cell: the
	 * selected cells, or all cells when none is selected.
	 */
	public static void applyFillFormat(ShowTableShape tableShape, FillFormat fillFormat) {
        
        TableFillContext tableFillContext = TableUtils.fillFormatToFillContext(fillFormat);
		TableSelectionModel selectionModel = TableSelectionModel.createSelectionModel(tableShape);
        TableElementList rowList = tableShape.getTableRowList();

        Iterator rowListIterator = rowList.iterator();
        while (rowListIterator.hasNext()) {
        	TableRow row = (TableRow)rowListIterator.next();
        	TableElementList cellList = row.getTableCellList();
        	
        	Iterator cellListIterator = cellList.iterator();
        	while (cellListIterator.hasNext()) {
        		TableCell cell = (TableCell)cellListIterator.next();
        		
        		if (selectionModel.hasSelection() && !cell.isSelected()) continue;
        		
        		cell.getTableCellProperties().setFillContext(tableFillContext);
        	}
        }
	}
	
	/**
	 * Returns the fill shared by the target cells, judged by equals on their contexts. As soon as
	 * two differ, both loops stop and the result is a new FillFormat with fill type -1; that same
	 * result comes back when there are no target cells or every context is null.
	 */
	public static FillFormat getFillFormat(ShowTableShape tableShape) {
		
		TableSelectionModel selectionModel = TableSelectionModel.createSelectionModel(tableShape);
		TableElementList rowList = tableShape.getTableRowList();
		boolean isSameFillColor = true;
		TableFillContext first = null;
        
        Iterator rowListIterator = rowList.iterator();
        while (rowListIterator.hasNext()) {
        	TableRow row = (TableRow)rowListIterator.next();
        	TableElementList cellList = row.getTableCellList();
        	
        	Iterator cellListIterator = cellList.iterator();
        	while (cellListIterator.hasNext()) {
        		TableCell cell = (TableCell)cellListIterator.next();
        		if (selectionModel.hasSelection() && !cell.isSelected()) continue;

        		TableFillContext someone = cell.getTableCellProperties().getFillContext();
        		if (first == null) {
        			first = someone;
        		} else {
                	if (first.equals(someone)) {
                	} else {
                		isSameFillColor = false;
                		first = null;
                		break;
                	}
        		}
        	}
        	
        	if (!isSameFillColor) {
        		break;
        	}
        }
        
        FillFormat fillFormat = new FillFormat();
        if (first != null) {
        	return TableUtils.fillContextToFillFormat(first);
        } else {
        	fillFormat.setFillType(-1);
        	return fillFormat;
        }
	}
	
	
	/**
	 * Builds a picture fill that keeps only the blip index read from the blip format; colours and
	 * alpha are left as a new context has them.
	 */
	public static TableFillContext blipFormatToFillContext(BlipFormat blipFormat) {
		TableFillContext tableFillContext = new TableFillContext();
		tableFillContext.fillType = FillType.PictureFill;
		
		int BlipIndex = blipFormat.getIntProperty(BlipFormat.intKeyFlag1);
		tableFillContext.setBlipIndex(BlipIndex);
		
		return tableFillContext;
	}

	
	/**
	 * An unfilled format gives a NoFill context with nothing else copied; otherwise colours,
	 * alphas and blip index are copied before the type code is mapped.
	 */
	public static TableFillContext fillFormatToFillContext(FillFormat fillFormat) {
		TableFillContext tableFillContext = new TableFillContext();

		if (fillFormat.getBooleanProperty(FillFormat.FILLED) == false) {
			tableFillContext.fillType = FillType.NoFill;
			return tableFillContext;
		}

		tableFillContext.firstColor = fillFormat.getColor();
        tableFillContext.secondColor = fillFormat.getBackColor();
        
        // Opacity from 0 to 1 becomes alpha 0 to 255 with the fraction dropped, so 0.5 gives 127.
        tableFillContext.setAlpha((int)(255*(fillFormat.getDoubleProperty(FillFormat.OPACITY))));
        tableFillContext.setSecondAlpha((int)(255*fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY)));

        tableFillContext.setBlipIndex(fillFormat.getIntProperty(FillFormat.BLIP_INDEX));
        int fillType = fillFormat.getIntProperty(FillFormat.FILL_TYPE);
        // Codes 0, 1, 2, 3 and 10 map to solid, pattern, texture, picture and gradient; any other
        // code leaves fillType as a new context starts it, and only the gradient case copies the
        // gradient.
        switch (fillType) {
            case 0:
            	tableFillContext.fillType = FillType.SolidFill;
                break;
            case 3:
            	tableFillContext.fillType = FillType.PictureFill;
                break;
            case 1:
            	tableFillContext.fillType = FillType.PatternFill;
                break;
            case 2:
            	tableFillContext.fillType = FillType.TextureFill;
                break;
            case 10:
            	tableFillContext.fillType = FillType.GradientFill;
            	tableFillContext.gradientProperty = fillFormat.getGradient();
                break;
        }
        
        return tableFillContext;
	}
	
	/**
	 * Reverse of fillFormatToFillContext using the same type codes, so both switches must change
	 * together. Opacity is written back as alpha / 255.0, so alpha 127 gives about 0.498 rather
	 * than the 0.5 it came from.
	 */
	public static FillFormat fillContextToFillFormat(TableFillContext tableFillContext) {
		FillFormat fillFormat = new FillFormat();
		
		fillFormat.setColor(tableFillContext.firstColor);
		fillFormat.setBackColor(tableFillContext.secondColor);
		fillFormat.setOpacity(tableFillContext.getAlpha() / 255.0d);

		// Picture, pattern and texture carry the blip index over; NoFill and TableStyleFill both
		// become an unfilled format.
		switch (tableFillContext.fillType) {
			case SolidFill:
				fillFormat.setFillType(0);
				break;
			case PictureFill:
				fillFormat.setFillType(3);
				fillFormat.setBlipIndex(tableFillContext.getBlipIndex());
				break;
			case PatternFill:
				fillFormat.setFillType(1);
				fillFormat.setBlipIndex(tableFillContext.getBlipIndex());
				break;
			case TextureFill:
				fillFormat.setFillType(2);
				fillFormat.setBlipIndex(tableFillContext.getBlipIndex());
				break;
			case GradientFill:
				fillFormat.setFillType(10);
				fillFormat.setGradient(tableFillContext.gradientProperty);
				break;
			case NoFill:
				fillFormat.setFilled(false);
				break;
			case TableStyleFill:
				fillFormat.setFilled(false);
				break;
		}

		return fillFormat;
	}
	
	
	/**
	 * Returns null for an invisible line, and lineContextToLineFormat turns that null back into an
	 * invisible format. Dash style codes 0 to 4 pick the compound line; any other code leaves it
	 * unset.
	 */
	public static TableLineContext lineFormatToLineContext(LineFormat lineFormat) {
		TableLineContext tableLineContext = null;
		boolean visible = lineFormat.getBooleanProperty(LineFormat.visibleKey);
		if (visible) {
			
			tableLineContext = new TableLineContext();
			
			tableLineContext.setLineColor(lineFormat.getColor());
			
			switch (lineFormat.getIntProperty(LineFormat.dashStyleKey)) {
			case 0: {
				tableLineContext.compoundLine = STCompoundLine.SingleLine;
				break;
			}
			case 1: {
				tableLineContext.compoundLine = STCompoundLine.DoubleLines;
				break;
			}
			case 2: {
				tableLineContext.compoundLine = STCompoundLine.ThickThinDoubleLines;
				break;
			}
			case 3: {
				tableLineContext.compoundLine = STCompoundLine.ThinThickDoubleLines;
				break;
			}
			case 4: {
				tableLineContext.compoundLine = STCompoundLine.ThinThickThinTripleLines;
				break;
			}
			}
			
			// The dash value is looked up from the join style property and the width is taken from
			// the miter limit property, the same properties lineContextToLineFormat writes them
			// back to.
			tableLineContext.setLineDashVal(STPresetLineDashVal.getValue(lineFormat.getIntProperty(LineFormat.joinStyleKey)));
			
			tableLineContext.setLineWidth(lineFormat.getDoubleProperty(LineFormat.miterLimitKey));
		}
		
		return tableLineContext;
	}
	
	/**
	 * Mirrors lineFormatToLineContext, writing each compound line back to the same dash style code
	 * from 0 to 4.
	 */
	public static LineFormat lineContextToLineFormat(TableLineContext tableLineContext) {
		LineFormat lineFormat = new LineFormat();
		
		if (tableLineContext != null) {
			
			STCompoundLine compoundLine = tableLineContext.compoundLine;
			switch (compoundLine) {
				case SingleLine: {
					lineFormat.setDashStyle(0);
					break;
				}
				case DoubleLines: {
					lineFormat.setDashStyle(1);
					break;
				}
				case ThinThickThinTripleLines: {
					lineFormat.setDashStyle(4);
					break;
				}
				case ThinThickDoubleLines: {
					lineFormat.setDashStyle(3);
					break;
				}
				case ThickThinDoubleLines: {
					lineFormat.setDashStyle(2);
					break;
				}
			}
			
			lineFormat.setJoinStyle(tableLineContext.getLineDashVal().toDrawingConstantValue().intValue());
			lineFormat.setMiterLimit(tableLineContext.getLineWidth(null));
			lineFormat.setColor((MSOColor)tableLineContext.getLineColorObject());
		} else {
			lineFormat.setVisible(false);
		}
		
		return lineFormat;
	}
	
	/**
	 * Tells whether the nearest cell left of colIndex with gridSpan above 1 has the same gridSpan
	 * as the spanning cell found over this column in the row above; row 0 always gives false. The
	 * first loop ends only when it finds such a cell to the left, so the cell must lie inside a
	 * horizontal merge.
	 */
	public static boolean hasSameGridSpanValue(ShowTableShape table, int rowIndex, int colIndex) {
		boolean result = false;
		TableElementList rowList = table.getTableRowList();
		TableRow row = (TableRow) rowList.get(rowIndex);
		TableElementList cellList = row.getTableCellList();

		// 현재 Cell 기준 왼쪽의 Cell 들 중에서 GridSpan이 1보다 큰 Cell 하나를 찾아낸다
		int spanedCellIndex = colIndex - 1;
		TableCell spanedCell = null;
		while (true) {
			spanedCell = (TableCell) cellList.get(spanedCellIndex--);
			
			if (spanedCell.getGridSpan() > 1) break;
		}

		// 찾아낸 spanedCell의 gridSpan 값을 저장해둔다
		int gridSpanWidth = spanedCell.getGridSpan();

		// 이웃한 상위 Row에서 GirdSpan 값을 획득 -- 비교 대상을 얻어낸다.
		if (rowIndex > 0) {
			TableRow topRow = (TableRow) rowList.get(rowIndex - 1);
			TableElementList topCellList = topRow.getTableCellList();

			// 현재 Cell 위치부터 왼쪽으로 GridSpan이 1보다 큰 Cell 하나를 찾아낸다
			spanedCellIndex = colIndex;
			while (true) {
				// This search starts at colIndex itself and skips continuation cells until it
				// meets a spanning cell, whose span is compared, or a plain cell of span 1, which
				// gives false. For example, if the row above spans 3 columns from column 0 and
				// colIndex is 2, columns 2 and 1 are skipped and column 0 gives true when the
				// current span is also 3.
				spanedCell = (TableCell) topCellList.get(spanedCellIndex--);

				if (spanedCell.getGridSpan() > 1) {
					result = (gridSpanWidth == spanedCell.getGridSpan());
					break;
				} else if (spanedCell.isHorizontalMerge() || spanedCell.getGridSpan() != 1) {
					continue;
				} else {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Vertical counterpart of hasSameGridSpanValue: finds the nearest cell above rowIndex in the
	 * same column with rowSpan above 1, then compares its rowSpan with the one found by walking up
	 * the column to the left from rowIndex. Column 0 always gives false, and the first loop needs
	 * such a cell above to end.
	 */
	public static boolean hasSameRowSpanValue(ShowTableShape table, int rowIndex, int colIndex) {
		boolean result = false;
		TableElementList rowList = table.getTableRowList();

		// 현재 Cell 기준 위쪽의 Cell 들 중에서 RowSpan이 1보다 큰 Cell 하나를 찾아낸다
		int spanedCellIndex = rowIndex - 1;
		TableCell spanedCell = null;
		while (true) {
			spanedCell = (TableCell) ((TableRow) rowList.get(spanedCellIndex--)).getTableCellList().get(colIndex);

			if (spanedCell.getRowSpan() > 1) break;
		}
		int rowSpanHeight = spanedCell.getRowSpan();

		// 이웃한 좌측으로부터 RowSpan 값을 획득
		if (colIndex > 0) {
			// 좌측 열의 현재 Row부터 위쪽으로 RowSpan이 1보다 큰 Cell 하나를 찾아낸다
			spanedCellIndex = rowIndex;
			while (true) {
				spanedCell = (TableCell) ((TableRow) rowList.get(spanedCellIndex--)).getTableCellList().get(colIndex - 1);

				if (spanedCell.getRowSpan() > 1) {
					result = (rowSpanHeight == spanedCell.getRowSpan());
					break;
				} else if (spanedCell.isVerticalMerge() || spanedCell.getRowSpan() != 1) {
					continue;
				} else {
					result = false;
					break;
				}
			}
		}

		return result;
	}
}
