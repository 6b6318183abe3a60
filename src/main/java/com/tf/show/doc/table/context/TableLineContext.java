/*
 * Describes one table border line (width, dash preset, compound style and colour), where an unset
 * width or colour can be taken from a theme line format selected by lineRef. The getters take a
 * shape so that lineRef and scheme colours can be looked up through its containing Slide with
 * FillUtil; values set on the context take precedence over lineRef. lineFormatToLineContext and
 * lineContextToLineFormat convert to and from the drawing layer's LineFormat, pairing fields with
 * LineFormat keys in the way both methods share. copy duplicates width, dash and colour, and clear
 * empties every field.
 */
package com.tf.show.doc.table.context;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.type.STCompoundLine;
import com.tf.show.doc.table.type.STPresetLineDashVal;
import com.tf.show.util.FillUtil;

import java.awt.Color;
import java.io.Serializable;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class TableLineContext implements Serializable {
    private static final long serialVersionUID = -3015785537692451542L;
    /**
     * Index passed to FillUtil.getLineFormatContext; it is consulted for width and colour only
     * when the context's own value gives no result.
     */
    public Integer lineRef = null;
    private STPresetLineDashVal lineDashVal = STPresetLineDashVal.Solid;
    public STCompoundLine compoundLine = STCompoundLine.SingleLine;
    private Double lineWidth = null;
    /**
     * Held as Object: getLineColor understands ColorSchemeKey and MSOColor, and copy also handles
     * String and DrawingMLMSOColor.
     */
    private Object lineColor = null;

    /**
     * Uses the explicit width if set; otherwise, when a shape and lineRef are both given, the
     * theme line width from the shape's Slide, which must be the container; otherwise 1.0. A null
     * shape therefore always skips the theme lookup.
     */
    public double getLineWidth(IShape shape) {
        Double retWidth = 1.0;
        if(this.lineWidth != null){
            retWidth = this.lineWidth;
        } else if(shape != null && this.lineRef != null) {
            Slide slide = (Slide) shape.getContainer();
            LineFormatContext context
            = FillUtil.getLineFormatContext(slide.doc, slide, this.lineRef);

            // A theme line format without a width falls back to the 1.0 default.
            if(context.width != null) {
                return context.width;
            }
        }
        return retWidth;
    }

    /**
     * Clearing lineRef also stops getLineColor from taking the theme colour, so an unset lineColor
     * then resolves to black.
     */
    public void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
        this.lineRef = null;
    }

    public STPresetLineDashVal getLineDashVal() {
        return this.lineDashVal;
    }

    public void setLineDashVal(STPresetLineDashVal value) {
        this.lineDashVal = value;
        this.lineRef = null;
    }

    /**
     * Tries the explicit colour first, then the theme line colour via lineRef, and finally black;
     * the shape's container must be a Slide for the scheme and lineRef lookups.
     */
    public Color getLineColor(ShowTableShape shape) {
        Color c = null;
        if (lineColor != null) {
            if (lineColor instanceof ColorSchemeKey) {
                Slide slide = (Slide) shape.getContainer();
                // A scheme key resolves to the slide's scheme colour at the key's ordinal.
                c = slide.getSchemeColor(((ColorSchemeKey)lineColor).ordinal());
            }
            else if (lineColor instanceof MSOColor) {
                c = ((MSOColor)lineColor).resolveAwtColor((IShape) shape);
            }
        }

        if (c == null)
        {
        	if (lineRef != null) {
	        	Slide slide = (Slide) shape.getContainer();
	            LineFormatContext context
	            = FillUtil.getLineFormatContext(slide.doc, slide, this.lineRef);
	            DrawingMLMSOColor msoColor = context.color;
	            if (msoColor != null) {
	            	// The theme alpha is a 0 to 1 fraction scaled to 0 to 255 and truncated, so
	            	// 0.5 becomes 127; a missing alpha means fully opaque.
	            	int alpha = context.alpha==null ? 255 : (int)(context.alpha*255);
	            	c = msoColor.resolveAwtColor(shape, alpha);
	            }
        	}
        	if (c == null)
            {
                c = Color.BLACK;
            }
        }
        return c;
    }

    public Object getLineColorObject() {
        return lineColor;
    }

    public void setLineColor(Object colorObj) {
        this.lineColor = colorObj;
    }

    /**
     * Produces an XML-like description of width, dash and colour; lineRef and compoundLine are not
     * printed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<TableLineContext");
        sb.append(" width=\"");
        sb.append(this.lineWidth);
        sb.append("\"");
        sb.append(" presetLineDashValue=\"");
        sb.append(this.lineDashVal);
        sb.append("\"");
        sb.append(" firstColor=\"");
        sb.append(this.lineColor);
        sb.append("\"");
        sb.append(">\n");
        sb.append("</TableLineContext>");

        return sb.toString();
    }

    /**
     * Width and dash are rebuilt as new values, and the colour is duplicated according to its
     * runtime type.
     */
    public TableLineContext copy() {
        TableLineContext line = new TableLineContext();

        if (this.lineWidth != null) {
            line.lineWidth = this.lineWidth.doubleValue();
        }

        if (this.lineDashVal != null) {
            // The dash value is rebuilt from its numeric value through getValue.
            line.lineDashVal = STPresetLineDashVal.getValue(this.lineDashVal.getValue());
        }

        if (this.lineColor != null) {
            if (this.lineColor instanceof String) {
                line.lineColor = new String(this.lineColor.toString());
            }
            else if (this.lineColor instanceof DrawingMLMSOColor) {
                line.lineColor = ((DrawingMLMSOColor)this.lineColor).duplicate();
            }
            else if (this.lineColor instanceof MSOColor) {
                line.lineColor = new MSOColor((MSOColor)this.lineColor);
            }
        }

        return line;
    }

    /**
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        boolean result = false;

        if(obj instanceof TableLineContext) {
            TableLineContext line = (TableLineContext)obj;
            if( this.lineRef == null && line.lineRef == null ||
                    this.lineRef != null && line.lineRef != null ) {
                if( this.lineRef == null || this.lineRef.equals(line.lineRef) ) {
                    if( this.lineColor == null && line.lineColor == null ||
                            this.lineColor != null && line.lineColor != null ) {
                        if( this.lineColor == null || this.lineColor.equals(line.lineColor) ) {
                            if( this.lineDashVal == null && line.lineDashVal == null ||
                                    this.lineDashVal != null && line.lineDashVal != null ) {
                                if( this.lineDashVal == null || this.lineDashVal.equals(line.lineDashVal) ) {
                                    if( this.lineWidth == null && line.lineWidth == null ||
                                            this.lineWidth != null && line.lineWidth != null ) {
                                        if( this.lineWidth == null || this.lineWidth.equals(line.lineWidth) ) {
                                            result = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * clear all node
     */
    public void clear() {
        // Every field ends up null, unlike a new instance, which starts as Solid and SingleLine.
        this.lineRef = null;
        this.lineWidth = null;
        this.lineDashVal = null;
        this.compoundLine = null;
        this.lineColor = null;
    }

    /**
     * Returns null for an invisible line. The dash-style code sets the compound style: 0 single, 1
     * double, 2 thick-thin, 3 thin-thick, 4 thin-thick-thin; any other code keeps SingleLine.
     */
    public static TableLineContext lineFormatToLineContext(LineFormat lineFormat)
    {
        TableLineContext lineContext = null;

        if(lineFormat.getBooleanProperty(LineFormat.visibleKey))
        {
            lineContext = new TableLineContext();
            lineContext.setLineColor(lineFormat.getColor());
            final int dashStyle = lineFormat.getIntProperty(LineFormat.dashStyleKey);
            switch (dashStyle)
            {
                case 1:
                    lineContext.compoundLine = STCompoundLine.DoubleLines;
                    break;
                case 0:
                    lineContext.compoundLine = STCompoundLine.SingleLine;
                    break;
                case 3:
                    lineContext.compoundLine = STCompoundLine.ThinThickDoubleLines;
                    break;
                case 2:
                    lineContext.compoundLine = STCompoundLine.ThickThinDoubleLines;
                    break;
                case 4:
                    lineContext.compoundLine = STCompoundLine.ThinThickThinTripleLines;
                    break;
            }
            // The join style code is read as the dash value, and the miter limit is stored as the
            // width, as lineContextToLineFormat writes them.
            final int capStyle = lineFormat.getIntProperty(LineFormat.joinStyleKey);
            final STPresetLineDashVal lineDashVal = STPresetLineDashVal.getValue(capStyle);
            // Both setters clear lineRef, which is already null on a fresh context.
            lineContext.setLineDashVal(lineDashVal);
            lineContext.setLineWidth(lineFormat.getDoubleProperty(LineFormat.miterLimitKey));
        }

        return lineContext;
    }

    /**
     * A null context produces an invisible LineFormat. Otherwise compoundLine and the dash value
     * must be non-null, and lineColor must be an MSOColor or null for the cast.
     */
    public static LineFormat lineContextToLineFormat(TableLineContext lineContext)
    {
        LineFormat lineFormat = new LineFormat();

        if(lineContext != null){
            switch (lineContext.compoundLine) {
               case DoubleLines:
                   lineFormat.setDashStyle(1);
                   break;
               case SingleLine:
                   lineFormat.setDashStyle(0);
                   break;
               case ThickThinDoubleLines:
                   lineFormat.setDashStyle(2);
                   break;
               case ThinThickDoubleLines:
                   lineFormat.setDashStyle(3);
                   break;
               case ThinThickThinTripleLines:
                   lineFormat.setDashStyle(4);
                   break;
            }

            lineFormat.setJoinStyle(lineContext.getLineDashVal().toDrawingConstantValue());
            // Passing no shape skips the lineRef lookup, so an unset width is written as 1.0.
            lineFormat.setMiterLimit(lineContext.getLineWidth(null));
            lineFormat.setColor((MSOColor)lineContext.getLineColorObject());
        } else {
            lineFormat.setVisible(false);
        }

        return lineFormat;
    }
}
