/*
 * Builds the line segments drawn for a plot group as start/end pairs in the inherited shapes list,
 * cleared on each layout. For chart type 15 it adds two segments: from the arc of sub-series (0,
 * column count) to the top envelope of the visible sub-series, and to their bottom envelope. For
 * chart type 1 it joins each data point's box to the box in the next column. Other types leave the
 * list empty. The parent must be a PlotGroupCtrl, whose grid and sub-series list supply the
 * points.
 */
package com.tf.cvchart.view.ctrl;

import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.view.DefaultPointListPainter;

/**
 * Controller for highlow-line in a stock chart. This creates line by using
 * high/low series value.
 */
public final class HiLoLineCtrl extends AbstractShapeCtrl {

	public HiLoLineCtrl(ChartElement doc, ChartControl parent) {
		super(doc, parent);
		// Replaces the PointListPainter that the superclass constructor installs.
		painter = new DefaultPointListPainter(this);
	}

    public final void layout() {
        /// clear children
		shapes.clear();

		boolean isHighLow = ((PlotGroupCtrl) parent).getChartType() == 15;
		if (isHighLow) {
			/// high-low
			PlotGroupCtrl parentDrawer = (PlotGroupCtrl)parent;
			SubSeriesListCtrl subSeriesList = parentDrawer.getSubSeriesList();
			// The result must be an ArcShapeCtrl; when it is null, layout ends with shapes left
			// empty.
			ArcShapeCtrl hiLoSeries = (ArcShapeCtrl) subSeriesList.getSubSeries(0, parentDrawer.grid.getColumnCount());
			
			if (hiLoSeries == null) {
				return;
			}
			

            // Hidden sub-series are left out of the envelopes. With none visible nothing is added,
            // since both envelope methods read element 0.
            ArrayList validSubs = new ArrayList();
            
            int size = subSeriesList.getChildCount();
            for (int i=0; i < size; i++) {
                SubSeriesCtrl sSub = (SubSeriesCtrl) subSeriesList.getChild(i);
                if (!sSub.hidden) {
                    validSubs.add(sSub);
                }
            }
            
            if (validSubs.size() == 0) {
                return;
            }

			Arc2D lineSeries = (Arc2D) hiLoSeries.getShape();
			
            Point2D topStart;
            Point2D topEnd;
            Point2D bottomStart;
            Point2D bottomEnd;
			// The start points depend on comparing the arc's first point with its getCenterX() value.
			if (lineSeries.getStartPoint().getX() > lineSeries.getCenterX()) {
				// When the arc's start lies right of its center, the top segment starts at the
				// arc's end point and the bottom segment at its start point.
				topStart = new Point2D.Double(lineSeries.getEndPoint().getX(), lineSeries.getEndPoint()
				        .getY());
				bottomStart = new Point2D.Double(lineSeries.getStartPoint().getX(), lineSeries
				        .getStartPoint().getY());
			} else {				
				// Otherwise both segments start at the center column, at the top (y) and bottom
				// (maxY) of the arc's frame.
				topStart = new Point2D.Double(lineSeries.getCenterX(), lineSeries.getY());
				bottomStart = new Point2D.Double(lineSeries.getCenterX(), lineSeries.getMaxY());
			}
            topEnd = topEnvelope(validSubs);
            bottomEnd = bottomEnvelope(validSubs);

            // The top segment is added first, so it comes before the bottom one in shapes; this
            // overload stores -1 whatever index it is given.
            addShape(-1, topStart, topEnd);
            addShape(-1, bottomStart, bottomEnd);

		} else if (((PlotGroupCtrl)parent).getChartType() == 1) {
			/// layout for line
            addConnectingLines();
		}
	}

	/**
	 * Adds connecting lines between neighbouring data points.
	 */
	private void addConnectingLines() {
		PlotGroupCtrl parentDrawer = (PlotGroupCtrl)parent;
		
		SubSeriesListCtrl subSeriesList = parentDrawer.getSubSeriesList();
		int colCount = parentDrawer.grid.getColumnCount();
		int rowCount = parentDrawer.grid.getRowCount();

		// Pairs the sub-series at (c, r) with the one at (c, r+1), so r stops one before the
		// column count; a pair with a missing end is skipped.
		for (int r=0; r < colCount - 1; r++) {
			for (int c=0; c < rowCount; c++) {
				SubSeriesCtrl sub1 = subSeriesList.getSubSeries(c, r);
				SubSeriesCtrl sub2 = subSeriesList.getSubSeries(c, r+1);
				
				if (sub1 != null && sub2 != null) {
				    Rectangle sub1Rect = sub1.getBox();
				    Rectangle sub2Rect = sub2.getBox();
                    
                    /// Create a line
                    if (parentDrawer.isRotated()) {
                        // When rotated, the line runs from the top-right of the first box to the
                        // bottom-right of the second; for example boxes (10, 20, 5, 30) and (10,
                        // 60, 5, 30) give a line from (15, 20) to (15, 90).
                        addShape(c, sub1Rect.x + sub1Rect.width, sub1Rect.y,
                                sub2Rect.x + sub2Rect.width, sub2Rect.y + sub2Rect.height);
                    } else {
                        // Otherwise the line runs from the first box's top-right corner to the
                        // second box's top-left corner.
                        addShape(c, sub1Rect.x + sub1Rect.width, sub1Rect.y,
                                sub2Rect.x, sub2Rect.y);
                    }
                }
			}
		}
	}

