/*
 * Tests that resolve colours to RGB in several ways: a DrawingML scheme or sRGB colour choice
 * converted to a DrawingMLMSOColor, the shade, tint, alpha and alphaMod transforms applied to
 * plain colours, the alternate colour map applied to a built-in scheme, and an MSOColor's stored
 * value. Scheme colours need a shape whose container answers getSchemeColor, and a proxy supplies
 * that container. Colours with no scheme reference resolve against a null shape.
 */
package com.tf.drawing;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorChoiceConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;
import com.tf.drawing.util.ColorSchemeUtil;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** MSOColor and scheme colours with DrawingML colour transforms give the expected RGB. */
public class ColourTest {

	/**
	 * Drops the alpha byte so that assertions compare only the 24-bit RGB.
	 */
	private static int rgb(Color c) {
		return c.getRGB() & 0xffffff;
	}

	/** A shape standing in a drawing whose theme gives accent1 as 4F81BD. */
	private static IShape shapeInTheme() {
		// A dynamic proxy implements Cluster with a single answer: getSchemeColor returns 4F81BD
		// for the accent1 ordinal and black for every other key. Every other method returns null.
		Cluster theme = (Cluster) Proxy.newProxyInstance(Cluster.class.getClassLoader(),
				new Class[] { Cluster.class }, (proxy, method, args) -> {
					if (method.getName().equals("getSchemeColor")) {
						return ((Integer) args[0]).intValue() == ColorSchemeKey.accent1.ordinal()
								? new Color(0x4F, 0x81, 0xBD) : new Color(0, 0, 0);
					}
					return null;
				});
		// The shape reaches the theme through its container, so setContainer must run before any
		// scheme colour is resolved on it.
		AutoShape shape = new AutoShape(1);
		shape.setContainer(theme);
		return shape;
	}

	@Test
	public void colourTransformsGiveExpectedRgb() {
		DrawingMLCTSchemeColor scheme = new DrawingMLCTSchemeColor();
		scheme.val = "accent1";
		scheme.addColorTransform(new DrawingMLEGColorTransform(DrawingMLColorTransformType.lumMod, 0.75f));
		DrawingMLMSOColor color = ColorChoiceConverter.toColor(new DrawingMLEGColorChoice(scheme)).getColor();
		// The converted colour has type 8. lumMod 0.75 applied to accent1's 4F81BD resolves to
		// 376092.
		assertEquals(8, color.type);
		assertEquals(0x376092, rgb(color.resolveAwtColor(shapeInTheme())));

		DrawingMLCTSRgbColor srgb = new DrawingMLCTSRgbColor();
		srgb.val = DrawingMLSTHexBinary3.valueOf("4F81BD");
		assertEquals(0x4F81BD, rgb(ColorChoiceConverter.toColor(new DrawingMLEGColorChoice(srgb))
				.getColor().resolveAwtColor((IShape) null)));
	}

	@Test
	public void tintShadeAndAlphaWorkInTheirSpaces() {
		DrawingMLMSOColor red = new DrawingMLMSOColor(new Color(255, 0, 0));
		red.addOperation(DrawingMLColorTransformType.shade.toOperation(0.5f));
		// shade halves the channel in linear light: 255 becomes 188, not 128
		assertEquals(0xBC0000, rgb(red.resolveAwtColor((IShape) null)));

		DrawingMLMSOColor black = new DrawingMLMSOColor(new Color(0, 0, 0));
		black.addOperation(DrawingMLColorTransformType.tint.toOperation(0.5f));
		// tint 0.5 moves black halfway toward white in the same linear-light space, so each
		// channel becomes BC (188) rather than 7F.
		assertEquals(0xBCBCBC, rgb(black.resolveAwtColor((IShape) null)));

		DrawingMLMSOColor faded = new DrawingMLMSOColor(new Color(0, 0, 255));
		faded.addOperation(DrawingMLColorTransformType.alpha.toOperation(0.5f));
		// alpha 0.5 gives 127, half of 255 with the fraction dropped.
		assertEquals(127, faded.getAlpha());
		// an alphaMod over 100% is limited to opaque
		DrawingMLMSOColor full = new DrawingMLMSOColor(new Color(0, 0, 255));
		full.addOperation(DrawingMLColorTransformType.alphaMod.toOperation(1.5f));
		assertEquals(255, full.getAlpha());
	}

	@Test
	public void alternateMapPutsEachBackgroundOnItsOwnDarkColour() {
		Color[] colors = ColorSchemeUtil.toSchemeColors(
				ColorSchemeUtil.ExtraColorSchemeConstants.DEFAULT1.toColorScheme(), ColorSchemeUtil.createAlternateColorMap());
		// background 1, text 1, background 2, text 2 take dark 1, light 1, dark 2, light 2
		assertEquals(2509938, rgb(colors[0]));
		assertEquals(16777215, rgb(colors[1]));
		assertEquals(3438453, rgb(colors[2]));
		assertEquals(14145495, rgb(colors[3]));
	}

	@Test
	public void msoColorKeepsRgbAndBlackWhite() {
		MSOColor c = new MSOColor(new Color(1, 2, 3));
		// The value field holds the colour with red in the low byte, so RGB 010203 is stored as
		// 030201. resolveAwtColor gives the usual order back.
		assertEquals(0x030201, c.value);
		assertEquals(0x010203, rgb(c.resolveAwtColor((IShape) null)));
		assertEquals(0x000000, rgb(MSOColor.black.resolveAwtColor((IShape) null)));
		assertEquals(0xFFFFFF, rgb(MSOColor.white.resolveAwtColor((IShape) null)));
	}
}
