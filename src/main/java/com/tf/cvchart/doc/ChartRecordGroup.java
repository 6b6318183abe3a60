/*
 * Groups the records and visual components that together describe one chart group: scale,
 * dimensions, data, series info, fonts, plot options and the title, axis and legend components.
 * They sit in public fields that callers read and write directly. The public constructors each
 * accept a different subset and leave the rest null, and every constructor path ends in
 * initDefaults, which supplies the title, axis and legend components and the series info when
 * absent. setTitle, setAxis and setLegend replace a component or, given null, keep and hide the
 * current one. cloneFor builds a deep copy bound to another ChartDocument.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.ChartFontRecord;
import com.tf.cvchart.doc.rec.ChartPictureRecord;
import com.tf.cvchart.doc.rec.ChartShapeRecord;
import com.tf.cvchart.doc.rec.DataRecord;
import com.tf.cvchart.doc.rec.DimensionRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotOptionsRecord;
import com.tf.cvchart.doc.rec.ScaleRecord;
import com.tf.cvchart.doc.rec.SeriesInfoRecord;

/**
 * Represents a group of chart record to construct a chart view data.
 * 
 */
public final class ChartRecordGroup extends ChartElement {

    public PlotOptionsRecord plotOptions;

    public ScaleRecord scaleRecord;

    public DimensionRecord dimensionRecord;

    public DataRecord dataRecord;

    public SeriesInfoRecord seriesInfo;

    public ChartFontRecord categoryRecord;

    /**
     * Chart type code; isScatterChart reports true only when it is 10.
     */
    public short chartType;

    /**
     * The title, axis and legend components are non-null once a constructor returns, because
     * initDefaults fills them. The setters keep this, since mergeComponent returns either the new
     * component or the existing one.
     */
    public ChartComponent titleComponent;

    public ChartComponent axisComponent;

    public ChartComponent legendComponent;

    // optional components
    public ChartComponent plotComponent;

    public PlotAreaFormat borderRecord;

    public ChartShapeRecord textRecord;
    
    public ChartPictureRecord axisLabels;

    public ChartExtraInfo extraInfo;

    /**
     * Creates a group holding only the chart type; the default components are filled in.
     */
    private ChartRecordGroup(ChartDocument document, short chartType) {
        super(document);
        this.chartType = chartType;

        initDefaults();
    }

    /**
     * Creates a group from a scale record and a dimension record.
     */
    public ChartRecordGroup(ChartDocument document, short chartType, ScaleRecord scaleRecord,
            DimensionRecord dimensionRecord) {
        // Delegates to the full constructor with every record other than scale and dimension null.
        // That constructor runs initDefaults, so it is not repeated here.
        this(document, chartType, scaleRecord, dimensionRecord, null, null, null, null, null, null, null, null,
                null, null, null, null);
    }

    /**
     * Creates a group from all of its records; missing default components are filled in.
     */
    public ChartRecordGroup(ChartDocument document, short chartType, ScaleRecord scaleRecord,
            DimensionRecord dimensionRecord, DataRecord dataRecord, SeriesInfoRecord seriesInfo,
            ChartFontRecord categoryRecord, ChartComponent titleComponent, ChartComponent axisComponent,
            ChartComponent legendComponent, ChartComponent plotComponent, PlotAreaFormat borderRecord, ChartShapeRecord textRecord,
            ChartPictureRecord axisLabels, PlotOptionsRecord plotOptions, ChartExtraInfo extraInfo) {
        super(document);

        this.chartType = chartType;
        this.scaleRecord = scaleRecord;
        this.dimensionRecord = dimensionRecord;
        this.dataRecord = dataRecord;
        this.seriesInfo = seriesInfo;
        this.categoryRecord = categoryRecord;
        this.titleComponent = titleComponent;
        this.axisComponent = axisComponent;
        this.legendComponent = legendComponent;
        this.plotComponent = plotComponent;
        this.borderRecord = borderRecord;
        this.textRecord = textRecord;
        this.axisLabels = axisLabels;
        this.plotOptions = plotOptions;
        this.extraInfo = extraInfo;

        initDefaults();
    }

    /**
     * Creates a group from plot options and an axis component.
     */
    public ChartRecordGroup(ChartDocument document, short chartType, PlotOptionsRecord plotOptions,
            ChartComponent axisComponent) {
        // Delegates to the plot-options constructor. That constructor has no parameter for
        // scaleRecord, dimensionRecord or extraInfo, so those stay null.
        this(document, chartType, plotOptions, null, null, null, null, axisComponent,
                null, null, null, null, null);
    }

    /**
     * Creates a group from plot options and the other records; missing default components are filled in.
     */
    public ChartRecordGroup(ChartDocument document, short chartType, PlotOptionsRecord plotOptions,
            DataRecord dataRecord, SeriesInfoRecord seriesInfo,
            ChartFontRecord categoryRecord, ChartComponent titleComponent, ChartComponent axisComponent,
            ChartComponent legendComponent, ChartComponent plotComponent, PlotAreaFormat borderRecord, ChartShapeRecord textRecord,
            ChartPictureRecord axisLabels) {
        super(document);

        this.chartType = chartType;
        this.plotOptions = plotOptions;
        this.dataRecord = dataRecord;
        this.seriesInfo = seriesInfo;
        this.categoryRecord = categoryRecord;
        this.titleComponent = titleComponent;
        this.axisComponent = axisComponent;
        this.legendComponent = legendComponent;
        this.plotComponent = plotComponent;
        this.borderRecord = borderRecord;
        this.textRecord = textRecord;
        this.axisLabels = axisLabels;

        initDefaults();
    }

