/*
 * Writes a shape's geometry element, choosing prstGeom or custGeom from the class of the unwrapped
 * geometry. A preset writes its prst name and an avLst of adjust guides. A custom geometry writes
 * avLst, gdLst, cxnLst, rect and pathLst in that order, each only when the model has it. Private
 * helpers share the work: exportGuides writes a guide list, exportPath writes one path with its
 * segments, and exportPoint and exportPoints write the x,y points held by connection sites and
 * segments.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;
import java.util.Iterator;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCustomGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DClose;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGGeometry;

/**
 * Writes a shape's geometry: a preset (prstGeom with its adjust guides) or a custom geometry
 * (custGeom with its guides, connection sites, text rectangle and paths).
 */
public class DrawingMLEGGeometryTagExporter extends DrawingMLTagExporter {

    public DrawingMLEGGeometryTagExporter(DrawingMLEGGeometry object, String prefix) {
        // The group is unwrapped so that getObject returns the geometry itself. A null group or an
        // unlisted geometry gives a null name.
        super(geometryName(object == null ? null : object.getObject()), object == null ? null : object.getObject(), prefix);
    }

    private static String geometryName(Object geometry) {
        if (geometry instanceof DrawingMLCTPresetGeometry2D) {
            return "prstGeom";
        }
        if (geometry instanceof DrawingMLCTCustomGeometry2D) {
            return "custGeom";
        }
        return null;
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (getObject() instanceof DrawingMLCTPresetGeometry2D) {
            exportAttribute(writer, "prst", ((DrawingMLCTPresetGeometry2D) getObject()).getPrst());
        }
    }

    @Override
    protected void exportElements(Writer writer) {
        // The early return keeps a preset geometry away from the custom-geometry cast below. Any
        // object that is not a preset is treated as custom.
        if (getObject() instanceof DrawingMLCTPresetGeometry2D) {
            exportGuides(writer, "avLst", ((DrawingMLCTPresetGeometry2D) getObject()).getAvLst());
            return;
        }
        DrawingMLCTCustomGeometry2D geometry = (DrawingMLCTCustomGeometry2D) getObject();
        exportGuides(writer, "avLst", geometry.getAvLst());
        exportGuides(writer, "gdLst", geometry.getGdLst());
        // Each connection site becomes a cxn element with its angle and a pos child. A site with
        // no position still writes an empty cxn element, because exportPoint skips null points.
        if (geometry.getCxnLst() != null) {
            write(writer, "<" + DRAWINGML_PREFIX + ":cxnLst>");
            Iterator sites = geometry.getCxnLst().getConnectionSites();
            while (sites.hasNext()) {
                DrawingMLCTConnectionSite site = (DrawingMLCTConnectionSite) sites.next();
                write(writer, "<" + DRAWINGML_PREFIX + ":cxn");
                exportAttribute(writer, "ang", site.getAngle());
                write(writer, ">");
                exportPoint(writer, "pos", site.getPosition());
                write(writer, "</" + DRAWINGML_PREFIX + ":cxn>");
            }
            write(writer, "</" + DRAWINGML_PREFIX + ":cxnLst>");
        }
        DrawingMLCTGeomRect rect = geometry.getRect();
        // The text rectangle is written from its four fields as one empty rect element.
        if (rect != null) {
            write(writer, "<" + DRAWINGML_PREFIX + ":rect");
            exportAttribute(writer, "l", rect.l);
            exportAttribute(writer, "t", rect.t);
            exportAttribute(writer, "r", rect.r);
            exportAttribute(writer, "b", rect.b);
            write(writer, "/>");
        }
        // Paths are written in iteration order inside pathLst. A path list that holds no paths
        // still writes an empty pathLst pair.
        if (geometry.getPathLst() != null) {
            write(writer, "<" + DRAWINGML_PREFIX + ":pathLst>");
            Iterator paths = geometry.getPathLst().getPathIterator();
            while (paths.hasNext()) {
                exportPath(writer, (DrawingMLCTPath2D) paths.next());
            }
            write(writer, "</" + DRAWINGML_PREFIX + ":pathLst>");
        }
    }

