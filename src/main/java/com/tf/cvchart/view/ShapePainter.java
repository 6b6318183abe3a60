/*
 * Paints a shape control's outline and fill, then the chart area's legend. Shape type 53 is drawn
 * by a single drawShape call whose flag depends on whether the series is stacked; other types
 * stroke the outline (dashed or plain), may overlay a translucent fill picked by shape type,
 * inversion and series reversal, and then fill with the control's format. Radar line controls
 * supply their own stroke, dash, alpha and fill shape; other controls keep the defaults. The
 * legend is painted afterwards at a position chosen from reversal, shape type and the presence of
 * a type-2 axis.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.ShapeControl;
import com.tf.cvchart.view.ctrl.RadarLineControl;
import com.tf.cvchart.view.ctrl.LegendControl;
import com.tf.cvchart.view.ctrl.ChartAreaControl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.rec.ChartShapeRecord;
import com.tf.cvchart.view.ctrl.AxisControl;

import java.awt.Shape;

/**
 * The object that is able to paint ShapeControl. It's pointed to by ShapeControl.
 * This object is extended from ElementPainter, so it uses all of ElementPainter's methods.
 */
public final class ShapePainter extends ElementPainter {

    /**
     * Constructs the painter.
     * @param control the associated chart control.
     */
    public ShapePainter(ChartControl control) {
        super(control);
    }

    /**
     * Paints the associated chart shape with the passed Drawer.
     * @param drawer The Drawer object that draws the shape.
     */
    @Override
    public final void paint(AbstractDrawer drawer) {
        ShapeControl components = (ShapeControl) control;
        Shape shape = components.getShape();
        // A null shape returns before the legend step as well, so no legend is painted for it.
        if (shape == null) {
            return;
        }
        int strokeWidth = components.getStrokeWidth();
        PlotAreaFormat lineFormat = components.getLineFormat();
        PlotAreaRecord fillFormat = components.getFormat();
        ChartShapeRecord recShape = components.getShapeRecord();

        // Defaults for controls that are not radar lines: stroked, solid, alpha 0 and no separate
        // fill shape.
        boolean stroked = true;
        boolean dashed = false; 
        double alpha = 0;
        Shape radarShape = null;
        
        if (components instanceof RadarLineControl) {
            RadarLineControl el = (RadarLineControl) components;
            stroked = el.stroked;
            dashed = el.dashed;
            alpha = el.alpha;
            radarShape = ((RadarLineControl) components).radarShape;
        }
        
        if (components.shapeType == 53) {
            boolean barFlag = ((ChartSeries) ((ChartAreaControl) components.parent.parent).model)
                        .isStacked();
            // Flag 3 for a stacked series, 2 otherwise.
            byte flag = (byte) (barFlag ? 3 : 2);
            drawer.drawShape(shape, fillFormat, lineFormat, recShape, 
                        components.getDrawParams(), strokeWidth, flag);
         
        } else {
            // An unstroked radar line skips both the outline and the translucent overlay but still
            // gets the format fill below.
            if (stroked) {
                if (dashed) {
                    // The dashed path draws through drawArea with a colour scaled from the stroke
                    // width and alpha instead of drawPlot.
                    drawer.drawArea(shape, false, lineFormat, recShape, drawer
                            .scaledColor(strokeWidth, alpha), (byte) 0, true, alpha);
                } else {
                    drawer.drawPlot(shape, lineFormat, recShape, strokeWidth);
                }
                
                /* fill */
                PlotAreaFormat markerFormat = ((SeriesFormat) components.model).areaFormat;
                byte type = components.shapeType;
                boolean reversed = ((ChartSeries) ((ChartAreaControl) components.parent.parent).model)
                    .isReversed();
                boolean left = components.isInverted();
                
                // The overlay depends on the series format's area format, not on the control's own
                // fill format.
                boolean fill = AbstractDrawer.hasFill(markerFormat);
                if (fill) { 
                    int alphaAmount = 102;
                    
                    // Types 0 and 1 always get alpha 102; type 2 only when inverted; type 3 only
                    // when not inverted; type 4 gets 102 when reversed and 255 otherwise; type 5
                    // gets 63 only when not reversed; any other type gets none, so type 3 with
                    // isInverted true draws no overlay.
                    switch (type) {
                    case 0:
                    case 1:
                        drawer.fillWithAlpha(shape, alphaAmount);
                        break;
                    case 2:
                        if (left) {
                            drawer.fillWithAlpha(shape, alphaAmount);
                        }
                        break;
                    case 3:
                        if (!left) {
                            drawer.fillWithAlpha(shape, alphaAmount);
                        }
                        break;
                    case 4:
                        if (reversed) {
                            drawer.fillWithAlpha(shape, alphaAmount);
                        } else {
                            drawer.fillWithAlpha(shape, 255);
                        }
                        break;
                    case 5:
                        if (!reversed) {
                            drawer.fillWithAlpha(shape, 63);
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
            
            // The radar shape replaces the shape only for this fill; the outline above was drawn
            // from the control's shape.
            if (radarShape == null) {
                drawer.drawFill(shape, fillFormat, components.getDrawParams());
            } else {
                drawer.drawFill(radarShape, fillFormat, components.getDrawParams());
            }
            
        }
        
        ChartAreaControl areaControl = (ChartAreaControl) components.parent.parent;
        LegendControl legend = areaControl.getLegend();
        
        if (legend != null) {
            boolean reversed = ((ChartSeries) areaControl.model).isReversed();
            // Looks for an axis of kind 2 on the axis control two levels above the chart area.
            boolean haxis = ((AxisControl) areaControl.parent.parent).findAxis((byte) 2) != null;
            // A reversed series paints the legend at the control's x and y whatever the type;
            // otherwise only type 2 paints it, at x with y of -1 when the axis exists, else at its
            // default place; other types paint no legend.
            if (reversed) {
                legend.paint(components.x, components.y, drawer);
            } else if (components.shapeType == 2) {
                if (haxis) {
                    legend.paint(components.x, -1, drawer);
                } else {
                    legend.paint(drawer);
                }
            }
        }
    }
}
