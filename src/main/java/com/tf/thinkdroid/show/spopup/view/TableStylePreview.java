/*
 * Draws a five-by-five preview of one table style, sized from the host's item width and height and
 * offset by the host's padding. The constructor sets the cell size and builds the grid lines and
 * the cell center marks as Paths once, and onDraw reuses them on every draw. onDraw paints a white
 * backdrop, then a selection frame when the host's selected id equals this view's id, then the
 * table through ShowTableRenderer. It then fills each cell from the style element chosen for its
 * row and column, draws a mark per cell in a contrasting colour, and draws the border and inside
 * lines last so they sit on top.
 */
package com.tf.thinkdroid.show.spopup.view;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.widget.ImageView;

import com.tf.drawing.FillFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.factory.TableStyleCategory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;
import com.tf.thinkdroid.show.graphics.ShowTableRenderer;
import com.tf.thinkdroid.show.table.util.TableStyleCatalog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Preview image of a single table style.
 */
final class TableStylePreview extends ImageView {
	/**
	 * Six paths, from the top edge at index 0 to the bottom edge at index 5; drawHorizontalLines
	 * picks colours by these indexes.
	 */
	private ArrayList horizontalLines = new ArrayList();
	private ArrayList verticalLines = new ArrayList();
	/**
	 * Twenty-five short dashes stored row by row, so the mark for row i and column j is at index i
	 * * 5 + j.
	 */
	private ArrayList centerMarks = new ArrayList();
	
	/**
	 * Style being previewed; it is passed to ShowTableRenderer and asked for each element's
	 * context.
	 */
	DefaultTableStyle tableStyle = null;
	
	/**
	 * Used both as the selection stroke width and as the margin by which the white backdrop
	 * extends past the grid.
	 */
	private final int borderWidth = (int) DisplayUtils.dpToPx(4.0F);
	
	/**
	 * Shared by the backdrop and the line drawing: onDraw switches it to a white fill and back to
	 * stroke, and each line sets its own colour.
	 */
	private final Paint gridPaint = new Paint();
	private final Paint selectionPaint = new Paint();
	private final Paint markPaint = new Paint();

	final TableStyleGalleryPopup host;
	
	/**
	 * Each is a fifth of the host item size, so a host item width of 100 gives cells 20 wide.
	 */
	private float cellWidth, cellHeight; //cell size
	/**
	 * Five cells rounded to whole pixels; an item width of 101 gives cells 20.2 wide and a total
	 * of 101.
	 */
	private int totalWidth, totalHeight; //drawable size
	
	TableStyleIDList styleId;  
	
	private ShowTableShape shape;
	
	public TableStylePreview(TableStyleGalleryPopup host, Context context, 
			TableStyleIDList styleId, DefaultTableStyle tableStyle, ShowTableShape shape) {
		super(context);
		
		this.host = host;
		this.styleId = styleId;
		this.tableStyle = tableStyle;
		this.shape = shape;
		
		cellWidth = host.itemWidth / 5f;
		cellHeight = host.itemHeight / 5f;
		
		totalWidth = Math.round(cellWidth * 5);
		totalHeight = Math.round(cellHeight * 5);

		gridPaint.setColor(Color.GRAY);
		
		gridPaint.setStyle(Style.STROKE);
		gridPaint.setStrokeWidth(1);
		
		selectionPaint.setStyle(Style.STROKE);
		selectionPaint.setColor(0xFFBBF1FF);
		selectionPaint.setStrokeWidth(borderWidth);
		// Set after setColor, because setColor also sets alpha; this lowers the opaque colour to
		// alpha 0xB3.
		selectionPaint.setAlpha(0xB3);
		selectionPaint.setAntiAlias(true);
		
		// Needs the cell and total sizes assigned above, since the paths are built from them and
		// never rebuilt.
		buildPaths();
	}