    /**
     * Creates a group from a scale record.
     */
    public ChartRecordGroup(ChartDocument document, short chartType, ScaleRecord scaleRecord) {
        // Delegates with seriesInfo and the three components null, so initDefaults in that
        // constructor supplies all four.
        this(document, chartType, scaleRecord, null, null, null, null, null);
    }

    /**
     * Creates a group from a scale record and the main components; missing default components are filled in.
     */
    public ChartRecordGroup(ChartDocument document, short chartType, ScaleRecord scaleRecord, SeriesInfoRecord seriesInfo,
            ChartFontRecord categoryRecord, ChartComponent titleComponent,
            ChartComponent axisComponent, ChartComponent legendComponent) {
        super(document);

        this.chartType = chartType;
        this.scaleRecord = scaleRecord;
        this.seriesInfo = seriesInfo;
        this.categoryRecord = categoryRecord;
        this.titleComponent = titleComponent;
        this.axisComponent = axisComponent;
        this.legendComponent = legendComponent;

        initDefaults();
    }

    /**
     * Handles nulls
     */
    private void initDefaults() {
        // Each check replaces only a null, so a component passed to a constructor is kept as
        // given.
        if (titleComponent == null) {
        	titleComponent = new ChartComponent((short) 0);
        }

        if (seriesInfo == null) {
            seriesInfo = new SeriesInfoRecord();
        }

        if (axisComponent == null)
            axisComponent = new ChartComponent((short) 1, (short) 5);

        if (legendComponent == null) {
            legendComponent = new ChartComponent((short) 2, (short) 5);
        }
    }
    
    /**
     * setTitle, setAxis and setLegend share mergeComponent. For example, setLegend(null) keeps the
     * same legendComponent object but calls setVisible(false) on it, while setLegend(c) stores c
     * and drops the old one.
     */
    public final void setTitle(ChartComponent component) {
    	titleComponent = mergeComponent(titleComponent, component);
    }

    public final void setAxis(ChartComponent component) {   
    	axisComponent = mergeComponent(axisComponent, component);    	
    }

    public final void setLegend(ChartComponent component) {
    	legendComponent = mergeComponent(legendComponent, component);
    }

    /**
     * Returns the new component, or hides the old one when there is no new one.
     */
    private static ChartComponent mergeComponent(ChartComponent oldComponent, ChartComponent newComponent) {
        // When newComponent is null, oldComponent is hidden in place, so it must not be null then.
        // initDefaults keeps this true for the three callers unless the public field has been set
        // to null directly.
        ChartComponent component = oldComponent;
        if (newComponent == null) {
            oldComponent.setVisible(false);
        } else {
            component = newComponent;
        }
        return component;
    }

    /**
     * @return whether the label option belonging to the component type is set
     */
    public static boolean isLabelShown(short type, ChartComponent component) {
        // Only types 0, 1 and 2 read the component, so for any other type the result is false and
        // component may even be null. For types 0 to 2 it must be non-null.
        boolean isShown = false;
        // check each type values and prefered value.
        switch (type) {
        // Type 0 looks for option 0 in labelOptions, while types 1 and 2 both look for option 5.
        // For example, type 2 with labelOptions holding only 0 gives false.
        case 0: {
            isShown = component.labelOptions.contains((short) 0);
            break;
        }
        case 1:
        case 2: {
            isShown = component.labelOptions.contains((short) 5);
            break;
        }
        default:
            break;
        }
        return isShown;
    }

    @Override
    public final Object cloneFor(ChartDocument document) {
        // The private constructor already runs initDefaults. So where this group holds a null
        // title, axis, legend or series info, the copy keeps a fresh default rather than null.
        ChartRecordGroup group = new ChartRecordGroup(document, chartType);

        group.chartType = chartType;

        // Each non-null record is copied with clone, so the copy shares no record object with this
        // group. Other null records stay null in the copy.
        if (scaleRecord != null) {
            group.scaleRecord = (ScaleRecord) scaleRecord.clone();
        }

        if (dimensionRecord != null) {
            group.dimensionRecord = (DimensionRecord) dimensionRecord.clone();
        }

        if (dataRecord != null) {
            group.dataRecord = (DataRecord) dataRecord.clone();
        }

        if (seriesInfo != null) {
            group.seriesInfo = (SeriesInfoRecord) seriesInfo.clone();
        }

        if (plotOptions != null) {
            group.plotOptions = (PlotOptionsRecord) plotOptions.clone();
        }

        if (categoryRecord != null) {
            group.categoryRecord = (ChartFontRecord) categoryRecord.clone();
        }

        if (titleComponent != null) {
        	group.titleComponent = (ChartComponent) titleComponent.clone();
        }

        if (axisComponent != null) {
        	group.axisComponent = (ChartComponent) axisComponent.clone();
        }

        if (legendComponent != null) {
        	group.legendComponent = (ChartComponent) legendComponent.clone();
        }

        if (plotComponent != null) {
            group.plotComponent = (ChartComponent) plotComponent.clone();
        }

        if (borderRecord != null) {
            group.borderRecord = (PlotAreaFormat) borderRecord.clone();
        }

        if (textRecord != null) {
            group.textRecord = (ChartShapeRecord) textRecord.clone();
        }

        if (axisLabels != null) {
            group.axisLabels = (ChartPictureRecord) axisLabels.clone();
        }

        // extraInfo is copied with cloneFor rather than clone, passing the target document just as
        // this method does for the group itself.
        if (extraInfo != null) {
            group.extraInfo = (ChartExtraInfo) extraInfo.cloneFor(document);
        }

        return group;
    }

    /**
     * @return the scatter or not
     */
    public final boolean isScatterChart() {
        return chartType == 10;
    }
}
