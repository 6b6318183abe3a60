package com.tf.thinkdroid.drawing.view;

import java.awt.Color;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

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
import com.tf.drawing.Equation;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Formula;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.GroupShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.gradientmodel.GradientProperty;

import java.util.Arrays;

/**
 * A preset shape of the drawing model renders through RendererFactory onto a bitmap:
 * an ellipse in a group, filled red with no line, covers the middle of its box and leaves the
 * corners as they were.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeRenderingTest {

	private static final int WHITE = 0xFFFFFFFF;
	private static final int RED = 0xFFFF0000;

	private static final int BLUE = 0xFF0000FF;

	/** A red shape of the type in a group of the given size, placed at the bounds; no line. */
	private static AutoShape redShape(GroupShape group, int type, RectangularBounds bounds) {
		AutoShape shape = new AutoShape(type);
		shape.setBounds(bounds);
		FillFormat fill = new FillFormat();
		fill.setFilled(true);
		fill.setFillType(0);
		fill.setColor(new MSOColor(new Color(255, 0, 0)));
		shape.setFillFormat(fill);
		LineFormat line = new LineFormat();
		line.setVisible(false);
		shape.setLineFormat(line);
		group.addChild(shape);
		return shape;
	}

	private static Bitmap render(GroupShape group, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(WHITE);
		ShapeView view = new RendererFactory().create(group);
		view.draw(new Canvas(bitmap), new Rect(0, 0, width, height));
		return bitmap;
	}

	private static GroupShape group(int width, int height) {
		GroupShape group = new GroupShape();
		group.setBounds(new RectangularBounds(0, 0, width, height));
		group.getFillFormat().setFilled(false);
		group.getLineFormat().setVisible(false);
		return group;
	}

	@Test
	public void presetShapeRendersOntoBitmap() {
		GroupShape group = group(200, 100);
		redShape(group, 3, new RectangularBounds(0, 0, 200, 100));

		Bitmap bitmap = render(group, 200, 100);

		assertEquals(RED, bitmap.getPixel(100, 50));
		assertEquals(RED, bitmap.getPixel(20, 50));
		assertEquals(WHITE, bitmap.getPixel(3, 3));
		assertEquals(WHITE, bitmap.getPixel(196, 96));
	}

	/** The shape turns about its middle: a wide bar turned a quarter stands upright. */
	@Test
	public void rotatedShapeTurnsAboutItsMiddle() {
		GroupShape group = group(100, 100);
		AutoShape bar = redShape(group, 1, new RectangularBounds(0, 30, 100, 40));
		bar.setRotation(90);

		Bitmap bitmap = render(group, 100, 100);

		assertEquals(RED, bitmap.getPixel(50, 8));
		assertEquals(RED, bitmap.getPixel(50, 92));
		assertEquals(WHITE, bitmap.getPixel(8, 50));
		assertEquals(WHITE, bitmap.getPixel(92, 50));
	}

	/** A visible line is stroked in its colour along the outline, the fill inside it. */
	@Test
	public void visibleLineIsStrokedAlongTheOutline() {
		GroupShape group = group(100, 100);
		AutoShape square = redShape(group, 1, new RectangularBounds(10, 10, 80, 80));
		LineFormat line = new LineFormat();
		line.setVisible(true);
		line.setColor(new MSOColor(new Color(0, 0, 255)));
		line.setWidth(4);
		square.setLineFormat(line);

		Bitmap bitmap = render(group, 100, 100);

		assertEquals(BLUE, bitmap.getPixel(10, 50));
		assertEquals(RED, bitmap.getPixel(50, 50));
		assertEquals(WHITE, bitmap.getPixel(2, 50));
	}

	/** A can whose outline is given by its VML formulas: the lid is the top quarter of its box. */
	private static AutoShape can(GroupShape group, int x) {
		AutoShape can = redShape(group, 22, new RectangularBounds(x, 0, 100, 100));
		can.setFormulas(new Formula[] { new Formula(Equation.parse("val 5400")),
				new Formula(Equation.parse("prod @0 1 2")) });
		return can;
	}

	/**
	 * A can's lid is lightened alike whether the can is filled with one colour or with a gradient
	 * whose stops are that colour.
	 */
	@Test
	public void canLidIsLightenedAlikeForSolidAndGradientFill() {
		GroupShape group = group(200, 100);
		can(group, 0);
		AutoShape graded = can(group, 100);
		MSOColor red = new MSOColor(new Color(255, 0, 0));
		GradientProperty gradient = new GradientProperty();
		gradient.setColors(Arrays.asList(new GradientColorElement(red, 0), new GradientColorElement(red, 1)));
		graded.getFillFormat().setFillType(10);
		graded.getFillFormat().setGradient(gradient);

		Bitmap bitmap = render(group, 200, 100);

		int lid = bitmap.getPixel(50, 12);
		assertNotEquals(RED, lid);
		assertEquals(Integer.toHexString(lid), Integer.toHexString(bitmap.getPixel(150, 12)));
	}
}
