/*
 * Reads VML shape elements from SAX callbacks into drawing shapes. For each shape element, start
 * makes a new shape, adds it to the enclosing group and pushes it with the tagContext depth it
 * began at. It then tells the ShapeDecorator and applies the attributes and style; v:fill,
 * v:stroke and v:textbox inside the element update that shape. end pops the shape once tagContext
 * is back at that depth and hands it to the decorator. A v:shapetype and everything inside it is
 * skipped, tracked by templateDepth.
 */
package com.tf.drawing.openxml.vml.im;

import com.tf.common.filter.CssColors;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeBounds;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads VML shape elements (v:shape, v:rect, v:oval, v:line, v:group ...) into drawing shapes:
 * the shape type, fill and stroke, rotation, flips, visibility, a group's coordinate space and
 * its children's bounds. A document part subclasses it to make its own shapes (newShape) and to
 * place top-level shapes; the shapes go to the ShapeDecorator as they start and end.
 */
public class VmlHandler {

	/** the type newShape is given for v:group */
	public static final int GROUP = -1;

	protected final ShapeDecorator shapeDecorator;

	/** the element names from the root down, kept by the caller (the current one on top) */
	protected final Stack tagContext;

	/**
	 * The open shapes, innermost on top; a group's children are pushed above it.
	 */
	private final Stack<IShape> shapes = new Stack<IShape>();

	/** the tagContext depth each open shape started at */
	private final Stack<Integer> shapeDepths = new Stack<Integer>();

	/** the depth of an open v:shapetype (a template, not a shape), 0 when none */
	private int templateDepth;

	public VmlHandler(ShapeDecorator shapeDecorator, Stack tagContext) {
		this.shapeDecorator = shapeDecorator;
		this.tagContext = tagContext;
	}

	/**
	 * The shape now being read, null outside shape elements.
	 */
	public IShape getCurrentShape() {
		return shapes.isEmpty() ? null : shapes.peek();
	}

	/**
	 * A new shape of the type (an MSO shape type, or GROUP).
	 */
	protected IShape newShape(int type) {
		return type == GROUP ? new GroupShape() : new AutoShape(type);
	}

	public void start(String uri, String localName, Attributes atts) throws SAXException {
		// While a template is open, only its own end is acted on, and shape elements nested in it
		// are never built.
		if (templateDepth > 0) {
			return;
		}
		if ("shapetype".equals(localName)) {
			// The depth recorded here must equal the depth seen at the template's end, so
			// tagContext must hold the same entries at both calls.
			templateDepth = tagContext.size();
			return;
		}
		int type = getShapeType(localName, atts);
		if (type != Integer.MIN_VALUE) {
			// The parent is read before the push, so it is the enclosing shape, or null at the top
			// level.
			IShape parent = getCurrentShape();
			IShape shape = newShape(type);
			if (parent instanceof GroupShape) {
				((GroupShape) parent).addChild(shape);
			}
			// shapes and shapeDepths are pushed and popped together, so their sizes stay equal.
			shapes.push(shape);
			shapeDepths.push(Integer.valueOf(tagContext.size()));
			shapeDecorator.startShape(shape, type);
			// setCommonShapeAttrs finds this shape through getCurrentShape, so it must run after
			// the push.
			setCommonShapeAttrs(atts, parseStyle(atts.getValue("style")), parent != null);
		} else if (!shapes.isEmpty()) {
			// Child elements outside any shape are ignored; inside one they apply to the innermost
			// shape.
			IShape shape = getCurrentShape();
			if ("fill".equals(localName)) {
				setFill(shape, atts.getValue("on"), atts.getValue("color"));
			} else if ("stroke".equals(localName)) {
				setStroke(shape, atts.getValue("on"), atts.getValue("color"), atts.getValue("weight"));
			} else if ("textbox".equals(localName)) {
				shapeDecorator.addTextbox();
			}
		}
	}

	public void end(String uri, String localName) {
		if (templateDepth > 0) {
			// Only the end at the depth recorded in start closes the template.
			if (templateDepth == tagContext.size()) {
				templateDepth = 0;
			}
			return;
		}
		// Only the end at the shape's starting depth closes it; ends of its child elements leave
		// it open.
		if (!shapeDepths.isEmpty() && shapeDepths.peek().intValue() == tagContext.size()) {
			shapeDepths.pop();
			shapeDecorator.endShape(shapes.pop());
		}
	}

