/*
 * Groups the 3D scene around a shape: the camera viewing it, the light rig, an optional backdrop
 * and an extension list; shape properties hold it as scene3d, and each getter returns its field
 * unchanged.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element Scene3D: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTScene3D {
	public DrawingMLCTCamera camera;
	public DrawingMLCTLightRig lightRig;
	public DrawingMLCTBackdrop backdrop;
	public DrawingMLCTOfficeArtExtensionList extensionList;

	public DrawingMLCTCamera getCamera() {
		return camera;
	}

	public DrawingMLCTLightRig getLightRig() {
		return lightRig;
	}

	public DrawingMLCTBackdrop getBackdrop() {
		return backdrop;
	}

	public DrawingMLCTOfficeArtExtensionList getExtensionList() {
		return extensionList;
	}

}
