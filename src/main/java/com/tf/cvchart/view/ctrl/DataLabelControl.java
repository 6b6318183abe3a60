/*
 * getText decides the label's text from the model title each time it is asked, through the chart
 * context, using labelX as the series index and labelY as the point index.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.DataLabelPainter;

/**
 * The label of a data point (its model the label's ChartTitle): the series (labelX) and point
 * (labelY) it labels, and the frame drawn around it while it is visible. It shows the label's own
 * text, else what the label's source names: the series' name, the point's category, or (by
 * default) its value in the label's number format or its series' data's.
 */
public class DataLabelControl extends TextLabelCtrl {
    public int labelX;
    public int labelY;
    public boolean visible;
    public FrameControl border;

    public DataLabelControl(ChartElement model, ChartControl parent, int labelX, int labelY) {
        super(model, parent);
        this.labelX = labelX;
        this.labelY = labelY;
        painter = new DataLabelPainter(this);
    }

    @Override
    public String getText() {
        ChartTitle title = (ChartTitle) model;
        // Text typed on the label always wins over any source.
        if (title.text != null) {
            return title.text;
        }
        ChartContext context = getContext();
        // No categories record means source 1, the value; any source other than 0 or 2 also falls
        // through to the value.
        byte source = title.categories == null ? 1 : title.categories.type;
        if (source == 0) {
            return context.getSeriesName(labelX, true);
        } else if (source == 2) {
            String[] names = context.getLabels(labelX, true);
            // A point index outside the labels gives an empty string instead of throwing.
            return labelY >= 0 && labelY < names.length ? names[labelY] : "";
        }
        Double[] values = context.getValues(labelX);
        // A point out of range or an empty cell gives an empty label.
        if (labelY < 0 || labelY >= values.length || values[labelY] == null) {
            return "";
        }
        // The label's own format index is used only when it has a categories record that is not
        // linked; otherwise the series data's format for that point is used.
        int format = title.categories != null && !title.categories.linked ? title.categories.formatIndex
                : GridControl.getFormatIndex(context, labelX, labelY);
        return GridControl.formatValue(context, format, values[labelY].doubleValue());
    }
}
