/*
 * Captures one shape's gradient fill at a drawing origin as a hashable value. The constructor
 * copies the shape id, fill type, resolved stop colors, stop positions and gradient model
 * parameters. hashCode and equals then compare exactly those captured fields. The hash is computed
 * once and stored in hashCached, which comes from the base class.
 */
package com.tf.thinkdroid.drawing.image;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.gradientmodel.GradientProperty;

import java.awt.Color;

/**
 * Specification object for one gradient fill style.
 * 
 */
public final class GradientFillSpec extends ShapeKeyBase {

    private long shapeId;
    private float originX;
    private float originY;
    private int fillProperty;

    private Color[] stopColors; // Gradient stops.
    private float[] stopPositions; // Stops positions.

    private int flipMode; // DrawingML gradient model parameters.
    private RatioBounds tileRect; // DrawingML gradient model parameters.
    private RatioBounds fillToRect; // DrawingML gradient model parameters.
    private boolean rotWithShape; // DrawingML gradient model parameters.
    private double angle; // DrawingML gradient model parameters.
    private boolean scaled; // DrawingML gradient model parameters.
    private int path; // DrawingML gradient model parameters.

    /**
     * When the fill has no gradient, both stop arrays stay null and the model fields keep their
     * defaults (0, false, null); when the gradient has no color elements, only the stop arrays
     * stay null.
     */
    public GradientFillSpec(IShape shape, float x, float y) {
        shapeId = shape.getShapeID();
        originX = x;
        originY = y;
        fillProperty = shape.getFillFormat().getIntProperty(
            FillFormat.FILL_TYPE);

        GradientProperty gm = shape.getFillFormat().getGradient();
        if (gm != null) {
            GradientColorElement[] list = gm.getColorElements();

            flipMode = gm.flipMode;
            tileRect = gm.tileRect;
            fillToRect = gm.fillToRect;
            rotWithShape = gm.rotWithShape;
            angle = gm.angle;
            scaled = gm.scaled;
            path = gm.path;

            if (list != null) {
                // Both arrays are sized from the same list, so stopPositions[i] pairs with
                // stopColors[i]; hashCode relies on this when it indexes stopPositions inside the
                // color loop.
                stopColors = new Color[list.length];
                stopPositions = new float[list.length];
                for (int i = 0; i < list.length; i++) {
                    // Colors are resolved now, against this shape, so the spec holds concrete AWT
                    // colors that equals and hashCode can compare directly.
                    stopColors[i] = list[i].color.resolveAwtColor(shape);
                    stopPositions[i] = (float) list[i].pos;

                }
            }
        }
    }

    @Override
    public int hashCode() {
        // Zero in hashCached means not yet computed; if the mix happens to yield 0, the hash is
        // recomputed on every call, with the same result.
        if (hashCached == 0) {
            int h = 23;
            h = hashLong(h, shapeId);
            h = hashInt(h, fillProperty);
            h = hashFloat(h, originX);
            h = hashFloat(h, originY);
            // Stops enter the hash in order, so the same stops in a different order hash
            // differently, matching the index-by-index comparison in equals.
            if (stopColors != null) {
                for (int i = 0; i < stopColors.length; i++) {
                    h = hashObject(h, stopColors[i]);
                    h = hashFloat(h, stopPositions[i]);

                }
            }

            h = hashInt(h, flipMode);
            h = hashBoolean(h, rotWithShape);
            h = hashDouble(h, angle);
            h = hashBoolean(h, scaled);
            h = hashInt(h, path);

            // A null rectangle adds nothing to the hash; equals treats two nulls as equal, so such
            // specs still hash alike.
            if (fillToRect != null) {
                h = hashInt(h, fillToRect.hashCode());
            }

            if (tileRect != null) {
                h = hashInt(h, tileRect.hashCode());
            }

            hashCached = h;
        }

        return hashCached;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // Checks run from cheap to costly: id and fill type, then colors, then stop positions,
        // then the model parameters and origin; result stays false unless every stage passes.
        if (obj instanceof GradientFillSpec) {
            GradientFillSpec spec = (GradientFillSpec) obj;

            // Check that the cheap stuff matches and then check the colors.
            if ((shapeId == spec.shapeId) && (fillProperty == spec.fillProperty)) {

                // Check the colors.
                Color[] thisColorList = stopColors;
                Color[] otherColorList = spec.stopColors;

                // Two null color arrays count as equal; one null against one non-null stays
                // unequal.
                boolean colorsEqual = (thisColorList == null && otherColorList == null);

                if (!colorsEqual) {
                    colorsEqual = false;
                    if (thisColorList != null && otherColorList != null) {

                        // Otherwise, you must contain the same number of elements
                        if (thisColorList.length == otherColorList.length) {

                            colorsEqual = true;
                            for (int i = 0; i < thisColorList.length; i++) {

                                // Compare two colors. If both are not equal, break.
                                if (!thisColorList[i].equals(otherColorList[i])) {
                                    colorsEqual = false;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Check the stops.
                if (colorsEqual) {

                    // Check the pos.
                    float[] thisStopPosition = stopPositions;
                    float[] otherStopPosition = spec.stopPositions;

                    boolean stopPosEqual = true;
                    if ((otherStopPosition != null) && thisStopPosition.length == otherStopPosition.length) {
                        for (int i = 0; i < thisStopPosition.length; i++) {
                            // Positions compare by float bit pattern, so NaN matches NaN while
                            // 0.0f and -0.0f do not.
                            if (Float.floatToIntBits(thisStopPosition[i]) != Float.floatToIntBits(otherStopPosition[i])) {
                                stopPosEqual = false;
                                break;
                            }
                        }

                    } else { // Because thisStopPosition and otherStopPosition may be null.

                        // stopPosEqual will be true if both are null.
                        stopPosEqual = (thisStopPosition == null) && (otherStopPosition == null);
                    }

                    if (stopPosEqual) {
                        // Check the rest.
                        if (sameBounds(tileRect, spec.tileRect) && sameBounds(fillToRect, spec.fillToRect)
                            && (Double.doubleToLongBits(angle) == Double.doubleToLongBits(spec.angle))
                            && (flipMode == spec.flipMode) && (rotWithShape == spec.rotWithShape)
                            && (scaled == spec.scaled) && (path == spec.path) && (Float.floatToIntBits(originX) == Float
                            .floatToIntBits(spec.originX)) && (Float.floatToIntBits(originY) == Float
                                .floatToIntBits(spec.originY))) {

                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Null-tolerant equality: true for two nulls, false when exactly one is null, otherwise
     * RatioBounds.equals decides.
     */
    private static boolean sameBounds(RatioBounds a, RatioBounds b) {
        return (a == null) && (b == null) ? true : (a != null) && (b != null) ? a.equals(b) : false;
    }
}
