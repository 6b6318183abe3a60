/*
 * Holds the placement settings for one data label and turns them into position values. The
 * constructor derives positionType once from the chart's group type and flip state. The creator
 * (DataLabelCtrl.layout here) then sets seriesIndex, autoMode, labelSource and labelMode, which
 * getValueRange, getStart, getDefaultData and getValue read later. getValue passes the series
 * count from plotLayout.chartIndex to LabelPositionUtil.getPosition.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.util.LabelPositionUtil;
import com.tf.cvchart.view.DataPointPainter;
import com.tf.cvchart.view.ctrl.data.LineOption;

/**
 * Controller for data label option. 
 * 
 */
public final class DataLabelOptionCtrl extends ChartControl {
    /**
     * Values 1 and 2 make getValueRange look up a single series; DataLabelCtrl copies the series
     * fillType here.
     */
    public byte labelMode = 0;
    public int seriesIndex = 0;

    /**
     * DataLabelCtrl sets 1 when the series flag is set, else 0; getValue and getValueRange treat 0
     * and 2 apart from other values.
     */
    public byte labelSource = 0;
    public boolean autoMode = false;
    
    /** positionType */
    public byte positionType;

	/**
	 * Constructor.
	 * 
	 * @param doc
	 * @param parent
	 */
	public DataLabelOptionCtrl(ChartElement doc, ChartControl parent) {
		super(doc, parent);

		int pos = 0;
		ChartSheet sheetData = (ChartSheet) model;
        short index = sheetData.getChartKind();
		byte groupType = -1;
		// groupType stays -1 when the sheet has a link, which maps to positionType 3; with no
		// link, a missing format gives 0.
		if (sheetData.link == null) {
			ChartFormat series = getContext().getChart().getFormat(index);
			groupType = (series != null) ? (byte) series.groupType : (byte) 0;
		}
		
		// Always read from format 0, but only consulted for group types 2, 3, 5 and 9.
		boolean isFlipped = getContext().getChart().getFormat(0).isFlipped();
		
        // For example groupType 3 gives 1 on an unflipped chart and 0 on a flipped one; 11 gives
        // 2; any unlisted value gives 0.
        switch (groupType) {
            case -1:
                pos = 3;
                break;

	        case 2:
	        case 3:
	        case 5:
	        case 9:
	            if (!isFlipped) {
	                pos = 1;
	            }
	            break;

	        case 11:
	            pos = 2;
	            break;

            default:
                break;
		}
		this.positionType = (byte) pos;
		
		// create painter
		painter = new DataPointPainter (this);
	}

	/**
	 * @return value range of the series layout in the chart
	 */
	public SeriesFormat getMetrics() {
	    /// get layout of plot-area
        ChartDocument chartView = (ChartDocument) getContext().getPlotArea().model;
		return chartView.getSeries(((ChartSheet) model).getChartKind()).defaultFormat;
	}
	
	/**
	 * Returns range of value for data label of series. 
	 * 
	 * @return
	 */
	public SeriesFormat getValueRange() {
        ChartSheet sheetData = (ChartSheet) model;
        SeriesFormat range;
	    // Modes 1 and 2 look up the series by seriesIndex and fall back to plotLayout when none is
	    // found.
	    switch(labelMode) {
	        case 1:
	        case 2:
	            range = sheetData.findSeries(seriesIndex);
	            if (range == null) {
	                range = sheetData.plotLayout;
	            }
	            break;
	        default :
	            /// point label
	            if (labelSource == 2) {
	                PointGroupCtrl stackGroup = (PointGroupCtrl) parent;
	                range = sheetData.findSeries(stackGroup.seriesIndex);
	                if (range == null) {
	                    range = sheetData.plotLayout;
	                }
	                break;
	            }
	            range = sheetData.plotLayout;
	            break;
	    }
	    return range;
	}

	/**
	 * @return series count
	 */
	public final int getCount() {
	    return ((ChartSheet) model).plotLayout.chartIndex;
	}

	/**
	 * Returns the proper position of data label between accepted position.
	 * 
	 * @return short
	 */
	public final short getStart() {
	    short start = 0;
	    switch (positionType) {
	        case 0:
	        case 2:
	            start = getValue((byte) 0);
	            break;
	        default:
	            break;
	    }
	    return start;
	}
	
	/**
	 * Returns default position of data label
	 * 
	 * @return data
	 */
	public final LineOption getDefaultData() {
	    LineOption data;
	    // Type 1 builds from getValue(1), type 3 from fixed values 1 and 0, and every other type
	    // uses the no-argument LineOption.
	    switch(positionType) {
	        case 1:
	            data = new LineOption((short) 0, getValue((byte) 1));
	            break;
	        case 3:
	            data = new LineOption((short) 1, 0);
	            break;
	        default:
	            data = new LineOption();
	            break;
	    }
	    return data;
	}
	
	/**
	 * @return position value computed from the series count
	 */
	public short getValue(byte i) {
	    // Any source other than 0 or 2 ignores seriesIndex and autoMode and passes -1 and true
	    // instead.
	    if (labelSource != 0 &&
	            labelSource != 2) {
	    	return (short) LabelPositionUtil.getPosition(i, getCount(), -1, true);
	    }
	    return (short) LabelPositionUtil.getPosition(i, getCount(), seriesIndex, autoMode);
	}
}
