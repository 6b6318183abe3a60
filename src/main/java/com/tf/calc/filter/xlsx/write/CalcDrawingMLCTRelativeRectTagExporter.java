package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTRelativeRectTagExporter;

import java.io.Writer;

/**
 * This Class export CT_RelativeRect class information.<br>
 */
public class CalcDrawingMLCTRelativeRectTagExporter extends DrawingMLCTRelativeRectTagExporter{

    /**
     * CalcDrawingMLCTRelativeRectTagExporter 생성자.
     * @param name   The name of tag.
     * @param object The DrawingMLCTRelativeRect object.
     * @param tagBindData The prefix name of tag.
     */
    public CalcDrawingMLCTRelativeRectTagExporter(String name, DrawingMLCTRelativeRect object, String tagBindData) {
        super(name, object, tagBindData);
    }
    
    /**
     * The rectangle is written with no attributes, so any l, t, r and b offsets are dropped.
     */
    @Override
    protected void exportAttributes(Writer writer){
        // no attributes are exported
    }
}
