/*
 * Lays out one legend series. It works out the label fill type and auto-fill flag, then builds one
 * laid-out SeriesCtrlList child and keeps its index for getPoint. DataLabelCtrl reads fillType,
 * hasAutoFill, visible and hasFlag from this control through parent.parent, so those labels see
 * the values from the last layout. reset forgets the child index.
 */
package com.tf.cvchart.view.ctrl;

import java.awt.Rectangle;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.FlagUtil;
import com.tf.cvchart.view.BackgroundPainter;
import com.tf.cvchart.view.ctrl.util.FontScalable;
import com.tf.cvchart.view.util.ChartUtils;
import com.tf.spreadsheet.doc.format.FontTable;

/**
 * Controller for data series. Also used in legend.
 * 
 */
public final class DataSeriesCtrl extends LayoutCtrl implements FontScalable {
	/**
	 * Is -1 until layout adds the child, so getPoint depends on a layout having run since the last
	 * reset.
	 */
	private int pointIndex = -1;
	public byte fillType = 0;

	public boolean visible = true;

	public boolean hasAutoFill;
	/**
	 * Field initializers run after the superclass constructor, so this reads the legend title once
	 * per control. applyFormat always scales from this stored id, not from an index a previous
	 * call wrote.
	 */
	private short colorIndex = getColorIndex();

	/**
	 * Constructor.
	 * 
	 * @param doc
	 * @param parent
	 */
	public DataSeriesCtrl(ChartElement doc, ChartControl parent) {
		super(doc, parent);
		painter = new BackgroundPainter(this);
	}

    @Override
    public final void layout() {
        /// clear children
        clearChildren();
        
        // Under a GridControl parent, fillType and hasAutoFill keep their previous values, which
        // start as 0 and false.
        if (parent instanceof GridControl == false) {
            ChartDocument chart = (ChartDocument) parent.model;
            ChartSeries series = chart.getMainFormat();
            
            int rowCount = chart.getItemCount();
            boolean hasDraws = !chart.drawings.isEmpty();
            
            // hasAutoFill then becomes true for fill type 2, or for type 1 when the main format
            // varies colors; type 0 never sets it.
            fillType = ChartUtils.getLabelMode(getContext(), series, rowCount, hasDraws);
            
            // detect auto mode
            hasAutoFill = (fillType == 1 &&
                    series.format.isVaryColors()) ||
                    (fillType == 2);
        }

        /// make point
        SeriesCtrlList point = new SeriesCtrlList(((ChartLegend)model).document, this);
        
        // The list is laid out before it is added, so its children already exist when getPoint
        // returns it.
        point.layout();
        
        pointIndex = addChild(point);
    }
    
	/**
	 * @return point
	 */
	public final SeriesCtrlList getPoint() {
		return (SeriesCtrlList) getChild(pointIndex);
	}

	/**
	 * @return font id of the legend text
	 */
	public final short getColorIndex() {
		return ChartTitle.getFontId(((ChartLegend)model).title);
	}

	/**
	 * @return true if bit 0x20 of the legend flags is set
	 */
	public final boolean hasFlag() {
		return FlagUtil.isSet(((ChartLegend)model).format.flags, (short) 0x20, 5);
	}
	
    /**
     * @return  marker type index
     */
	public final byte getMarkerType() {
		return ((ChartLegend)model).format.markerType;
	}

    @Override
    public final void applyFormat(FontTable ft, float rate) {
        /// get font of legend text
        boolean isAutoText = ChartTitle.isAutoText(((ChartLegend)model).title);
        // Rescales only when the legend text, font and size are all automatic.
        if (isAutoText) {
            ChartLegend legend = (ChartLegend) model;
            if (ChartTitle.isAutoFont(legend.title) && ChartTitle.isAutoSize(legend.title)) {
                ((ChartLegend)model).title.font.fontIndex = ft.scaleFont(colorIndex, rate);
            }
        }
    }

	// ///////////////////////////////////////////////////////////////////////////
	//
	// wrapper method for easy used from outside class
	//
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * @return bounding rectangle
	 */
	@Override
	public final Rectangle getBounds() {
		return getBox();
	}

    @Override
    public final void reset() {
        pointIndex = -1;
    }
}
