/*
 * Builds the DrawingML 3D scene for export from a Scene3DFormat: camera, light rig and backdrop
 * are each assembled on request from the format's properties. Each getter returns null when none
 * of the properties that trigger it are present. A group of sub-values, such as a sphere rotation
 * or a 3D point, is created only when at least one of its members is present, and absent members
 * stay unset. scene3dFormat must be assigned before any getter runs.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.Scene3DFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackdrop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCamera;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLightRig;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTVector3D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFOVAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * DrawingML CTScene3D for export model
 * 
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTScene3D extends DrawingMLCTScene3D {

    Scene3DFormat scene3dFormat = null;

    /** PictureParts **/
    protected PictureParts context = null;

    /**
     * CTScene3D
     */
    public DrawingMLExportCTScene3D(PictureParts partContext) {
        context = partContext;
    }

    /** camera **/
    @Override
    public final DrawingMLCTCamera getCamera() {
        DrawingMLCTCamera camera = null;

        String prst = scene3dFormat.getCameraPreset();
        Integer fov = scene3dFormat.getIntProperty(Scene3DFormat.CAMERA_FOV);
        Integer zoom = scene3dFormat.getIntProperty(Scene3DFormat.CAMERA_ZOOM);
        Integer lat = scene3dFormat.getIntProperty(Scene3DFormat.CAMERA_LATITUDE);
        Integer lon = scene3dFormat.getIntProperty(Scene3DFormat.CAMERA_LONGITUDE);
        Integer rev = scene3dFormat.getIntProperty(Scene3DFormat.CAMERA_REVOLUTION);
        // Field of view and zoom alone do not create a camera: with only fov set, the result is
        // null. A preset or at least one rotation value is required.
        if (prst != null || lat != null || lon != null || rev != null) {
            camera = new DrawingMLCTCamera();
            if (prst != null) {
                camera.prst = prst;
            }
            // Within the camera, -1 is handled like a missing value, so fov = -1 is not written;
            // other values are parsed from their decimal string.
            if (fov != null && fov != -1) {
                camera.fov = DrawingMLSTFOVAngle.parse(fov.toString());
            }
            if (zoom != null && zoom != -1) {
                camera.zoom = DrawingMLSTPositivePercentage.parse(zoom.toString());
            }
            // The rotation object is attached when any of the three angles is non-null, even if
            // every present one is -1. In that case it carries no angles.
            if (lat != null || lon != null || rev != null) {
                DrawingMLCTSphereCoords coord = new DrawingMLCTSphereCoords();
                if (lat != null && lat != -1) {
                    coord.lat = DrawingMLSTPositiveFixedAngle.parse(lat.toString());
                }
                if (lon != null && lon != -1) {
                    coord.lon = DrawingMLSTPositiveFixedAngle.parse(lon.toString());
                }
                if (rev != null && rev != -1) {
                    coord.rev = DrawingMLSTPositiveFixedAngle.parse(rev.toString());
                }
                camera.rot = coord;
            }
        }
        return camera;
    }

    /** lightRig **/
    @Override
    public final DrawingMLCTLightRig getLightRig() {
        DrawingMLCTLightRig result = null;

        String rig = scene3dFormat.getLightRigType();
        String dir = scene3dFormat.getLightRigDirection();
        Integer lat = scene3dFormat.getIntProperty(Scene3DFormat.LIGHT_RIG_LATITUDE);
        Integer lon = scene3dFormat.getIntProperty(Scene3DFormat.LIGHT_RIG_LONGITUDE);
        Integer rev = scene3dFormat.getIntProperty(Scene3DFormat.LIGHT_RIG_REVOLUTION);

        // The light rig is created when any of its five inputs is present; the type and direction
        // strings are copied unchanged.
        if (rig != null || dir != null || lat != null || lon != null || rev != null) {
            result = new DrawingMLCTLightRig();

            if (rig != null) {
                result.rig = rig;
            }

            if (dir != null) {
                result.dir = dir;
            }

            if (lat != null || lon != null || rev != null) {
                DrawingMLCTSphereCoords coord = new DrawingMLCTSphereCoords();
                // Any non-null angle is parsed here; the light rig does not skip -1 the way the
                // camera does.
                if (lat != null) {
                    coord.lat = DrawingMLSTPositiveFixedAngle.parse(lat.toString());
                }
                if (lon != null) {
                    coord.lon = DrawingMLSTPositiveFixedAngle.parse(lon.toString());
                }
                if (rev != null) {
                    coord.rev = DrawingMLSTPositiveFixedAngle.parse(rev.toString());
                }
                result.rot = coord;
            }
        }
        return result;
    }

    /** backdrop **/
    @Override
    public final DrawingMLCTBackdrop getBackdrop() {
        DrawingMLCTBackdrop result = null;
        // Backdrop coordinates are read as Long and parsed into DrawingMLSTCoordinate from their
        // decimal string.
        Long aX = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_ANCHOR_X);
        Long aY = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_ANCHOR_Y);
        Long aZ = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_ANCHOR_Z);
        // Anchor, normal and up are handled the same way: a group is built when any of its x, y, z
        // values is non-null, and the absent ones remain unset.
        if (aX != null || aY != null || aZ != null) {
            result = new DrawingMLCTBackdrop();
            DrawingMLCTPoint3D coord = new DrawingMLCTPoint3D();
            if (aX != null) {
                coord.x = DrawingMLSTCoordinate.parse(aX.toString());
            }
            if (aY != null) {
                coord.y = DrawingMLSTCoordinate.parse(aY.toString());
            }
            if (aZ != null) {
                coord.z = DrawingMLSTCoordinate.parse(aZ.toString());
            }
            result.anchor = coord;
        }

        Long nX = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_NORMAL_X);
        Long nY = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_NORMAL_Y);
        Long nZ = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_NORMAL_Z);
        if (nX != null || nY != null || nZ != null) {
            // The backdrop is created lazily by the first group that has a value, so normal or up
            // can exist without an anchor. With all nine values null, the method returns null.
            if (result == null) {
                result = new DrawingMLCTBackdrop();
            }
            DrawingMLCTVector3D vector = new DrawingMLCTVector3D();
            if (nX != null) {
                vector.dx = DrawingMLSTCoordinate.parse(nX.toString());
            }
            if (nY != null) {
                vector.dy = DrawingMLSTCoordinate.parse(nY.toString());
            }
            if (nZ != null) {
                vector.dz = DrawingMLSTCoordinate.parse(nZ.toString());
            }
            result.norm = vector;
        }

        Long uX = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_UP_X);
        Long uY = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_UP_Y);
        Long uZ = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_UP_Z);
        if (uX != null || uY != null || uZ != null) {
            if (result == null) {
                result = new DrawingMLCTBackdrop();
            }
            // A fresh vector is built for up, so it is a separate object from the normal's vector.
            DrawingMLCTVector3D vector = new DrawingMLCTVector3D();
            if (uX != null) {
                vector.dx = DrawingMLSTCoordinate.parse(uX.toString());
            }
            if (uY != null) {
                vector.dy = DrawingMLSTCoordinate.parse(uY.toString());
            }
            if (uZ != null) {
                vector.dz = DrawingMLSTCoordinate.parse(uZ.toString());
            }
            result.up = vector;
        }

        return result;
    }

    /** extensionList : nothing now. **/
    @Override
    public final DrawingMLCTOfficeArtExtensionList getExtensionList() {
        // Always null, so the scene never carries an extension list from this model.
        return null;
    }

}
