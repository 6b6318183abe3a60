/*
 * Writes a picture's non-visual properties as two children, both under this exporter's namespace:
 * cNvPr through the Calc exporter, which writes id, name and descr only when each is non-null,
 * then cNvPicPr through the standard exporter.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTNonVisualPicturePropertiesTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTPictureNonVisualTagExporter;

import java.io.Writer;

public class CalcDrawingMLCTPictureNonVisualTagExporter extends DrawingMLCTPictureNonVisualTagExporter {
    
    /**
     * CalcDrawingMLCTPictureNonVisualTagExporter 생성자.
     * @param object The DrawingMLCTPictureNonVisual object.
     * @param prefix The prefix name of tag.
     */
    public CalcDrawingMLCTPictureNonVisualTagExporter(DrawingMLCTPictureNonVisual object, String prefix) {
        super(object, prefix);
    }
    
    /* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTPictureNonVisualTagExporter#exportElements(java.io.Writer)
     */
    @Override
    protected void exportElements(Writer writer){
        // cNvPr must precede cNvPicPr. Routing cNvPr through the Calc exporter limits its
        // attributes to those three.
        new CalcDrawingMLCTNonVisualDrawingPropsTagExporter("cNvPr", ((DrawingMLCTPictureNonVisual)getObject()).getCNvPr(), getNamespace()).export(writer);
        new DrawingMLCTNonVisualPicturePropertiesTagExporter(((DrawingMLCTPictureNonVisual)getObject()).getCNvPicPr(), getNamespace()).export(writer);
    }

}
