/*
 * Reads VML attribute values through CT_Shape's static parsers and checks them as drawing values,
 * with lengths converted to twips. It then writes VML elements from shape models: a group, a
 * shadow, and shapes through a ShapeExporter subclass. attributes() builds the SAX attribute lists
 * the parsers take. The Writer class decides which element class each shape kind gets and which
 * client attribute or child element that element adds.
 */
package com.tf.drawing.vml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.vml.export.ShapeExporter;
import com.tf.drawing.vml.model.Line;
import com.tf.drawing.vml.model.Rect;
import com.tf.drawing.vml.model.ShapeBase;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.openxml.vml.im.types.CT_Shape;
import com.tf.drawing.vml.model.Group;
import com.tf.drawing.vml.model.Shadow;

import java.awt.Insets;

import org.junit.Test;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Attributes: VML attributes read as the drawing's values (lengths in twips), and a shape's
 * VML element written from its model.
 */
public class VmlAttributesTest {

	/**
	 * Arguments come in name and value pairs, and an odd count fails on the missing value. Each
	 * pair is added with an empty namespace URI and the same local and qualified name.
	 */
	private static AttributesImpl attributes(String... namesAndValues) {
		AttributesImpl atts = new AttributesImpl();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			atts.addAttribute("", namesAndValues[i], namesAndValues[i], "CDATA", namesAndValues[i + 1]);
		}
		return atts;
	}

	@Test
	public void vmlAttributesGiveTheDrawingsValues() throws Exception {
		// left 0.1in, top 2pt, right left out (its default), bottom 1mm
		Insets insets = CT_Shape.parseInset(attributes("inset", "0.1in,2pt,,1mm"));
		// 0.1in × 1440 = 144 twips, and the empty right entry also gives 144. 2pt × 20 = 40. 1mm ×
		// 1440 / 25.4 ≈ 56.7, which rounds to 57.
		assertEquals(144, insets.left);
		assertEquals(40, insets.top);
		assertEquals(144, insets.right);
		assertEquals(57, insets.bottom);
		// a weight without a unit is in EMU
		assertEquals(20, CT_Shape.parseStrokeWeight(attributes("strokeweight", "12700")), 1e-9);
		assertEquals(30, CT_Shape.parseStrokeWeight(attributes("strokeweight", "1.5pt")), 1e-9);
		assertFalse(CT_Shape.isFilled(attributes("filled", "f")));
		assertTrue(CT_Shape.isStroked(attributes("stroked", "true")));
		// The f suffix marks a fraction of 65536: 32768 / 65536 = 0.5.
		assertEquals(0.5, CT_Shape.parseOpacity(attributes("opacity", "32768f")), 1e-9);
		Point[] points = CT_Shape.parsePoints(attributes("points", "0,0 10pt,1in"));
		// 10pt is 200 twips and 1in is 1440 twips.
		assertEquals(new Point(200, 1440), points[1]);
	}

	@Test(expected = org.xml.sax.SAXException.class)
	public void badBooleanIsRefused() throws Exception {
		// A value outside VML's boolean forms throws SAXException.
		CT_Shape.isFilled(attributes("filled", "maybe"));
	}

	@Test
	public void groupElementWritesItsPlaceAndTurn() {
		AutoShape shape = new AutoShape(1);
		// ID 1025 is written as _x0000_s1025 in both id and o:spid.
		shape.setShapeID(1025);
		shape.setRotation(30);
		shape.setFlipH(true);
		shape.setObjectProperty(com.tf.drawing.IShape.WRAP_POLYGON_VERTICES, new Point[] { new Point(0, 0), new Point(10, 20) });
		Group group = new Group(shape);
		group.getStyleAttr().position = "absolute";
		group.getStyleAttr().left = 12.5;
		String xml = group.exportXML();
		assertTrue(xml, xml.startsWith("<v:group id=\"_x0000_s1025\" o:spid=\"_x0000_s1025\""));
		// A rotation of 30 degrees is written in 65536ths of a degree, 30 × 65536 = 1966080fd, and
		// flipH is written as flip:x.
		assertTrue(xml, xml.contains("style=\"position:absolute;left:12.5pt;rotation:1966080fd;flip:x\""));
		// Each wrap polygon point is written as x, space, y, space, which leaves a trailing space.
		assertTrue(xml, xml.contains("wrapCoords=\"0 0 10 20 \""));
		assertTrue(xml, xml.endsWith("</v:group>"));
	}

	@Test
	public void shadowIsWrittenOnlyWhenShown() {
		AutoShape shape = new AutoShape(1);
		OuterShadowFormat shadow = new OuterShadowFormat();
		shape.setOuterShadowFormat(shadow);
		// A shadow that is not enabled gives null rather than an element.
		assertEquals(null, new Shadow(shape).toVml());
		shadow.setEnabled(true);
		shadow.setOffsetX(38100);
		String xml = new Shadow(shape).toVml();
		assertTrue(xml, xml.startsWith("<v:shadow on=\"true\""));
		// 38100 EMU / 12700 gives 3pt for the x offset. The unset y offset comes out as 2pt.
		assertTrue(xml, xml.contains("offset=\"3pt,2pt\""));
	}

	/** A writer's shape elements, one for each kind the exporter asks for. */
	private static final class Writer extends ShapeExporter {
		Writer(IShape model) {
			super(model);
		}

		/**
		 * Every kind except line and group is written as the same Rect element, with an
		 * x:ClientData child and no client attribute. A line gets the o:connectortype attribute
		 * and no child element.
		 */
		private static ShapeBase rect(IShape s) {
			return new Rect(s) {
				@Override
				protected String getClientAttribute() {
					return null;
				}

				@Override
				protected String getClientElement() {
					return "<x:ClientData/>";
				}
			};
		}

		@Override
		public ShapeBase getRect(IShape s) {
			return rect(s);
		}

		@Override
		public ShapeBase getLine(IShape s) {
			return new Line(s) {
				@Override
				protected String getClientAttribute() {
					return "o:connectortype=\"straight\"";
				}

				@Override
				protected String getClientElement() {
					return null;
				}
			};
		}

		@Override
		public Group getGroup(IShape s) {
			return new Group(s);
		}

		@Override
		public ShapeBase getShape(IShape s) {
			return rect(s);
		}

		@Override
		public ShapeBase getArc(IShape s) {
			return rect(s);
		}

		@Override
		public ShapeBase getImage(IShape s) {
			return rect(s);
		}

		@Override
		public ShapeBase getOval(IShape s) {
			return rect(s);
		}

		@Override
		public ShapeBase getPolyLine(IShape s) {
			return rect(s);
		}

		@Override
		public ShapeBase getRoundRect(IShape s) {
			return rect(s);
		}
	}

	@Test
	public void shapesExportAsVml() {
		AutoShape rect = new AutoShape(1);
		rect.setBounds(new RectangularBounds(0, 0, 200, 100));
		FillFormat fill = new FillFormat();
		fill.setFilled(false);
		// Opacity 0.5 is written as 32768f, that is 0.5 × 65536.
		fill.setDoubleProperty(FillFormat.OPACITY, 0.5);
		rect.setFillFormat(fill);
		AutoShape line = new AutoShape(20);
		// Bounds of 20, 40, 200 by 100 twips span 1pt to 11pt across and 2pt to 7pt down, at 20
		// twips per point.
		line.setBounds(new RectangularBounds(20, 40, 200, 100));
		line.setFlipV(true);
		LineFormat stroke = new LineFormat();
		stroke.setDoubleProperty(LineFormat.widthKey, 2);
		line.setLineFormat(stroke);

		String xml = new Writer(rect).exportXML();
		assertTrue(xml, xml.startsWith("<v:rect"));
		// the fill element holds what differs from VML's defaults
		assertTrue(xml, xml.contains("<v:fill on=\"false\" opacity=\"32768f\"></v:fill>"));
		assertTrue(xml, xml.endsWith("<x:ClientData/></v:rect>"));

		// Shape type 20 goes through getLine, so its element carries the connectortype attribute.
		xml = new Writer(line).exportXML();
		assertTrue(xml, xml.startsWith("<v:line"));
		// flipped vertically: from the bottom left to the top right, in points
		assertTrue(xml, xml.contains(" from=\"1pt,7pt\" to=\"11pt,2pt\" o:connectortype=\"straight\">"));
	}
}
