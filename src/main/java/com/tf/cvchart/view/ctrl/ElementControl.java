/*
 * Base for series elements drawn as one shape. Each format lookup first asks its own model, when
 * that is a SeriesFormat. It then falls back, field by field, to the default format of the nearest
 * ancestor whose model is a ChartSeries. Subclasses keep this lookup and only swap the painter.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.ChartShapeRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.view.ElementPainter;
import com.tf.cvchart.view.ctrl.data.DrawParams;

/**
 * A drawn element of a series (a column, a bar, an area, a line piece): its shape, the colour
 * index it is filled with when its format is automatic (strokeWidth), its kind, and the formats of
 * its series format (the model), or of the series group's default format where the series has
 * none of its own.
 */
public class ElementControl extends ShapeCtrl {
    public int strokeWidth;
    public int kind;
    /**
     * Created once and final; getDrawParams returns this same object, so changes made through it
     * stay on the control.
     */
    protected final DrawParams drawParams = new DrawParams();

    public ElementControl(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new ElementPainter(this);
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public DrawParams getDrawParams() {
        return drawParams;
    }

    /**
     * The series group's default format: the model of the nearest parent that shows a series
     * group.
     */
    protected SeriesFormat getDefaultFormat() {
        // Starts from the direct parent, so its own model is never checked. The first ChartSeries
        // ancestor wins even when its defaultFormat is null, and null comes back when no ancestor
        // has one.
        for (ChartControl c = parent; c != null; c = c.parent) {
            if (c.model instanceof ChartSeries) {
                return ((ChartSeries) c.model).defaultFormat;
            }
        }
        return null;
    }

    private SeriesFormat getSeriesFormat() {
        // Any other model type is treated as having no formats of its own, so every lookup falls
        // to the default.
        return model instanceof SeriesFormat ? (SeriesFormat) model : null;
    }

    public PlotAreaFormat getLineFormat() {
        SeriesFormat own = getSeriesFormat();
        // The fallback is per field: a SeriesFormat that has only a lineFormat still takes its
        // areaFormat from the default.
        if (own != null && own.areaFormat != null) {
            return own.areaFormat;
        }
        SeriesFormat def = getDefaultFormat();
        return def == null ? null : def.areaFormat;
    }

    public PlotAreaRecord getFormat() {
        SeriesFormat own = getSeriesFormat();
        if (own != null && own.lineFormat != null) {
            return own.lineFormat;
        }
        SeriesFormat def = getDefaultFormat();
        return def == null ? null : def.lineFormat;
    }

    public ChartShapeRecord getShapeRecord() {
        SeriesFormat own = getSeriesFormat();
        if (own != null && own.shapeFormat != null) {
            return own.shapeFormat;
        }
        SeriesFormat def = getDefaultFormat();
        return def == null ? null : def.shapeFormat;
    }
}
