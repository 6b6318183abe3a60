/*
 * Turns a pool of formula entries into an iterator of geometry guide wrappers for export.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormulaEntry;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * List of guides.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTGeomGuideList
        extends DrawingMLCTGeomGuideList {
    
    /** List of equations. */
    public Collection guidePool = null;

    /**
     * 이 모델 객체의 컨텍스트.
     */
    protected PictureParts context = null;
    /**
     * Constructor.
     */
    public DrawingMLExportCTGeomGuideList(PictureParts context) {
        this.context=context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Iterator getGuides() {
        ArrayList<DrawingMLExportCTGeomGuide> list = new ArrayList<DrawingMLExportCTGeomGuide>();
        // guidePool must be set before this call; an empty pool gives an empty iterator.
        for (Object object : guidePool) {
            DrawingMLExportCTGeomGuide guide = new DrawingMLExportCTGeomGuide(context);
            // Every element must be a DrawingMLFormulaEntry, or the cast throws
            // ClassCastException.
            guide.guide = (DrawingMLFormulaEntry) object;
            list.add(guide);
        }
        // A new list of new wrappers is built on each call, in the pool's iteration order.
        return list.iterator();
    }
}
