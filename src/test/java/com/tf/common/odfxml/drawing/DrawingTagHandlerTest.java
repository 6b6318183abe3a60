/*
 * Drives DrawingTagHandler the way the spreadsheet reader does. start() pushes the tag on the
 * listener's tag stack before calling the handler, and end() pops it, so the handler sees the
 * current element on top. The Sheet listener makes an AutoShape for each element and keeps every
 * shape passed to setShape. The tests check shape types, bounds in twips and the VML paths built
 * from ODF path data.
 */
package com.tf.common.odfxml.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.drawing.AutoShape;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.vml.VmlPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.helpers.AttributesImpl;

/**
 * ODF drawing import: draw:* elements of a content.xml, fed to DrawingTagHandler as the
 * ODS reader feeds them, become shapes handed to the import listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrawingTagHandlerTest {

	/** The reader's side: makes the shapes and keeps those the handler finishes. */
	private static final class Sheet implements DrawingImportListener {
		/**
		 * This stack is shared with the handler through getTagContext; the helpers below keep it
		 * in step with the start and end calls.
		 */
		final Stack tags = new Stack();
		final List<IShape> shapes = new ArrayList<IShape>();
		final DrawingGroupContainer group = new DrawingGroupContainer();

		public Stack getTagContext() { return tags; }
		public IShape createShape(HashMap relations, HashMap context) { return new AutoShape(); }
		public void setShape(IShape shape, HashMap relations, HashMap context) { shapes.add(shape); }
		public void setShapeBounds(IShape shape, HashMap relations, HashMap context) { }
		public void startShape(IShape shape, int shapeType) { }
		public void createPict() { }
		public void setTextBoxStart(IShape shape, HashMap relations) { }
		public void setTextBoxEnd(IShape shape) { }
		public DrawingGroupContainer getDrawingGroupContainer() { return group; }
		public ShapeProperties getCurrentGraphicPr(String type) { return null; }
		/**
		 * Every image name is accepted with index 1.
		 */
		public int addBlip(String imageName) { return 1; }
	}

	private static void start(DrawingTagHandler handler, Sheet sheet, String tag, String... attrs) {
		AttributesImpl a = new AttributesImpl();
		// attrs alternate attribute names and values, and each is added with an empty namespace.
		for (int i = 0; i < attrs.length; i += 2) {
			a.addAttribute("", attrs[i], attrs[i], "CDATA", attrs[i + 1]);
		}
		sheet.tags.push(tag);
		handler.start("", tag, a);
	}

	private static void end(DrawingTagHandler handler, Sheet sheet) {
		handler.end("", (String) sheet.tags.pop());
	}

	private static void element(DrawingTagHandler handler, Sheet sheet, String tag, String... attrs) {
		start(handler, sheet, tag, attrs);
		end(handler, sheet);
	}

	@Test
	public void drawElementsBecomeShapes() {
		Sheet sheet = new Sheet();
		DrawingTagHandler handler = new DrawingTagHandler(sheet);
		// The shapes are read inside a table element, as in a spreadsheet's content.
		sheet.tags.push("table");
		element(handler, sheet, "rect", "x", "1cm", "y", "2cm", "width", "3cm", "height", "1cm");
		element(handler, sheet, "ellipse", "x", "0cm", "y", "0cm", "width", "2cm", "height", "2cm");
		element(handler, sheet, "line", "x1", "0cm", "y1", "0cm", "x2", "2cm", "y2", "1cm");
		// custom-shape stays open while its enhanced-geometry child is read, so the geometry
		// belongs to that shape; each frame likewise holds an image or a text box.
		start(handler, sheet, "custom-shape", "x", "0cm", "y", "0cm", "width", "2cm", "height", "2cm");
		element(handler, sheet, "enhanced-geometry", "viewBox", "0 0 21600 21600", "type", "non-primitive",
				"enhanced-path", "M 0 0 L 21600 0 21600 21600 Z N");
		end(handler, sheet);
		start(handler, sheet, "frame", "x", "1cm", "y", "1cm", "width", "4cm", "height", "3cm");
		element(handler, sheet, "image", "href", "Pictures/a.png");
		end(handler, sheet);
		start(handler, sheet, "frame", "x", "1cm", "y", "1cm", "width", "4cm", "height", "3cm");
		element(handler, sheet, "text-box");
		end(handler, sheet);

		assertEquals(6, sheet.shapes.size());
		// rectangle, ellipse, line, custom shape, picture frame, text box
		int[] types = { 1, 3, 20, 0, 75, 1 };
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], sheet.shapes.get(i).getShapeType());
		}
		// lengths in twips: 1 cm is 566
		RectangularBounds rect = (RectangularBounds) sheet.shapes.get(0).getBounds();
		assertEquals(566, rect.getX(), 1);
		assertEquals(1133, rect.getY(), 1);
		assertEquals(1700, rect.getWidth(), 1);
		// the enhanced path, as the drawing model's VML path
		assertTrue(((AutoShape) sheet.shapes.get(3)).getPath() instanceof VmlPath);
		// Each coordinate pair after L becomes its own l command, and the string ends in e.
		assertTrue(((AutoShape) sheet.shapes.get(3)).getPath().toString().endsWith("m0,0l21600,0l21600,21600e"));
		assertTrue(((AutoShape) sheet.shapes.get(4)).isDefined(IShape.BLIP_FORMAT));
	}

	@Test
	public void drawPathKeepsItsPoints() {
		Sheet sheet = new Sheet();
		DrawingTagHandler handler = new DrawingTagHandler(sheet);
		sheet.tags.push("table");
		// svg:d as LibreOffice writes it: an absolute start, then relative commands
		element(handler, sheet, "path", "x", "0cm", "y", "0cm", "width", "2cm", "height", "2cm",
				"viewBox", "0 0 100 100", "d", "M10 20l5 5c-1 0-2 1-2 2C50 50 60 60 70 70l1 1");

		// Relative commands are made absolute from the current point. l5 5 from 10,20 ends at
		// 15,25. The c points -1 0, -2 1 and -2 2 are each added to 15,25, giving 14,25 13,26
		// 13,27. C stays absolute, and l1 1 from 70,70 gives 71,71.
		assertEquals(1, sheet.shapes.size());
		assertTrue(((AutoShape) sheet.shapes.get(0)).getPath().toString()
				.endsWith("m10,20l15,25c14,25,13,26,13,27c50,50,60,60,70,70l71,71e"));
	}
}
