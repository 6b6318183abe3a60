/*
 * Sizes and places a chart item block, the control returned by the plot area's getLegend, together
 * with the labels it holds. layoutDataPoints runs first: it can rebuild one label per major-unit
 * range of the group-0 value axis, then calls measureSize. measureSize gives every label its width
 * and height and gives the block its overall extent. positionElement reads those sizes to place
 * the block by its marker type, then calls layoutItems to set each label's location. isTextWrapped
 * picks between flowing labels into rows and stacking them, and measureSize and layoutItems both
 * follow that choice.
 */
package com.tf.cvchart.view.ctrl.layout;

import java.awt.Rectangle;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.FlagUtil;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.AxisCtrl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.DataPointCtrl;
import com.tf.cvchart.view.ctrl.PlotAreaControl;
import com.tf.cvchart.view.ctrl.SeriesCtrlList;
import com.tf.cvchart.view.ctrl.DataSeriesCtrl;
import com.tf.cvchart.view.ctrl.DataLabelCtrl;
import com.tf.cvchart.view.ctrl.DataLabelOptionCtrl;
import com.tf.cvchart.view.ctrl.SeriesGroupCtrl;
import com.tf.cvchart.view.ctrl.SeriesLineCtrl;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.util.ChartUtils;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.util.ArrayList;

/**
 * [CHART] Layout of Legend.
 */
public class ChartItemLayout extends LayoutBase {

	public ChartItemLayout(LayoutHost host) {
		super(host);
	}

	/**
	 * Does nothing when the plot area has no such control. Each case picks x and y from the
	 * margins, the title and the group-0 series line, and a case that lands too near an edge falls
	 * back to centring in the chart area.
	 */
	public void positionElement(PlotAreaControl ctrl) {
    	int x = 0, y;
        DataSeriesCtrl seriesCtrl = ctrl.getLegend();
    	
        if (seriesCtrl!= null) {
        	ChartLegend legend = (ChartLegend) seriesCtrl.model;
        	
            // The series line of the first group is the anchor: cases 0 and 2 centre on its
            // horizontal span, and cases 3 and 4 centre on its vertical span.
            SeriesLineCtrl seriesLineCtrl = ctrl.getChart().getGroups()
                .getGroup(0).getSeriesLine();
            int lineX = seriesLineCtrl.getX() + seriesLineCtrl.offsetX;
            int lineY = seriesLineCtrl.getY() + seriesLineCtrl.offsetY;
            
            // The edge gap is five units passed through scale(), and the fallback checks and the
            // case 7 clamping use it.
            int legendSpaces = scale(5.0);
            int lWidth = seriesCtrl.width;
            int lHeight = seriesCtrl.height;
            int cWidth = ctrl.width;
            int cHeight = ctrl.height;

            switch(seriesCtrl.getMarkerType()) {
            	case 0:
            		// For example, line x 100, line width 400 and block width 200 give x = 100 +
            		// 100 = 200, which stays as long as 200 >= gap and 400 <= chart width - gap.
            		x = lineX + ((seriesLineCtrl.width - lWidth)/2);
            		// The block sits on the bottom edge, inside the bottom margin, and one more
            		// pixel keeps its last row inside the chart.
            		y = cHeight - bottomMargin() - lHeight - 1 ;
            		if (x < legendSpaces || x + lWidth > cWidth - legendSpaces) {
            			x = (cWidth - lWidth)/2;
            		}
            		break;
            	case 1:
            		// Aligned to the right edge inside the right margin. Its top is just below the
            		// title when there is one, otherwise bottomOffset from the top.
            		x = cWidth - rightMargin() - lWidth - 1;
            		if (hasTitle(ctrl)) {
                		y = topOffset(ctrl) + ctrl.getTitle().height + bottomOffset(ctrl);
                	} else {            		
                		y = bottomOffset(ctrl);
                	}
            		if (y < legendSpaces || y + lHeight > cHeight - legendSpaces) {
            			y = (cHeight - lHeight)/2;
            		}
            		break;
            	case 2:
            		x = lineX + ((seriesLineCtrl.width - lWidth)/2);
            		if (hasTitle(ctrl)) {
                		y = topOffset(ctrl) + ctrl.getTitle().height + bottomOffset(ctrl);
                	} else {            		
                		y = bottomOffset(ctrl);
                	}
            		
            		if (x < legendSpaces || x + lWidth > cWidth - legendSpaces) {
            			x = (cWidth - lWidth)/2;
            		}
            		break;
            	case 3:
            		// Right-aligned using the left margin, and vertically centred on the series
            		// line.
            		x = cWidth - leftMargin() - lWidth - 1;
            		y = ((seriesLineCtrl.height -lHeight)/2) + lineY;
            		if (y < legendSpaces || y + lHeight > cHeight - legendSpaces) {
            			y = (cHeight - lHeight)/2;
            		}
            		break;
            	case 4:
            		// Placed at the left, offset by the right margin.
            		x = rightMargin();
            		y = ((seriesLineCtrl.height -lHeight)/2) + lineY;
            		if (y < legendSpaces || y + lHeight > cHeight - legendSpaces) {
            			y = (cHeight - lHeight)/2;
            		}
            		break;
            	case 7:
            		// the stored position is in 1/4000 units of the chart area
            		x = (int) (legend.position.x * cWidth/4000f);
            		y = (int) (legend.position.y * cHeight/4000f);
            		// Clamping first keeps the block at least the gap away from the top-left
            		// corner. A block that then reaches the far edge moves back by one gap only,
            		// so a wide block can still overhang. For example, height 600, stored y 3900 →
            		// 585, and with height 40, 625 >= 600 gives y = 585 - gap.
            		x = Math.max(x, legendSpaces);
            		y = Math.max(y, legendSpaces);
            		if (x + lWidth >= cWidth) {
            			x -= legendSpaces;
            		}    		            			
            		if (y + lHeight >= cHeight) {
            			y -= legendSpaces;
            		}
            		break;
            	default:
            		// Unknown types leave x at 0 and put the block at the top-left corner.
            		y = 0;
            		break;
            }
            seriesCtrl.setLocation(x, y);
            
            // Label positions depend on the block's width from measureSize, so this must follow
            // the setLocation above.
            layoutItems(seriesCtrl);
        }
	}
		
