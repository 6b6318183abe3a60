package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTNonVisualDrawingPropsTagExporter;

import java.io.Writer;

/**
 * This Class export CT_NonVisualDrawingProps class information.
 * 
 */
public class CalcDrawingMLCTNonVisualDrawingPropsTagExporter extends DrawingMLCTNonVisualDrawingPropsTagExporter {

    /**
     * CalcDrawingMLCTNonVisualDrawingPropsTagExporter 생성자.
     * @param name   The name of tag.
     * @param object The DrawingMLCTNonVisualDrawingProps object.
     * @param prefix The prefix name of tag.
     */
    public CalcDrawingMLCTNonVisualDrawingPropsTagExporter(String name, DrawingMLCTNonVisualDrawingProps object, String prefix) {
        super(name, object, prefix);
    }

    /* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTNonVisualDrawingPropsTagExporter#exportAttributes(java.io.Writer)
     */
    @Override
    protected void exportAttributes(Writer writer) {
        //id
        if(((DrawingMLCTNonVisualDrawingProps)getObject()).getId() != null){
            // Only the numeric value of the id is written. Each attribute is written only when its
            // source is not null; hidden and other attributes are never exported.
            this.exportAttribute(writer, "id", String.valueOf(((DrawingMLCTNonVisualDrawingProps)getObject()).getId().value));
        }
        
        //name
        if(((DrawingMLCTNonVisualDrawingProps)getObject()).getName() != null)
            this.exportAttribute(writer, "name", ((DrawingMLCTNonVisualDrawingProps)getObject()).getName());
        
        //descr
        if(((DrawingMLCTNonVisualDrawingProps)getObject()).getDescription() != null)
            this.exportAttribute(writer, "descr", ((DrawingMLCTNonVisualDrawingProps)getObject()).getDescription());
        
    }

}
