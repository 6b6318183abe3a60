/*
 * Builds one lookup table from shape style attribute local names to the handler objects that apply
 * them to a shape. The constructor stores the import listener and tag settings it is given, then
 * fills the map, and the class has no other methods, so looking up and applying a handler happens
 * in callers that read the public map. The handlers shown elsewhere, such as StrokeProperty,
 * ShadowProperty and PaddingProperty, choose which field to set by comparing their local name to
 * these same key strings, which is why several keys share one handler class.
 */
package com.tf.common.odfxml.drawing.graphic.action;

import com.tf.common.odfxml.drawing.graphic.properties.AnchorTypeProperty;
import com.tf.common.odfxml.drawing.graphic.properties.BackgroundHandler;
import com.tf.common.odfxml.drawing.graphic.properties.BorderHandler;
import com.tf.common.odfxml.drawing.graphic.properties.ClipRectHandler;
import com.tf.common.odfxml.drawing.graphic.properties.DecimalLengthHandler;
import com.tf.common.odfxml.drawing.graphic.properties.DecimalNumberHandler;
import com.tf.common.odfxml.drawing.graphic.properties.DigitsOnlyHandler;
import com.tf.common.odfxml.drawing.graphic.properties.EnabledFlagHandler;
import com.tf.common.odfxml.drawing.graphic.properties.FillHandler;
import com.tf.common.odfxml.drawing.graphic.properties.HorizontalPositionHandler;
import com.tf.common.odfxml.drawing.graphic.properties.LayoutTypeHandler;
import com.tf.common.odfxml.drawing.graphic.properties.LineSpacingHandler;
import com.tf.common.odfxml.drawing.graphic.properties.LineSpacingProperty;
import com.tf.common.odfxml.drawing.graphic.properties.MarginHandler;
import com.tf.common.odfxml.drawing.graphic.properties.MarkerHandler;
import com.tf.common.odfxml.drawing.graphic.properties.OpacityHandler;
import com.tf.common.odfxml.drawing.graphic.properties.OverflowHandler;
import com.tf.common.odfxml.drawing.graphic.properties.PaddingProperty;
import com.tf.common.odfxml.drawing.graphic.properties.PointHandler;
import com.tf.common.odfxml.drawing.graphic.properties.ProtectProperty;
import com.tf.common.odfxml.drawing.graphic.properties.RgbColorProperty;
import com.tf.common.odfxml.drawing.graphic.properties.RotationAngleHandler;
import com.tf.common.odfxml.drawing.graphic.properties.RunModeHandler;
import com.tf.common.odfxml.drawing.graphic.properties.RunThroughProperty;
import com.tf.common.odfxml.drawing.graphic.properties.ShadowFlagHandler;
import com.tf.common.odfxml.drawing.graphic.properties.ShadowOffsetHandler;
import com.tf.common.odfxml.drawing.graphic.properties.ShadowProperty;
import com.tf.common.odfxml.drawing.graphic.properties.ShadowStyleProperty;
import com.tf.common.odfxml.drawing.graphic.properties.SimpleModeHandler;
import com.tf.common.odfxml.drawing.graphic.properties.SizeLimitHandler;
import com.tf.common.odfxml.drawing.graphic.properties.StrokeProperty;
import com.tf.common.odfxml.drawing.graphic.properties.TextAlignHandler;
import com.tf.common.odfxml.drawing.graphic.properties.TextAreaAlignProperty;
import com.tf.common.odfxml.drawing.graphic.properties.VerticalPositionHandler;
import com.tf.common.odfxml.drawing.graphic.properties.VisibilityHandler;
import com.tf.common.odfxml.drawing.graphic.properties.WordWrapHandler;
import com.tf.common.odfxml.drawing.graphic.properties.WrapModeHandler;

import com.tf.common.odfxml.drawing.DrawingImportListener;
import com.tf.common.odfxml.drawing.DrawingTagHandler;

import java.util.HashMap;

public final class ShapePropertyMap {
	private final DrawingImportListener drawingContext;

	public final DrawingTagHandler settings;
	
	/**
	 * Maps an attribute local name to the handler that applies it; null until the constructor
	 * fills it, and public and non-final, so callers can read, add or replace entries after
	 * construction. It is a raw HashMap, so a lookup returns Object and needs a cast to the
	 * handler type.
	 */
	public HashMap handlers = null;