	/**
	 * Refreshes and applies the scale of group 0's axis 1 before anything reads its min, max or
	 * major unit. Without that, the range labels below would be built from stale values.
	 */
	public void layoutDataPoints(PlotAreaControl plotAreaCtrl) {
		if (plotAreaCtrl.getLegend() != null) {
			if (hasLegend(plotAreaCtrl)) {
				AxisCtrl axis1 = plotAreaCtrl.getChart().getGroups().getGroup(0).getAxis((byte) 1);
				axis1.refresh();
				axis1.scaleInfo.apply();
				SeriesGroupCtrl group = plotAreaCtrl.getChart().getGroups().getGroup(0);
				// Both counts are taken as getCount minus one. A result of zero becomes 1 so the
				// divisions below never divide by zero.
				int catCount = group.getCount(false)-1;
				catCount = (catCount == 0)? 1: catCount;
				
				int serCount = group.getCount(true)-1;
				serCount = (serCount == 0)? 1: serCount;
				
				// Example: a 400x300 area with 4 categories and 3 series gives min(100,100)=100,
				// w=400, h=300 and ratio 1.33 <= 3, so maxSize = 150. With 10 and 1 instead,
				// min(40,300)=40, w=400, h=40 and ratio 10, so maxSize = (400+40)/4 = 110.
				int maxSize = Math.min(plotAreaCtrl.width/catCount, plotAreaCtrl.height/serCount);
				int w = maxSize * catCount;
				int h = maxSize * serCount;
				double p = w > h ? (double) w / h : (double) h / w;
				if (p <= 3) {
					maxSize = Math.min(w, h) / 2;
				} else {
					maxSize = (w + h) / 2 / 2;
				}

				LayoutHelper.apply(axis1, false, maxSize);
				SeriesCtrlList labels = plotAreaCtrl.getLegend().getPoint();
				DataSeriesCtrl dataSeriesCtrl = (DataSeriesCtrl) labels.parent;
				
				// Only fill type 2 replaces the labels with value-range labels taken from the
				// axis.
				if (dataSeriesCtrl.fillType == 2) {
					labels.layout();
					ChartContext context = labels.getContext();
					PlotAreaControl plotArea = context.getPlotArea();
					// the scale was applied to the axis above (the context has no settings of its own to apply)
					AxisCtrl axisCtrl = plotArea.getChart().getGroups().getGroup(0).getAxis((byte) 1);
					double axisMinValue = axisCtrl.minValue;
					double axisMaxValue = axisCtrl.maxValue;
					double majorStep = axisCtrl.majorUnit;
					short tickStyle = axisCtrl.getTickStyle();
					
					// One label per major step. The index starts at steps minus one, but never
					// below 1, and counts down as labels are added. For example, min 0, max 100
					// and step 25 give a count of 3.
					int count = (int) (Math.abs(axisMaxValue - axisMinValue) / majorStep) - 1;
					count = (count > 0) ? count : 1;
					
					ChartSheet sheet = ((ChartDocument) plotArea.model).getSheet(0);
					
					if (!axisCtrl.isDateAxis()) {
						// Walks down from the maximum and stops once the top has passed min +
						// step. With 0..100 step 25 that gives [75,100], [50,75], [25,50] and
						// [0,25], with indices 3 to 0.
						double lowest = axisMinValue + majorStep;
						for (; axisMaxValue >= lowest; axisMaxValue -= majorStep) {
							ChartSheet ds = sheet;
							DataLabelCtrl labelCtrl = labels.createLabel(count, ds,
									labels.createRange(
											ChartUtils.roundToScale(axisMaxValue - majorStep, majorStep),
											ChartUtils.roundToScale(axisMaxValue, majorStep),
											tickStyle, axisCtrl.getNumFormat(), axisCtrl.reversed));
							labels.addChild(labelCtrl);
							labelCtrl.layout();
							count--;
						}
					} else {
						// Date axes walk upward instead. The same 0..100 step 25 gives [0,25] with
						// index 3 through [75,100] with index 0.
						for (double value = axisMinValue + majorStep; value <= axisMaxValue; value += majorStep) {
							ChartSheet ds = sheet;
							DataLabelCtrl labelCtrl = labels.createLabel(count, ds,
									labels.createRange(
											ChartUtils.roundToScale(value - majorStep, majorStep),
											ChartUtils.roundToScale(value, majorStep),
											tickStyle, axisCtrl.getNumFormat(), axisCtrl.reversed));
							labels.addChild(labelCtrl);
							labelCtrl.layout();
							count--;
						}
					}
				}
			}
			
			// Measuring is skipped when there are no labels, which leaves the block's bounds
			// unchanged.
			if(plotAreaCtrl.getLegend().getPoint().count() > 0) {
				measureSize(plotAreaCtrl.getLegend(), false);
			}
		}
	}
	
