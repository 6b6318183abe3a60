package com.tf.cvchart.view.ctrl;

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
		painter = new DefaultPointListPainter(this);
	}

    public final void layout() {
        /// clear children
		shapes.clear();

		// Chart type 15 draws high-low lines from an envelope; type 1 draws connecting lines; any
		// other type leaves shapes empty.
		boolean isHighLow = ((PlotGroupCtrl) parent).getChartType() == 15;
		if (isHighLow) {
			/// high-low
			PlotGroupCtrl parentDrawer = (PlotGroupCtrl)parent;
			SubSeriesListCtrl subSeriesList = parentDrawer.getSubSeriesList();
			// The sub series at the column count must be an ArcShapeCtrl; when it is missing,
			// nothing is drawn.
			ArcShapeCtrl hiLoSeries = (ArcShapeCtrl) subSeriesList.getSubSeries(0, parentDrawer.grid.getColumnCount());
			
			if (hiLoSeries == null) {
				return;
			}
			

            ArrayList validSubs = new ArrayList();
            
            int size = subSeriesList.getChildCount();
            for (int i=0; i < size; i++) {
                SubSeriesCtrl sSub = (SubSeriesCtrl) subSeriesList.getChild(i);
                if (!sSub.hidden) {
                    validSubs.add(sSub);
                }
            }
            
            // Each envelope reads the first entry, so an empty list must stop here.
            if (validSubs.size() == 0) {
                return;
            }

			awt.a.b lineSeries = (awt.a.b) hiLoSeries.getShape();
			
            awt.a.ae topStart;
            awt.a.ae topEnd;
            awt.a.ae bottomStart;
            awt.a.ae bottomEnd;
			// The start points depend on comparing the arc's first point with its n() value.
			if (lineSeries.j().a() > lineSeries.n()) {
				topStart = new awt.a.af(lineSeries.k().a(), lineSeries.k()
				        .b());
				bottomStart = new awt.a.af(lineSeries.j().a(), lineSeries
				        .j().b());
			} else {				
				topStart = new awt.a.af(lineSeries.n(), lineSeries.b());
				bottomStart = new awt.a.af(lineSeries.n(), lineSeries.m());
			}
            topEnd = topEnvelope(validSubs);
            bottomEnd = bottomEnvelope(validSubs);

            // Two segments are added: top start to top envelope, and bottom start to bottom
            // envelope.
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

		// The outer index runs over columns and is passed as the second getSubSeries argument,
		// pairing each column with the next one; with 3 columns, pairs 0-1 and 1-2.
		for (int r=0; r < colCount - 1; r++) {
			for (int c=0; c < rowCount; c++) {
				SubSeriesCtrl sub1 = subSeriesList.getSubSeries(c, r);
				SubSeriesCtrl sub2 = subSeriesList.getSubSeries(c, r+1);
				
				if (sub1 != null && sub2 != null) {
				    awt.g sub1Rect = sub1.getBox();
				    awt.g sub2Rect = sub2.getBox();
                    
                    /// Create a line
                    if (parentDrawer.isRotated()) {
                        // Rotated charts join the right top of the first box to the right bottom
                        // of the second; otherwise the right top joins the left top of the next
                        // box.
                        addShape(c, sub1Rect.a + sub1Rect.c, sub1Rect.b,
                                sub2Rect.a + sub2Rect.c, sub2Rect.b + sub2Rect.d);
                    } else {
                        addShape(c, sub1Rect.a + sub1Rect.c, sub1Rect.b,
                                sub2Rect.a, sub2Rect.b);
                    }
                }
			}
		}
	}

    /**
     * Method for defining topmost point from given SubColumns.
     */
    private static awt.a.ae topEnvelope(ArrayList valueList) {
        double x = 0.0;
        double y;
        
        boolean isSeriesFormat = valueList.get(0) instanceof ArcShapeCtrl;
        
        
        /// which bound uses
        int count = valueList.size();
        
        if (isSeriesFormat) {
            /// high/low uses outline of series 
            awt.a.b validBounds = null;

            for (int i = 0; i < count; i++) {
                ShapeCtrl sub = (ShapeCtrl) valueList.get(i);
                // The last shape whose c(90.0) is true is the one used. The c(270.0) call below
                // discards its result.
                validBounds = ((awt.a.b)sub.getShape()).c(90.0) ?
                                (awt.a.b) sub.getShape() :
                                validBounds;
                ((awt.a.b)sub.getShape()).c(270.0);
            }
            
            if (validBounds != null) {
                x = validBounds.n();
                y = validBounds.b();
            } else {
                y = 0;
            }
        } else {
            ShapeCtrl sub = (ShapeCtrl) valueList.get(0);
            
            /// start from the first shape, then take the smallest top
            x = sub.getShape().d().a;
            y = sub.getShape().d().b;
            
            for (int i=1; i < count; i++) {
                ShapeCtrl subLoop = (ShapeCtrl) valueList.get(i);
                // Keeps the smallest top edge, which is the highest point on screen.
                y = (y > subLoop.getBox().b)?
                        subLoop.getBox().b :
                        y;
            }
        }
        return new awt.a.af(x, y);
    }

    private static awt.a.ae bottomEnvelope(ArrayList valueList) {
        double x = 0.0, y;
        
        boolean isSeriesFormat = valueList.get(0) instanceof ArcShapeCtrl;
        
        /// which bound uses
        int count = valueList.size();
        
        if (isSeriesFormat) {
            /// high/low uses outline of series 
            awt.a.b validBounds = null;

            for (int i = 0; i < count; i++) {
                ShapeCtrl sub = (ShapeCtrl) valueList.get(i);
                ((awt.a.b)sub.getShape()).c(90.0);
                // Here c(90.0) is discarded and the last shape whose c(270.0) is true is kept.
                validBounds = ((awt.a.b)sub.getShape()).c(270.0) ?
                        (awt.a.b) sub.getShape() :
                                validBounds;
            }
            
            if (validBounds != null) {
                x = validBounds.n();
                y = validBounds.m();
            } else {
                y = 0;
            }
        } else {
            /// start from the first shape, then take the largest bottom
            x = ((ShapeCtrl)valueList.get(0)).getBox().a;
            int topLeftB = ((ShapeCtrl)valueList.get(0)).getBox().b;
            int botLeftB = ((ShapeCtrl)valueList.get(0)).getBox().d + topLeftB;
            y = botLeftB;
            
            for (int i=1; i < count; i++) {
                ShapeCtrl subLoop = (ShapeCtrl) valueList.get(i);
                // Keeps the largest bottom edge, top plus height; boxes with tops 10 and 30 and
                // heights 50 and 20 give 60.
                y = (y < (subLoop.getBox().b + subLoop.getBox().d))?
                        subLoop.getBox().d + subLoop.getBox().b :
                        y;
            }
            
        }
        return new awt.a.af(x, y);
    }
    
    @Override
    public final PlotAreaRecord getDataRange() {
        /// data range is data point group range
		ChartFormat group = (ChartFormat) model;
        return group.plotArea.record;
    }
}