    private void exportGuides(Writer writer, String name, DrawingMLCTGeomGuideList guides) {
        // A missing list writes nothing, but an empty list still writes its wrapper as an open and
        // close pair with nothing between.
        if (guides == null) {
            return;
        }
        write(writer, "<" + DRAWINGML_PREFIX + ":" + name + ">");
        Iterator iterator = guides.getGuides();
        while (iterator.hasNext()) {
            DrawingMLCTGeomGuide guide = (DrawingMLCTGeomGuide) iterator.next();
            // Each guide becomes an empty gd element with its name and formula as attributes, in
            // the list's order.
            write(writer, "<" + DRAWINGML_PREFIX + ":gd");
            exportAttribute(writer, "name", guide.getName());
            exportAttribute(writer, "fmla", guide.getFormula());
            write(writer, "/>");
        }
        write(writer, "</" + DRAWINGML_PREFIX + ":" + name + ">");
    }

    private void exportPath(Writer writer, DrawingMLCTPath2D path) {
        // A path's w, h, fill and stroke are attributes, and its segments follow as children.
        write(writer, "<" + DRAWINGML_PREFIX + ":path");
        exportAttribute(writer, "w", path.getWidth());
        exportAttribute(writer, "h", path.getHeight());
        exportAttribute(writer, "fill", path.getFill());
        exportAttribute(writer, "stroke", path.getStroke());
        write(writer, ">");
        Iterator choices = path.getChoices();
        while (choices.hasNext()) {
            // Segments keep their model order, which is the order in which they are drawn. A
            // choice holding an unlisted class is skipped with no output.
            Object segment = ((DrawingMLCTPath2DChoice) choices.next()).getChoice();
            if (segment instanceof DrawingMLCTPath2DMoveTo) {
                write(writer, "<" + DRAWINGML_PREFIX + ":moveTo>");
                exportPoint(writer, "pt", ((DrawingMLCTPath2DMoveTo) segment).getPt());
                write(writer, "</" + DRAWINGML_PREFIX + ":moveTo>");
            } else if (segment instanceof DrawingMLCTPath2DLineTo) {
                write(writer, "<" + DRAWINGML_PREFIX + ":lnTo>");
                exportPoint(writer, "pt", ((DrawingMLCTPath2DLineTo) segment).getPoint());
                write(writer, "</" + DRAWINGML_PREFIX + ":lnTo>");
            } else if (segment instanceof DrawingMLCTPath2DArcTo) {
                // arcTo has attributes only: the two radii, the start angle and the swing angle,
                // as the model returns them.
                DrawingMLCTPath2DArcTo arc = (DrawingMLCTPath2DArcTo) segment;
                write(writer, "<" + DRAWINGML_PREFIX + ":arcTo");
                exportAttribute(writer, "wR", arc.getWidthRadius());
                exportAttribute(writer, "hR", arc.getHeightRadius());
                exportAttribute(writer, "stAng", arc.getStartAngle());
                exportAttribute(writer, "swAng", arc.getSwingAngle());
                write(writer, "/>");
            } else if (segment instanceof DrawingMLCTPath2DQuadBezierTo) {
                write(writer, "<" + DRAWINGML_PREFIX + ":quadBezTo>");
                // Bezier segments write every point their iterator yields as pt children.
                // quadBezTo reads getPtIterator, and cubicBezTo reads getPoints.
                exportPoints(writer, ((DrawingMLCTPath2DQuadBezierTo) segment).getPtIterator());
                write(writer, "</" + DRAWINGML_PREFIX + ":quadBezTo>");
            } else if (segment instanceof DrawingMLCTPath2DCubicBezierTo) {
                write(writer, "<" + DRAWINGML_PREFIX + ":cubicBezTo>");
                exportPoints(writer, ((DrawingMLCTPath2DCubicBezierTo) segment).getPoints());
                write(writer, "</" + DRAWINGML_PREFIX + ":cubicBezTo>");
            } else if (segment instanceof DrawingMLCTPath2DClose) {
                // close carries no data and is always an empty element.
                write(writer, "<" + DRAWINGML_PREFIX + ":close/>");
            }
        }
        write(writer, "</" + DRAWINGML_PREFIX + ":path>");
    }

    private void exportPoints(Writer writer, Iterator points) {
        while (points.hasNext()) {
            exportPoint(writer, "pt", (DrawingMLCTAdjPoint2D) points.next());
        }
    }

    private void exportPoint(Writer writer, String name, DrawingMLCTAdjPoint2D point) {
        // A null point writes nothing, so callers do not need their own null checks, though any
        // wrapper they opened is still written.
        if (point == null) {
            return;
        }
        write(writer, "<" + DRAWINGML_PREFIX + ":" + name);
        exportAttribute(writer, "x", point.getX());
        exportAttribute(writer, "y", point.getY());
        write(writer, "/>");
    }
}
