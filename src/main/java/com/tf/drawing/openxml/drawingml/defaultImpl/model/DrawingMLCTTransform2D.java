/*
 * Holds a shape's offset, extent, rotation and flips; setters exist only for off, ext and rot,
 * while flipH and flipV are set through their public fields. Getters return fields unchanged, and
 * the Boolean flips stay null when the file gives no flip.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

/**
 * xfrm: where a shape stands (offset and extent, EMU), its rotation (60000ths of a degree) and flips.
 */
public class DrawingMLCTTransform2D {
	public DrawingMLCTPoint2D off;
	public DrawingMLCTPositiveSize2D ext;
	public DrawingMLSTAngle rot;
	public Boolean flipH;
	public Boolean flipV;

	public void setOff(DrawingMLCTPoint2D off) {
		this.off = off;
	}

	public void setExt(DrawingMLCTPositiveSize2D ext) {
		this.ext = ext;
	}

	public void setRot(DrawingMLSTAngle rot) {
		this.rot = rot;
	}

	public DrawingMLCTPoint2D getOff() {
		return off;
	}

	public DrawingMLCTPositiveSize2D getExt() {
		return ext;
	}

	public DrawingMLSTAngle getRot() {
		return rot;
	}

	public Boolean getFlipH() {
		return flipH;
	}

	public Boolean getFlipV() {
		return flipV;
	}
}
