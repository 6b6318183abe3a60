/*
 * Holds the light rig preset and its direction as raw strings, plus the rotation.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * lightRig: the preset light rig, the direction it comes from and its rotation.
 */
public class DrawingMLCTLightRig {
	public String rig;
	public String dir;
	public DrawingMLCTSphereCoords rot;
}
