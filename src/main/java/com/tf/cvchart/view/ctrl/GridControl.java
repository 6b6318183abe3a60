/*
 * Holds the laid-out state of a data table for GridPainter: texts, cell geometry and the legend
 * control placed inside it. Static helpers turn a series' values into text. formatValue resolves a
 * number-format index against the book's formats and formats with the host's date system.
 * isReversed reads the first group's category axis through the parent.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.view.ChartContext;
import com.tf.spreadsheet.doc.format.FormatEntry;
import com.tf.spreadsheet.doc.format.FormatUtil;
import com.tf.spreadsheet.doc.format.LocaleSettings;
import com.tf.spreadsheet.doc.format.NumberFormatter;
import com.tf.cvchart.view.GridPainter;
import com.tf.cvchart.view.abs.LabelRenderer;
import com.tf.cvchart.view.ctrl.text.TextFormat2;

import java.awt.Rectangle;

/**
 * A chart's data table as drawn (its model a DataTable, its parent the ChartSeriesControl): the
 * category headers, the values by series and category (labels, flags set where a value's text
 * wraps), the cell size, the first row's origin, the header area, the plot bounds the table's
 * columns line up with, and the legend whose frame gives its lines' format.
 */
public class GridControl extends ContainerControl {
    public String[] headers;
    public String[][] labels;
    public boolean[][] flags;
    public Rectangle cell = new Rectangle();
    public Rectangle origin = new Rectangle();
    public Rectangle area = new Rectangle();
    public Rectangle plotBounds = new Rectangle();
    public TextFormat2 textFormat = new TextFormat2("");
    public LabelRenderer renderer;
    /** Whether the cells' texts are laid out with a border's padding. */
    public boolean renderOptions;
    protected DataSeriesCtrl legendControl;

    /**
     * A data table with the legend's keys before its rows (legendControl: a DataSeriesCtrl of the
     * chart's legend whose parent is this table).
     */
    public GridControl(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new GridPainter(this);
    }

    public void setLegendControl(DataSeriesCtrl legendControl) {
        this.legendControl = legendControl;
        // Also adds the control as a child of the table. A control set earlier is not removed, so
        // each call adds one more child.
        addChild(legendControl);
    }

    public DataSeriesCtrl getLegendControl() {
        return legendControl;
    }

    public void setSize(int width, int height) {
        // Changes only the size; the position stays as it was.
        this.width = width;
        this.height = height;
    }

    /**
     * Whether its columns run the other way: the primary group's category axis is reversed.
     */
    public boolean isReversed() {
        // Requires the parent to be a ChartSeriesControl and its first series entry to be an
        // AxisControl. An empty list counts as not reversed, and so does a category axis that is
        // missing or not an AxisCtrl.
        ChartSeriesControl body = (ChartSeriesControl) parent;
        if (body.getSeriesList().isEmpty()) {
            return false;
        }
        AxisControl group = (AxisControl) body.getSeriesList().get(0);
        ChartControl axis = group.findAxis((byte) 0);
        return axis instanceof AxisCtrl && ((AxisCtrl) axis).reversed;
    }

    /**
     * The number format of the values of the series at the index (its data's format).
     */
    public static int getFormatIndex(ChartContext context, int series, int point) {
        ChartSheet sheet = context.getChart().getSheet(series);
        // Looks up the sheet by the series index; a missing sheet, or one without dataInfo, gives
        // 0.
        return sheet == null || sheet.dataInfo == null ? 0 : sheet.dataInfo.formatIndex;
    }

    /**
     * The value as text in the book's number format of the index (the General format's for an
     * index the book does not have).
     */
    public static String formatValue(ChartContext context, int index, double value) {
        FormatUtil formats = context.getFormatUtil();
        // An index outside the book's list falls back to entry 0; for example, 200 when only 50
        // formats exist, or any negative index.
        if (index < 0 || index >= formats.getCount()) {
            index = 0;
        }
        FormatEntry entry = formats.getEntry(index);
        NumberFormatter formatter = context.getFormatter();
        // Uses the entry's cached parsed format when present and parses its code on each call
        // otherwise. The boolean tells the formatter whether the host uses the 1904 date system.
        char[] text = formatter.format(entry.parsedFormat != null ? entry.parsedFormat : formatter.parse(entry.code),
                value, context.getHost().getLocaleSettings().getDateSystem() == LocaleSettings.DATE_1904);
        // A null result from the formatter becomes an empty string.
        return text == null ? "" : new String(text);
    }
}
