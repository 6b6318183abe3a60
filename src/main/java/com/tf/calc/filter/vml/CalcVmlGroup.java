/*
 * Builds a VML group whose style is placed from the sheet and whose coordinate space repeats that
 * style's position and size.
 */
package com.tf.calc.filter.vml;

import com.tf.drawing.IShape;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue.Unit;
import com.tf.drawing.vml.model.Group;
import com.tf.drawing.vml.model.Style;

import java.awt.Dimension;
import java.awt.Point;

public class CalcVmlGroup extends Group {

    public CalcVmlGroup(IShape shape, boolean forHtmlRangeExport) {
        super(shape);
        
        Style styleAttr = this.getStyleAttr();
        CalcVmlExportUtils.setStyle(shape, styleAttr, forHtmlRangeExport);
        
        styleAttr = this.getStyleAttr();
        // Origin and size repeat the style's left, top, width and height, each passed through
        // CSS2UnitValue.toPoints with unit pt and truncated to int; setStyle must run first, since
        // it fills those values.
        this.getCoreAttrs().coordOrigin = new Point
            (
              (int) CSS2UnitValue.toPoints(Double.toString(styleAttr.left), Unit.pt),
              (int) CSS2UnitValue.toPoints(Double.toString(styleAttr.top), Unit.pt)
            );
        
        this.getCoreAttrs().coordSize = new Dimension
            (
                (int) CSS2UnitValue.toPoints(Double.toString(styleAttr.width), Unit.pt),
                (int) CSS2UnitValue.toPoints(Double.toString(styleAttr.height), Unit.pt)
            );
    }
}
