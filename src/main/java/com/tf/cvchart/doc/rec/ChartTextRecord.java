/*
 * Collects a chart text's layout and style settings as public fields, with the file's raw option
 * words kept alongside. Every field is a primitive, so clone gives an independent copy.
 */
package com.tf.cvchart.doc.rec;

/**
 * How a chart text is set: its alignment (horizontal 1 left, 2 centre, 3 right; vertical 1 top,
 * 2 centre, 3 bottom), its rotation in degrees, its font weight (400 normal, 700 bold), and
 * whether it is drawn with a border, whether its font follows the chart's (autoFont) and whether
 * its size follows the chart's (autoSize).
 */
public class ChartTextRecord implements Cloneable {
    /**
     * Both alignments start at 2, so a new text is centred both ways.
     */
    public byte horizontalAlign = 2;
    public byte verticalAlign = 2;
    public short rotation;
    public short fontWeight = 400;
    public boolean border;
    public boolean autoFont = true;
    public boolean autoSize = true;
    /** Its background (1 transparent, 2 opaque), its text's palette colour. */
    public byte backgroundMode = 1;
    public short color;
    /** Where it stands when placed by hand, in 1/4000 of the chart's width and height. */
    public int x;
    public int y;
    /** Where a data label stands by its point (0 the default place; see LabelPositionUtil). */
    public byte labelPosition;
    /** Whether a data label shows its series' legend key beside its text. */
    public boolean showKey;
    /** Its option bits as the file keeps them. */
    public short options;
    /**
     * The second option word, stored as read; neither word is decoded in this class.
     */
    public short options2;

    public ChartTextRecord() {
    }

    /**
     * Sets only the two raw option words. The decoded fields, such as border or autoFont, keep
     * their defaults and are not derived from these bits here.
     */
    public ChartTextRecord(short options, short options2) {
        this.options = options;
        this.options2 = options2;
    }

    public void setRotation(short rotation) {
        this.rotation = rotation;
    }

    public void setLabelPosition(byte labelPosition) {
        this.labelPosition = labelPosition;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
