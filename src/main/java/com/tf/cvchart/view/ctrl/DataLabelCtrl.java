package com.tf.cvchart.view.ctrl;

import java.awt.Rectangle;
import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.DataLabel;
import com.tf.cvchart.doc.rec.ChartFontRecord;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.TextLabelPainter;
import com.tf.cvchart.view.abs.LabelRenderer;
import com.tf.cvchart.view.ctrl.text.TextFormat2;
import com.tf.cvchart.view.ctrl.util.FontScalable;
import com.tf.spreadsheet.doc.format.FontTable;

/**
 * Controller for data label. 
 * <ul>
 *  <li> textLabel : data for text label.</li>
 *  <li> textStyle : text style(font, color, etc.).</li>
 *  <li> bounds : bounding rectangle for data label. </li>
 * </ul>
 * 
 */
public final class DataLabelCtrl extends LayoutCtrl implements FontScalable {
	private int labelIndex = -1;
	public String text;
	public LabelRenderer textStyle;
	public TextFormat2 textLabel;
	public int index;
	public Rectangle bounds = new Rectangle();

	/**
	 * Resolved through getFontId on the first applyFormat, once the caller has set index,
	 * and kept for later calls.
	 */
	private short fontId;
	private boolean fontIdResolved;

	public boolean hasBorder;

    /**
     * Constructor.
     * 
     * @param doc
     * @param parent
     */
    public DataLabelCtrl(ChartElement doc, ChartControl parent) {
        super(doc, parent);
        // The grandparent must be a DataSeriesCtrl holding a ChartLegend model, or this cast
        // throws.
        ChartLegend legend = (ChartLegend) ((DataSeriesCtrl)parent.parent).model;
        // A missing title or text format means no border.
        hasBorder = (legend.title != null && legend.title.textFormat != null)?
                legend.title.textFormat.border : false;
        
        painter = new TextLabelPainter(this);
    }

    @Override
    public final void layout() {
        /// clear children
        clearChildren();
        
        ChartSheet data = (ChartSheet) model;
        DataSeriesCtrl series = (DataSeriesCtrl) parent.parent;
        
        // if series is visible then create label
        if (((DataSeriesCtrl)parent.parent).visible) {
            DataLabelOptionCtrl label = new DataLabelOptionCtrl(data, this);
            label.seriesIndex = index;
            label.autoMode = ((DataSeriesCtrl)parent.parent).hasAutoFill;
            // Flag bit 0x20 set gives label source 1; otherwise the source is 0.
            label.labelSource = series.hasFlag()?
                    (byte) 1 :
                    (byte) 0;
            label.labelMode = series.fillType;
            labelIndex = addChild(label);
        }
        
        ChartContext context = getContext();

        // create text style
        if (textStyle == null) {
            textStyle = context.getTextStyle();
        }

        // text
        if (textLabel == null) {
            textLabel = new TextFormat2(text);
        }
        
        textLabel.spacingAfter = getFontWeight();
        textLabel.wrapText = true;
        textLabel.alignHorizontal = 1;
        textLabel.alignVertical = 2;

    }

	/**
	 * @return option label
	 */
	public final DataLabelOptionCtrl getLabel() {
		return (DataLabelOptionCtrl) getChild(labelIndex);
	}

	/**
	 * @return Custom font id or default.
	 */
	public final short getFontId() {
	    // Fallback order: custom label source, then legend title, then the chart's default data
	    // label. The first font found wins.
	    ChartTitle title = null;
        ChartFontRecord font = null;

        if (hasCustomSource()) {
            title = getDataSource().title;
            if (title != null) {
                font = title.font;
                if (font != null) {
                    return font.fontIndex;
                }
            }
        }
        if (title == null || font == null) {
            title = ((ChartLegend)parent.parent.model).title;
            if (title != null) {
                font = title.font;
                if (font != null) {
                    return font.fontIndex;
                }
            }
        }
        if (title == null || font == null) {
            title = getDefaultCell();
            font = title.font;
        }
        // Only the default data label's font is reached here; that title and its font are assumed
        // non-null.
        return font.fontIndex;
	}
	
	/**
	 * @return font weight of data label
	 */
	public final short getFontWeight() {
        ChartTitle title = null;
	    
        if (hasCustomSource()) {
            title = getDataSource().title;
        }
        if (title == null || title.textFormat == null) {
            title = ((ChartLegend)parent.parent.model).title;
        }
        if (title == null || title.textFormat == null) {
            title = getDefaultCell();
        }
        // Like getFontId, this skips titles whose text format is missing.
        return title.textFormat.fontWeight;
	}
	
	/**
     * @return returns true if it has custom source.
     */
    private boolean hasCustomSource() {
         // A custom source applies only when flag bit 0x20 is clear and a label source exists.
         return (!((DataSeriesCtrl)parent.parent).hasFlag() &&
                 getDataSource() != null);
    }
    
    @Override
    public final void applyFormat(FontTable ft, float rate) {
        /// get font for text
        ChartTitle title = null;
        ChartFontRecord font = null;
        if (hasCustomSource()) {
            title = getDataSource().title;
            if (title != null) {
                font = title.font;
            }
        }
        if (title == null || font == null) {
            title = ((ChartLegend)parent.parent.model).title;
            if (title != null) {
                font = title.font;
            }
        }
        if (title == null || font == null) {
            font = getDefaultCell().font;
        }
        
        // The auto-scale decision comes from the resolved font, but only the custom source's font
        // is rewritten, and it is scaled from fontId, captured on the first call.
        if (font.autoScale) {
            if (!fontIdResolved) {
                fontId = getFontId();
                fontIdResolved = true;
            }
            DataLabel source = getDataSource();
            if (source != null && source.title != null && source.title.font != null) {
                source.title.font.fontIndex = ft.scaleFont(fontId, rate);
            }
        }
    }
    
    /**
     * Retrieves a source of the data label.
     * 
     * @return
     */
    private DataLabel getDataSource() {
        ChartSheet data = (ChartSheet) model;
        ChartSheet sheetData = data;
        // Fill type 0 uses the shared source at -1; other types use the source for this sheet's
        // own index.
        return (((DataSeriesCtrl)parent.parent).fillType == 0)?
                sheetData.getLabelSource(-1) :
                sheetData.getLabelSource(index);
    }
	
	// ///////////////////////////////////////////////////////////////////////////
	//
	// wrapper method for easy used from outside class
	//
	// ///////////////////////////////////////////////////////////////////////////
    @Override
    public final void reset() {
        labelIndex = -1;
    }
    

    /**
     * Returns the default title for data label.
     * 
     * @return
     */
    private ChartTitle getDefaultCell() {
        ChartSheet data = (ChartSheet) model;
        ChartTitle defaultCell = data.document.defaults.dataLabel;
        return defaultCell;
    }
}
