/*
 * Builds DrawingML export model objects for a picture, each from the same PictureParts input. Each
 * method calls the constructor of one model type with the PictureParts it is given and returns the
 * new object, so every call yields a fresh instance. No state is kept between calls, and no method
 * needs to be called before another.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTPresetGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTTransform2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGGeometry;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGLineFillProperties;

/**
 * Has no fields, so calls do not affect one another; each result depends only on the PictureParts
 * reference passed in, which goes straight to the model constructor.
 */
public class PictureExportModelFactory
{
	
	public DrawingMLExportCTTransform2D createCTTransform2D(PictureParts pictureParts)
	{
		return new DrawingMLExportCTTransform2D(pictureParts);
	}

	
	public DrawingMLExportCTPresetGeometry2D createCTPresetGeometry2D(PictureParts pictureParts)
	{
		return new DrawingMLExportCTPresetGeometry2D(pictureParts);
	}
	
	
	public DrawingMLExportCTPoint2D createCTPoint2D(PictureParts pictureParts)
	{
		return new DrawingMLExportCTPoint2D(pictureParts);
	}
	
	
	public DrawingMLExportEGColorChoice createEGColorChoice(PictureParts pictureParts)
	{
		return new DrawingMLExportEGColorChoice(pictureParts);
	}
	
	
	public DrawingMLExportCTSRgbColor createCTSRgbColor(PictureParts pictureParts)
	{
		return new DrawingMLExportCTSRgbColor(pictureParts);
	}
	
	
	public DrawingMLExportEGLineFillProperties createEGLineFillProperties(PictureParts pictureParts)
	{
		return new DrawingMLExportEGLineFillProperties(pictureParts);
	}


	public DrawingMLExportEGGeometry createEGGeometry(PictureParts pictureParts)
	{
		return new DrawingMLExportEGGeometry(pictureParts);
	}
}
