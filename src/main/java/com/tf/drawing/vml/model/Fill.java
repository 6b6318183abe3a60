/*
 * Builds a VML fill element from a shape's fill format. The constructor copies each color, opacity
 * and flag only when the format reports it as defined, so the field defaults remain otherwise. A
 * fill type of 10 is handed to applyGradient, which sets the gradient type, angle, focus, focus
 * bounds and colors string; any other type is stored directly. toVml then writes an attribute for
 * each value that differs from its field default, and returns null when nothing was written. The
 * public fields such as id, relId and src can be set between construction and toVml.
 */
package com.tf.drawing.vml.model;

import java.awt.Color;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.gradientmodel.GradientColorComparator;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.gradientmodel.VmlGradientParser;
import com.tf.drawing.util.ShapeFormatUtil;
import com.tf.drawing.vml.parser.VmlElementNames;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fill property of VML.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class Fill implements VmlElement {

    /** The type of Fill. */
    public static final String[] TYPE_NAMES = new String[] { "solid", "pattern", "tile", "frame", "4",
            "gradientRadial", "gradientRadial", "gradient", "8", "9" };

    public static final String[] RULE_NAMES = new String[] { "ignore", "atleast", "atmost" };

    public static final String[] POSITION_NAMES = new String[] { "auto", "center" };

    public static final String[] SHADE_NAMES = new String[] { "none", "linear", "sigma", "any" };

    /** ID element. */
    public String id;

    /** Picture Reference ID element. */
    public String relId;

    /** Fill Type. Default is solid. */
    public int type = 0;

    /** Conditional filling. */
    public boolean on = true;

    /** Color of the fill. */
    public Color color = Color.WHITE;

    /** Opacity of the fill. */
    public float opacity = 1f;

    /** Color2 of the fill. */
    public Color color2 = Color.WHITE;

    /** Opacity of color2. */
    public float opacity2 = 1f;

    /** Source of the fill image. */
    public String src;
    
    /** Rotates along with shape. */
    public boolean rotate = false;

    /** Fill size. */
    public int size = 0;

    /** Fill origin. */
    public int origin = 0;

    /** Fill position. */
    public int position = 0;

    /** Fill aspect. */
    public int aspect = 0;

    /** Shape Alignment */
    public boolean alignShape = true;
    
    /** Whether the fill is recolored. */
    public boolean recolor;
    
    /** Fill method; 2 is the default and is not written. */
    public int method = 2;
    
    /** Gradient colors. */
    public String colors;

    /** Gradient angle. */
    public int angle;

    /** Gradient focus. */
    public int focus;

    /**
     * Kept as its own instance so toVml can compare focusSize against it with equals.
     * Point2D.Double compares coordinates, so any focusSize of (0,0) counts as the default and is
     * omitted.
     */
    private final Point2D defaultFocusSize = new Point2D.Double(0.0, 0.0);

    /** Gradient focus size. */
    public Point2D focusSize = defaultFocusSize;

    /**
     * Compared with equals in toVml in the same way as defaultFocusSize, so a focus position of
     * (0,0) is not written.
     */
    private final Point2D defaultFocusPosition = new Point2D.Double(0.0, 0.0);

    /** Gradient focus position. */
    public Point2D focusPosition = defaultFocusPosition;

    /**
     * The shape must supply a fill format, because it is read without a null check. Colors are
     * resolved against the shape itself.
     */
    public Fill(IShape shape) {
        FillFormat fillFormat = shape.getFillFormat();
        
        // shape fillStyle use UNDEFINED flag
        on = fillFormat.getBooleanProperty(FillFormat.FILLED);
        if (fillFormat.isDefined(FillFormat.COLOR)) {
            color = fillFormat.getColor().resolveAwtColor(shape);
        }
        
        if (fillFormat.isDefined(FillFormat.OPACITY)) {
            opacity = (float) fillFormat.getDoubleProperty(FillFormat.OPACITY);
        }
        
        if (fillFormat.isDefined(FillFormat.BACK_COLOR)) {
            color2 = fillFormat.getBackColor().resolveAwtColor(shape);
        }
        
        if (fillFormat.isDefined(FillFormat.BACK_OPACITY)) {
            opacity2 = (float) fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY);
        }
        
        // recolor becomes true only when a blip index above zero is present and the blip
        // properties differ from their defaults; otherwise it stays false.
        if (0 < fillFormat.getIntProperty(FillFormat.BLIP_INDEX)) {
            if (!ShapeFormatUtil.getBlipProperties(shape).isDefault()) {
                recolor = true;
            }
        }

        
        // Values other than 10 are used later as an index into TYPE_NAMES, so they must lie within
        // 0 to 9. The gradient path sets type to 5, 6 or 7 instead.
        int objectType = fillFormat.getIntProperty(FillFormat.FILL_TYPE);
        if (objectType == 10) {
            applyGradient( fillFormat.getGradient(), shape);
        } else {
            this.type = objectType;
        }

    }

    @Override
    public final String toString() {
        return "[Fill:" //
                + "id=" + id //
                + ",type=" + type //
                + ",on=" + on //
                + ",color=" + color //
                + ",opacity=" + opacity //
                + ",color2=" + color2 //
                + ",opacity2=" + opacity2 //
                + ",src=" + src //
                + ",size=" + size //
                + ",origin=" + origin //
                + ",position=" + position //
                + ",aspect=" + aspect //
                + ",alignshape=" + alignShape  //
                + ",colors=" + colors //
                + ",angle=" + angle //
                + ",focus=" + focus //
                + ",focussize=" + focusSize//
                + ",focusposition=" + focusPosition //
                + ",method=" + method // 
                + "]";
    }

    /**
     * Set the gradient type, angle, focus and colors of the fill.
     * 
     * @param gradientModel the gradient, may be null
     * @param shape the shape whose colors are resolved
     */
    private void applyGradient( GradientProperty gradientModel, IShape shape) {
        // With no gradient, type keeps its default of 0 and colors stays null, so toVml writes
        // neither attribute.
        if (gradientModel == null) {
            return;
        }
     // path type parsed
        switch (gradientModel.path) {
            // Path 0 maps to 6 and paths 1 or 2 map to 5, and both print as "gradientRadial".
            // Every other path maps to 7, "gradient". Only type 5 gets the extra gradientCenter
            // child in toVml.
            case 0:
                this.type = 6;
                break;
            case 1:
            case 2:
                this.type = 5;
                break;
            default:
                this.type = 7;
        }
        this.rotate = gradientModel.rotWithShape;
        
     // get colorlist
        List<GradientColorElement> elements = null;
        if (gradientModel.colorList != null) {
            elements = gradientModel.colorList;
            // The sort and the inserted leading stop below change only this new list, not
            // gradientModel.colorList. The MSOColor objects themselves are still shared.
            List<GradientColorElement> copies = new ArrayList<GradientColorElement>();
            for (int i = 0; i < elements.size(); i++) {
                MSOColor c = elements.get(i).color;
                double pos = elements.get(i).pos;
                copies.add(new GradientColorElement(c, pos));
            }
            elements = copies;
        }
        
        int outAngle = 0;
        int outFocus = 0;
        RatioBounds fillRatio = null;
        // For linear gradients the stops are sorted with GradientColorComparator. The shape's
        // angle is converted into a two-element array holding the VML angle and the VML focus.
        if (this.type == 7) {
            if (elements != null) {
                Collections.sort(elements, new GradientColorComparator());
            }

            int[] gradient = VmlGradientParser.toAngleAndFocus(
                    (int) gradientModel.angle);
            outAngle = gradient[0];
            outFocus = gradient[1];
        } else if (this.type == 5) {
            fillRatio = VmlGradientParser.toFocusBounds(gradientModel.fillToRect);

            outFocus = 100;
        } else if (this.type == 6) {
            // The bounds are fixed at the center. Right minus left and bottom minus top are both
            // 0, so focusSize stays equal to its default and is omitted, while focusPosition
            // (0.5,0.5) is written.
            fillRatio = new RatioBounds(0.5, 0.5, 0.5, 0.5);

            outFocus = 100;
        }

        this.angle = outAngle;
        this.focus = outFocus;
        
        if (fillRatio != null) {
            // The size is the width and height of the ratio bounds. For example, left 0.2 and
            // right 0.8 give a width of 0.6.
            this.focusSize = new Point2D.Double(fillRatio.right - fillRatio.left, fillRatio.bottom - fillRatio.top);
            this.focusPosition = new Point2D.Double(fillRatio.left, fillRatio.top);
        }
        
        StringBuffer buf = new StringBuffer();
        
        if (elements != null) {
            boolean first = true;
            
            // the colors must start at position 0
            if (elements.get(0).pos != 0D) {
                // A non-null list is expected to hold at least one stop, since get(0) is read.
                // When the first stop is not at 0, it is duplicated there with a copied color:
                // stops at 0.3 and 1 become 0, 0.3 and 1. For types 5 and 6 the list is unsorted,
                // so the first stop is the first one in the list.
                GradientColorElement ele = elements.get(0);
                
                MSOColor tempColor = ele.color.copy();
                elements.add(0, new GradientColorElement(tempColor, 0D));
            }
            for (int i = 0; i < elements.size(); ++i) {
                GradientColorElement ele = elements.get(i);
                Color color = ele.color.resolveAwtColor(shape);
    
                double pos = ele.pos;
                String pre = "";
                // Positions of exactly 0 or 1 are written as plain integers. Any other position
                // becomes a 16.16 fixed value with an f suffix: 0.5 times 65536 gives "32768f".
                if (pos != 0D && pos != 1D) {
                    pre = String.valueOf((int) (pos * 65536D)) + "f";
                } else {
                    pre = String.valueOf((int) pos);
                }
    
                String hexstr = VmlUtils.toHexColor(color);
                buf.append(pre + " " + hexstr);
    
                // Entries are joined with commas and have no trailing comma, giving "position
                // color,position color".
                if (i != elements.size() - 1) {
                    buf.append(",");
                }
    
                // opacity2 comes from the alpha of the first stop and opacity from the alpha of
                // the last stop. An alpha of 128 gives about 0.502. With a single stop only
                // opacity2 is set, because the first branch wins.
                if (first) {
                    this.opacity2 = (float) color.getAlpha() / 255f;
                    first = false;
                } else if (i == elements.size() - 1) {
                    this.opacity = (float) color.getAlpha() / 255f;
                }
            }
        }
        // When colorList is null this sets colors to an empty string rather than null, so toVml
        // writes colors="".
        this.colors = buf.toString();
    }
    
    @Override
    public final String toVml() {
        StringBuilder buf = new StringBuilder();

        if (id != null) {
            buf.append(" id=\"" + id + "\"");
        }
        if (relId != null) {
            buf.append(" o:relid=\"");
            buf.append(relId);
            buf.append('"');
        }

        // Type 0 (solid) is the default and is not written. Any other type is printed through
        // TYPE_NAMES.
        if (type != 0) {
            buf.append(" type=\"" + TYPE_NAMES[type] + "\"");
        }
        if (on == false) {
            buf.append(" on=\"" + on + "\"");
        }
        // Only the value returned by getRGB() is compared, so a color2 that matches the default on that
        // value is omitted.
        if (Color.WHITE.getRGB() != color2.getRGB()) {
            buf.append(" color2=\"" + VmlUtils.toHexColor(color2) + "\"");
        }
        if (opacity != 1f) {
            // The opacity is scaled by 65535 and rounded, so 0.5 becomes Math.round(32767.5) =
            // 32768 and is written as "32768f".
            buf.append(" opacity=\"" + Math.round(opacity * 65535) + "f" + "\"");
        }
        if (opacity2 != 1f) {
            buf.append(" o:opacity2=\"" + Math.round(opacity2 * 65535) + "f" + "\"");
        }
        if (src != null) {
            buf.append(" src=\"" + src + "\"");
        }
        if (rotate) {
            buf.append(" rotate=\"" + rotate + "\"");
        }
        if (recolor) {
            buf.append(" recolor=\"" + recolor + "\"");
        }
        
        if (colors != null) {
            buf.append(" colors=\"" + colors + "\"");
        }
        if (angle != 0) {
            buf.append(" angle=\"" + angle + "\"");
        }
        // The focus is written as a percentage, so the radial value of 100 becomes "100%".
        if (focus != 0) {
            buf.append(" focus=\"" + focus + "%" + "\"");
        }
        if (!defaultFocusSize.equals(focusSize)) {
            buf.append(" focussize=\"" + focusSize.getX() + "," + focusSize.getY() + "\"");
        }
        if (!defaultFocusPosition.equals(focusPosition)) {
            buf.append(" focusposition=\"" + focusPosition.getX() + "," + focusPosition.getY() + "\"");
        }

        if (method != 2) {
            buf.append(" method=\"" + method + "\"");
        }
        

        String ret = null;

        // When no attribute was collected the result stays null, meaning no fill element at all.
        // Callers must accept null here.
        if (buf.length() != 0) {
            StringBuilder fill = new StringBuilder();
            fill.append("<").append( VmlElementNames.FILL).append(buf).append(">");

            if (type == 5) {
                fill.append("<o:fill type=\"gradientCenter\"></o:fill>");
            }
            fill.append("</").append( VmlElementNames.FILL).append(">");
            ret = fill.toString();
        }

        return ret;
    }
}
