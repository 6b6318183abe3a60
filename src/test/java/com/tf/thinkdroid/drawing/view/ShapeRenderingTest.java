package com.tf.thinkdroid.drawing.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;

/**
 * Job 7: a preset shape of the drawing model renders through RendererFactory onto a bitmap:
 * an ellipse in a group, filled red with no line, covers the middle of its box and leaves the
 * corners as they were.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeRenderingTest {

	private static final int WHITE = 0xFFFFFFFF;
	private static final int RED = 0xFFFF0000;

	@Test
	public void presetShapeRendersOntoBitmap() {
		GroupShape group = new GroupShape();
		group.setBounds(new RectangularBounds(0, 0, 200, 100));
		group.getFillFormat().setFilled(false);
		group.getLineFormat().setVisible(false);

		AutoShape ellipse = new AutoShape(3);
		ellipse.setBounds(new RectangularBounds(0, 0, 200, 100));
		FillFormat fill = new FillFormat();
		fill.setFilled(true);
		fill.setFillType(0);
		fill.setColor(new MSOColor(new awt.a_2(255, 0, 0)));
		ellipse.setFillFormat(fill);
		LineFormat line = new LineFormat();
		line.setVisible(false);
		ellipse.setLineFormat(line);
		group.addChild(ellipse);

		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(WHITE);
		ShapeView view = new RendererFactory().create(group);
		view.draw(new Canvas(bitmap), new Rect(0, 0, 200, 100));

		assertEquals(RED, bitmap.getPixel(100, 50));
		assertEquals(RED, bitmap.getPixel(20, 50));
		assertEquals(WHITE, bitmap.getPixel(3, 3));
		assertEquals(WHITE, bitmap.getPixel(196, 96));
	}
}
