package com.tf.drawing.openxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;
import org.xml.sax.InputSource;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLEGColorChoiceTagExporter;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLShapeImporter;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;
import com.tf.show.filter.xml.im.PresetShapeTypes;

/** The rules the DrawingML import and export rest on: preset names, color transforms. */
public class DrawingMLRulesTest {

	private static AutoShape readSpPr(String spPrChildren) throws Exception {
		String xml = "<p:spPr xmlns:p=\"urn:p\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">"
				+ spPrChildren + "</p:spPr>";
		DrawingMLShapeImporter importer = new DrawingMLShapeImporter(new DrawingMLImportContext(DrawingMLImportContext.Type.SHAPE, null));
		importer.parse(new InputSource(new StringReader(xml)));
		AutoShape shape = new AutoShape(1);
		importer.getContext().applyTo(shape);
		return shape;
	}

	@Test
	public void presetOnlyDrawingMLHasIsDrawnAsCustomShapeKeepingItsType() throws Exception {
		AutoShape teardrop = readSpPr("<a:prstGeom prst=\"teardrop\"/>");
		assertEquals(999, teardrop.getShapeType());
		assertEquals(Integer.valueOf(0x136), teardrop.getAdditionalProperty(IShape.ORIGINAL_SHAPE_TYPE));
		// the presentation reader, which draws no custom geometry for it, keeps a rectangle
		assertEquals(1, PresetShapeTypes.toShapeType("teardrop"));
		assertEquals(5, readSpPr("<a:prstGeom prst=\"triangle\"/>").getShapeType());
	}

	@Test
	public void colorTransformsKeepTheirScalesThroughExportAndImport() throws Exception {
		DrawingMLCTSRgbColor rgb = new DrawingMLCTSRgbColor();
		rgb.val = DrawingMLSTHexBinary3.valueOf("4080C0");
		rgb.addColorTransform(new DrawingMLEGColorTransform(DrawingMLColorTransformType.lumMod, 0.5f));
		rgb.addColorTransform(new DrawingMLEGColorTransform(DrawingMLColorTransformType.hueOff, 30f));
		rgb.addColorTransform(new DrawingMLEGColorTransform(DrawingMLColorTransformType.alpha, 0.25f));
		StringWriter color = new StringWriter();
		new DrawingMLEGColorChoiceTagExporter(new DrawingMLEGColorChoice(rgb), "a").export(color);
		assertEquals("<a:srgbClr val=\"4080C0\"><a:lumMod val=\"50000\"/><a:hueOff val=\"1800000\"/>"
				+ "<a:alpha val=\"25000\"/></a:srgbClr>", color.toString());

		AutoShape shape = readSpPr("<a:solidFill>" + color + "</a:solidFill>");
		DrawingMLMSOColor fill = (DrawingMLMSOColor) shape.getFillFormat().getColor();
		DrawingMLMSOColor expected = new DrawingMLMSOColor(0xC08040);
		expected.addOperation(DrawingMLColorTransformType.lumMod.toOperation(0.5f));
		expected.addOperation(DrawingMLColorTransformType.hueOff.toOperation(30f));
		assertEquals(expected.resolveAwtColor(shape).getRGB() & 0xffffff, fill.resolveAwtColor(shape).getRGB() & 0xffffff);
		assertEquals(0.25, shape.getFillFormat().getOpacity(), 0.01);
		assertTrue(shape.getFillFormat().isFilled());
	}
}