	/**
	 * Works in three passes: marker bounds, then per-label bounds, then the block extent. When
	 * isPlotAreaRelative is true, the limit is the full area of the control three parents up.
	 * Otherwise it is the series area within its parent plot area.
	 */
	protected final void measureSize(DataSeriesCtrl seriesCtrl, boolean isPlotAreaRelative) {
		// The marker box is square, with a side equal to the widest font-based label extent. It
		// becomes twice as wide if any label option has position type 1 or 3.
		int textLabelSize = maxLabelExtent(seriesCtrl);
		Rectangle labelBounds = new Rectangle(textLabelSize, textLabelSize);
		// 1. check label position type
		boolean onlyText = true;
	    SeriesCtrlList labels = seriesCtrl.getPoint();
	    for (int i = 0, labelCount = labels.count(); i < labelCount; i++) {
	    	DataLabelCtrl labelCtrl = (DataLabelCtrl) labels.getLabel(i);
	    	DataLabelOptionCtrl dataLabel = labelCtrl.getLabel();
	        if (dataLabel != null && 
	        	(dataLabel.positionType == 1 ||
	             dataLabel.positionType == 3)) {
	        	onlyText = false;
	        	break;
	        }
	    }
	    if (onlyText == false) {
	    	labelBounds.width = textLabelSize * 2;
	    }
	    // 2. update label bounds
        for (int j = 0, size = seriesCtrl.getPoint().count(); j < size; j++) {
			DataLabelCtrl lbCtrl = (DataLabelCtrl) labels.getLabel(j);
			DataLabelOptionCtrl dlo = lbCtrl.getLabel();
			if (dlo != null) {
				// The same Rectangle instance is passed to every marker option.
				dlo.setBounds(labelBounds);
			}
        }
        
		SeriesCtrlList itemLabels = seriesCtrl.getPoint();
		int margin = getHalfLabelSize(seriesCtrl);
        // Horizontal padding is half the font extent, and vertical padding is a third of it.
        int space = maxLabelExtent(seriesCtrl)/3;  
        int size = itemLabels.count();
        Rectangle src = new Rectangle();
		ChartContext context = seriesCtrl.getContext();
		PlotAreaControl plotArea = context.getPlotArea();
        for (int i = 0; i < size; i++) {
        	DataLabelCtrl dataLabel = (DataLabelCtrl) itemLabels.getLabel(i);
        	ChartControl marker = dataLabel.getLabel();
        	Rectangle seriesBound = measureLabel(dataLabel, dataLabel.getFontId(), dataLabel.text);
    		// Text is measured with the label's own font, then fitted into its series area. Two
    		// pixels are then added to its width.
    		fitInto(seriesBound,
    				LayoutAreas.getSeriesArea(plotArea, (DataSeriesCtrl) dataLabel.parent.parent));
    		seriesBound.width = seriesBound.width + 2;
    		
    		src.setBounds(seriesBound);
        	// Example: extent 13 gives margin 6 and space 4. Text 50x15 becomes 52 wide, and with
        	// a 13-wide marker the outer box is 52+18+13 = 83 by 19. Without a marker it is 52+12
        	// by 19.
        	src.width += (marker != null) ? (margin + margin + margin + marker.width) : (margin + margin);
        	src.height += space;
        	
        	dataLabel.setBounds(src);
        	// The label's outer box includes padding and marker, while bounds keeps only the text
        	// box that layoutItems positions later.
        	dataLabel.bounds.setBounds(seriesBound);            	
        }

		// 3. resize series area
		SeriesCtrlList seriesCtrlList = seriesCtrl.getPoint();
		Rectangle extent = new Rectangle();
		Rectangle pBounds;

		if (isPlotAreaRelative) {
			pBounds = LayoutAreas.getFullArea((PlotAreaControl) seriesCtrl
					.parent.parent.parent);
		} else {
			pBounds = LayoutAreas.getSeriesArea(
					(PlotAreaControl) seriesCtrl.parent,
					seriesCtrl	);
		}

		// When wrapped, the labels first try a single row: the total of their widths by the
		// tallest height.
		if (isTextWrapped(seriesCtrl)) {
			extent.width = totalExtent(seriesCtrlList, true);
			extent.height = maxExtent(seriesCtrlList, false);

			// Simulates row breaks. A label that would make a non-empty row reach the limit width
			// starts a new row. The widest row gives the width, the accumulated heights give the
			// height, and both are then clamped to the limit.
			if (pBounds.width < extent.width) {
				// for multiple lines
				int wrappedPos = seriesCtrlList.count();
				int maxHeight = 0;
				int extY = 0;
				int totalWidth = 0;
				int maxWidth = 0;

				extent = new Rectangle();

				if (wrappedPos != 0) {
					int orgY = 0;

					for (int i = 0; i < wrappedPos; i++) {
						DataLabelCtrl l = (DataLabelCtrl) seriesCtrlList.getLabel(i);

						if (maxHeight < l.height) {
							maxHeight = l.height;
						}

						if (totalWidth != 0 && totalWidth + l.width >= pBounds.width) {
							if (maxWidth < totalWidth) {
								maxWidth = totalWidth;
							}
							// The wrapping label starts the next row.
							totalWidth = l.width;

							orgY += maxHeight;
							maxHeight = l.height;
						} else {
							totalWidth += l.width;
						}
					}

					extY = orgY + maxHeight;
					extent.width = (maxWidth >= totalWidth) ? maxWidth : totalWidth;
					extent.height = extY;

					if (pBounds.height < extent.height) {
						extent.height = pBounds.height;
					}

					if (pBounds.width < extent.width) {
						extent.width = pBounds.width;
					}
				}
			}
		} else {
			extent.width = maxExtent(seriesCtrlList, true);
			// When stacked, the width is the widest label and the height is the sum of all
			// heights, capped at the limit height.
			extent.height = Math.min(pBounds.height, totalExtent(seriesCtrlList, false));
		}

		seriesCtrl.setBounds(extent);
	}
	
