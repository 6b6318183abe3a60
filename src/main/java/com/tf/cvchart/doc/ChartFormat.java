package com.tf.cvchart.doc;

/**
 * A chart group's format: its kind (groupType: 1 stacked columns, whose stacks are joined by
 * series lines; 15 high-low) and the part that holds its lines' format (plotArea).
 */
public class ChartFormat extends ChartElement {
    public short groupType;
    public ChartComponent plotArea;

    public ChartFormat(ChartDocument document) {
        super(document);
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        ChartFormat result = new ChartFormat(document);
        result.groupType = groupType;
        if (plotArea != null) {
            result.plotArea = (ChartComponent) plotArea.clone();
        }
        return result;
    }
}
