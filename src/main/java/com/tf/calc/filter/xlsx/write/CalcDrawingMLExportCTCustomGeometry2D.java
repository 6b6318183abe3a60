/*
 * Custom geometry export that swaps in CalcDrawingMLCustomGeomGenerator, so text rectangles follow
 * the Calc calculation.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTCustomGeometry2D;

public class CalcDrawingMLExportCTCustomGeometry2D extends DrawingMLExportCTCustomGeometry2D {

    public CalcDrawingMLExportCTCustomGeometry2D(PictureParts p, SheetModel sheetModel) {
        super(p);
    }
    
    /**
     * Uses CalcDrawingMLCustomGeomGenerator to build the custom geometry of the shape.
     */
    @Override
    public void setShape(AutoShape as){
        // A new generator is created for every shape passed in, bound to that shape.
        shape = as;
        customGeomGen = new CalcDrawingMLCustomGeomGenerator(as);
    }
}
