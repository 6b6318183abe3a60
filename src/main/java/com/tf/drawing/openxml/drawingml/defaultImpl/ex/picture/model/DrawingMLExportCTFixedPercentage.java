/*
 * Wraps one fractional value as a DrawingML fixed percentage, scaling it to the integer form the
 * simple type holds.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTFixedPercentage extends DrawingMLCTFixedPercentage {
    
    /**
     * The value is a fraction, where 1.0 is one hundred percent; it must be set before
     * getFixedPercentage is called.
     */
    double percentage;

    /**
     * 이 모델 객체의 컨텍스트.
     */
    protected PictureParts context = null;
    /**
     * Constructor.
     */
    public DrawingMLExportCTFixedPercentage(PictureParts context) {
        this.context=context;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final DrawingMLSTFixedPercentage getFixedPercentage() {
        DrawingMLSTFixedPercentage sTFixedPercentage = new DrawingMLSTFixedPercentage();
        DrawingMLSTPercentage percentage = new DrawingMLSTPercentage();
        // Stored in thousandths of a percent.
        percentage.value = (int) (this.percentage * 100000.0);
        sTFixedPercentage.value = percentage;
        return sTFixedPercentage;
    }
}
