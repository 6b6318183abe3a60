/*
 * Keeps a chart group's format values; cloneFor copies the plain fields one by one and gives the
 * copy the object returned by the plotArea component's clone().
 */
package com.tf.cvchart.doc;

/**
 * A chart group's format: its kind (groupType: 1 stacked columns, whose stacks are joined by
 * series lines; 15 high-low), the part that holds its lines' format (plotArea), and whether its
 * points vary their colours; flipped when its categories run up the side (bars).
 */
public class ChartFormat extends ChartElement {
    /**
     * Only 15 is tested in the shown code: ChartSeries.isGetGridLineForOpenChartValue treats it as
     * the high-low kind.
     */
    public short groupType;
    public ChartComponent plotArea;
    public boolean varyColors;
    public boolean flipped;
    /** Its place in the order the chart's series groups are drawn in (and numbered). */
    public short drawingOrder;

    public void setVaryColors(boolean varyColors) {
        this.varyColors = varyColors;
    }

    public ChartFormat(ChartDocument document) {
        super(document);
    }

    public boolean isVaryColors() {
        return varyColors;
    }

    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        ChartFormat result = new ChartFormat(document);
        result.groupType = groupType;
        result.varyColors = varyColors;
        result.flipped = flipped;
        result.drawingOrder = drawingOrder;
        // A null plotArea stays null in the copy; the clone is only made when there is one.
        if (plotArea != null) {
            result.plotArea = (ChartComponent) plotArea.clone();
        }
        return result;
    }
}
