/*
 * Wraps a source DrawingMLCTPath2D for export: each segment choice is wrapped in a
 * DrawingMLExportCTPath2DChoice that carries the shared context, while width, height, fill and
 * stroke pass through unchanged. The package-private path2d field must be set before any getter
 * runs.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @see DrawingMLCTPath2D
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPath2D extends DrawingMLCTPath2D {
    // path
    DrawingMLCTPath2D path2d = null;
    /**
     * Handed on to every choice wrapper created in getChoices.
     */
    protected PictureParts context = null;

    public DrawingMLExportCTPath2D(PictureParts context) {
        this.context = context;
    }

    @Override
    public final Iterator getChoices() {
        // Each call builds a new list of fresh wrappers in the source order, so two calls return
        // separate wrapper objects.
        List list = new ArrayList();
        Iterator path = path2d.getChoices();

        while (path.hasNext()) {
            DrawingMLExportCTPath2DChoice choice = new DrawingMLExportCTPath2DChoice(context);
            choice.path2dChoice = (DrawingMLCTPath2DChoice) path.next();
            list.add(choice);
        }

        return list.iterator();
    }

    @Override
    public final DrawingMLSTPositiveCoordinate getWidth() {
        // Returned as-is from the source path, with no copy or conversion; height, fill and stroke
        // below do the same.
        return path2d.getWidth();
    }

    @Override
    public final DrawingMLSTPositiveCoordinate getHeight() {
        return path2d.getHeight();
    }

    @Override
    public final String getFill() {
        return path2d.getFill();
    }

    @Override
    public final Boolean getStroke() {
        return path2d.getStroke();
    }
}
