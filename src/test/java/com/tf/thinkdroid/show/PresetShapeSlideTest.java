/*
 * Writes a one-slide .pptx with Apache POI holding a red triangle, opens it through the launcher
 * helper, and samples the drawn slide bitmap at fractions of its width and height. Points inside
 * the triangle must be red. The box's upper corners, which lie outside the triangle but inside its
 * box, must be white.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lordedor.office.sdk.TFSDKApplication;


import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;

/**
 * A triangle of a .pptx opened through the launcher is drawn on the slide in
 * its own outline, not as its box.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
public class PresetShapeSlideTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void triangleIsDrawnInItsOutline() throws Exception {
		File file = tmp.newFile("shapes.pptx");
		XMLSlideShow show = new XMLSlideShow();
		XSLFAutoShape triangle = show.createSlide().createAutoShape();
		triangle.setShapeType(ShapeType.TRIANGLE);
		// a quarter of the 720 x 540 slide: 180..540 across, 135..405 down
		triangle.setAnchor(new Rectangle(180, 135, 360, 270));
		triangle.setFillColor(java.awt.Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			show.write(out);
		}
		show.close();

		// drawn waits until the bitmap of slide 0 exists and returns it.
		Bitmap slide = ShowScreens.drawn(ShowScreens.open(file), 0);
		// the apex and the base's middle and ends are red, the box's upper corners are not
		assertEquals(Color.RED, at(slide, 0.5f, 0.3f));
		assertEquals(Color.RED, at(slide, 0.5f, 0.72f));
		assertEquals(Color.RED, at(slide, 0.31f, 0.72f));
		assertEquals(Color.WHITE, at(slide, 0.27f, 0.3f));
		assertEquals(Color.WHITE, at(slide, 0.73f, 0.3f));
	}

	private static int at(Bitmap slide, float x, float y) {
		// OR-ing in 0xFF000000 makes the alpha opaque, so only RGB is compared with the opaque
		// Color.RED and Color.WHITE.
		return slide.getPixel((int) (x * slide.getWidth()), (int) (y * slide.getHeight())) | 0xFF000000;
	}
}