	/**
	 * Always false when the block's parent is a DataPointCtrl. Flow layout applies to marker types
	 * 0 and 2, and to type 7 when flag bit 4 of the format flags is clear.
	 */
	protected static boolean isTextWrapped(DataSeriesCtrl seriesCtrl) {
		boolean textWrapped = false;
		byte markerType = seriesCtrl.getMarkerType();
		if (!(seriesCtrl.parent instanceof DataPointCtrl)) {
			boolean flowLayout = markerType == 0 || markerType == 2
					|| markerType == 7 && !FlagUtil.isSet(((ChartLegend) seriesCtrl.model).format.flags, (short) 16, 4);
			// Because && binds tighter than ?:, a type 7 block whose stored width in pixels is
			// less than twice its widest label is never wrapped. Every other case follows
			// flowLayout.
			textWrapped = markerType == 7
					&& UnitConverter.toPixels(UnitConverter.toUnit(((ChartLegend) seriesCtrl.model).position.dx))
							< maxExtent(seriesCtrl.getPoint(), true) * 2 ? false : flowLayout;
		}
		return textWrapped;
	}
	
	/**
	 * Returns the largest label width when isWrapped is true, and the largest height otherwise. An
	 * empty list gives 0.
	 */
	private static int maxExtent(final SeriesCtrlList seriesCtrlList, boolean isWrapped) {
		int extent = 0;
		for (int i = 0, max = seriesCtrlList.count(); i < max; i++) {
			int exRef = 0;
			if(isWrapped) {	
				exRef = ((DataLabelCtrl) seriesCtrlList.getLabel(i)).width;
			} else {
				exRef = ((DataLabelCtrl) seriesCtrlList.getLabel(i)).height;
			}
			exRef = (exRef > extent) ? exRef : extent;
			extent = exRef;
		}

		return extent;
	}

