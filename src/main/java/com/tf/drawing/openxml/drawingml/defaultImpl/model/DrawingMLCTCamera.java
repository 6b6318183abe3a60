/*
 * Holds the camera preset as a raw string next to its typed field of view, zoom and rotation.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFOVAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * camera: the preset camera, its field of view, zoom and rotation (null where the file gives nothing).
 */
public class DrawingMLCTCamera {
	public String prst;
	public DrawingMLSTFOVAngle fov;
	public DrawingMLSTPositivePercentage zoom;
	public DrawingMLCTSphereCoords rot;
}
