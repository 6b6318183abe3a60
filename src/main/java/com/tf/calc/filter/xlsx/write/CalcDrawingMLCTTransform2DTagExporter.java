/*
 * Writes a 2D transform as only its off and ext children under the "a" prefix. Attribute output is
 * suppressed, so no attributes of the transform reach the file.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTPoint2DTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTPositiveSize2DTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTTransform2DTagExporter;

import java.io.Writer;

public class CalcDrawingMLCTTransform2DTagExporter extends DrawingMLCTTransform2DTagExporter {

    /**
     * CalcDrawingMLCTTransform2DTagExporter 생성자.
     * @param object The DrawingMLCTTransform2D object.
     * @param prefix The prefix name of tag.
     */
    public CalcDrawingMLCTTransform2DTagExporter(DrawingMLCTTransform2D object, String prefix) {
        super(object, prefix);
    }

    /**
     * off is written before ext, and both come from the wrapped DrawingMLCTTransform2D.
     */
    @Override
    protected void exportElements(Writer writer) {
        // off
        new DrawingMLCTPoint2DTagExporter("off", ((DrawingMLCTTransform2D)getObject()).getOff(), "a").export(writer);
        // ext
        new DrawingMLCTPositiveSize2DTagExporter("ext", ((DrawingMLCTTransform2D)getObject()).getExt(), "a").export(writer);
    }

    /**
     * Intentionally left empty, so that no transform attributes are exported.
     */
    @Override
    protected void exportAttributes(Writer writer) {
        // ignore all attribute export
    }
}
