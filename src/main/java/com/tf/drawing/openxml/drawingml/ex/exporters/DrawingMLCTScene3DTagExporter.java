/*
 * Writes a 3-D scene element with no attributes, building its children by hand rather than through
 * child exporters. A camera element and a lightRig element are written, each only when the scene
 * has it. Each child's start tag is opened here and its attributes are added. exportRotation then
 * closes it, either as an empty tag or with a rot child followed by the matching end tag.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCamera;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLightRig;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;

/**
 * Writes a 3-D scene (scene3d): its camera and its light rig, each with its rotation.
 */
public class DrawingMLCTScene3DTagExporter extends DrawingMLTagExporter {

    public DrawingMLCTScene3DTagExporter(String name, DrawingMLCTScene3D object, String prefix) {
        super(name, object, prefix);
    }

    @Override
    protected void exportAttributes(Writer writer) {
    }

    @Override
    protected void exportElements(Writer writer) {
        DrawingMLCTScene3D scene = (DrawingMLCTScene3D) getObject();
        DrawingMLCTCamera camera = scene.getCamera();
        if (camera != null) {
            // The start tag is left open on purpose: after the attributes, exportRotation must be
            // called with this same element name to close it.
            write(writer, "<" + DRAWINGML_PREFIX + ":camera");
            exportAttribute(writer, "prst", camera.prst);
            exportAttribute(writer, "fov", camera.fov);
            exportAttribute(writer, "zoom", camera.zoom);
            exportRotation(writer, "camera", camera.rot);
        }
        DrawingMLCTLightRig lightRig = scene.getLightRig();
        if (lightRig != null) {
            write(writer, "<" + DRAWINGML_PREFIX + ":lightRig");
            exportAttribute(writer, "rig", lightRig.rig);
            exportAttribute(writer, "dir", lightRig.dir);
            exportRotation(writer, "lightRig", lightRig.rot);
        }
    }

    /** Closes the element's start tag, with its rotation as its child where it has one. */
    private void exportRotation(Writer writer, String name, DrawingMLCTSphereCoords rot) {
        // With no rotation, the open start tag is simply self-closed, so a camera without rot
        // comes out as one empty camera element that carries only its attributes.
        if (rot == null) {
            write(writer, "/>");
            return;
        }
        // With a rotation, the start tag is closed and a rot element with lat, lon and rev is
        // written. The end tag then uses the name passed in, so that name must match the element
        // opened by the caller.
        write(writer, "><" + DRAWINGML_PREFIX + ":rot");
        exportAttribute(writer, "lat", rot.lat);
        exportAttribute(writer, "lon", rot.lon);
        exportAttribute(writer, "rev", rot.rev);
        write(writer, "/></" + DRAWINGML_PREFIX + ":" + name + ">");
    }
}