	public void charactersForNsHandler(char[] ch, int offset, int length) {
		// Text of shapes (text boxes) is not read into the drawing model here.
	}

	/**
	 * The attributes every shape element has: fill, stroke, rotation, flips, visibility; a
	 * group's coordinate space; a group child's bounds in its parent's coordinate space.
	 */
	protected void setCommonShapeAttrs(Attributes atts, HashMap styleMap, boolean isChild) throws SAXException {
		IShape shape = getCurrentShape();
		// These element attributes can be changed afterwards by v:fill and v:stroke children,
		// which are read later.
		setFill(shape, atts.getValue("filled"), atts.getValue("fillcolor"));
		setStroke(shape, atts.getValue("stroked"), atts.getValue("strokecolor"), atts.getValue("strokeweight"));
		if ("hidden".equals(styleMap.get("visibility"))) {
			shape.setHidden(true);
		}
		String rotation = (String) styleMap.get("rotation");
		if (rotation != null) {
			try {
				// A value ending in fd is in 65536ths of a degree: "5898240fd" gives 90, and "45"
				// stays 45.
				shape.setRotation(Double.parseDouble(rotation.replace("fd", "")) / (rotation.endsWith("fd") ? 65536 : 1));
			} catch (NumberFormatException e) {
				throw new SAXException("bad rotation: " + rotation);
			}
		}
		String flip = (String) styleMap.get("flip");
		if (flip != null) {
			// "x" flips horizontally and "y" vertically. "x y" sets both, and a flip value with
			// neither clears both.
			shape.setFlipH(flip.indexOf('x') >= 0);
			shape.setFlipV(flip.indexOf('y') >= 0);
		}
		if (shape instanceof GroupShape) {
			// With coordsize "1000,1000" (also the default) and coordorigin "-500,-500", the space
			// runs from -500,-500 to 500,500.
			double[] size = parsePair(atts.getValue("coordsize"), 1000);
			double[] origin = parsePair(atts.getValue("coordorigin"), 0);
			shape.put(IShape.COORDINATE_SPACE,
					new CoordinateSpace(origin[0], origin[1], origin[0] + size[0], origin[1] + size[1]));
		}
		// The current shape is on top, so its parent is the entry just below it.
		IShape parent = shapes.size() > 1 ? shapes.get(shapes.size() - 2) : null;
		if (isChild && parent instanceof GroupShape) {
			// A child's left, top, width and height are numbers in the group's coordinate space;
			// missing ones are 0.
			Rectangle bounds = new Rectangle(length(styleMap.get("left")), length(styleMap.get("top")),
					length(styleMap.get("width")), length(styleMap.get("height")));
			ShapeBounds childBounds = shapeDecorator.createBounds(bounds, (GroupShape) parent);
			// A null from the decorator leaves the shape's bounds as they were.
			if (childBounds != null) {
				shape.setBounds(childBounds);
			}
		}
	}

	/**
	 * The shape type an element stands for, MIN_VALUE when it is no shape element.
	 */
	protected int getShapeType(String localName, Attributes atts) {
		if ("group".equals(localName)) {
			return GROUP;
		} else if ("rect".equals(localName)) {
			return 1;
		} else if ("roundrect".equals(localName)) {
			return 2;
		} else if ("oval".equals(localName)) {
			return 3;
		} else if ("arc".equals(localName)) {
			return 19;
		} else if ("line".equals(localName)) {
			return 20;
		} else if ("image".equals(localName)) {
			return 75;
		} else if ("polyline".equals(localName) || "curve".equals(localName)) {
			return 0;
		} else if ("shape".equals(localName)) {
			// o:spt takes precedence over the type reference, and its value is truncated, so "5.0"
			// gives 5.
			String spt = atts.getValue("o:spt");
			String ref = atts.getValue("type");
			try {
				if (spt != null) {
					return (int) Double.parseDouble(spt);
				} else if (ref != null && ref.indexOf("_x0000_t") >= 0) {
					// Reads the digits after "_x0000_t", which is 8 characters long, so
					// "#_x0000_t5" gives 5.
					return Integer.parseInt(ref.substring(ref.indexOf("_x0000_t") + 8));
				}
			} catch (NumberFormatException e) {
				// A shape whose type text can't be read, or that has neither attribute, is built
				// as type 0.
				return 0;
			}
			return 0;
		}
		return Integer.MIN_VALUE;
	}

