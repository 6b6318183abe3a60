/*
 * Export view of a picture fill that exposes the blip, crop rectangle, fill mode and rotate flag
 * from one BlipFormat and FillFormat pair. Each getter creates a new export object and hands it
 * these same format instances and the shape, so changes to the formats show through all of them.
 * The source rectangle and the rotate flag come back as null when their underlying property is not
 * defined, letting callers treat them as absent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTBlipFillProperties extends DrawingMLCTBlipFillProperties {
	
	/**
	 * Both formats start empty rather than null, so the getters work even before a caller replaces
	 * them.
	 */
	BlipFormat blipFormat = new BlipFormat();
	FillFormat fillFormat = new FillFormat();
	
	IShape shape = null;
	
	
	protected PictureParts context = null;

	public DrawingMLExportCTBlipFillProperties(PictureParts context) {
		this.context = context;
	}


	@Override
	public final DrawingMLCTBlip getBlip() {
		DrawingMLExportCTBlip exportBlip = new DrawingMLExportCTBlip(context);
		exportBlip.blipFormat = blipFormat;
		exportBlip.fillFormat = fillFormat;
		exportBlip.shape = shape;
		
		return exportBlip;
	}

	@Override
	public final DrawingMLCTRelativeRect getSourceRect() {
		
		// With no crop bounds defined, there is no source rectangle to export.
		if(!blipFormat.isDefined_ObjectProperty(BlipFormat.objectKeyFlag1)){
			return null;
		}
			
		RatioBounds bound = blipFormat.getRatioBounds();
		// full bounds need no source rectangle
		if(bound.left == 0 &&  bound.top == 0 && bound.right == 1 && bound.bottom == 1){
			return null;
		}

			
		DrawingMLExportCTRelativeRect exportRect = new DrawingMLExportCTRelativeRect(context);
		exportRect.bound = blipFormat.getRatioBounds();
		return exportRect;
	}

	@Override
	public final DrawingMLEGFillModeProperties getFillMode() {
		DrawingMLExportEGFillModeProperties exportFillMode = new DrawingMLExportEGFillModeProperties(context);
		exportFillMode.fillFormat = fillFormat;
		return exportFillMode;
	}

	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	public final Boolean getRotateWithShape() {
		// Returns null rather than false when undefined, so an unset flag can be told apart from
		// an explicit false.
		return blipFormat.isDefined_BooleanProperty(BlipFormat.booleanKeyFlag2) ? 
				Boolean.valueOf(blipFormat.getBooleanProperty(BlipFormat.booleanKeyFlag2)) :
					null;
	}
}
