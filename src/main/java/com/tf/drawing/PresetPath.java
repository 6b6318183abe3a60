/*
 * Caches one PresetPath per preset name and builds java.awt paths for a given shape on each call,
 * keeping no per-shape state. Each build walks the preset's POI paths and evaluates each one in a
 * Context sized to that path's own coordinate box. It then scales the result into the bounds, and
 * either unites filled parts into an Area or appends stroked parts to one path. The shape's adjust
 * values enter through an IAdjustableShape built fresh for every call.
 */
package com.tf.drawing;

import com.tf.common.util.TransformPool;
import com.tf.drawing.openxml.drawingml.defaultImpl.FormulaEvaluator;
import java.awt.geom.GeneralPath;
import java.awt.Rectangle;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.sl.draw.geom.Context;
import org.apache.poi.sl.draw.geom.CustomGeometry;
import org.apache.poi.sl.draw.geom.Guide;
import org.apache.poi.sl.draw.geom.GuideIf;
import org.apache.poi.sl.draw.geom.IAdjustableShape;
import org.apache.poi.sl.draw.geom.PathIf;
import org.apache.poi.sl.draw.geom.PresetGeometries;

/**
 * The outline of a DrawingML preset (its name as ShapeTypeMapper gives it), from the preset
 * geometry Apache POI holds, in the parts the renderers ask for: the area they fill is
 * combinePath, the outline (the area of the paths that are filled, shaded faces too) with the
 * line path (for a preset that fills nothing, its lines, as a line's path is its line); the
 * path they stroke is getFillPath (the paths that are stroked). The shape's adjust values reach
 * the preset's adjust guides as FormulaEvaluator writes them; the others keep the preset's
 * defaults.
 */
public class PresetPath extends ShapePath {

	/**
	 * Guarded by the synchronized forName; entries are never removed.
	 */
	private static final Map<String, PresetPath> paths = new HashMap<String, PresetPath>();

	private final String name;

	private PresetPath(String name) {
		this.name = name;
	}

	/** The shared path of the named preset, null for a name no preset has. */
	public static synchronized PresetPath forName(String name) {
		PresetPath path = paths.get(name);
		// Names unknown to PresetGeometries are not cached, so each later lookup for them asks POI
		// again and again returns null.
		if (path == null && name != null && PresetGeometries.getInstance().get(name) != null) {
			path = new PresetPath(name);
			paths.put(name, path);
		}
		return path;
	}

	/** The area of the paths that are filled. */
	@Override
	public GeneralPath getOutlinePath(IShape shape, Rectangle bounds) {
		return build(shape, bounds, true);
	}

	/** The paths that are stroked. */
	@Override
	public GeneralPath getFillPath(IShape shape, Rectangle bounds) {
		return build(shape, bounds, false);
	}

	/** The paths of a preset that fills none. */
	@Override
	public GeneralPath getLinePath(IShape shape, Rectangle bounds) {
		// Returns null as soon as any path fills, so a preset with even one filled path has no
		// line path.
		for (PathIf path : PresetGeometries.getInstance().get(name)) {
			if (path.isFilled()) {
				return null;
			}
		}
		return build(shape, bounds, false);
	}

	/**
	 * The area of the filled paths (one area, as the renderers fill even-odd and faces lie on the
	 * shape), or the stroked paths; null when none.
	 */
	private GeneralPath build(IShape shape, Rectangle bounds, boolean filled) {
		CustomGeometry geometry = PresetGeometries.getInstance().get(name);
		IAdjustableShape adjusts = adjustGuides(shape, bounds);
		Area area = null;
		GeneralPath result = null;
		for (PathIf path : geometry) {
			if (filled ? !path.isFilled() : !path.isStroked()) {
				continue;
			}
			// A width or height of -1 means the path has no coordinate box of its own and uses the
			// bounds. Otherwise, a path 21600 wide drawn in 100-pixel bounds is scaled by
			// 100/21600.
			double w = path.getW() == -1 ? bounds.width : path.getW();
			double h = path.getH() == -1 ? bounds.height : path.getH();
			Context context = new Context(geometry, new Rectangle2D.Double(0, 0, w, h), adjusts);
			AffineTransform at = AffineTransform.getTranslateInstance(bounds.x, bounds.y);
			// A zero width or height keeps scale 1 rather than dividing by zero.
			at.scale(w == 0 ? 1 : bounds.width / w, h == 0 ? 1 : bounds.height / h);
			Shape part = at.createTransformedShape(path.getPath(context));
			if (result == null) {
				// The first part goes into a path taken from TransformPool. Later filled parts
				// switch to an Area, and the pooled path is released once the area replaces it.
				result = TransformPool.obtain(part);
			} else if (filled) {
				if (area == null) {
					area = new Area(result);
				}
				area.add(new Area(part));
			} else {
				// Appended with connect false, so each stroked part keeps its own subpaths instead
				// of being joined to the previous one.
				result.append(part, false);
			}
		}
		if (area != null) {
			TransformPool.release(result);
			result = TransformPool.obtain(area);
		}
		return result;
	}

	private static IAdjustableShape adjustGuides(IShape shape, Rectangle bounds) {
		// Ten entries, one per ADJUST_VALUE_KEYS entry; they stay null for shapes that are not
		// AutoShape and for values that are not set.
		Integer[] values = new Integer[IShape.ADJUST_VALUE_KEYS.length];
		if (shape instanceof AutoShape) {
			for (int i = 0; i < values.length; i++) {
				if (((AutoShape) shape).isDefined_AdjustValue(i)) {
					values[i] = Integer.valueOf(shape.getAdjustValue(i));
				}
			}
		}
		// guides maps a guide name to its value; a name it lacks yields null from getAdjustValue
		// below.
		final Map<String, Integer> guides = FormulaEvaluator.createAdjustGuides(values, shape.getShapeType(), bounds.width, bounds.height);
		return new IAdjustableShape() {
			public GuideIf getAdjustValue(String guideName) {
				Integer value = guides.get(guideName);
				if (value == null) {
					return null;
				}
				Guide guide = new Guide();
				guide.setName(guideName);
				// The value becomes a constant POI formula: 50000 gives the guide formula "val
				// 50000".
				guide.setFmla("val " + value);
				return guide;
			}
		};
	}

	@Override
	public String toString() {
		return name;
	}
}
