package com.tf.drawing.vml.model;

import java.awt.Color;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.vml.parser.VmlTags;

/**
 * The Java class implemented in order to export stroke attributes of VML Shape
 * to 'Stroke' XML tag of VML.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class Stroke implements VmlElement {

    /* The id */
    public String shapeId;

    /* The related optional default value definition */
    public static final String[] JOIN_NAMES = { "bevel", "miter", "round" };
    public static final String[] CAP_NAMES = { "round", "square", "flat" };
    /**
     * Empty strings occupy indexes with no name; a dashStyle of 1, 3, 4 or 5 writes an empty
     * dashstyle value.
     */
    public static final String[] DASH_NAMES = { "solid", "", "1 1", "", "", "", "dash", "longDash", "dashDot", "longDashDot",
            "longDashDotDot" };
    public static final String[] ARROW_NAMES = { "none", "block", "classic", "diamond", "oval", "open" };
    public static final String[] COMPOUND_NAMES = { "single", "thinthin", "thickthin", "thinthick", "thickbetweenthin" };
    public static final String[] ARROW_WIDTH_NAMES = { "narrow", "medium", "wide" };
    public static final String[] ARROW_LENGTH_NAMES = { "short", "medium", "long", };

    /* The object Visibility. The default value is "True" */
    public boolean visible = true;

    /* Relationship of data Id */
    public String relId;

    /* The line thickness. The default value is 1 */
    public double weight = 1;

    /* The color to use in drawing the line */
    public Color color = Color.BLACK;
    /* The secondary color to use in drawing the line */
    public Color color2 = Color.WHITE;

    /* The stroke Opacity */
    public float opacity = 1;

    /* The Compound Style applied to stroke, an index into COMPOUND_NAMES */
    private int style = 0;

    /* The Miter Limit for which to apply a beveled join */
    public float miterLimit = 8.0F;

    /* The Join Style "Miter", "Round", "Bevel" */
    public int joinStyle = 2;

    /* The type of end cap to use "round", "square", "flat". The "flat" is default */
    public int endCap = 2;

    /* The Dash Style applied to stroke, an index into DASH_NAMES */
    public int dashStyle = 0;

    /* The fill type, an index into the fill type names */
    public int fillType = 0;

    /* The Uri of the associated image */
    public String src;

    /* The Desired size of destination image */
    public String imageSize = "auto";

    /* Whether to align the image with the shape during filling i.e. True or False */
    public boolean imageAlignShape = true;

    /* The Style of start arrowhead, an index into ARROW_NAMES; "none" is default */
    public int startArrow = 0;

    /* The Width of start arrowhead: "narrow", "medium"(default) and "wide" */
    public int startArrowWidth = 1;

    /* The Length of start arrowhead: "short", "medium"(default) and "long" */
    public int startArrowLength = 1;

    /* The Style of end arrowhead, an index into ARROW_NAMES; "none" is default */
    public int endArrow = 0;

    /* The Width of end arrowhead: "narrow", "medium"(default) and "wide" */
    public int endArrowWidth = 1;

    /* The Length of end arrowhead: "short", "medium"(default) and "long" */
    public int endArrowLength = 1;

    @Override
    public final String toString() {
        return "[Stroke:,id=" + shapeId + ",on=" + visible + ",weight=" + weight + ",color=" + color + ",color2=" + color2 + ",opacity=" + opacity + ",style="
                + style + ",miterlimit=" + miterLimit + ",joinstyle=" + joinStyle + ",endcap=" + endCap + ",dashstyle=" + dashStyle + ",filltype=" + fillType
                + ",src=" + src + ",imagesize=" + imageSize + ",imagealignshape=" + imageAlignShape + ",startarrow=" + startArrow + ",startarrowwidth="
                + startArrowWidth + ",startarrowlength=" + startArrowLength + ",endarrow=" + endArrow + ",endarrowwidth=" + endArrowWidth + ",endarrowlength="
                + endArrowLength + "]";
    }

    /**
     * @see VmlElement#toVml()
     */
    @Override
    public final String toVml() {
        // Attributes are collected first so the element can be dropped when nothing differs from
        // its defaults.
        final StringBuilder buff = new StringBuilder();

        if (shapeId != null) {
            buff.append(" id=\"" + shapeId + "\"");
        }

        // Only the non-default false is written, unlike Shadow, which writes on only when true.
        if (!visible) {
            buff.append(" on=\"" + visible + "\"");
        }

        if (relId != null) {
            buff.append(" o:relid=\"");
            buff.append(relId);
            buff.append('"');
        }

        final Color fillcolor = Color.WHITE;
        // color2 is compared by getRGB() against Color.WHITE, the same default as the field.
        if (fillcolor.getRGB() != color2.getRGB()) {
            buff.append(" color2=\"" + VmlUtils.toHexColor(color2) + "\"");
        }

        if (1.0F != opacity) {
            // Unlike Shadow, opacity is written as a plain float, e.g. "0.5".
            buff.append(" opacity=\"" + opacity + "\"");
        }

        if (8.0F != miterLimit) {
            buff.append(" miterlimit=\"" + miterLimit + "\"");
        }

        if (2 != joinStyle) {
            // Table lookups throw for an index outside the matching name array; the constructor
            // copies values from LineFormat unchecked.
            buff.append(" joinstyle=\"" + JOIN_NAMES[joinStyle] + "\"");
        }

        if (0 != dashStyle) {
            buff.append(" dashstyle=\"" + DASH_NAMES[dashStyle] + "\"");
        }

        if (0 != style) {
            buff.append(" linestyle=\"" + COMPOUND_NAMES[style] + "\"");
        }

        if (0 != fillType) {
            // filltype reuses Fill.TYPE_NAMES, so fillType must be a valid index there.
            buff.append(" filltype=\"" + Fill.TYPE_NAMES[fillType] + "\"");
        }

        if (src != null) {
            buff.append(" src=\"" + src + "\"");
        }

        if (!"auto".equals(imageSize)) {
            buff.append(" imagesize=\"" + imageSize + "\"");
        }
        if (!imageAlignShape) {
            buff.append(" imagealignshape=\"" + imageAlignShape + "\"");
        }

        if (0 != startArrow) {
            buff.append(" startarrow=\"" + ARROW_NAMES[startArrow] + "\"");
        }
        if (1 != startArrowWidth) {
            buff.append(" startarrowwidth=\"" + ARROW_WIDTH_NAMES[startArrowWidth] + "\"");
        }
        if (1 != startArrowLength) {
            buff.append(" startarrowlength=\"" + ARROW_LENGTH_NAMES[startArrowLength] + "\"");
        }
        if (0 != endArrow) {
            buff.append(" endarrow=\"" + ARROW_NAMES[endArrow] + "\"");
        }
        if (1 != endArrowWidth) {
            buff.append(" endarrowwidth=\"" + ARROW_WIDTH_NAMES[endArrowWidth] + "\"");
        }
        if (1 != endArrowLength) {
            buff.append(" endarrowlength=\"" + ARROW_LENGTH_NAMES[endArrowLength] + "\"");
        }
        if (2 != endCap) {
            buff.append(" endcap=\"" + CAP_NAMES[endCap] + "\"");
        }

        // Returns null when every attribute is at its default; color and weight are never written,
        // so they alone never produce output.
        if (buff.length() == 0) {
            return null;
        }

        // The tag is assembled only here, after the emptiness check.
        return "<" + VmlTags.TAG_STROKE + buff + "></" + VmlTags.TAG_STROKE + ">";
    }

    /**
     * Create a model of stroke type element.
     * 
     * @param shape
     *            IShape instance.
     */
    public Stroke(IShape shape) {
        LineFormat stroke = shape.getLineFormat();
        visible = stroke.getBooleanProperty(LineFormat.visibleKey);

        if (stroke.isDefined(LineFormat.widthKey)) {
            weight = stroke.getDoubleProperty(LineFormat.widthKey);
        }

        if (stroke.isDefined(LineFormat.colorKey)) {
            color = stroke.getColor().resolveAwtColor(shape);
        }

        if (stroke.isDefined(LineFormat.backColorKey)) {
            color2 = stroke.getBackColor().resolveAwtColor(shape);
        }

        if (stroke.isDefined(LineFormat.opacityKey)) {
            opacity = (float) stroke.getDoubleProperty(LineFormat.opacityKey);
        }

        if (stroke.isDefined(LineFormat.compoundStyleKey)) {
            style = stroke.getIntProperty(LineFormat.compoundStyleKey);
        }

        if (stroke.isDefined(LineFormat.miterLimitKey)) {
            miterLimit = (float) stroke.getDoubleProperty(LineFormat.miterLimitKey);
        }

        if (stroke.isDefined(LineFormat.joinStyleKey)) {
            joinStyle = stroke.getIntProperty(LineFormat.joinStyleKey);
        }

        if (stroke.isDefined(LineFormat.capStyleKey)) {
            endCap = stroke.getIntProperty(LineFormat.capStyleKey);
        }

        if (stroke.isDefined(LineFormat.dashStyleKey)) {
            dashStyle = stroke.getIntProperty(LineFormat.dashStyleKey);
        }

        if (stroke.isDefined(LineFormat.fillTypeKey)) {
            fillType = stroke.getIntProperty(LineFormat.fillTypeKey);
        }

        // Arrow settings use isDefined_IntProperty while the others use isDefined.
        if (stroke.isDefined_IntProperty(LineFormat.beginArrowTypeKey)) {
            startArrow = stroke.getIntProperty(LineFormat.beginArrowTypeKey);
        }
        if (stroke.isDefined_IntProperty(LineFormat.beginArrowWidthKey2)) {
            startArrowWidth = stroke.getIntProperty(LineFormat.beginArrowWidthKey2);
        }
        if (stroke.isDefined_IntProperty(LineFormat.beginArrowLengthKey)) {
            startArrowLength = stroke.getIntProperty(LineFormat.beginArrowLengthKey);
        }
        if (stroke.isDefined_IntProperty(LineFormat.endArrowTypeKey)) {
            endArrow = stroke.getIntProperty(LineFormat.endArrowTypeKey);
        }
        if (stroke.isDefined_IntProperty(LineFormat.endArrowWidthKey)) {
            endArrowWidth = stroke.getIntProperty(LineFormat.endArrowWidthKey);
        }
        if (stroke.isDefined_IntProperty(LineFormat.endArrowLengthKey)) {
            endArrowLength = stroke.getIntProperty(LineFormat.endArrowLengthKey);
        }

    }

}