	/**
	 * Vertical and horizontal lines lie at each multiple of the cell size from 0 to 5, and each
	 * mark is a 6 pixel dash through a cell's center.
	 */
	private void buildPaths() {
		//vertical
		for (int i = 0; i <= 5; i++) {
			Path p = new Path();

			p.moveTo(cellWidth * i, 0);
			p.lineTo(cellWidth * i, totalHeight);

			verticalLines.add(p);
		}
		
		//horizontal
		for (int i = 0; i <= 5; i++) {
			Path p = new Path();

			p.moveTo(0, cellHeight * i);
			p.lineTo(totalWidth, cellHeight * i);

			horizontalLines.add(p);
		}
		
		//center marks
		for (int i = 0; i < 5; i++) {
			float y = cellHeight * i + cellHeight / 2;
			
			for (int j = 0; j < 5; j++) {
				
				Path p = new Path();
				// Starts 3 pixels left of the center so the 6 pixel dash is centered; with cells
				// 20 wide, column 1 gives x = 27, a dash from 27 to 33 around 30.
				float x = cellWidth * j + cellWidth / 2 - 3;
				
				p.moveTo(x, y);
				p.lineTo(x + 6, y);
				
				centerMarks.add(p);
			}
		}
	}

	/**
	 * Draws the preview on view
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		// From here on, coordinates are relative to the grid's top left corner; the backdrop and
		// the selection frame reach into negative coordinates.
		canvas.translate(host.paddingX, host.paddingY);

		//0. draw background
		gridPaint.setColor(Color.WHITE);
		gridPaint.setStyle(Style.FILL);
		
		// Reaches borderWidth past every side so the selection frame is drawn over white.
		canvas.drawRect(-borderWidth, -borderWidth, 
				(float) (totalWidth + borderWidth), (float) (totalHeight + borderWidth), gridPaint);
		// The line drawing below strokes with this paint, so the fill style must not remain.
		gridPaint.setStyle(Style.STROKE);
		
		//1. check if selected
		if (host.selectedStyleId != null && host.selectedStyleId.equals(styleId)) {
			// A stroke is centered on its path, so a rectangle at -half puts the stroke between
			// -borderWidth and 0; with an 8 pixel border, half is 4.
			int half = borderWidth / 2;
			canvas.drawRect(-half, -half, 
					(float) (totalWidth + half), (float) (totalHeight + half), selectionPaint);
		}
		
		//2. draw table rectangle
		//2.1 apply table style
		RectangularBounds tableRect = new RectangularBounds(new Rectangle(totalWidth, totalHeight));
		
		// Draws the table into the full grid bounds first; the cell fills and marks below are
		// painted over it.
		ShowTableRenderer.drawTable(canvas, shape, tableStyle, tableRect, null);
		
		//3. get style context
		TableProperties tp = shape.getTableProperties();
		// These Boolean flags are unboxed in the conditions below.
		Boolean firstRow = tp.isFirstRow();
		Boolean firstCol = tp.isFirstColumn();
		Boolean bandRow = tp.isBandedRows();
		Boolean bandCol = tp.isBandedColumns();
		Boolean lastRow = tp.isLastRow();
		Boolean lastCol = tp.isLastColumn();
		
		// True when this style's id is in the Light category; it is only used to choose black
		// marks when a cell has neither a text colour nor a background colour.
		boolean isDarkBackgroundGallery = TableStyleCatalog.getStyleIdsByCategory(TableStyleCategory.Light)
				.contains(styleId);
		
		//4. cell fills and center marks
		canvas.save();
			TableElementList trList = shape.getTableRowList();
	          
	        TableElementList tcList;
	        TableRow tr = null;
	        TableCell tc = null;
	      
			// Always five rows and five columns; when the shape has fewer rows or cells, tr and tc
			// keep the last row or cell read.
			for (int i = 0; i < 5; i++) {
				if (i < trList.size()) {
					tr = (TableRow) trList.get(i);
				}
				
				tcList = tr.getTableCellList();
				
				for (int j = 0; j < 5; j++) {
					Rectangle2D rect = new Rectangle2D.Float(cellWidth * j, cellHeight * i, cellWidth, cellHeight);
					
					if (j < tcList.size()) {
						tc = (TableCell) tcList.get(j);
					}
					
					ShowTableShape tableShape = shape;
					DefaultTableStyle style = tableStyle;
					
					//Apply solid fill of table style.
						Paint paint = null;
						
						// A fill is only resolved for cells that have a fill context; otherwise
						// paint stays null and the cell is not filled.
						if (tc.getTableCellProperties().getFillContext() != null) {
							TableStyleContext fillContext = null;
							TableProperties tp2 = tableShape.getTableProperties();

							// Column edges are checked first and row edges after, so a row edge
							// wins at corners; cell 0,0 with first row and first column on gets
							// First_Row.
							if (tp2.isFirstColumn() && j == 0) {
								fillContext = style.getTableStyleContext(TableStyleElement.First_Colume);
								
							} else if (tp2.isLastColumn() && isLastColumnIndex(j)) {
								fillContext = style.getTableStyleContext(TableStyleElement.Last_Colume);
								
							}
							//row
							if (tp2.isFirstRow() && isFirstRowIndex(i)) {
								fillContext = style.getTableStyleContext(TableStyleElement.First_Row);
								
							} else if (tp2.isLastRow() && isLastRowIndex(i)) {
								fillContext = style.getTableStyleContext(TableStyleElement.Last_Row);
							}
							// Banding only applies when no edge element matched. With first row
							// on, row 1 maps to band index 1 (Band_1) and row 2 to Band_2; with
							// first row off, row 0 maps to 1 (Band_1).
							if (fillContext == null) {
								if (tp2.isBandedRows()) {
									fillContext = style.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
									int rowIndexForThisBand = tp2.isFirstRow() ? i : i + 1;
									if (rowIndexForThisBand % 2 == 0) {
										fillContext = style.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
									}
								} else if (tp2.isBandedColumns()) {
									fillContext = style.getTableStyleContext(TableStyleElement.Band_1_Vertical);
									int colIndexForThisBand = tp2.isFirstColumn() ? j : j + 1;
									if (colIndexForThisBand % 2 == 0) {
										fillContext = style.getTableStyleContext(TableStyleElement.Band_2_Vertical);
									}
								}
								
								
								
								// With both kinds of banding, odd band columns take
								// Band_1_Vertical over the row band; with first column off, column
								// 0 maps to 1 and qualifies.
								if (tp2.isBandedRows() && tp2.isBandedColumns()) {
									int colIndexForThisBand = tp2.isFirstColumn() ? j : j + 1;
									
									if (colIndexForThisBand % 2 != 0) {
										fillContext = style.getTableStyleContext(TableStyleElement.Band_1_Vertical);
									}
								}
								
								
							}
							
							// Whole_Table is the last fallback, and it must exist because the next
							// line calls it.
							if (fillContext == null) {
								fillContext = style.getTableStyleContext(TableStyleElement.Whole_Table);
								
							}
							
							
							// A gradient gets a FillFormat built from the context's gradient and a
							// paint sized to one cell.
							if (fillContext.isGradientFillStyle()) {
								FillFormat fillFormat = new FillFormat();
								fillFormat.setGradient(fillContext.getGradientProperty(tableShape));
								paint = ShapePaintHelper.createFillPaint(canvas, 
										tableShape, fillFormat, (int) rect.getWidth(), (int) rect.getHeight(), null);
								if (paint == null) {
									paint = null;
								}
								
							} else {
								
								java.awt.Color color = fillContext.getBackgroundColor(tableShape);
								
								//force set backColor for the last row.
								if (color == null) {
									// A missing colour in the last row falls back to Last_Row's
									// colour when the last row option is on.
									if (isLastRowIndex(i)) {
										if (tableShape.getTableProperties().isLastRow()) {
											TableStyleContext lastRowContext = style.getTableStyleContext(TableStyleElement.Last_Row);
											if (lastRowContext != null) {
												color = lastRowContext.getBackgroundColor(tableShape);
											}
										}
									}
								}
								
								// Bands are resolved again by row parity: with first row on, odd
								// rows take Band_1 and even rows Band_2, and a styled last row
								// takes Whole_Table; row 3 with first row on gives Band_1.
								if (color == null) {
									TableProperties tp3 = tableShape.getTableProperties();
									if (tp3.isBandedRows()) {
										
										if (((i % 2 == (tp3.isFirstRow() ? 1 : 0)) && !(tp3.isLastRow() && isLastRowIndex(i))) ){
											fillContext = style.getTableStyleContext(TableStyleElement.Band_1_Horizontal);  
										} else if ((i % 2 == (tp3.isFirstRow() ? 0 : 1)) && !(tp3.isLastRow() && isLastRowIndex(i))) {
											fillContext = style.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
										}else{
											fillContext = style.getTableStyleContext(TableStyleElement.Whole_Table);
										}
										
									} else if (tp3.isBandedColumns()) {
										
										// With banded columns, first row cells take
										// Band_2_Vertical before any column parity test.
										if (isFirstRowIndex(i) && tp3.isFirstRow()) {
											fillContext = style.getTableStyleContext(TableStyleElement.Band_2_Vertical);
										} else if ( (j % 2 == (tp3.isFirstColumn()?1:0)) 
												&& !(tp3.isLastColumn() && isLastColumnIndex(j)) ) {
											fillContext = style.getTableStyleContext(TableStyleElement.Band_1_Vertical);  
										} else if ( (j % 2 == (tp3.isFirstColumn()?0:1)) 
												&& !(tp3.isLastColumn() && isLastColumnIndex(j)) ) {
											fillContext = style.getTableStyleContext(TableStyleElement.Band_2_Vertical);
										} else{
											fillContext = style.getTableStyleContext(TableStyleElement.Whole_Table);
										}
									}
									
									// Falls back to Whole_Table when the chosen element is missing
									// or has no background colour.
									if (fillContext == null || fillContext.getBackgroundColor(tableShape) == null) {
										fillContext = style.getTableStyleContext(TableStyleElement.Whole_Table);
									}
									
									color = fillContext.getBackgroundColor(tableShape);
								}
								
								if (color != null) {
									// Copies the AWT components into an Android ARGB paint,
									// keeping the colour's alpha.
									int alpha = color.getAlpha();
									int red = color.getRed();
									int green = color.getGreen();
									int blue = color.getBlue();
									paint = new Paint();
									
									paint.setARGB(alpha, red, green, blue);
								} else {
									paint = null;
								}
							}
						}
						
						if (paint != null) {
							canvas.save();
								// Moves to the cell's corner and restores afterwards so the next
								// cell starts from the grid origin.
								canvas.translate((float) rect.getX(), (float) rect.getY());
								canvas.drawRect(0, 0, (float) rect.getWidth(), (float) rect.getHeight(), paint);
							canvas.restore();
						}
					
					// Mark colour, stored as a packed ARGB int as used by Paint.setColor.
					int cellContentColorValue = java.awt.Color.WHITE.getRGB();
					
					java.awt.Color bgColor; 
					java.awt.Color textColor;
					
					// The mark colour uses its own element order: first column, first row, row
					// bands, column bands, last row, last column, then Whole_Table, with indexes 0
					// and 4 as the edges.
					if (j == 0 && firstCol) {
						bgColor = getBackgroundColor2(shape, tableStyle, TableStyleElement.First_Colume);
						textColor = getTextColor(shape, tableStyle, TableStyleElement.First_Colume);
					} else if (i == 0 && firstRow) {
						bgColor = getBackgroundColor2(shape, tableStyle, TableStyleElement.First_Row);
						textColor = getTextColor(shape, tableStyle, TableStyleElement.First_Row);
					} else if ((bandRow && firstRow && (i % 2 != 0)) || (bandRow && !firstRow && (i % 2 == 0))) {
						bgColor = getBackgroundColor2(shape, tableStyle, TableStyleElement.Band_1_Horizontal);
						textColor = getTextColor(shape, tableStyle, TableStyleElement.Band_1_Horizontal);
					}  else if ((bandRow && firstRow && (i % 2 == 0)) || (bandRow && !firstRow && (i % 2 != 0))) {
						bgColor = getBackgroundColor2(shape, tableStyle, TableStyleElement.Band_2_Horizontal);
						textColor = getTextColor(shape, tableStyle, TableStyleElement.Band_2_Horizontal);
					} else if ((bandCol && firstCol && (j % 2 != 0)) || (bandCol && !firstCol && (j % 2 == 0))) {
						bgColor = getBackgroundColor2(shape, tableStyle, TableStyleElement.Band_1_Vertical);
						textColor = getTextColor(shape, tableStyle, TableStyleElement.Band_1_Vertical);
					} else if ((bandCol && firstCol && (j % 2 == 0)) || (bandCol && !firstCol && (j % 2 != 0))) {
						bgColor = getBackgroundColor2(shape, tableStyle, TableStyleElement.Band_2_Vertical);
						textColor = getTextColor(shape, tableStyle, TableStyleElement.Band_2_Vertical);
					} else if (i == 4 && lastRow) {
						bgColor = getBackgroundColor2(shape, tableStyle, TableStyleElement.Last_Row);
						textColor = getTextColor(shape, tableStyle, TableStyleElement.Last_Row);
					} else if (j == 4 && lastCol) {
						bgColor = getBackgroundColor2(shape, tableStyle, TableStyleElement.Last_Colume);
						textColor = getTextColor(shape, tableStyle, TableStyleElement.Last_Colume);
					} else {
						bgColor = getBackgroundColor2(shape, tableStyle, TableStyleElement.Whole_Table);
						textColor = getTextColor(shape, tableStyle, TableStyleElement.Whole_Table);
					}
					
					if (textColor == null) {
						cellContentColorValue = java.awt.Color.WHITE.getRGB();
					}
					
					//text color
					if (textColor != null) {
						cellContentColorValue = textColor.getRGB();
						
					} else {
						// With no text colour, the mark contrasts with the background. A
						// background alpha above 200 starts it at Color.WHITE, otherwise Color.BLACK. A very
						// light gray level then forces Color.BLACK.
						if (bgColor != null) {
							cellContentColorValue = (bgColor.getAlpha() > 200) ?
												java.awt.Color.WHITE.getRGB() : java.awt.Color.BLACK.getRGB();
							
							int rgb = bgColor.getRGB();
							// Luminance with weights 0.3 red, 0.59 green and 0.11 blue, rounded by
							// adding 0.5; a background of 240, 240, 240 gives 240.
							int grayLevel = (int) (0.11
									* (rgb & 0xFF)
									+ (0.3
									* ((rgb >> 16) & 0xFF) + 0.59
									* ((rgb >> 8) & 0xFF)) + 0.5);
							
							// clip range
							if (grayLevel < 0) {
								grayLevel = 0;
							}
							if (grayLevel > 255) {
								grayLevel = 255;
							}
							
							// Keeps the background's alpha byte and puts the gray level in each
							// colour channel.
							rgb = (rgb & 0xff000000)
									| (grayLevel << 16)
									| (grayLevel << 8) | (grayLevel << 0);
							
							java.awt.Color gray = new java.awt.Color(rgb);
							// A channel sum over 700 means a gray level of at least 234; 240 gives
							// 720, so the mark turns black.
							if ((gray.getRed() + gray.getGreen() + gray.getBlue()) > 700) {
								cellContentColorValue = java.awt.Color.BLACK.getRGB();
							}
							
						} else if (isDarkBackgroundGallery){
							cellContentColorValue = java.awt.Color.BLACK.getRGB();
						}
					}

					markPaint.setColor(cellContentColorValue);
					markPaint.setStyle(Style.STROKE);
					
					// Row-major index into the 25 marks built in buildPaths.
					Path icon = (Path) centerMarks.get(i * 5 + j);				
					canvas.drawPath(icon, markPaint);
					
				}
			}
			
		canvas.restore();
				
		//5. draw lines
		canvas.save();
		// Border colours come from the Whole_Table context, plus one line colour from each first
		// band below; a null colour means that line uses a fallback.
		TableStyleContext wholeTableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
		
		java.awt.Color leftLineColor = getBorderColor(wholeTableStyleContext, TableStyleContext.TableStyleBorderType.LeftBorder);
		java.awt.Color rightLineColor = getBorderColor(wholeTableStyleContext, TableStyleContext.TableStyleBorderType.RightBorder);
	    java.awt.Color topLineColor = getBorderColor(wholeTableStyleContext, TableStyleContext.TableStyleBorderType.TopBorder);
	    java.awt.Color bottomLineColor = getBorderColor(wholeTableStyleContext, TableStyleContext.TableStyleBorderType.BottomBorder);
	    java.awt.Color insideHorizontalColor = getBorderColor(wholeTableStyleContext, TableStyleContext.TableStyleBorderType.InsideHorizontalBorder);
	    java.awt.Color insideVerticalColor = getBorderColor(wholeTableStyleContext, TableStyleContext.TableStyleBorderType.InsideVerticalBorder);
	    
	    // Banded rows use Band_1_Horizontal's bottom border colour, and banded columns use
	    // Band_1_Vertical's left border colour.
	    java.awt.Color horizontalBand1LineColor = getBorderColor(tableStyle.getTableStyleContext(TableStyleElement.Band_1_Horizontal), TableStyleContext.TableStyleBorderType.BottomBorder);
	    java.awt.Color verticalBand1LineColor = getBorderColor(tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical), TableStyleContext.TableStyleBorderType.LeftBorder);
   
	    TableProperties tprop = shape.getTableProperties();
	    Boolean isLastRow2 = tprop.isLastRow();
	    
	    Boolean bandRow2 = tprop.isBandedRows();
	    Boolean bandCol2 = tprop.isBandedColumns();
	    
	    // Lines are drawn after the fills and marks, so they stay visible over them.
	    drawHorizontalLines(canvas, topLineColor, bottomLineColor, insideHorizontalColor, horizontalBand1LineColor, bandRow2, isLastRow2);
	    drawVerticalLines(canvas, leftLineColor, rightLineColor, insideVerticalColor, verticalBand1LineColor, bandCol2);
	    
	    canvas.restore();
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // Replaces the size from super with the host's fixed total, whatever the measure specs ask
	    // for.
	    setMeasuredDimension(host.totalWidth, host.totalHeight);
	}
	
	/**
	 * Index 0 is the left edge and 5 the right; an edge with no colour, and every inside line,
	 * uses the band colour when columns are banded and one exists, else the inside colour.
	 */
	private void drawVerticalLines(Canvas canvas,
            java.awt.Color leftLineColor, java.awt.Color rightLineColor, 
            java.awt.Color insideVerticalColor, java.awt.Color band1VerticalLineColor, Boolean isBandCol2) {
		int c;

		int index = 0;
		// Without an inside colour, the fallback has a zero alpha byte, so those lines are not
		// visible.
		int color = (insideVerticalColor == null) ? 0x00000003 : insideVerticalColor.getRGB();
		
		for (final Iterator itr = verticalLines.iterator(); itr.hasNext();) {
			
			if (index == 0 && leftLineColor != null) {
				c = leftLineColor.getRGB();
				
			} else if (index == 5 && rightLineColor != null) {
				c = rightLineColor.getRGB();
				
			} else {
				
				if (band1VerticalLineColor != null && isBandCol2) {
					c = band1VerticalLineColor.getRGB();
				} else {
					c = color;
				}
			}
			
			gridPaint.setColor(c);
			
		    // The colour is chosen from index before the path is read, so index must advance once
		    // per path to stay aligned.
		    Path verticalPath = (Path) itr.next();
		    canvas.drawPath(verticalPath, gridPaint);
		    
		    index++;
		}
	}
	
