/*
 * Installs the bitmap-based converters as the shared static instances of ShapeDecorator and
 * ShapeConverter. A repeated init only logs a debug message and replaces the earlier instances, so
 * the last call wins.
 */
package com.tf.thinkdroid.drawing.image;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.filter.export.ShapeConverter;
import com.tf.drawing.filter.export.ShapeDecorator;

public class DrawingInitalizer {
	
	public void init() {
		BitmapImageConverter bid = new BitmapImageConverter();
		if (ShapeDecorator.instance != null)
			TFLog.debug(TFLog.Category.DRAWING, "duplicated ImageConverter.");
		ShapeDecorator.instance = bid;

		ShapeImageConverter ed = new ShapeImageConverter();
		if (ShapeConverter.instance != null)
			TFLog.debug(TFLog.Category.DRAWING, "duplicated ImageConverter.");
		ShapeConverter.instance = ed;
	}

}