    /**
     * Method for defining topmost point from given SubColumns.
     */
    private static Point2D topEnvelope(ArrayList valueList) {
        double x = 0.0;
        double y;
        
        // The branch is chosen by the first element's type only; every element must be a
        // ShapeCtrl.
        boolean isSeriesFormat = valueList.get(0) instanceof ArcShapeCtrl;
        
        
        /// which bound uses
        int count = valueList.size();
        
        if (isSeriesFormat) {
            /// high/low uses outline of series 
            Arc2D validBounds = null;

            for (int i = 0; i < count; i++) {
                ShapeCtrl sub = (ShapeCtrl) valueList.get(i);
                // The last shape whose containsAngle(90.0) is true is the one used. The containsAngle(270.0) call below
                // discards its result.
                validBounds = ((Arc2D)sub.getShape()).containsAngle(90.0) ?
                                (Arc2D) sub.getShape() :
                                validBounds;
                ((Arc2D)sub.getShape()).containsAngle(270.0);
            }
            
            // With no arc containing 90 degrees, the point falls back to (0, 0).
            if (validBounds != null) {
                x = validBounds.getCenterX();
                y = validBounds.getY();
            } else {
                y = 0;
            }
        } else {
            ShapeCtrl sub = (ShapeCtrl) valueList.get(0);
            
            /// start from the first shape, then take the smallest top
            x = sub.getShape().getBounds().x;
            // The first element's y comes from its shape bounds and the rest from getBox; the
            // smallest wins, for example 40, 25 and 30 give 25.
            y = sub.getShape().getBounds().y;
            
            for (int i=1; i < count; i++) {
                ShapeCtrl subLoop = (ShapeCtrl) valueList.get(i);
                y = (y > subLoop.getBox().y)?
                        subLoop.getBox().y :
                        y;
            }
        }
        return new Point2D.Double(x, y);
    }

    private static Point2D bottomEnvelope(ArrayList valueList) {
        double x = 0.0, y;
        
        boolean isSeriesFormat = valueList.get(0) instanceof ArcShapeCtrl;
        
        /// which bound uses
        int count = valueList.size();
        
        if (isSeriesFormat) {
            /// high/low uses outline of series 
            Arc2D validBounds = null;

            for (int i = 0; i < count; i++) {
                ShapeCtrl sub = (ShapeCtrl) valueList.get(i);
                ((Arc2D)sub.getShape()).containsAngle(90.0);
                // Here containsAngle(90.0) is discarded and the last shape whose containsAngle(270.0) is true is kept.
                validBounds = ((Arc2D)sub.getShape()).containsAngle(270.0) ?
                        (Arc2D) sub.getShape() :
                                validBounds;
            }
            
            // Uses the center and lower edge of the last arc that contains 270 degrees, or (0, 0)
            // when none does.
            if (validBounds != null) {
                x = validBounds.getCenterX();
                y = validBounds.getMaxY();
            } else {
                y = 0;
            }
        } else {
            /// start from the first shape, then take the largest bottom
            x = ((ShapeCtrl)valueList.get(0)).getBox().x;
            // The bottom edge is y plus height, and the largest wins; for example boxes with y 10,
            // height 50 and y 20, height 45 give 60 and 65, so 65.
            int topLeftB = ((ShapeCtrl)valueList.get(0)).getBox().y;
            int botLeftB = ((ShapeCtrl)valueList.get(0)).getBox().height + topLeftB;
            y = botLeftB;
            
            for (int i=1; i < count; i++) {
                ShapeCtrl subLoop = (ShapeCtrl) valueList.get(i);
                y = (y < (subLoop.getBox().y + subLoop.getBox().height))?
                        subLoop.getBox().height + subLoop.getBox().y :
                        y;
            }
            
        }
        return new Point2D.Double(x, y);
    }
    
    @Override
    public final PlotAreaRecord getDataRange() {
        /// data range is data point group range
		ChartFormat group = (ChartFormat) model;
        // The model must be a ChartFormat; the range is the record of its plot area.
        return group.plotArea.record;
    }
}
