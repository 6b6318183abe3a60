/*
 * Holds a scatter group's bubble settings, given at construction, and reports either a bubble
 * group or a plain scatter.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * A scatter group's kind: the size of its bubbles in percent of the default, what a bubble's
 * size stands for (1 its area, 2 its width), and whether it is a bubble group (bubbleScaleMode).
 */
public class ScatterChartTypeRecord extends ChartTypeRecord {
    public short bubbleScale;
    public short bubbleSizeType;
    public boolean bubbleScaleMode;

    public ScatterChartTypeRecord(short bubbleScale, short bubbleSizeType) {
        this.bubbleScale = bubbleScale;
        this.bubbleSizeType = bubbleSizeType;
    }

    @Override
    public byte getChartType() {
        // With bubbleScaleMode set it reports 11, otherwise 5, the scatter type in ChartTypeUtil's
        // gallery table; 11 has no entry there.
        return bubbleScaleMode ? (byte) 11 : (byte) 5;
    }
}
