/*
 * Holds the records that describe one chart within a ChartDocument: sheet properties, category
 * records for title, axis, legend and plot area, axis, grid and legend info, a list of
 * SeriesFormat entries and a list of text views. The constructor creates the always-present
 * records and empty lists, while axisInfo, gridInfo, legendInfo, chartLayout, plotLayout, link and
 * trendMode start null. Lookups scan the lists in insertion order and return the first match.
 * cloneFor builds a deep copy attached to another document.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AxisInfoRecord;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvchart.doc.rec.ChartLayoutRecord;
import com.tf.cvchart.doc.rec.DataInfoRecord;
import com.tf.cvchart.doc.rec.ValueFormatRecord;
import com.tf.cvchart.doc.rec.GridInfoRecord;
import com.tf.cvchart.doc.rec.LabelModeRecord;
import com.tf.cvchart.doc.rec.LegendInfoRecord;
import com.tf.cvchart.doc.rec.SheetPropertiesRecord;

import java.util.ArrayList;

/**
 * Stores chart info. 
 * 
 *
 */
public final class ChartSheet extends ChartElement {

    public SheetPropertiesRecord sheetProperties;
    
    //**************************************************************************
    // Decomposed Records for Each Component
    //**************************************************************************
    public ChartCategories titleRecord;
    /**
     * Null until assigned; matchesAxisIndex dereferences it and throws NullPointerException while
     * it is null.
     */
    public AxisInfoRecord axisInfo;
    public ArrayList seriesList;    // ArrayList<SeriesFormat>
    public ChartCategories axisRecord;
    public ChartCategories legendRecord;
    public ChartCategories plotAreaRecord;
    public GridInfoRecord gridInfo;
    public LegendInfoRecord legendInfo;
    public ChartLayoutRecord chartLayout;
    /**
     * Null until assigned. getLabelSource, getPlotRows and getPlotCols all read through it, so
     * they require it to be set.
     */
    public SeriesFormat plotLayout;
    public DataInfoRecord dataInfo;
    /** The number formats of its values' points (data labels not linked to their cells). */
    public ValueFormatRecord labelFormat = new ValueFormatRecord();
    /** The series this one derives from (a trend line's), null for a series of its own. */
    public ChartSheet link;
    /** A trend line's kind (null: a series of its own). */
    public LabelModeRecord trendMode;
    
    public ArrayList textList;  // ArrayList<TableStyleItemView>
    
    public ChartSheet(ChartDocument document) {
        super(document);
        
        sheetProperties = new SheetPropertiesRecord();
        // Kind codes are title 0, legend 1, axis 2 and plot area 3. The legend's code is therefore
        // lower than the axis's, even though axisRecord is declared first.
        titleRecord = new ChartCategories((byte) 0);
        axisRecord = new ChartCategories((byte) 2);
        legendRecord = new ChartCategories((byte) 1);
        plotAreaRecord = new ChartCategories((byte) 3);
        seriesList = new ArrayList();
        dataInfo = new DataInfoRecord();
        textList = new ArrayList();
    }

    public final void addSeries(SeriesFormat seriesFormat) {
        seriesList.add(seriesFormat);
    }

    /**
     * @return the first series with the given index, or null
     */
    public final SeriesFormat findSeries(int seriesIndex) {
        SeriesFormat seriesFormat = null;
        // Linear scan on seriesRecord.index. With duplicate indices the earliest added series
        // wins, and an empty list or no match gives null.
        for (int i = 0, sz = seriesList.size(); i < sz; i++) {
            SeriesFormat tempFormat = (SeriesFormat) seriesList.get(i);
            boolean match = tempFormat.seriesRecord.index == seriesIndex;
            if (match) {
                seriesFormat = tempFormat;
                break;
            }
        }
        
        return seriesFormat;
    }

    public final void addText(TableStyleItemView itemView) {
        textList.add(itemView);
    }

    /**
     * @return the first text with the given id, or null
     */
    public final TableStyleItemView findText(int id) {
        TableStyleItemView result = null;
        // Same first-match scan as findSeries, keyed on textRecord.id.
        for (int i = 0, sz = textList.size(); i < sz; i++) {
            TableStyleItemView textInfo = (TableStyleItemView) textList.get(i);
            boolean match = textInfo.textRecord.id == id;
            
            if (match) {
                result = textInfo;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * The label of the series' point at the index (-1: of the whole series), or null.
     */
    public final DataLabel getLabelSource(int pointIndex) {
        // Passes this chart's plotLayout.chartIndex and the point index to findOverlay on the
        // document's series table, so plotLayout must be set first.
        return document.seriesTable.findOverlay(plotLayout.chartIndex, pointIndex);
    }

    public final int getPlotRows() {
        return this.plotLayout.seriesRecord.rows;
    }
    
    public final int getPlotCols() {
        return this.plotLayout.seriesRecord.cols;
    }
    
    /**
     * The stored axis index is one-based.
     */
    public final boolean matchesAxisIndex(int axisIndex) {
        // Callers pass a zero-based index. A stored axisIndex of 3 matches argument 2, and a
        // stored 0 matches no non-negative argument.
        return this.axisInfo.axisIndex == axisIndex + 1;
    }
    
    /**
     * @return the chartkind
     */
    public final short getChartKind() {
        return this.dataInfo.chartKind;
    }
    
    @Override
    public final Object cloneFor(ChartDocument document) {
        // The new sheet already has fresh records and empty lists from the constructor. Each is
        // then replaced by a clone of this sheet's value; nullable records are cloned only when
        // set and otherwise stay null in the copy.
        ChartSheet result = new ChartSheet(document);
        
        result.sheetProperties = (SheetPropertiesRecord) this.sheetProperties.clone();
        result.titleRecord = (ChartCategories) this.titleRecord.clone();
        if (chartLayout != null) {
            result.chartLayout = (ChartLayoutRecord) chartLayout.clone();
        }
        result.axisRecord = (ChartCategories) this.axisRecord.clone();
        result.legendRecord = (ChartCategories) this.legendRecord.clone();
        result.plotAreaRecord = (ChartCategories) this.plotAreaRecord.clone();
        
        if (plotLayout != null) {
            result.plotLayout = (SeriesFormat)this.plotLayout.cloneFor(document);
        }
        
        // Series are copied with cloneFor so each copy is tied to the target document. They are
        // appended in the same order, so findSeries on the copy returns the same first match.
        for (int i = 0; i < seriesList.size(); i++) {
            result.addSeries((SeriesFormat) ((SeriesFormat) seriesList.get(i)).cloneFor(document));
        }
        
        result.dataInfo = (DataInfoRecord) this.dataInfo.clone();
        result.labelFormat = (ValueFormatRecord) this.labelFormat.clone();
        if (axisInfo != null) {
            result.axisInfo = (AxisInfoRecord) this.axisInfo.clone();
        }
        if (gridInfo != null) {
            result.gridInfo = (GridInfoRecord) this.gridInfo.clone();
        }
        if (trendMode != null) {
            result.trendMode = (LabelModeRecord) trendMode.clone();
        }
        if (legendInfo != null) {
            result.legendInfo = (LegendInfoRecord) this.legendInfo.clone();
        }
        
        // Text views are also copied with cloneFor for the target document, keeping their order so
        // findText still returns the same first match.
        for (int i = 0; i < textList.size(); i++) {
            TableStyleItemView value = (TableStyleItemView) textList.get(i);
            result.textList.add(value.cloneFor(document));
        }
        
        return result;
    }
    
}
