package com.tf.drawing.vml.model;

import java.awt.Dimension;
import java.awt.Point;
import com.tf.drawing.vml.parser.VmlAttributeNames;

/**
 * VML core attributes.
 */
public final class CoreAttrs {

    /** unique identifier specific to this element. */
    public String elementId = null;

    /** reference to style information that may also be defined in a shape type. */
    String className = null;

    /** allows inline style information to be applied to the element. */
    public Style style = null;

    /** specifies tool tip text. */
    public String title = null;

    /** an anchor element composed of a shape or straight line segments. */
    public String href = null;

    /** specifies the target window or frame for any hyperlink. */
    public String target = null;

    /** Alternate textual display for the element. */
    public String alt = null;

    /**
     * 21600 by 21600 is the default coordinate size, and it is written only when it differs from
     * this or when alwaysWriteCoordSize is set.
     */
    private final Dimension defaultCoordSize = new Dimension(21600, 21600);

    /** the extents of the coordinate system used for this shape. */
    public Dimension coordSize = defaultCoordSize;

    /**
     * The origin (0,0) is omitted from the output; any other origin is written.
     */
    private final Point defaultCoordOrigin = new Point(0, 0);

    /** the upper, left-hand corner of coordinate system of the shape. */
    public Point coordOrigin = defaultCoordOrigin;

    /** the points of the wrap polygon */
    public Point[] wrapCoords = null;

    boolean alwaysWriteCoordSize = false;

    /**
     * @param alwaysWriteCoordSize
     *            whether the coordsize attribute is written even when it has the default value
     */
    public CoreAttrs(final boolean alwaysWriteCoordSize) {
        this.style = new Style();
        this.alwaysWriteCoordSize = alwaysWriteCoordSize;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public final String toString() {
        return "(CoreAttrs:id=" //
                + elementId //
                + ",class=" + className //
                + ",style=" + style //
                + ",title=" + title //
                + ",href=" + href //
                + ",target=" + target //
                + ",alt=" + alt //
                + ",coordSize=" + coordSize //
                + ",coordOrigin=" + coordOrigin //
                + ",wrapCoords=" + wrapCoords //
                + ")";
    }

    /**
     * Make attributes based on a VML style in order to write to XML.
     * 
     * @return the attributes as a string.
     */
    public final String toAttributeString() {
        StringBuffer buf = new StringBuffer();

        // The same ID is written twice, once as id and once under the shape-ID attribute name.
        if (this.elementId != null) {
            buf.append(" id=\"" + this.elementId + "\"");
            buf.append(" " + VmlAttributeNames.SHAPE_ID + "=\"" + this.elementId + "\"");
        }

        if (this.className != null) {
            buf.append(" class=\"" + this.className + "\"");
        }
        // Text values are escaped so that quote, ampersand and less-than characters stay inside
        // the attribute value.
        if (this.title != null) {
            buf.append(" title=\"" + escapeAttr(this.title) + "\"");
        }
        if (this.href != null) {
            buf.append(" href=\"" + escapeAttr(this.href) + "\"");
        }
        if (this.target != null) {
            buf.append(" target=\"" + escapeAttr(this.target) + "\"");
        }
        if (this.alt != null) {
            buf.append(" alt=\"" + escapeAttr(this.alt) + "\"");
        }
        // The style constructed in the CoreAttrs constructor means this attribute is always
        // written unless the style is later set to null.
        if (this.style != null) {
            buf.append(" style=\"" + this.style.toStyleString() + "\"");
        }

        if (!this.defaultCoordOrigin.equals(this.coordOrigin)) {
            buf.append(" coordorigin" + "=\"" + this.coordOrigin.x + "," + this.coordOrigin.y + "\"");
        }
        if (this.alwaysWriteCoordSize || !this.defaultCoordSize.equals(this.coordSize)) {
            buf.append(" coord" + "size" + "=\"" + this.coordSize.width + "," + this.coordSize.height + "\"");
        }

        // A null or empty wrapCoords array writes no attribute.
        if (this.wrapCoords == null || this.wrapCoords.length == 0) {
        } else {
            buf.append(" wrapCoords" + "=\"");
            for (int i = 0; i < this.wrapCoords.length; i++) {
                // Each point is written as "x y " with a trailing space; two points give "1 2 3 4
                // ".
                buf.append(this.wrapCoords[i].x + " " + this.wrapCoords[i].y + " ");
            }
            buf.append("\"");
        }

        return buf.toString();
    }

    private static String escapeAttr(final String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
