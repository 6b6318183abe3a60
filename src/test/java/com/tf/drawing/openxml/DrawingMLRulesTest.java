/*
 * Checks rules shared by the DrawingML reader and writers. These cover how preset geometry names
 * map to shape types, that gradient and pattern fills read from spPr write back as the same XML,
 * and that color transforms are written in DrawingML's integer units and read back as the same
 * color. readSpPr parses spPr children into an AutoShape, and writeFill exports a shape's fill.
 * The PATTERNS context refuses relationship lookups, so only its pattern-to-picture mapping can be
 * used.
 */
package com.tf.drawing.openxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;
import org.xml.sax.InputSource;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTPresetGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGGeometry;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLEGColorChoiceTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLEGFillPropertiesTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLEGGeometryTagExporter;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLShapeImporter;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;
import com.tf.show.filter.xml.im.PresetShapeTypes;

/** The rules the DrawingML import and export rest on: preset names, color transforms. */
public class DrawingMLRulesTest {

	/** The document's pattern pictures: pattern n is picture 100 + n. */
	private static final DrawingMLContext PATTERNS = new DrawingMLContext() {
		@Override
		public int getImageIndexFromRelationId(String id) {
			// Relationship lookups throw, so a test that reaches one fails.
			throw new IllegalArgumentException(id);
		}

		@Override
		public String getRelationIdFromImageIndex(int imageIndex) {
			throw new IllegalArgumentException(String.valueOf(imageIndex));
		}

		@Override
		public int getImageIndexFromPatternIndex(int patternIndex) {
			return 100 + patternIndex;
		}

		@Override
		public int getPatternIndexFromImageIndex(int imageIndex) {
			return imageIndex - 100;
		}
	};

	/**
	 * The children are wrapped in p:spPr with the p and a prefixes declared, and the importer is
	 * set to SHAPE rather than PICTURE.
	 */
	private static AutoShape readSpPr(String spPrChildren) throws Exception {
		String xml = "<p:spPr xmlns:p=\"urn:p\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">"
				+ spPrChildren + "</p:spPr>";
		DrawingMLShapeImporter importer = new DrawingMLShapeImporter(new DrawingMLImportContext(DrawingMLImportContext.Type.SHAPE, PATTERNS));
		importer.parse(new InputSource(new StringReader(xml)));
		AutoShape shape = new AutoShape(1);
		importer.getContext().applyTo(shape);
		return shape;
	}

	@Test
	public void presetOnlyDrawingMLHasIsDrawnAsCustomShapeKeepingItsType() throws Exception {
		AutoShape teardrop = readSpPr("<a:prstGeom prst=\"teardrop\"/>");
		// The teardrop preset becomes custom shape type 999, with the original type kept under
		// ORIGINAL_SHAPE_TYPE.
		assertEquals(999, teardrop.getShapeType());
		assertEquals(Integer.valueOf(0x136), teardrop.getAdditionalProperty(IShape.ORIGINAL_SHAPE_TYPE));
		teardrop.setBounds(new RectangularBounds(0, 0, 1440, 1440));
		PictureParts parts = new PictureParts(null);
		DrawingMLExportEGGeometry geometry = new DrawingMLExportEGGeometry(parts);
		geometry.setShape(teardrop);
		StringWriter xml = new StringWriter();
		new DrawingMLEGGeometryTagExporter(geometry, "a").export(xml);
		// It is written as custom geometry. The connection angle 16200000 is 270 degrees in
		// DrawingML's 60000ths of a degree.
		assertTrue(xml.toString(), xml.toString().startsWith("<a:custGeom>"));
		assertTrue(xml.toString(), xml.toString().contains("<a:cxn ang=\"16200000\">"));
		DrawingMLExportCTPresetGeometry2D preset = parts.properties.createCTPresetGeometry2D(parts);
		preset.setShape(teardrop);
		// The preset geometry export still names the shape teardrop.
		assertEquals("teardrop", preset.getPrst());
		// the presentation reader, which draws no custom geometry for it, keeps a rectangle
		assertEquals(1, PresetShapeTypes.toShapeType("teardrop"));
		// A preset that has its own shape type, triangle, reads straight back as type 5.
		assertEquals(5, readSpPr("<a:prstGeom prst=\"triangle\"/>").getShapeType());
	}

