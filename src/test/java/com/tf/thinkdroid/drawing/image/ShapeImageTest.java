/*
 * Installs the drawing's image hooks with DrawingInitalizer.init, then has ShapeConverter.instance
 * render a red ellipse with no outline, placed in a group, into PNG bytes. BitmapFactory decodes
 * them to check the size, a pixel inside and a corner pixel, and the test then reads the bounds
 * that were recorded in the ellipse's blip format. Native graphics mode makes the rendering give
 * real pixels.
 */
package com.tf.thinkdroid.drawing.image;

import java.awt.Color;
import java.awt.Rectangle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.filter.export.ShapeConverter;
import com.thinkfree.io.RoBinary;

/**
 * The drawing's image hooks as the program installs them (DrawingInitalizer, which TFActivity
 * loads by name): a shape drawn into a PNG at its size in pixels (twips at 96 dpi), its place
 * kept in its blip format.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeImageTest {

	@Test
	public void shapeIsDrawnIntoAnImageOfItsPixelSize() {
		// Comes first, since the image hooks the conversion uses are installed here.
		new DrawingInitalizer().init();

		GroupShape group = new GroupShape();
		// The group is twice the ellipse's size, and the ellipse sits at its origin.
		group.setBounds(new RectangularBounds(0, 0, 2880, 1440));
		AutoShape ellipse = new AutoShape(3);
		// 1440 twips is one inch, 96 pixels at 96 dpi, and 720 twips is 48 pixels, the size the
		// image is expected to have.
		ellipse.setBounds(new RectangularBounds(0, 0, 1440, 720));
		FillFormat fill = new FillFormat();
		fill.setFilled(true);
		fill.setColor(new MSOColor(new Color(255, 0, 0)));
		ellipse.setFillFormat(fill);
		LineFormat line = new LineFormat();
		// No outline, so the centre shows only the fill and the corners stay untouched.
		line.setVisible(false);
		ellipse.setLineFormat(line);
		group.addChild(ellipse);

		RoBinary png = ShapeConverter.instance.createImage(ellipse);

		byte[] bytes = png.getBytes();
		Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals(96, image.getWidth());
		assertEquals(48, image.getHeight());
		// The centre (48, 24) is opaque red; (1, 1) lies outside the ellipse and is fully
		// transparent.
		assertEquals(0xFFFF0000, image.getPixel(48, 24));
		assertEquals(0, image.getPixel(1, 1));
		Object bounds = ellipse.getBlipFormat().getAdditionalProperty(IShape.ADDITIONAL_BOUNDS);
		assertTrue(bounds instanceof RectangularBounds);
		// The recorded bounds, taken in the ellipse's container, equal its own frame of 1440 by
		// 720 at the origin.
		assertEquals(new Rectangle(0, 0, 1440, 720), ((RectangularBounds) bounds).getBoundsInContainer(ellipse));
	}
}
