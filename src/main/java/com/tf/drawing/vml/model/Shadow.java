package com.tf.drawing.vml.model;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import com.tf.drawing.IShape;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.vml.parser.VmlTags;

import java.util.Arrays;

/**
 * The Java class implemented in order to export shadow attributes of VML 
 *  Shape to 'shadow' XML tag of VML.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class Shadow implements VmlElement {

    /* The id */
    public String shapeId;
    
    /* The names of the shadow types */
    public static final String[] TYPE_NAMES = {"single", "double", "perspective", "3", "4", "emboss"};

    /* The value of DEFAULT Shadow Matrix */
    public static final double[] IDENTITY_MATRIX = new double[] { 1, 0, 0, 1, 0, 0 };

    /* True/False If shadow is displayed. */
    public boolean visible = true;

    /* The shadow type, an index into TYPE_NAMES */
    public int type = SINGLE_TYPE;

    /* True/False If the source object is grayed out by the shadow */
    public boolean obscured = false;

    /* The color of the shadow */
    public Color color = Color.GRAY;

    /* The opacity of the shadow */
    public float opacity = 1;

    /* Default offset of the shadow */
    protected Point defaultOffset = new Point(2, 2);
    
    /* Offset of the shadow in points */
    public Point offset = defaultOffset;
    
    protected Color defaultColor2 = new Color(0xCB, 0xCB, 0xCB);
    /* In two color shadows, specifies the color to be displayed if the shape
     * won't cover the background.
     */
    public Color color2 = defaultColor2;
    
    protected Point defaultOffset2 = new Point(0, 0);
    /* In two color shadows, specifies the offset of the second shadow in points. */
    public Point offset2 = defaultOffset2;

    protected Point2D defaultOrigin = new Point2D.Double(0.0, 0.0);
    
    /* The origin of the shadow
     * It determines the origin of the shadow used for skewing */
    public Point2D origin = defaultOrigin;

    /* The Shadow Matrix of the shadow */
    public double[] matrix = IDENTITY_MATRIX.clone();

    /* constants */
    private static final int SINGLE_TYPE = 0;

    /**
     * Returns the shadow matrix's representation in order to export string.
     */
    private String getShadowMatrixString() {
        StringBuffer value = new StringBuffer();
        // Only entries that differ from IDENTITY_MATRIX are written, so the array must have the
        // same length as IDENTITY_MATRIX or the lookup throws.
        final double[] matrix = this.matrix;
        double value_d;
        for (int i = 0; i < matrix.length; i++) {
            // Entries equal to the identity value are left empty but still keep their comma, so
            // positions stay fixed; e.g. only matrix[1] = 0.5 gives ",32768.0f,,,,".
            if (IDENTITY_MATRIX[i] != matrix[i]) {
                // the first four values are written as fixed point numbers
                if (i <= 3) {
                    // Fixed-point form: 0.5 is written as "32768.0f" (0.5 * 65536), with the "f"
                    // suffix marking the scaled value.
                    value.append(matrix[i] * 65536.0 + "f");
                }
                // the last two values are scaled down by 256
                else {
                    // Example: a stored translation of 512 is written as 2.0.
                    value_d = matrix[i] / 256;
                    value.append(value_d);
                }
            }
            
            value.append(",");
        }
        
        // Drops the trailing comma; the matrix always has six entries here, so the buffer is never
        // empty at this point.
        value.deleteCharAt(value.length() - 1);
        return value.toString();
    }

    @Override
    public final String toString() {
        // The matrix prints as an array reference, not its values.
        return "[Shadow:id=" + shapeId + 
               ",on=" + visible + 
               ",type=" + type + 
               ",obscured=" + obscured + 
               ",color=" + color + 
               ",opacity=" + opacity + 
               ",offset=" + offset + 
               ",color2=" + color2 + 
               ",offset2=" + offset2 + 
               ",origin=" + origin + 
               ",matrix=" + matrix + "]";
    }

    @Override
    public final String toVml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<" + VmlTags.TAG_SHADOW);
        if (shapeId != null) {
            buffer.append(" id=\"" + shapeId + "\"");
        }
        if (visible) {
            buffer.append(" on=\"" + visible + "\"");
        }
        if (type != SINGLE_TYPE) {
            // Throws if type is negative or beyond TYPE_NAMES.
            buffer.append(" type=\"" + TYPE_NAMES[type] + "\"");
        }
        if (obscured) {
            buffer.append(" obscured=\"" + obscured + "\"");
        }
        if (!Color.GRAY.equals(color)) {
            buffer.append(" color=\"" + VmlUtils.toHexColor(color) + "\"");
        }
        if (1.0F != opacity) {
            // Opacity is written as 16.16 fixed point with an "f" suffix; 0.5 becomes "32768f".
            buffer.append(" opacity=\"" + Math.round(opacity * 65536.0F) + "f\"");
        }
        // Defaults are compared by equals, so an offset read as (2, 2) is omitted like an unset
        // one.
        if (!defaultOffset.equals(offset)) {
            buffer.append(" offset=\"" + offset.x + "pt," + offset.y + "pt\"");
        }
        if (!defaultColor2.equals(color2)) {
            buffer.append(" color2=\"" + VmlUtils.toHexColor(color2) + "\"");
        }
        if (!defaultOffset2.equals(offset2)) {
            buffer.append(" offset2=\"" + offset2.x + "pt," + offset2.y + "pt\"");
        }
        if (!defaultOrigin.equals(origin)) {
            buffer.append(" origin=\"" + origin.getX() + "," + origin.getY() + "\"");
        }
        
        // The matrix attribute is emitted only when some entry differs from the identity.
        if (!Arrays.equals(matrix, IDENTITY_MATRIX)) {
            buffer.append(" matrix=\"");
            buffer.append(getShadowMatrixString());
            buffer.append("\"");
        }
        
        buffer.append(">");
        buffer.append("</" + VmlTags.TAG_SHADOW + ">");
        // a shadow that is not displayed is not exported
        return visible ? buffer.toString() : null;
    }

    public Shadow(IShape shape) {
        OuterShadowFormat shadow = shape.getOuterShadowFormat();

        visible = (shadow.getBooleanProperty(OuterShadowFormat.ENABLED));
        type = shadow.getIntProperty(OuterShadowFormat.TYPE);
        obscured = (shadow.getBooleanProperty(OuterShadowFormat.OBSCURED));
        if (shadow.isDefined(OuterShadowFormat.COLOR)) {
            color = shadow.getColor().resolveAwtColor(shape);            
        }
        if (shadow.isDefined(OuterShadowFormat.OPACITY)) {
            opacity = (float) shadow.getDoubleProperty(OuterShadowFormat.OPACITY);
        }
        // Both axes are read when either is defined, so the undefined axis takes whatever
        // getIntProperty returns for it.
        if (shadow.isDefined(OuterShadowFormat.OFFSET_X) || shadow.isDefined(OuterShadowFormat.OFFSET_Y)) {
            // Integer division by 12700 truncates toward zero; 25400 gives 2, while 12000 gives 0.
            int convert_x = shadow.getIntProperty(OuterShadowFormat.OFFSET_X) / 12700;
            int convert_y = shadow.getIntProperty(OuterShadowFormat.OFFSET_Y) / 12700;
            offset = new Point(convert_x, convert_y);            
        }
        if (shadow.isDefined(OuterShadowFormat.BACK_COLOR)) {
            color2 = shadow.getBackColor().resolveAwtColor(shape);            
        }
        if (shadow.isDefined(OuterShadowFormat.OFFSET2_X) || shadow.isDefined(OuterShadowFormat.OFFSET2_Y)) {
            int convert_x = shadow.getIntProperty(OuterShadowFormat.OFFSET2_X) / 12700;
            int convert_y = shadow.getIntProperty(OuterShadowFormat.OFFSET2_Y) / 12700;
            offset2 = new Point(convert_x, convert_y);            
        }
        // As with the offsets, both coordinates are read when either one is defined.
        if (shadow.isDefined(OuterShadowFormat.ORIGIN_X) || shadow.isDefined(OuterShadowFormat.ORIGIN_Y)) {
            double convert_x = shadow.getDoubleProperty(OuterShadowFormat.ORIGIN_X);
            double convert_y = shadow.getDoubleProperty(OuterShadowFormat.ORIGIN_Y);
            origin = new Point2D.Double(convert_x, convert_y);
        }

        // Each entry is set on this instance's own copy of the identity, so IDENTITY_MATRIX itself
        // is never changed.
        if (shadow.isDefined(OuterShadowFormat.MATRIX_0)) {
            matrix[0] = shadow.getDoubleProperty(OuterShadowFormat.MATRIX_0);
        }
        if (shadow.isDefined(OuterShadowFormat.MATRIX_1)) {
            matrix[1] = shadow.getDoubleProperty(OuterShadowFormat.MATRIX_1);
        }
        if (shadow.isDefined(OuterShadowFormat.MATRIX_2)) {
            matrix[2] = shadow.getDoubleProperty(OuterShadowFormat.MATRIX_2);
        }
        if (shadow.isDefined(OuterShadowFormat.MATRIX_3)) {
            matrix[3] = shadow.getDoubleProperty(OuterShadowFormat.MATRIX_3);
        }
        if (shadow.isDefined(OuterShadowFormat.MATRIX_4)) {
            matrix[4] = shadow.getDoubleProperty(OuterShadowFormat.MATRIX_4);
        }
        if (shadow.isDefined(OuterShadowFormat.MATRIX_5)) {
            matrix[5] = shadow.getDoubleProperty(OuterShadowFormat.MATRIX_5);
        }
    }
}
