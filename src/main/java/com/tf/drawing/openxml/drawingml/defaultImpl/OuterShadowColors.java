package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.color.operations.ApplyColorLimit;
import com.tf.drawing.color.operations.ColorTransform;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.ui.ShapeConstants;

/**
 * Helpers for preset outer shadows.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class OuterShadowColors implements ShapeConstants {
    /**
     * @param outerShadowFormat the outer shadow format.
     * @return the fixed shadow type, 0 if the shadow is off, -1 if its style has no fixed type.
     */
    public static int getShadowType(OuterShadowFormat outerShadowFormat) {
        // -1 stays for enabled styles that have no fixed type, including style 2 with another
        // perspective.
        int shadowType = -1;

        if (!outerShadowFormat.getBooleanProperty(OuterShadowFormat.ENABLED)) {
            shadowType = 0;
        } else {
            int shadowStyle = outerShadowFormat.getIntProperty(OuterShadowFormat.TYPE);

            switch (shadowStyle) {
                case 1: {
                    shadowType = 13;
                    break;
                }

                case 2: {
                    // Exact double comparison; these perspective values are powers of two, so they
                    // hold exactly only if stored as these exact values.
                    if (outerShadowFormat.getDoubleProperty(OuterShadowFormat.PERSPECTIVE) == -0.0001220703125D) {
                        shadowType = 19;
                    } else if (outerShadowFormat.getDoubleProperty(OuterShadowFormat.PERSPECTIVE) == -0.000244140625D) {
                        // The signs of SKEW_Y and SKEW_X pick one of four directions; a zero
                        // SKEW_X counts as not positive.
                        if (outerShadowFormat.getDoubleProperty(OuterShadowFormat.SKEW_Y) < 0D) {
                            if (outerShadowFormat.getDoubleProperty(OuterShadowFormat.SKEW_X) > 0D) {
                                shadowType = 15;
                            } else {
                                shadowType = 16;
                            }
                        } else {
                            if (outerShadowFormat.getDoubleProperty(OuterShadowFormat.SKEW_X) > 0D) {
                                shadowType = 11;
                            } else {
                                shadowType = 12;
                            }
                        }
                    }
                    break;
                }

                case 5: {
                    shadowType = 17;
                    break;
                }

                default:
                    break;
            }
        }

        return shadowType;
    }

    /**
     * This method is an implementation for shadow color transformation.
     * 
     * @param shadowType the shadow type.
     * @param color the foreColor of a shape.
     * @return the transformed fixed shadow color, or null for other shadow types.
     */
    public static DrawingMLMSOColor applyShadowColor(int shadowType, DrawingMLMSOColor color) {
        DrawingMLMSOColor newColor = null;

        switch (shadowType) {
            case 13:
            // Type 18 is never returned by getShadowType but is still handled here.
            case 17:
            case 18:
                newColor = color.duplicate();
                // The copy already holds a deep copy, and this second copy is what gets extended
                // and assigned back.
                GroupColorOperation newGroupColorOperation = newColor.colorOperation.deepCopy();
                GroupColorOperation groupColorOp = new GroupColorOperation();
                groupColorOp.addOperation(createColorTransform(0, 0.4F));
                groupColorOp.addOperation(createColorTransform(2, 0.4F));
                groupColorOp.addOperation(createColorTransform(1, 0.4F));
                // The three transforms can leave a channel out of range, so the limit is applied
                // last in the group.
                groupColorOp.addOperation(new ApplyColorLimit());
                // The shadow transforms are appended, so they run after the color's own
                // operations.
                newGroupColorOperation.addOperation(groupColorOp);
                newColor.colorOperation = newGroupColorOperation;
                break;

            default:
                newColor = null;
                break;
        }

        return newColor;
    }

    /**
     * Creates a {@link com.tf.drawing.color.operations.ColorTransform} for the given operation.
     * The transform value is always 0.4.
     * 
     * @param op      the operation of the transform.
     * @param cTValue the requested transform value.
     * @return A {@link com.tf.drawing.color.operations.ColorTransform} instance for op.
     */
    private static ColorTransform createColorTransform(int op, float cTValue) {
        ColorTransform cT = new ColorTransform();
        // cTValue is not used; every transform gets 0.4 with kind 4.
        cT.setValue(op, 4, 0.4F);

        return cT;
    }
}