	/**
	 * Returns the sum of all label widths when isWrapped is true, and the sum of heights
	 * otherwise. An empty list gives 0.
	 */
	private static int totalExtent(final SeriesCtrlList seriesCtrlList,
			boolean isWrapped) {
		int extent = 0;
		for (int i = 0, max = seriesCtrlList.count(); i < max; i++) {
			extent += (isWrapped) ? ((DataLabelCtrl) seriesCtrlList.getLabel(i)).width
					: ((DataLabelCtrl) seriesCtrlList.getLabel(i)).height;
		}
		return extent;
	}
	
	private int getHalfLabelSize(DataSeriesCtrl seriesCtrl) {
		return (maxLabelExtent(seriesCtrl) / 2);
	}
	
	/**
	 * Returns the largest rounded product of each label font's pixel size, at the drawer's scale,
	 * and 0.63. For example, a 20-pixel font gives round(12.6) = 13. An empty list gives 0.
	 */
	private static int maxLabelExtent(DataSeriesCtrl seriesCtrl) {
		SeriesCtrlList labels = seriesCtrl.getPoint();
		int extent = 0;
		DataLabelCtrl labelCtrl;
		int exRef = 0;
		AbstractDrawer drawer = seriesCtrl.getContext().getDrawer();

		for (int i = 0, max = labels.count(); i < max; i++) {
			labelCtrl = (DataLabelCtrl) labels.getLabel(i);
			exRef = Math.round(((CellFont) labelCtrl.getContext()
					.getFontTable().getItem(labelCtrl.getFontId()))
					.getPixelSize(drawer.scale) * 0.63f);
			exRef = (extent >= exRef) ? extent : exRef;
			extent = exRef;
		}

		return extent;
	}

