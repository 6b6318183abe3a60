/*
 * Holds one series' record, the index of its chart group, and optional format records, where null
 * means the group's default applies. isDefault inspects only the marker, area, line and shape
 * formats. cloneFor makes a deep copy for another chart document by cloning every record that is
 * present, so the original and the copy share no record object.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.doc.rec.ChartShapeRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.ChartPictureRecord;
import com.tf.cvchart.doc.rec.PieOffsetRecord;
import com.tf.cvchart.doc.rec.PositionRecord;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.rec.SeriesShapeRecord;
import com.tf.cvchart.doc.rec.SeriesRecord;

/**
 * A series of a chart sheet: its place (series record), the chart it is drawn in, and its
 * marker, area, line and shape formats (null: automatic, taken from the series group's default).
 */
public class SeriesFormat extends ChartElement {
    public SeriesRecord seriesRecord = new SeriesRecord();
    /**
     * Copied as is by cloneFor; setChartIndex is the only setter and does no range check.
     */
    public short chartIndex;
    public ChartBoundsRecord markerFormat;
    public PlotAreaFormat areaFormat;
    public PlotAreaRecord lineFormat;
    public ChartShapeRecord shapeFormat;
    /** Whether its line is drawn as a smooth curve (null: not smoothed). */
    public Smoothing smoothing;
    /** The shape of its bars when drawn in three dimensions. */
    public SeriesShapeRecord barShape = new SeriesShapeRecord();
    /** How far its pie slices stand out (null: not at all). */
    public PieOffsetRecord pieOffsetRecord;
    /** The picture its area is filled with, where its shape's fill is a picture. */
    public ChartPictureRecord picture;
    /** Where it stands when placed by hand (null: automatically). */
    public PositionRecord position;

    public SeriesFormat(ChartDocument document) {
        super(document);
    }

    public void setChartIndex(short chartIndex) {
        this.chartIndex = chartIndex;
    }

    /**
     * Whether all its formats are automatic.
     */
    public boolean isDefault() {
        // Smoothing, bar shape, pie offset, picture and position are not consulted, so a series
        // with only those set still counts as default.
        return markerFormat == null && areaFormat == null && lineFormat == null && shapeFormat == null;
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        SeriesFormat result = new SeriesFormat(document);
        // The series record is cloned without a null check, so seriesRecord must be non-null when
        // cloning; it starts non-null.
        result.seriesRecord = (SeriesRecord) seriesRecord.clone();
        result.chartIndex = chartIndex;
        // Each optional record is cloned only when present, so an absent one stays null, meaning
        // automatic, in the copy.
        if (markerFormat != null) {
            result.markerFormat = (ChartBoundsRecord) markerFormat.clone();
        }
        if (areaFormat != null) {
            result.areaFormat = (PlotAreaFormat) areaFormat.clone();
        }
        if (lineFormat != null) {
            result.lineFormat = (PlotAreaRecord) lineFormat.clone();
        }
        if (shapeFormat != null) {
            result.shapeFormat = (ChartShapeRecord) shapeFormat.clone();
        }
        if (smoothing != null) {
            result.smoothing = (Smoothing) smoothing.clone();
        }
        // barShape starts non-null but is a public field that may have been set to null, hence the
        // check.
        if (barShape != null) {
            result.barShape = (SeriesShapeRecord) barShape.clone();
        }
        if (picture != null) {
            result.picture = (ChartPictureRecord) picture.clone();
        }
        if (position != null) {
            result.position = (PositionRecord) position.clone();
        }
        if (pieOffsetRecord != null) {
            result.pieOffsetRecord = (PieOffsetRecord) pieOffsetRecord.clone();
        }
        return result;
    }

    /**
     * A series line's smoothing.
     */
    public static class Smoothing implements Cloneable {
        /**
         * Starts false, so a new Smoothing leaves the line straight until setEnabled(true) is
         * called.
         */
        public boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public Object clone() {
            try {
                // The only field is a boolean, so this shallow copy is complete.
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e.toString());
            }
        }
    }
}
