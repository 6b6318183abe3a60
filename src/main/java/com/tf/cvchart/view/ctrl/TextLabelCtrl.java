package com.tf.cvchart.view.ctrl;

import java.awt.Rectangle;
import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.rec.ChartFontRecord;
import com.tf.cvchart.view.CategoryLabelPainter;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.abs.LabelRenderer;
import com.tf.cvchart.view.ctrl.text.TextFormat2;
import com.tf.cvchart.view.ctrl.util.FontScalable;
import com.tf.cvchart.view.util.ChartUtils;
import com.tf.spreadsheet.doc.format.FontTable;

/**
 * Controller for text-labels in a chart. <br>
 * labels are as followings. <br>
 * <li> chart title </li>
 * <li> axis-title </li>
 * <li> axis-labels </li>
 * <li> data-labels </li>
 * <li> texts in user defined graphic box </li>
 * 
 */
public class TextLabelCtrl extends ChartControl implements FontScalable {
    /** text label */
	public TextFormat2 textLabel;
	public LabelRenderer textStyle;

	/**
	 * Computed during field initialization, from the model as it is then; applyFormat always
	 * scales from this id.
	 */
	private short fontId = ChartTitle.getFontId((ChartTitle) model);
	public boolean hasBorder;

	/** label type. chart-title, axis-title, data-label, etc. */
	public byte labelType;

    /**
     * Constructor.
     * 
     * @param doc
     * @param parent
     */
    public TextLabelCtrl(ChartElement doc, ChartControl parent) {
        super(doc, parent);
        // A missing title or text format means no border.
        hasBorder = ((ChartTitle) model != null && ((ChartTitle) model).textFormat != null)?
                            ((ChartTitle) model).textFormat.border : false;
        painter = new CategoryLabelPainter(this);
    }

	public final void updateText() {

		ChartContext context = getContext();

		ChartTitle cTitle = (ChartTitle) model;


		/// create text style
		if (textStyle == null) {
			textStyle = context.getTextStyle();
		}

		
		/// text
		String text = getText();
		
		if (textLabel == null) {
			textLabel = new TextFormat2(text);
		} else {
			// An existing label keeps its other fields; only its text is replaced here.
			textLabel.text = text;
		}
		
        textLabel.spacingAfter = ChartTitle.getFontWeight((ChartTitle) model);
        // Requires a non-null text format on the model, or this throws.
        textLabel.alignHorizontal = ((ChartTitle) model).textFormat.horizontalAlign;
        textLabel.alignVertical = ((ChartTitle) model).textFormat.verticalAlign;
        textLabel.rotation = ((ChartTitle) model).textFormat.rotation;
        textLabel.runs = cTitle.runs;
		
        boolean wrapState;
        // Label types 6, 9, 10 and 11 wrap; the others leave the previous wrap setting unchanged
        // rather than clearing it.
        switch(labelType) {
        	case 6 :
        	case 9 :
        	case 10 :
        	case 11 :
        		wrapState = true;
        		break;
        	default :
        		wrapState = false;
        		break;
        }
        if (wrapState) {
        	textLabel.wrapText = true; // TextBox
        }
		
	}
	
	/**
	 * @return text for labels.
	 */
	public String getText() {
	    return ChartUtils.formatValue((ChartTitle) model, getContext());
	}

	
	/**
	 * @return font id of the label
	 */
	public final short getFontSize() {
        // Despite the method name, this returns a font id.
        return ChartTitle.getFontId((ChartTitle) model);
	}

	public Rectangle getTextBounds() {
		return getBox();
	}

    @Override
    public final void applyFormat(FontTable ft, float rate) {
        /// get font for text
        boolean isAutoText = ChartTitle.isAutoText((ChartTitle) model);
        if (isAutoText) {
            ChartFontRecord font = ((ChartTitle) model).font;
            if (font != null) {
                font.fontIndex = ft.scaleFont(fontId, rate);
            }
        }
    }
}
