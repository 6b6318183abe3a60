package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPicture;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTPictureNonVisualTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTPictureTagExporter;

import java.io.Writer;

/**
 * CT_Picture 를 Export하기 위해 만들었다.<br>
 * 
 */
public class CalcDrawingMLCTPictureTagExporter extends DrawingMLCTPictureTagExporter {

    /**
     * CalcDrawingMLCTPictureTagExporter 생성자.
     * @param name name of picture. always "pic"
     * @param object The DrawingMLCTPicture object.
     * @param prefix The prefix name of tag.
     */
    public CalcDrawingMLCTPictureTagExporter(String name, DrawingMLCTPicture object, String prefix) {
        // The name argument is ignored, and the tag is always "pic".
        super("pic", object, prefix);
    }

    /* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTPictureTagExporter#exportElements(java.io.Writer)
     */
    @Override
    protected void exportElements(Writer writer) {
        // nvPicPr
        new DrawingMLCTPictureNonVisualTagExporter(((DrawingMLCTPicture) getObject()).getNvPicPr(), getNamespace()).export(writer);
        
        // blipFill
        new CalcDrawingMLCTBlipFillPropertiesTagExporter("blipFill", ((DrawingMLCTPicture) getObject()).getBlipFill(), getNamespace()).export(writer);
        
        // spPr
        new DrawingMLTagExporter(((DrawingMLCTPicture) getObject()).getSpPr(), getNamespace()).export(writer);
        
        // style - ignore it
        
        // extLst - ignore it
    }

    /**
     * The picture element is written with no attributes. Style and extLst children are also
     * skipped.
     */
    @Override
    protected void exportAttributes(Writer writer) {
        // no attributes are exported
    }

}