	public ShapePropertyMap(DrawingImportListener drawingContext, DrawingTagHandler settings) {
		
		this.drawingContext = drawingContext;

		this.settings = settings;

		// Each put below creates its own handler instance, even where several keys use the same
		// class, so no two keys share an object.
		handlers = new HashMap();

		// StrokeProperty picks the field to set by comparing the local name with these same five
		// strings, so a key added here without a matching branch there would only set the stroke
		// back to the result of copy(), or to a new ShapeOptions when none was set.
		handlers.put("stroke", new StrokeProperty());
		handlers.put("stroke-dash", new StrokeProperty());
		handlers.put("stroke-color", new StrokeProperty());
		handlers.put("stroke-width", new StrokeProperty());
		handlers.put("stroke-opacity", new StrokeProperty());

		handlers.put("fill", new FillHandler());
		handlers.put("fill-color", new FillHandler());
		handlers.put("fill-gradient-name", new FillHandler());
		handlers.put("fill-hatch-name", new FillHandler());
		handlers.put("fill-hatch-solid", new FillHandler());
		handlers.put("fill-image-name", new FillHandler());
		handlers.put("repeat", new FillHandler());

		handlers.put("wrap-option", new SimpleModeHandler());
		// Only the two start-* spacing keys use LineSpacingProperty, which writes height for the
		// vertical key and width for the horizontal one into the geometry Size; the end-* keys go
		// to LineSpacingHandler instead.
		handlers.put("start-line-spacing-vertical", new LineSpacingProperty());
		handlers.put("start-line-spacing-horizontal", new LineSpacingProperty());
		handlers.put("end-line-spacing-vertical", new LineSpacingHandler());
		handlers.put("end-line-spacing-horizontal", new LineSpacingHandler());

		handlers.put("flow-with-text", new WordWrapHandler());

		// TextAreaAlignProperty sends the horizontal key to setTop and the vertical key to
		// setWidth, each as an index into its own list of allowed values.
		handlers.put("textarea-horizontal-align", new TextAreaAlignProperty());
		handlers.put("textarea-vertical-align", new TextAreaAlignProperty());
		// RunThroughProperty ignores the key and sets height to 0 only for the first background
		// mode value, and to 1 for anything else.
		handlers.put("run-through", new RunThroughProperty());
		handlers.put("number-wrapped-paragraphs", new DigitsOnlyHandler());
		handlers.put("vertical-pos", new VerticalPositionHandler());
		handlers.put("vertical-rel", new VerticalPositionHandler());
		handlers.put("horizontal-pos", new HorizontalPositionHandler());
		handlers.put("horizontal-rel", new HorizontalPositionHandler());

		handlers.put("clip", new ClipRectHandler());

		handlers.put("border", new BorderHandler());

		// AnchorTypeProperty stores the anchor as an index 0 to 4 through setGamma.
		handlers.put("anchor-type", new AnchorTypeProperty());
		handlers.put("x", new PointHandler());
		handlers.put("y", new PointHandler());

		handlers.put("margin-left", new MarginHandler());
		handlers.put("margin-right", new MarginHandler());
		handlers.put("margin-top", new MarginHandler());
		handlers.put("margin-bottom", new MarginHandler());

		handlers.put("wrap", new WrapModeHandler());
		handlers.put("wrap-contour", new EnabledFlagHandler());

		// PaddingProperty branches on these five names; "padding" fills its own field in the
		// CellRange and does not write the four per-side fields.
		handlers.put("padding", new PaddingProperty());
		handlers.put("padding-left", new PaddingProperty());
		handlers.put("padding-right", new PaddingProperty());
		handlers.put("padding-top", new PaddingProperty());
		handlers.put("padding-bottom", new PaddingProperty());

		// ShadowStyleProperty ignores the key and stores the raw value as text in the shape's
		// TextHolder; the drawshadow and shadow-* keys further down use ShadowProperty, a
		// different class.
		handlers.put("shadow", new ShadowStyleProperty());

		handlers.put("mirror", new LayoutTypeHandler());

		handlers.put("luminance", new DecimalLengthHandler());
		handlers.put("contrast", new ShadowOffsetHandler());

		// RgbColorProperty maps red, green and blue to the x, y and z of one IntPoint3D held as
		// the shape's outline, so the three keys fill the same struct across calls.
		handlers.put("red", new RgbColorProperty());
		handlers.put("green", new RgbColorProperty());
		handlers.put("blue", new RgbColorProperty());
		handlers.put("gamma", new RotationAngleHandler());

		handlers.put("color-inversion", new ShadowFlagHandler());
		handlers.put("image-opacity", new DecimalNumberHandler());
		handlers.put("color-mode", new TextAlignHandler());
		
		handlers.put("auto-grow-height", new VisibilityHandler());

		handlers.put("wrap-influence-on-position", new OverflowHandler());

		// ShadowProperty builds one CellInfo2, held as the shape's fill format, from these five
		// keys: drawshadow sets type, the offsets go through LengthParser, color is kept as text
		// and opacity is reduced to its digits.
		handlers.put("drawshadow", new ShadowProperty());
		handlers.put("shadow-offset-x", new ShadowProperty());
		handlers.put("shadow-offset-y", new ShadowProperty());
		handlers.put("shadow-color", new ShadowProperty());
		handlers.put("shadow-opacity", new ShadowProperty());
		
		handlers.put("opacity", new OpacityHandler());
		handlers.put("opacity-name", new OpacityHandler());

		handlers.put("wrap-contour-mode", new RunModeHandler());
		// ProtectProperty stores the index of the matching protection value through setTilt and
		// leaves tilt unchanged for any other value.
		handlers.put("protect", new ProtectProperty());
		handlers.put("background-color", new BackgroundHandler());
		handlers.put("background-transparency", new BackgroundHandler());
		
		handlers.put("max-height", new SizeLimitHandler());
		handlers.put("max-width", new SizeLimitHandler());
		handlers.put("min-height", new SizeLimitHandler());
		handlers.put("min-width", new SizeLimitHandler());
		
		handlers.put("marker-start", new MarkerHandler());
		handlers.put("marker-end", new MarkerHandler());
		handlers.put("marker-start-width", new MarkerHandler());
		handlers.put("marker-end-width", new MarkerHandler());
	}

}
