/*
 * Builds a VML rounded rectangle placed from its sheet anchor through CalcVmlExportUtils.setStyle,
 * with both client element and client attribute returning null.
 */
package com.tf.calc.filter.vml;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.model.RoundRect;

public class CalcVmlRoundRect extends RoundRect {

    public CalcVmlRoundRect(IShape shape, boolean forHtmlRangeExport) {
        super(shape);
        CalcVmlExportUtils.setStyle(shape, this.getStyleAttr(), forHtmlRangeExport);
    }

    @Override
    protected String getClientElement() {
        return null;
    }

    @Override
    protected String getClientAttribute() {
        return null;
    }
}