	@Test
	public void gradientAndPatternFillsReadBackAsWritten() throws Exception {
		String pattern = "<a:pattFill prst=\"dkDnDiag\"><a:fgClr><a:srgbClr val=\"000080\"/></a:fgClr>"
				+ "<a:bgClr><a:srgbClr val=\"FFFFFF\"/></a:bgClr></a:pattFill>";
		// Read and written again, the pattern fill XML matches character for character, colors
		// included.
		assertEquals(pattern, writeFill(readSpPr(pattern)));
		String gradient = "<a:gradFill rotWithShape=\"true\"><a:gsLst><a:gs pos=\"0\"><a:srgbClr val=\"FF0000\"/></a:gs>"
				+ "<a:gs pos=\"100000\"><a:srgbClr val=\"0000FF\"/></a:gs></a:gsLst><a:lin ang=\"2700000\" scaled=\"true\"/></a:gradFill>";
		assertEquals(gradient, writeFill(readSpPr(gradient)));
	}

	private static String writeFill(AutoShape shape) {
		// The fill exporter needs both the shape and its FillFormat set before export.
		DrawingMLExportEGFillProperties fill = new DrawingMLExportEGFillProperties(new PictureParts(PATTERNS));
		fill.shape = shape;
		fill.fillFormat = shape.getFillFormat();
		StringWriter xml = new StringWriter();
		new DrawingMLEGFillPropertiesTagExporter(fill, "a").export(xml);
		return xml.toString();
	}

	@Test
	public void colorTransformsKeepTheirScalesThroughExportAndImport() throws Exception {
		DrawingMLCTSRgbColor rgb = new DrawingMLCTSRgbColor();
		rgb.val = DrawingMLSTHexBinary3.valueOf("4080C0");
		// Transform values go in as fractions or degrees: lumMod 0.5, hueOff 30 and alpha 0.25.
		rgb.addColorTransform(new DrawingMLEGColorTransform(DrawingMLColorTransformType.lumMod, 0.5f));
		rgb.addColorTransform(new DrawingMLEGColorTransform(DrawingMLColorTransformType.hueOff, 30f));
		rgb.addColorTransform(new DrawingMLEGColorTransform(DrawingMLColorTransformType.alpha, 0.25f));
		StringWriter color = new StringWriter();
		new DrawingMLEGColorChoiceTagExporter(new DrawingMLEGColorChoice(rgb), "a").export(color);
		// They are written in DrawingML units: 0.5 × 100000 = 50000, 30 × 60000 = 1800000 and 0.25
		// × 100000 = 25000.
		assertEquals("<a:srgbClr val=\"4080C0\"><a:lumMod val=\"50000\"/><a:hueOff val=\"1800000\"/>"
				+ "<a:alpha val=\"25000\"/></a:srgbClr>", color.toString());

		// The written color XML is read back inside a solid fill.
		AutoShape shape = readSpPr("<a:solidFill>" + color + "</a:solidFill>");
		DrawingMLMSOColor fill = (DrawingMLMSOColor) shape.getFillFormat().getColor();
		// The expected color holds the three bytes of 4080C0 in reverse order and carries only
		// lumMod and hueOff. Alpha comes back as the fill's opacity, as the next asserts check.
		DrawingMLMSOColor expected = new DrawingMLMSOColor(0xC08040);
		expected.addOperation(DrawingMLColorTransformType.lumMod.toOperation(0.5f));
		expected.addOperation(DrawingMLColorTransformType.hueOff.toOperation(30f));
		// The resolved colors are compared on RGB only, with alpha masked off.
		assertEquals(expected.resolveAwtColor(shape).getRGB() & 0xffffff, fill.resolveAwtColor(shape).getRGB() & 0xffffff);
		assertEquals(0.25, shape.getFillFormat().getOpacity(), 0.01);
		assertTrue(shape.getFillFormat().isFilled());
	}
}
