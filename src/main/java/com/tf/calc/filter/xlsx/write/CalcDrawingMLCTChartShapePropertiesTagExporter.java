package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLTagExporter;

import java.io.Writer;

/**
 * This Class export CT_ShapeProperties class information for chart.
 */
public class CalcDrawingMLCTChartShapePropertiesTagExporter extends DrawingMLTagExporter {

    /**
     * CalcDrawingMLCTChartShapePropertiesTagExporter 생성자.
     * @param object The DrawingMLCTShapeProperties object.
     * @param tagBindData The name of tag.
     */
    public CalcDrawingMLCTChartShapePropertiesTagExporter(DrawingMLCTShapeProperties object, String tagBindData) {
        super(object, tagBindData);
    }


    /**
     * Only xfrm is written. Fill, line and other shape properties of the chart shape are dropped.
     */
    @Override
    protected void exportElements(Writer writer) {
        // export xfrm only
        new CalcDrawingMLCTTransform2DTagExporter(((DrawingMLCTShapeProperties)getObject()).getXfrm(), "a").export(writer);
    }

}
