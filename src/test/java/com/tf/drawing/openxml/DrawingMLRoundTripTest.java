/*
 * Tests that write an AutoShape as DrawingML picture XML and then parse it back. export wraps the
 * shape in a picture model and writes it under the tag pic with the prefix p. read wraps that
 * fragment in a root that declares the p, a and r namespaces, parses it with the picture importer,
 * and applies the parsed context to a new AutoShape. Both directions share PICTURES, so an image
 * index written out as a relationship id maps back to the same index.
 */
package com.tf.drawing.openxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;
import org.xml.sax.InputSource;

import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTPicture;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLContext;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTPictureTagExporter;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLShapeImporter;

/** A picture exported with the DrawingML export classes reads back as the same shape. */
public class DrawingMLRoundTripTest {

	/** The document's pictures: picture n is the part with relationship id "rIdn". */
	private static final DrawingMLContext PICTURES = new DrawingMLContext() {
		@Override
		public int getImageIndexFromRelationId(String id) {
			// Takes everything after the three-character "rId" prefix as the index, so "rId7"
			// gives 7. An id shorter than three characters, or one with a non-numeric tail,
			// throws.
			return Integer.parseInt(id.substring(3));
		}

		@Override
		public String getRelationIdFromImageIndex(int imageIndex) {
			return "rId" + imageIndex;
		}

		@Override
		public int getImageIndexFromPatternIndex(int patternIndex) {
			// Patterns and images share one numbering here, so both mappings return their argument
			// unchanged.
			return patternIndex;
		}

		@Override
		public int getPatternIndexFromImageIndex(int imageIndex) {
			return imageIndex;
		}
	};

	private static String export(AutoShape shape) {
		PictureParts parts = new PictureParts(PICTURES);
		DrawingMLExportCTPicture picture = new DrawingMLExportCTPicture(parts);
		picture.shape = shape;
		StringWriter xml = new StringWriter();
		// The exporter writes straight into the StringWriter, and the tests then search that text.
		new DrawingMLCTPictureTagExporter("pic", picture, "p").export(xml);
		return xml.toString();
	}

	private static AutoShape read(String xml) throws Exception {
		// The fragment uses the p, a and r prefixes, so it is wrapped in a root that binds them
		// before the importer parses it.
		String document = "<p:root xmlns:p=\"urn:p\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
				+ " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">" + xml + "</p:root>";
		DrawingMLShapeImporter importer = new DrawingMLShapeImporter(new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, PICTURES));
		importer.parse(new InputSource(new StringReader(document)));
		// The importer fills its context rather than a shape. applyTo copies what was parsed onto
		// a new AutoShape built with type 1, and the round trip below expects the parsed type 2 in
		// its place.
		AutoShape shape = new AutoShape(1);
		importer.getContext().applyTo(shape);
		return shape;
	}

	@Test
	public void lineFillFollowsTheLineFillType() {
		AutoShape shape = new AutoShape(1);
		shape.setBounds(new RectangularBounds(0, 0, 1440, 1440));
		LineFormat line = new LineFormat();
		line.setColor(new MSOColor(new java.awt.Color(0xFF, 0, 0)));
		line.setBeginArrowWidth(1);
		shape.setLineFormat(line);
		String xml = export(shape);
		// With no fill type set, the line colour is written as a solidFill inside a:ln, and no
		// pattern fill appears.
		assertTrue(xml, xml.contains("<a:ln><a:solidFill>"));
		assertFalse(xml, xml.contains("pattFill"));

		// Line fill type 1 with blip index 3 switches the line to a pattern fill, which the test
		// expects under the preset pct50.
		line.setFillType(1);
		line.setIntProperty(LineFormat.blipIndexKey, 3);
		xml = export(shape);
		assertTrue(xml, xml.contains("<a:ln><a:pattFill prst=\"pct50\">"));
	}

	@Test
	public void exportedPictureReadsBackAsTheSameShape() throws Exception {
		AutoShape shape = new AutoShape(2);
		shape.setBounds(new RectangularBounds(1440, 720, 2880, 1440));
		shape.setRotation(30);
		shape.setAdjustValue(0, 5400);
		BlipFormat blip = new BlipFormat();
		blip.setImageIndex(7);
		blip.setRatioBounds(new RatioBounds(0.25, 0, 0.75, 1));
		blip.setGrayscale(true);
		blip.setBrightness(0.2);
		shape.setBlipFormat(blip);
		FillFormat fill = new FillFormat();
		fill.setFilled(true);
		fill.setFillType(0);
		fill.setColor(new MSOColor(new java.awt.Color(0x33, 0x66, 0x99)));
		fill.setOpacity(0.5);
		shape.setFillFormat(fill);
		GlowFormat glow = new GlowFormat();
		glow.setBooleanProperty(GlowFormat.ENABLED, true);
		glow.setLongProperty(GlowFormat.RADIUS, 63500);
		glow.setColor(new MSOColor(new java.awt.Color(0xFF, 0xCC, 0x00)));
		shape.setGlowFormat(glow);

		String xml = export(shape);
		// Shape type 2 is written as the roundRect preset, and image index 7 as the relationship
		// id rId7 through PICTURES.
		assertTrue(xml, xml.contains("<a:prstGeom prst=\"roundRect\">"));
		assertTrue(xml, xml.contains("r:embed=\"rId7\""));

		AutoShape back = read(xml);
		assertEquals(2, back.getShapeType());
		assertEquals(5400, back.getAdjustValue(0));
		assertEquals(30, back.getRotation(), 0);
		assertEquals(new RectangularBounds(1440, 720, 2880, 1440), back.getBounds());
		// The blip's image index, grayscale flag and brightness come back under intKeyFlag1,
		// booleanKeyFlag1 and doubleKeyFlag2.
		assertEquals(7, back.getBlipFormat().getIntProperty(BlipFormat.intKeyFlag1));
		assertTrue(back.getBlipFormat().getBooleanProperty(BlipFormat.booleanKeyFlag1));
		assertEquals(0.2, back.getBlipFormat().getDoubleProperty(BlipFormat.doubleKeyFlag2), 1e-9);
		RatioBounds crop = back.getBlipFormat().getRatioBounds();
		assertEquals(0.25, crop.left, 1e-6);
		assertEquals(0.75, crop.right, 1e-6);
		FillFormat fillBack = back.getFillFormat();
		assertTrue(fillBack.isFilled());
		// Opacity may drift by 0.01 over the round trip, and the crop edges by 1e-6.
		assertEquals(0.5, fillBack.getOpacity(), 0.01);
		DrawingMLMSOColor color = (DrawingMLMSOColor) fillBack.getColor();
		assertEquals(0x336699, color.resolveAwtColor(back).getRGB() & 0xffffff);
		GlowFormat glowBack = back.getGlowFormat();
		assertTrue(glowBack.getBooleanProperty(GlowFormat.ENABLED));
		// The glow radius 63500 and its colour FFCC00 are expected back unchanged.
		assertEquals(63500, glowBack.getLongProperty(GlowFormat.RADIUS));
		assertEquals(0xFFCC00, glowBack.getColor().resolveAwtColor(back).getRGB() & 0xffffff);
	}
}
