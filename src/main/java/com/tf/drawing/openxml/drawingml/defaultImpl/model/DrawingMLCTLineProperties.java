/*
 * Gathers everything about a line: its fill, dash, join, both ends, extensions, width, cap,
 * compound type and alignment. Some values have two getters with the same result, so callers may
 * use either name.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTLineWidth;

/**
 * The DrawingML element LineProperties: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTLineProperties {
	public DrawingMLEGLineFillProperties lineFillProperties;
	/**
	 * The fill, dash and join groups each hold one choice of their kind, or null when absent.
	 */
	public DrawingMLEGLineDashProperties lineDashProperties;
	public DrawingMLEGLineJoinProperties lineJoinProperties;
	/**
	 * Head and tail share one type, so both ends are read the same way.
	 */
	public DrawingMLCTLineEndProperties headEnd;
	public DrawingMLCTLineEndProperties tailEnd;
	public DrawingMLCTOfficeArtExtensionList extensionList;
	public DrawingMLSTLineWidth w;
	public String cap;
	public String cmpd;
	public String alignment;

	public DrawingMLEGLineFillProperties getLineFillProperties() {
		return lineFillProperties;
	}

	public DrawingMLEGLineDashProperties getLineDashProperties() {
		return lineDashProperties;
	}

	public DrawingMLEGLineJoinProperties getLineJoinProperties() {
		return lineJoinProperties;
	}

	public DrawingMLCTLineEndProperties getHeadEnd() {
		return headEnd;
	}

	public DrawingMLCTLineEndProperties getTailEnd() {
		return tailEnd;
	}

	public DrawingMLCTOfficeArtExtensionList getExtensionList() {
		return extensionList;
	}

	public DrawingMLSTLineWidth getW() {
		return w;
	}

	/**
	 * Same field as getW.
	 */
	public DrawingMLSTLineWidth getLineWidth() {
		return w;
	}

	public String getCap() {
		return cap;
	}

	public String getCmpd() {
		return cmpd;
	}

	/**
	 * Same field as getCmpd.
	 */
	public String getCompound() {
		return cmpd;
	}

	public String getAlignment() {
		return alignment;
	}

}
