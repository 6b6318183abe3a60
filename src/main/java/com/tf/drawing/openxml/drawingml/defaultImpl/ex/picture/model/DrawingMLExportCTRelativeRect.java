/*
 * Converts the fractional edges of a RatioBounds into DrawingML percentages by multiplying each by
 * RateStPercentagePerRationBound and truncating to int. Left, top and getRight return scaled
 * positions. The right and bottom insets are measured back from the far edge. bound must be
 * assigned before any getter runs.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.RatioBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * DrawingML CTRelativeRectangle for export model
 * 
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTRelativeRect extends DrawingMLCTRelativeRect {

    public RatioBounds bound = null;

    /**
     * Scale factor from ratio to percentage value: a ratio of 1.0 becomes 100000, and 0.25 becomes
     * 25000.
     */
    public int RateStPercentagePerRationBound = 100 * 1000; // default

    /** PictureParts **/
    protected PictureParts context = null;

    /**
     * CTRelativeRectangle
     */
    public DrawingMLExportCTRelativeRect(PictureParts partContext) {
        super();

        context = partContext;
    }

    /** left **/
    @Override
    public final DrawingMLSTPercentage getLeft() {
        DrawingMLSTPercentage val = new DrawingMLSTPercentage();
        val.value = (int)(bound.left * RateStPercentagePerRationBound);
        return val;
    }

    /** top **/
    @Override
    public final DrawingMLSTPercentage getTop() {
        DrawingMLSTPercentage val = new DrawingMLSTPercentage();
        val.value = (int)(bound.top * RateStPercentagePerRationBound);
        return val;
    }

    /** right inset **/
    @Override
    public final DrawingMLSTPercentage getRightInset() {
        DrawingMLSTPercentage val = new DrawingMLSTPercentage();
        // Inset is the full extent minus the scaled edge: right = 0.75 gives 75000, so the inset
        // is 100000 - 75000 = 25000. The edge is truncated before subtracting.
        val.value = RateStPercentagePerRationBound - (int)(bound.right * RateStPercentagePerRationBound);
        return val;
    }

    /** bottom inset **/
    @Override
    public final DrawingMLSTPercentage getBottomInset() {
        DrawingMLSTPercentage val = new DrawingMLSTPercentage();
        val.value = RateStPercentagePerRationBound - (int)(bound.bottom * RateStPercentagePerRationBound);
        return val;
    }
    
    /** right **/
    public final DrawingMLSTPercentage getRight() {
        DrawingMLSTPercentage val = new DrawingMLSTPercentage();
        val.value = (int)(bound.right * RateStPercentagePerRationBound);
        return val;
    }
}
