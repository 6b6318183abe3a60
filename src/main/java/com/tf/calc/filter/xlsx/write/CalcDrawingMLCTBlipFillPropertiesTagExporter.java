/*
 * Writes the children of a blip fill element in a fixed sequence: the blip through the Calc blip
 * exporter, then the source rectangle, then a stretch fill mode. The blip and the source rectangle
 * both come from the wrapped DrawingMLCTBlipFillProperties, all under the "a" prefix.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTBlipFillPropertiesTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTRelativeRectTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLEGFillModePropertiesTagExporter;

import java.io.Writer;

/**
 * This Class export CT_BlipFillProperties class information.
 * 
 */
public class CalcDrawingMLCTBlipFillPropertiesTagExporter extends DrawingMLCTBlipFillPropertiesTagExporter {

    /**
     * CalcDrawingMLCTBlipFillPropertiesTagExporter 생성자.
     * @param name   The name of tag.
     * @param object The DrawingMLCTBlipFillProperties object.
     * @param prefix The prefix name of tag.
     */
    public CalcDrawingMLCTBlipFillPropertiesTagExporter(String name, DrawingMLCTBlipFillProperties object, String prefix) {
        super(name, object, prefix);
    }

    /* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTBlipFillPropertiesTagExporter#exportElements(java.io.Writer)
     */
    @Override
    protected void exportElements(Writer writer) {
        // Using CalcDrawingMLCTBlipTagExporter makes the blip carry the relationships namespace
        // declaration together with the cstate, r:embed and link attributes.
        new CalcDrawingMLCTBlipTagExporter("blip", ((DrawingMLCTBlipFillProperties) getObject()).getBlip(), "a").export(writer);
        new DrawingMLCTRelativeRectTagExporter("srcRect", ((DrawingMLCTBlipFillProperties) getObject()).getSourceRect(), "a").export(writer);

        // always writes a stretch fill mode
        DrawingMLEGFillModeProperties fpro = new DrawingMLEGFillModeProperties();
        // A new stretch info is built on each call, so any fill mode stored on the source object
        // is not written.
        fpro.object = new DrawingMLCTStretchInfoProperties();
        new DrawingMLEGFillModePropertiesTagExporter(fpro, "a").export(writer);
    }
}
