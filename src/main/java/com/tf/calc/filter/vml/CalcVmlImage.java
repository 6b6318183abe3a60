/*
 * Builds a VML image placed from its sheet anchor through CalcVmlExportUtils.setStyle, with both
 * client element and client attribute returning null.
 */
package com.tf.calc.filter.vml;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.model.Image;

public class CalcVmlImage extends Image {

    public CalcVmlImage(IShape shape, boolean forHtmlRangeExport) {
        super(shape);

        CalcVmlExportUtils.setStyle(shape, this.getStyleAttr(), forHtmlRangeExport);
    }

    @Override
    public String getClientElement() {
        return null;
    }

    @Override
    public String getClientAttribute() {
        return null;
    }
}
