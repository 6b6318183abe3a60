/*
 * Builds a lookup from attribute local name to handler for one kind of named drawing definition,
 * chosen by the int passed to the constructor. Each type value fills the map with its own key set,
 * all pointing at instances of a single handler class; types 2 to 4 and any value outside 1 to 9
 * leave the map empty. Keys such as "name" and "display-name" recur across groups, but only one
 * group is loaded per instance, so they never clash.
 */
package com.tf.common.odfxml.drawing.graphic.action;

import com.tf.common.odfxml.drawing.graphic.properties.DashProperty;
import com.tf.common.odfxml.drawing.graphic.properties.GradientProperty2;
import com.tf.common.odfxml.drawing.graphic.properties.GradientHandler;
import com.tf.common.odfxml.drawing.graphic.properties.HyperlinkHandler;
import com.tf.common.odfxml.drawing.graphic.properties.PathShapeHandler;
import com.tf.common.odfxml.drawing.graphic.properties.StrokeHandler;

import com.tf.common.odfxml.drawing.DrawingImportListener;
import com.tf.common.odfxml.drawing.DrawingTagHandler;

import java.util.HashMap;

public final class TypedPropertyMap {

	private final DrawingImportListener drawingContext;

	public final DrawingTagHandler settings;

	/**
	 * Set once from the constructor argument and read only inside the constructor to choose the
	 * key group.
	 */
	private int type = 0;

	/**
	 * Public, non-final and raw-typed like the shape map: null until construction, then open to
	 * changes by callers.
	 */
	public HashMap handlers = null;

	public TypedPropertyMap(DrawingImportListener drawingContext, DrawingTagHandler settings, int type) {
		this.drawingContext = drawingContext;
		this.settings = settings;

		this.type = type;

		handlers = new HashMap();

		if (this.type == 1) {

			// Type 1 uses GradientHandler with start-color, end-color and the two intensity keys,
			// where type 7 below uses GradientProperty2 with plain start and end keys.
			handlers.put("name", new GradientHandler());
			handlers.put("display-name", new GradientHandler());
			handlers.put("style", new GradientHandler());
			handlers.put("cx", new GradientHandler());
			handlers.put("cy", new GradientHandler());

			handlers.put("start-color", new GradientHandler());
			handlers.put("end-color", new GradientHandler());
			handlers.put("start-intensity", new GradientHandler());
			handlers.put("end-intensity", new GradientHandler());

			handlers.put("angle", new GradientHandler());
			handlers.put("border", new GradientHandler());

		} else if (this.type == 2) {
			// types 2 to 4 register no handlers
		} else if (this.type == 3) {

		} else if (this.type == 4) {

		} else if (this.type == 5) {

			handlers.put("name", new StrokeHandler());
			handlers.put("display-name", new StrokeHandler());
			handlers.put("style", new StrokeHandler());
			handlers.put("color", new StrokeHandler());
			handlers.put("distance", new StrokeHandler());
			handlers.put("rotation", new StrokeHandler());

		} else if (this.type == 6) {
			handlers.put("name", new HyperlinkHandler());
			handlers.put("href", new HyperlinkHandler());
			handlers.put("type", new HyperlinkHandler());
			handlers.put("show", new HyperlinkHandler());
			handlers.put("actuate", new HyperlinkHandler());

		} else if (this.type == 7) {
			// GradientProperty2 has a branch for each of these nine keys; cx, cy, start, end,
			// angle and border are reduced to digits and truncated to int, while name and
			// display-name are kept as text.
			handlers.put("name", new GradientProperty2());
			handlers.put("display-name", new GradientProperty2());
			handlers.put("style", new GradientProperty2());
			handlers.put("cx", new GradientProperty2());
			handlers.put("cy", new GradientProperty2());

			handlers.put("start", new GradientProperty2());
			handlers.put("end", new GradientProperty2());

			handlers.put("angle", new GradientProperty2());
			handlers.put("border", new GradientProperty2());

		} else if (this.type == 8) {
			handlers.put("name", new PathShapeHandler());
			handlers.put("display-name", new PathShapeHandler());
			handlers.put("viewBox", new PathShapeHandler());
			handlers.put("d", new PathShapeHandler());

		} else if (this.type == 9) {
			// DashProperty's branches match these eight names; dots1 and dots2 go through
			// Integer.parseInt, so their values must reduce to a whole number.
			handlers.put("name", new DashProperty());
			handlers.put("display-name", new DashProperty());
			handlers.put("style", new DashProperty());
			handlers.put("dots1", new DashProperty());
			handlers.put("dots2", new DashProperty());
			handlers.put("dots1-length", new DashProperty());
			handlers.put("dots2-length", new DashProperty());
			handlers.put("distance", new DashProperty());
		}
	}

}