	private static void setFill(IShape shape, String on, String color) {
		// Nothing is created when neither attribute is present, so a shape without them keeps no
		// fill format.
		if (on == null && color == null) {
			return;
		}
		// An existing fill format is updated in place and keeps what these attributes leave out;
		// setFillFormat then attaches it, which a new one needs.
		FillFormat fill = shape.getFillFormat();
		if (fill == null) {
			fill = new FillFormat();
		}
		if (on != null) {
			fill.setFilled(isTrue(on));
		}
		MSOColor c = parseColor(color);
		if (c != null) {
			fill.setColor(c);
		}
		shape.setFillFormat(fill);
	}

	private static void setStroke(IShape shape, String on, String color, String weight) {
		if (on == null && color == null && weight == null) {
			return;
		}
		LineFormat line = shape.getLineFormat();
		if (line == null) {
			line = new LineFormat();
		}
		if (on != null) {
			line.setVisible(isTrue(on));
		}
		MSOColor c = parseColor(color);
		if (c != null) {
			line.setColor(c);
		}
		if (weight != null) {
			try {
				// A bare number is in points: "2" gives 25400 EMU and "1.5pt" gives 19050.
				line.setWidth(CSS2UnitValue.toEmu(weight, CSS2UnitValue.Unit.pt));
			} catch (NumberFormatException e) {
				// a weight that is no length keeps the default
			}
		}
		shape.setLineFormat(line);
	}

	private static boolean isTrue(String value) {
		String v = value.trim().toLowerCase(Locale.US);
		// Case is ignored. Any value other than t, true or on, such as "f", turns the fill or
		// stroke off.
		return v.equals("t") || v.equals("true") || v.equals("on");
	}

	/**
	 * A VML colour: #rrggbb, #rgb or a CSS colour name, with any " [n]" suffix dropped.
	 */
	static MSOColor parseColor(String value) {
		if (value == null) {
			return null;
		}
		String v = value.trim();
		// "red [2]" keeps only "red".
		int sp = v.indexOf(' ');
		if (sp > 0) {
			v = v.substring(0, sp);
		}
		try {
			if (v.startsWith("#")) {
				String hex = v.substring(1);
				if (hex.length() == 3) {
					// "#f00" expands to "ff0000".
					hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
				}
				return new MSOColor(new java.awt.Color(Integer.parseInt(hex, 16)));
			}
			// A name is looked up, lower-cased, as a public static field of CssColors; a name with
			// no such field gives null.
			Object named = CssColors.class.getField(v.toLowerCase(Locale.US)).get(null);
			return named instanceof java.awt.Color ? new MSOColor((java.awt.Color) named) : null;
		} catch (NumberFormatException e) {
			return null;
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/**
	 * The properties of a CSS style attribute by name.
	 */
	protected static HashMap parseStyle(String style) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (style != null) {
			// "left:10;Top:20" gives left→10 and top→20. A declaration with no colon, or one that
			// starts with a colon, is dropped, and a repeated name keeps its last value.
			for (String decl : style.split(";")) {
				int colon = decl.indexOf(':');
				if (colon > 0) {
					map.put(decl.substring(0, colon).trim().toLowerCase(Locale.US), decl.substring(colon + 1).trim());
				}
			}
		}
		return map;
	}

	private static double[] parsePair(String value, double dflt) {
		double[] pair = { dflt, dflt };
		if (value != null) {
			String[] parts = value.split(",");
			// Only the first two parts count: "21600,21600" sets both, while ",500" keeps the
			// default for the first.
			for (int i = 0; i < 2 && i < parts.length; i++) {
				try {
					pair[i] = Double.parseDouble(parts[i].trim());
				} catch (NumberFormatException e) {
					// an empty or bad part keeps the default
				}
			}
		}
		return pair;
	}

	/** A group child's length, in the parent's coordinate units (VML writes it without a unit). */
	private static int length(Object value) {
		if (value == null) {
			return 0;
		}
		try {
			// A trailing lowercase unit is dropped without conversion, so "120px" gives 120 and
			// "12.6" gives 13.
			return (int) Math.round(Double.parseDouble(((String) value).replaceAll("[a-z]+$", "")));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
