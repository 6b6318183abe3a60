/*
 * Groups the records that make up a chart element's frame; drawing code reads them as public
 * fields. Three constructors cover the cases: an empty frame with every record null, a full
 * automatic frame with new area, line, layout and border records, and a line-only frame.
 * createFrame is a static route to the full automatic frame.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.ChartLayoutRecord;
import com.tf.cvchart.doc.rec.ChartPictureRecord;
import com.tf.cvchart.doc.rec.ChartShapeRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;

/**
 * The frame of a chart element (chart area, plot area, legend, title): its area, its border
 * line, its shape properties, and whether it casts a shadow.
 */
public class PlotAreaFrame {
    public PlotAreaFormat areaFormat;
    public PlotAreaRecord lineFormat;
    public ChartShapeRecord shapeFormat;
    public boolean shadow;
    /** The picture its area is filled with, where its shape's fill is a picture (fill type 3). */
    public ChartPictureRecord picture;
    /** How it is placed (null: as its part places it). */
    public ChartLayoutRecord layout;
    /** The gap between the bars it formats (up and down bars), in percent of a bar's width. */
    public short gapWidth = 150;
    /** Its border given as colours (a chart area's), or null: its line format. */
    public FrameBorder border;

    /**
     * Leaves every record null, shadow false and gapWidth at 150.
     */
    public PlotAreaFrame() {
    }

    /**
     * A frame with an automatic area and line of its own and an automatic layout.
     */
    public PlotAreaFrame(ChartDocument document) {
        // Each record is newly built, so frames made this way never share records with one
        // another.
        areaFormat = new PlotAreaFormat();
        lineFormat = new PlotAreaRecord();
        layout = new ChartLayoutRecord();
        border = new FrameBorder();
    }

    /**
     * A frame of lines only (drop lines, high-low lines) in the line format.
     */
    public PlotAreaFrame(PlotAreaRecord lineFormat) {
        // Only the line is set; area, shape, layout and border stay null, so code reading such a
        // frame must allow for them.
        this.lineFormat = lineFormat;
    }

    public static PlotAreaFrame createFrame(ChartDocument document) {
        return new PlotAreaFrame(document);
    }

    public boolean hasShadow() {
        return shadow;
    }
}
