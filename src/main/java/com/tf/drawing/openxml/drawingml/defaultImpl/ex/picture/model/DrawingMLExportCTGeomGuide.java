/*
 * Exposes one DrawingMLFormulaEntry as a DrawingML geometry guide, reading its name and formula
 * text straight from that entry.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormulaEntry;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuide;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTGeomGuide
        extends DrawingMLCTGeomGuide {

    /** Store arbirary formula. */
    DrawingMLFormulaEntry guide = null;

    /**
     * 이 모델 객체의 컨텍스트.
     */
    protected PictureParts context = null;
    /**
     * Constructor.
     */
    public DrawingMLExportCTGeomGuide(PictureParts context) {
        this.context=context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getName() {
        // The guide field must be set first, as getGeomGuideList does; a null guide throws
        // NullPointerException here.
        return guide.name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getFormula() {
        // The formula object is written out through its toString form.
        return guide.formula.toString();
    }
}