	/**
	 * First reorders the labels into runs that share a chart kind, then places them in that order.
	 * Each label appears exactly once in tempArr, so indices 0 through count-1 are all valid.
	 */
	protected final void layoutItems(DataSeriesCtrl seriesCtrl) {
		SeriesCtrlList seriesCtrlList = seriesCtrl.getPoint();
	    int max = seriesCtrlList.count() -1;
	    int divisionValue = getHalfLabelSize(seriesCtrl);
	    int maxHeight = 0;
	    
	    boolean textWrapped = isTextWrapped(seriesCtrl);
	    ArrayList tempArr = new ArrayList();

	    short refIdx = 0;
		int startIdx = 0;
		int endIdx = 0;
	    int left = 0;
	    int top = 0;
	    
	    // reorder LabelCtrl: labels of one series form a group, added backwards where the series asks for it
		for (int cIdx = 0, cLength = seriesCtrlList.count(); cIdx < cLength; cIdx++) {
			// get seriesIdx from marker range
			short seriesIdx = ((ChartSheet) seriesCtrlList.getLabel(cIdx).model).getChartKind();

			// A run continues while the kind does not rise above the run's first kind. A higher
			// kind flushes the run [startIdx, endIdx] and starts a new run at this label.
			if (cIdx == 0) {
				refIdx = seriesIdx;
			} else if (refIdx < seriesIdx) {
				ChartSeries s = ((ChartDocument) seriesCtrlList.model).getSeries(refIdx);
				boolean reversed = s.isReversed();
				
				// Runs are added last-to-first when the series is vertical XOR reversed, but only
				// when the labels are stacked. Wrapped rows always keep the source order.
				if (s.isVertical() ^ reversed && !textWrapped) {
					for (; endIdx >= startIdx; endIdx--) {
						tempArr.add(seriesCtrlList.getLabel(endIdx));
					}
				} else {
					for (; startIdx <= endIdx; startIdx++) {
						tempArr.add(seriesCtrlList.getLabel(startIdx));
					}
				}

				startIdx = endIdx = cIdx;
				refIdx = seriesIdx;
			} else {
				endIdx = cIdx;
			}

			// The last label always flushes the open run, using the series of the last label's
			// kind.
			if (cIdx == (cLength - 1)) {
				ChartSeries s = ((ChartDocument) seriesCtrlList.model).getSeries(seriesIdx);
				boolean reversed = s.isReversed();
				
				if (s.isVertical() ^ reversed && !textWrapped) {
					for (int i = cIdx; i >= startIdx; i--) {
						tempArr.add(seriesCtrlList.getLabel(i));
					}
				} else {
					for (int i = startIdx; i <= cIdx; i++) {
						tempArr.add(seriesCtrlList.getLabel(i));
					}
				}
			}
		}

		// layout for new seriesCtrlList
		for (int m = 0; m <= max; m++) {
			DataLabelCtrl dl = (DataLabelCtrl) tempArr.get(m);

			DataLabelOptionCtrl dlo = dl.getLabel();
			Rectangle seriesBound = dl.bounds;

			// Positions are relative to the block: left and top begin at 0 and advance with each
			// label.
			dl.setLocation(left, top);
			
			if(dlo != null) {
				// The marker is indented by half the font extent and centred vertically within its
				// label's box.
				dlo.setLocation(divisionValue, (dl.height - dlo.height) / 2);
			}
			
			// The text box starts after the indent, plus a second indent and the marker width when
			// a marker exists, and is centred vertically within its label's box.
			seriesBound.setLocation(
				left + divisionValue + ((dlo == null) ? 0 : (divisionValue + dlo.width)),
	            top + (dl.height - seriesBound.height) / 2);

			maxHeight = (maxHeight >= dl.height) ? maxHeight : dl.height;
			
			// When wrapped, the next label starts a new row if it would overrun the block width
			// measured earlier. Example: block width 200, labels 83 and 130 wide → 83 + 130 = 213
			// > 200, so the second label moves down by the tallest height seen so far.
			if (textWrapped && (m < max)) {
				ChartControl dl2 = (ChartControl) tempArr.get(m + 1);
				left += dl.width;

				if (left + dl2.width > seriesCtrl.width) {
					top += maxHeight;
					maxHeight = 0;
					left = 0;
				}
			} else {
				// Stacked labels go one below another, each moving down by its own height.
				top += dl.height;
			}
		}
	}
	
}
