package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTBlipTagExporter;

import java.io.Writer;

public class CalcDrawingMLCTBlipTagExporter extends DrawingMLCTBlipTagExporter{
    
    
    /**
     * CalcDrawingMLCTBlipTagExporter 생성자.
     * @param name   The name of tag.
     * @param object The DrawingMLCTBlip object.
     * @param prefix The prefix name of tag.
     */
    public CalcDrawingMLCTBlipTagExporter(String name, DrawingMLCTBlip object, String prefix) {
        super(name, object, prefix);
    }
    
    
    /* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTBlipTagExporter#exportAttributes(java.io.Writer)
     */
    @Override
    protected void exportAttributes(Writer writer){
        // The relationships namespace is declared on the blip itself so that r:embed resolves
        // wherever the element is placed.
        exportAttribute(writer, "xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        // cstate
        exportAttribute(writer, "cstate", ((DrawingMLCTBlip)getObject()).getCompressionState());
        // r:embed
        exportAttribute(writer, "r:embed", ((DrawingMLCTBlip)getObject()).getEmbedRelationId());
        
        // The link attribute is passed on unchanged, with no null check here.
        exportAttribute(writer, "link", ((DrawingMLCTBlip)getObject()).getLinkRelationId());
    }

}