	/**
	 * Index 0 is the top edge and 5 the bottom; inside lines follow the same band and inside
	 * colour fallback as the vertical lines.
	 */
	private void drawHorizontalLines(Canvas canvas, 
            java.awt.Color topLineColor, java.awt.Color bottomLineColor, 
            java.awt.Color insideHorizontalColor, java.awt.Color band1HorizontalLineColor, Boolean isBandRow, Boolean isLastRow) {
		int c;

		int index = 0;
		int color = (insideHorizontalColor == null) ? 0x00000003 : insideHorizontalColor.getRGB();
		
		for ( final Iterator itr = horizontalLines.iterator(); itr.hasNext();) {
			
			if (index == 0 && topLineColor != null) {
				c = topLineColor.getRGB();
				
			} else if (index == 5 && bottomLineColor != null) {
				c = bottomLineColor.getRGB();
				
			} else {
				// With a styled last row, the line above row 4 (index 4) uses Color.GRAY, ahead of
				// banding.
				if (index == 4 && isLastRow) {
					c = java.awt.Color.GRAY.getRGB();
				}else if (band1HorizontalLineColor != null && isBandRow) {
					c = band1HorizontalLineColor.getRGB();
				} else {
					c = color;
				}
			}
			
			gridPaint.setColor(c);
			
		    Path horizontalPath = (Path) itr.next();
		    
		    canvas.drawPath(horizontalPath, gridPaint);
		    
		    index++;
		}
	}
	
