/*
 * Tests that feed single ODF graphic attributes through property handlers into ShapeProperties or
 * ConnectorProperties, then read the resulting fields back. Each attribute goes through one of the
 * two apply helpers. A helper hands the current set to a handler and copies the handler's result
 * back onto that same object, so the attributes build up on one instance in call order. The merge
 * test copies a parent, lays a copy of the child over it, and checks that the parent itself is
 * unchanged. The last test splits enhanced-path data into sub-paths and segments.
 */
package com.tf.common.odfxml.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.graphic.properties.BackgroundHandler;
import com.tf.common.odfxml.drawing.graphic.properties.BorderHandler;
import com.tf.common.odfxml.drawing.graphic.properties.FillHandler;
import com.tf.common.odfxml.drawing.graphic.properties.GradientHandler;
import com.tf.common.odfxml.drawing.graphic.properties.HorizontalPositionHandler;
import com.tf.common.odfxml.drawing.graphic.properties.MarginHandler;
import com.tf.common.odfxml.drawing.graphic.properties.PropertyHandler;
import com.tf.common.odfxml.drawing.graphic.properties.ShadowProperty;
import com.tf.common.odfxml.drawing.graphic.properties.StrokeHandler;
import com.tf.common.odfxml.drawing.graphic.properties.StrokeProperty;
import com.tf.common.odfxml.drawing.graphic.properties.VerticalPositionHandler;
import com.tf.common.odfxml.drawing.model.EnhancedPathGeometry;
import com.tf.common.odfxml.drawing.model.OdfPathDataSplitter;
import com.tf.common.odfxml.drawing.util.LengthParser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * ODF drawing import, the attribute half: the attributes of a style's
 * graphic-properties and of draw:gradient / draw:hatch become the property
 * sets that the shape actions read (as DrawingTagHandler applies them: each
 * handler's result copied onto the set, a child style merged over its parent).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OdfDrawingImportTest {

	/**
	 * Frame variant: applyToFrame gets p with one attribute name and value, and copyFrom with true
	 * writes its result back into p. Returning p allows chaining, but the tests ignore the return
	 * value.
	 */
	private static ShapeProperties apply(ShapeProperties p, PropertyHandler h, String name, String value) {
		p.copyFrom(h.applyToFrame(p, name, value), true);
		return p;
	}

	/**
	 * The same pattern for connector sets, through applyToShape; the gradient and hatch attributes
	 * in the fourth test take this path.
	 */
	private static ConnectorProperties apply(ConnectorProperties p, PropertyHandler h, String name, String value) {
		p.copyFrom(h.applyToShape(p, name, value), true);
		return p;
	}

	@Test
	public void graphicPropertiesBecomeFillStrokeShadowAndPlacement() {
		ShapeProperties p = new ShapeProperties();
		// Each attribute name is set only once in this test, so every field checked below comes
		// from exactly one call.
		apply(p, new FillHandler(), "fill", "gradient");
		apply(p, new FillHandler(), "fill-gradient-name", "Gradient_20_1");
		apply(p, new FillHandler(), "fill-color", "#729fcf");
		// A new handler object is built for every attribute, so the values checked below build up
		// on p rather than inside one handler.
		apply(p, new StrokeProperty(), "stroke", "dash");
		apply(p, new StrokeProperty(), "stroke-width", "0.1cm");
		apply(p, new StrokeProperty(), "stroke-color", "#ff0000");
		apply(p, new ShadowProperty(), "drawshadow", "visible");
		apply(p, new ShadowProperty(), "shadow-offset-x", "0.2cm");
		apply(p, new BorderHandler(), "border", "0.5pt solid #000000");
		apply(p, new BackgroundHandler(), "background-color", "#ffffff");
		apply(p, new BackgroundHandler(), "background-transparency", "30%");
		apply(p, new VerticalPositionHandler(), "vertical-pos", "middle");
		apply(p, new VerticalPositionHandler(), "vertical-rel", "page");
		apply(p, new HorizontalPositionHandler(), "horizontal-pos", "center");
		apply(p, new MarginHandler(), "margin-right", "0.3cm");
		apply(p, new MarginHandler(), "margin-top", "0.5cm");

		// fill kinds index none, bitmap, gradient, hatch, solid
		assertEquals(2, p.getFill().type);
		assertEquals("Gradient_20_1", p.getFill().gradientName);
		assertEquals("#729fcf", p.getFill().color);
		// stroke kinds index none, dash, solid
		assertEquals(1, p.getStroke().type);
		// Lengths are compared with LengthParser.parseLength of the same text, so the check holds
		// whatever unit the parser converts to.
		assertEquals(LengthParser.parseLength("0.1cm"), p.getStroke().width);
		assertEquals("#ff0000", p.getStroke().color);
		// The shadow attributes read back through getFillFormat(): drawshadow visible gives type
		// 1, and shadow-offset-x gives the parsed 0.2cm.
		assertEquals(1, p.getFillFormat().type);
		assertEquals(LengthParser.parseLength("0.2cm"), p.getFillFormat().offsetX);
		assertFalse(p.getLineFormat().none);
		// The border shorthand is split into its three parts, width, style and colour, and each
		// part keeps its original text rather than becoming a parsed length.
		assertEquals("0.5pt", p.getLineFormat().width);
		assertEquals("solid", p.getLineFormat().style);
		assertEquals("#000000", p.getLineFormat().color);
		assertEquals("#ffffff", p.getBackground().color);
		// The transparency "30%" is stored as the number 30, without the percent sign.
		assertEquals(30, p.getBackground().transparency);
		// slots 8 and 9 hold the vertical position and relation, 10 the horizontal position
		assertTrue(p.isSet(8));
		// The vertical position middle reads back as getOpacity() 1 and the relation page as
		// getBrightness() 0; the horizontal position center reads back as getContrast() 1.
		assertEquals(1, p.getOpacity());
		assertEquals(0, p.getBrightness());
		assertTrue(p.isSet(10));
		assertEquals(1, p.getContrast());
		// Slot 11 stays unset because nothing in this test writes it.
		assertFalse(p.isSet(11));
		// The margins read back through getHyperlink(): right and top hold parsed lengths, and
		// left and bottom were never given.
		assertEquals(LengthParser.parseLength("0.3cm"), p.getHyperlink().right);
		assertEquals(LengthParser.parseLength("0.5cm"), p.getHyperlink().top);
	}

	@Test
	public void childStyleOverridesOnlyWhatItSets() {
		ShapeProperties parent = new ShapeProperties();
		apply(parent, new FillHandler(), "fill", "solid");
		apply(parent, new FillHandler(), "fill-color", "#00ff00");
		apply(parent, new VerticalPositionHandler(), "vertical-pos", "top");
		ShapeProperties child = new ShapeProperties();
		apply(child, new StrokeProperty(), "stroke", "none");
		apply(child, new VerticalPositionHandler(), "vertical-pos", "bottom");

		// The merge works on copies: parent.copy() is the base, and the child's copy is laid over
		// it with copyFrom(..., true). Fields the child never set keep the parent's values.
		ShapeProperties merged = parent.copy();
		merged.copyFrom(child.copy(), true);

		// Fill type 4 is solid in the order none, bitmap, gradient, hatch, solid; it and its
		// colour come from the parent alone.
		assertEquals(4, merged.getFill().type);
		assertEquals("#00ff00", merged.getFill().color);
		// The child's stroke none gives type 0, and its bottom position gives getOpacity() 2,
		// replacing the parent's top, which reads 0.
		assertEquals(0, merged.getStroke().type);
		assertEquals(2, merged.getOpacity());
		// Neither style set a border, so the line format stays null after the merge.
		assertNull(merged.getLineFormat());
		// the parent's cached set is left as it was
		assertNull(parent.getStroke());
		assertEquals(0, parent.getOpacity());
	}

	@Test
	public void unknownValuesKeepTheEarlierCodeAndNoneBorderSetsOnlyNone() {
		ShapeProperties p = new ShapeProperties();
		apply(p, new FillHandler(), "fill", "hatch");
		// "plaid" is not a known fill kind, so the test expects the hatch code 3 from the line
		// before to stay rather than be reset.
		apply(p, new FillHandler(), "fill", "plaid");
		// A border of none sets only the none flag; width and colour stay null rather than taking
		// defaults.
		apply(p, new BorderHandler(), "border", "none");

		assertEquals(3, p.getFill().type);
		assertTrue(p.getLineFormat().none);
		assertNull(p.getLineFormat().width);
		assertNull(p.getLineFormat().color);
	}

	@Test
	public void gradientAndHatchStylesAreReadByName() {
		ConnectorProperties gradient = new ConnectorProperties();
		// The gradient attributes arrive by their bare names, one call each, onto a single
		// connector set.
		apply(gradient, new GradientHandler(), "name", "Gradient_20_1");
		apply(gradient, new GradientHandler(), "style", "axial");
		apply(gradient, new GradientHandler(), "start-color", "#000000");
		apply(gradient, new GradientHandler(), "end-color", "#ffffff");
		apply(gradient, new GradientHandler(), "angle", "300");
		apply(gradient, new GradientHandler(), "cx", "50%");

		assertEquals("Gradient_20_1", gradient.getGradient().name);
		// axial is style 1, and the angle 300 and cx "50%" become the plain integers 300 and 50.
		assertEquals(1, gradient.getGradient().style);
		assertEquals("#000000", gradient.getGradient().startColor);
		assertEquals("#ffffff", gradient.getGradient().endColor);
		assertEquals(300, gradient.getGradient().angle);
		assertEquals(50, gradient.getGradient().cx);

		ConnectorProperties hatch = new ConnectorProperties();
		// The hatch attributes go through StrokeHandler and read back from getHatch(). The
		// rotation 450 is kept as given rather than reduced to a smaller angle.
		apply(hatch, new StrokeHandler(), "name", "Black_20_0_20_Degrees");
		apply(hatch, new StrokeHandler(), "style", "double");
		apply(hatch, new StrokeHandler(), "color", "#000000");
		apply(hatch, new StrokeHandler(), "distance", "0.1cm");
		apply(hatch, new StrokeHandler(), "rotation", "450");

		assertEquals("Black_20_0_20_Degrees", hatch.getHatch().name);
		assertEquals("#000000", hatch.getHatch().color);
		assertEquals(LengthParser.parseLength("0.1cm"), hatch.getHatch().distance);
		assertEquals(450, hatch.getHatch().rotation);
	}

	@Test
	public void enhancedPathSplitsIntoSubPathsAndSegments() {
		EnhancedPathGeometry path = new EnhancedPathGeometry();
		path.parsePathData("M 0 0 L 21600 0 21600 21600 Z N M 10 10 L 20 20");

		// N ends each sub-path, giving two OdfPathDataSplitter entries. Each command and its
		// coordinates form one segment, so an L with two point pairs becomes two L segments. The
		// second sub-path gets a closing N although the data has none after it.
		assertEquals(2, path.paths.size());
		assertEquals(Arrays.asList("M 0 0", "L 21600 0", "L 21600 21600", "Z", "N"),
				((OdfPathDataSplitter) path.paths.get(0)).segments);
		assertEquals(Arrays.asList("M 10 10", "L 20 20", "N"),
				((OdfPathDataSplitter) path.paths.get(1)).segments);
	}
}
