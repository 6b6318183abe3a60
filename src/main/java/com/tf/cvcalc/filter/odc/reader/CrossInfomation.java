/*
 * Holds a chart group, an axis type byte and an axis-position string, which axis actions append to
 * the handler's cross list.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.cvchart.doc.ChartGroup;

class CrossInfomation {
    
    ChartGroup groupDoc;
    byte axisType;
    String axisPosition;

    public CrossInfomation(ChartGroup groupDoc, byte axisType, String axisPosition) {
        this.groupDoc = groupDoc;
        this.axisType = axisType;
        this.axisPosition = axisPosition;
    }
}