	/**
	 * Returns null when the context or its line context for the border type is missing; the
	 * callers read null as use the fallback colour.
	 */
	private java.awt.Color getBorderColor(TableStyleContext tableStyleCtx,
			TableStyleContext.TableStyleBorderType borderType) {
		
		if (tableStyleCtx != null) {
			
			TableLineContext lineContext = tableStyleCtx.getLineContext(borderType);
			if (lineContext != null) {
				return lineContext.getLineColor(shape);
			}
		}
		
		return null;
	}
	
	/**
	 * With no style the fixed colour Color.WHITE is returned. A missing element context falls back to
	 * the whole table one, which must exist or this throws.
	 */
	private static java.awt.Color getBackgroundColor2(
			ShowTableShape tableShape, 
			DefaultTableStyle tableStyle, TableStyleElement tableStyleElement) {
		
		java.awt.Color color = null;
		if (tableStyle == null) {
			return java.awt.Color.WHITE;
		}
		
		TableStyleContext tableStyleContext = tableStyle.getTableStyleContext(tableStyleElement);
		if (tableStyleContext == null) {
			tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
		}
		
		color = tableStyleContext.getBackgroundColor(tableShape);
		
		return color;
	}
	
	/**
	 * Text colour comes from level 0 attributes of the element's text style, or of the whole table
	 * when the element has none. When neither has a style, Color.WHITE is returned.
	 */
	private static java.awt.Color getTextColor(
			ShowTableShape tableShape, 
			DefaultTableStyle tableStyle, TableStyleElement tableStyleElement) {
		
		java.awt.Color color = null;
		// Without a style the mark colour is Color.BLACK, unlike the Color.WHITE returned when no
		// text style exists.
		if (tableStyle == null) {
			return java.awt.Color.BLACK;
		}
		
		TableStyleContext tableStyleContext = tableStyle.getTableStyleContext(tableStyleElement);
		if (tableStyleContext == null) {
			tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
		}
		
		MasterStyleContext textProperty = tableStyleContext.style;
		
		if (textProperty == null) {

			textProperty = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table).style;
			if (textProperty == null) {
				return java.awt.Color.WHITE;
			}
		}
		
		// Only level 0 of the master style is read, which is enough for a single mark colour per
		// cell.
		color = DocumentTextUtils.getTextColor(textProperty.getStyle(0), tableShape).resolveAwtColor(tableShape);
		
		return color;
	}
	
	/**
	 * These index helpers assume the fixed five-by-five grid: the first index is 0 and the last is
	 * 4.
	 */
	private static boolean isFirstRowIndex(int rowIndex) {
		return (rowIndex == 0);
	}
	
	private static boolean isLastRowIndex(int rowIndex) {
		return (4 == rowIndex);
	}
	
	private static boolean isLastColumnIndex(int colIndex) {
		return (4 == colIndex);
	}
}
