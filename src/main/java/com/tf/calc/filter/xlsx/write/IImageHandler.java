package com.tf.calc.filter.xlsx.write;

import com.tf.common.imageutil.TFPicture;

import java.util.List;

/**
 * A part that holds (or has children holding) image parts: the image part of a picture is made
 * once and shared, and the image parts are numbered across the package.
 */
public interface IImageHandler {

	/** The image part made for the picture; null when there is none yet. */
	ImageExporter get(TFPicture pic);

	/** The number of image parts made so far. */
	int getImageCount();

	/** Adds the image parts under this part to the list. */
	void findImageExporter(List list);
}
