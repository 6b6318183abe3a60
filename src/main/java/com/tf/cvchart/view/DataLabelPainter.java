package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.DataLabelControl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.text.TextFormat2;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvchart.view.ctrl.ChartAreaControl;
import com.tf.common.util.PlatformUtil;

/**
 * The object that is able to paint DataLabelControl. It's pointed to by DataLabelControl.
 * This class is extended from CategoryLabelPainter, so it uses all of CategoryLabelPainter's methods.
 */
public final class DataLabelPainter extends CategoryLabelPainter {

    /**
     * Constructs the painter.
     * @param control the associated chart control.
     */
    public DataLabelPainter(ChartControl control) {
        super(control);
    }

    /**
     * Paints the associated chart control using the Drawer parameter.
     * The method first paints all labels and then the border if visible.
     * @param drawer The Drawer object that draws the control
     */
    @Override
    public final void paintContent(AbstractDrawer drawer) {
        DataLabelControl labelControl = (DataLabelControl) control;
        
        // The format index is worked out only when label formatting is enabled; otherwise the text
        // format's flags are left as they were.
        if (PlatformUtil.isLabelFormatEnabled()) {
        TextFormat2 fmt = labelControl.textLabel;
        ChartTitle title = (ChartTitle) labelControl.model;
        int pp = labelControl.labelX;
        int pc = labelControl.labelY;

        short formatIndex = 0;
        // For a title format of kind 4, linked categories supply their own format index, and
        // unlinked ones look it up in the axis series label format at labelY.
        if (title.link != null && title.link.linkType == 4) {
            ChartCategories categeories = title.categories;
            if (categeories != null) {
                if (categeories.linked) {
                    formatIndex = categeories.formatIndex;
                } else {
                    // looks the format up from the series label format
                    byte[] buffer = ((ChartAreaControl) control.parent.parent).getAxis(pp)
                            .series.labelFormat.bytes;
                    formatIndex = control.getFormatter().lookupFormat(buffer, pc);
                }
            }
        } else if (control.parent.model instanceof ChartSeries) {
            ChartSeries series = (ChartSeries) control.parent.model;
            ChartDocument document = series.document;
            if (document.getSheet(pp).dataInfo != null) {
                formatIndex = (short) document.getSheet(pp).dataInfo.formatIndex;
            }
        }
        fmt.flags = formatIndex;
        }

        // Labels are painted before the border, so the border draws over them.
        super.paintContent(drawer);

        if (labelControl.visible) {
            labelControl.border.paint(drawer);
        }
    }
}
