package com.tf.cvchart.view;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.abs.LabelRenderer;
import com.tf.cvchart.view.ctrl.ChartRootCtrl;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.NumberFormatter;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.FormatUtil;

/**
 * Gives painters access to the chart document, fonts, formatters, canvas and sheet data needed
 * during layout and painting.
 */
public interface ChartContext {
    public ChartDocument getChart();
    public ChartRootCtrl getPlotArea();
    public FontTable getFontTable();
    public FormatUtil getFormatUtil();
    public NumberFormatter getFormatter();
    public LabelRenderer getTextStyle();
    public ChartTitle getTitle();
    public AbstractDrawer getDrawer();
    public SpreadsheetSheet getSheet();

    /** The book the chart stands in. */
    public Workbook2 getHost();

    /**
     * The name of the series at the index: the text of its name cell, or Series1, Series2 ...
     * when it has none (withDefault), else an empty name.
     */
    public String getSeriesName(int index, boolean withDefault);
    
    /**
     * Reads a short value from the given byte array at the given index.
     */
    public short readShort(byte[] dataArray, int index);
    public Double[] getValues(int index);
    public Double[] getValues(int refId, boolean forcedDataType);
    public String[] getLabels(int refId, boolean forcedDataType);
    public String getText(int format, boolean hasKoreanAlternativeFont);
    
    /**
     * Checked before use; painters should not depend on the other members when this returns false.
     */
    public boolean isValid();
}
