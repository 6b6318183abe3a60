/*
 * Models one operand of an auto shape's geometry formulas: a plain number, a reference to a
 * formula or adjust value by index, or a measure of the shape such as coordinate-space size and
 * centre, fill or line state, or bounds in pixels or EMUs. parse turns text such as "@2" or "#3"
 * into the matching subclass through NAMES and createByIndex, and each subclass's toString writes
 * that text back. Callers use one of three evaluate overloads; the base bounds and cache forms
 * both call the shape-only form, so a subclass that overrides only the bounds form returns its
 * plain value from the other two.
 */
package com.tf.drawing;

import com.tf.drawing.util.UnitUtils;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class Argument implements Serializable {
	/**
	 * The order must match the cases in createByIndex. Prefix matching in parse takes the longest
	 * name that matches. The final empty name
	 * matches any input and yields a plain Argument.
	 */
	public static final String[] NAMES = {
      "@",
      "#",
      "width",
      "height",
      "topLeft",
      "bottomRight",
      "center",
      "xcenter",
      "ycenter",
      "xlimo",
      "ylimo",
      "hasstroke",
      "hasfill",
      "pixellinewidth",
      "pixelwidth",
      "pixelheight",
      "emuwidth",
      "emuheight",
      "emuwidth2",
      "emuheight2",
      "lineDrawn",
      ""};

	/**
	 * Index or constant carried by the argument; -1 when none was given, and parse leaves -1 when
	 * no digits follow the name.
	 */
	public int value;

	public Argument() {
		this(-1);
	}

	public Argument(int value) {
		this.value = value;
	}

	public double evaluate(IShape shape) {
		return value;
	}

	public double evaluate(IShape shape, boolean isWidth, Rectangle bounds) {
		return evaluate(shape);
	}

	public double evaluate(IShape shape, boolean isWidth, Rectangle rect,
			HashMap calculatedValues) {
		return evaluate(shape);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	/**
	 * @return true if the type is the spreadsheet type
	 */
	public static boolean isSpreadsheetType(String type) {
		// Comparison is case-sensitive, so "SS" gives false, and a null type throws
		// NullPointerException.
		return type.equals("ss");
	}

	public static final Argument createByIndex(int index) {
		Argument argument = null;
		// Indexes 0 to 20 map to the subclass for the same NAMES entry; 21, negatives and anything
		// larger give a plain Argument.
		switch (index) {
		case 0:
    argument = new Argument.FormulaIndex();
			break;
		case 1:
    argument = new Argument.AdjustIndex();
			break;
		case 2:
    argument = new Argument.Width();
			break;
		case 3:
    argument = new Argument.Height();
			break;
		case 4:
    argument = new Argument.TopLeft();
			break;
		case 5:
    argument = new Argument.BottomRight();
			break;
		case 6:
    argument = new Argument.Center();
			break;
		case 7:
    argument = new Argument.XCenter();
			break;
		case 8:
    argument = new Argument.YCenter();
			break;
		case 9:
    argument = new Argument.XLimo();
			break;
		case 10:
    argument = new Argument.YLimo();
			break;
		case 11:
    argument = new Argument.HasStroke();
			break;
		case 12:
    argument = new Argument.HasFill();
			break;
		case 13:
    argument = new Argument.PixelLineWidth();
			break;
		case 14:
    argument = new Argument.PixelWidth();
			break;
		case 15:
    argument = new Argument.PixelHeight();
			break;
		case 16:
    argument = new Argument.EmuWidth();
			break;
		case 17:
    argument = new Argument.EmuHeight();
			break;
		case 18:
    argument = new Argument.EmuWidth2();
			break;
		case 19:
    argument = new Argument.EmuHeight2();
			break;
		case 20:
    argument = new Argument.LineDrawn();
			break;
		default:
			argument = new Argument();
		}

		return argument;
	}

	/**
	 * Parses an argument from its text form, a name prefix followed by an optional number.
	 * @return the argument, or null if no name matches
	 */
	public static final Argument parse(String argStr) {
		// Input is lowercased and each name is lowercased too, so "TopLeft" and "topleft" both
		// match. Because the empty last name matches any string, an Argument is returned for every
		// non-null input.
		argStr = argStr.toLowerCase();

		Argument argument = null;
		int itemIndex = -1;

		for (int i = 0; i < Argument.NAMES.length; i += 1) {
			if (argStr.startsWith(Argument.NAMES[i].toLowerCase())
					&& (argument == null || Argument.NAMES[i].length() > Argument.NAMES[itemIndex].length())) {
				argument = Argument.createByIndex(i);
				itemIndex = i;
			}
		}

		if (argument != null) {
			int start = Argument.NAMES[itemIndex].length();
			int end = argStr.length();

			// end becomes the position of the last character that is not a digit or '-', or the
			// string's end if there is none; "#12" gives 12 and "@3x" gives 3. A slice that is not
			// a number, such as "-" alone, makes Integer.parseInt throw NumberFormatException.
			for (int i = start; i < argStr.length(); i++) {
				char c = argStr.charAt(i);

				if (!(Character.isDigit(c) || c == '-')) {
					end = i;
				}
			}

			if (start != end) {
				argument.value = Integer.parseInt(argStr.substring(start, end));
			}
		}

		return argument;
	}

	public static class FormulaIndex extends Argument {
		/**
		 * Evaluates the formula at this index (#index).
		 */
		@Override
		public final double evaluate(IShape shape, boolean handleType,
				Rectangle bounds) {
			// Formulas are taken by this index; an index outside the array throws
			// ArrayIndexOutOfBoundsException, and a shape that is not an AutoShape is rejected.
			if (shape instanceof AutoShape) {
				AutoShape autoShape = (AutoShape) shape;
				Formula[] formulas = autoShape.getFormulas();
				Formula formula = formulas[this.value];

				return formula.equation.evaluate(autoShape, handleType, bounds);
			} else {
				throw new IllegalArgumentException(
						"Argument shape must be the instance of AutoShape for using Formulas.");
			}
		}

		/**
		 * Evaluates the formula at this index (#index), reusing values already
		 * calculated unless the shape has a switching handle or is type 97 or 98.
		 */
		@Override
		public final double evaluate(IShape shape, boolean handleType,
				Rectangle bounds, HashMap calculatedValues) {
			if (shape instanceof AutoShape) {
				AutoShape autoShape = (AutoShape) shape;
				Formula[] formulas = autoShape.getFormulas();
				// findHandleState is given this formula index and compares it with the handles' x
				// and y argument values.
				int state = AdjustHandle.findHandleState(autoShape, this.value);
				int type = shape.getShapeType();
				boolean paramUpdatable = (state == 3 || state == 4)
						|| (type == 98)
						|| (type == 97);

				double val = 0.0;
				// The cache is keyed by the formula index as an Integer and must hold Double
				// values, or the cast fails; values counted as updatable are always recomputed and
				// overwrite the cached one.
				if (calculatedValues.containsKey(this.value) && !paramUpdatable) {
					val = ((Double) calculatedValues.get(this.value)).doubleValue();
				} else {
					val = formulas[this.value].equation.evaluateCached(autoShape,
							handleType, bounds, calculatedValues);
					calculatedValues.put(this.value, val);
				}

				return val;
			} else {
				throw new IllegalArgumentException(
						"Argument shape must be the instance of AutoShape for using Formulas.");
			}
		}

		@Override
		public String toString() {
			return Argument.NAMES[0] + this.value;
		}
	}

	public static class AdjustIndex extends Argument {
		@Override
		public final double evaluate(IShape shape) {
			int idx = this.value;

			return shape.getAdjustValue(idx);
		}

		@Override
		public final double evaluate(IShape shape, boolean handleType,
				Rectangle bounds) {
			int idx = this.value;
			double value = shape.getAdjustValue(idx);
			double evaluatedVal = value;

			// Shapes that are not AutoShapes always get the raw adjust value.
			if (shape instanceof AutoShape) {
				AutoShape autoShape = (AutoShape) shape;
				int handleState = AdjustHandle.findHandleState(autoShape, idx);

				boolean hasBracketItem = handleState == 3 || handleState == 4; // switching

				int shapeType = shape.getShapeType();
				if (hasBracketItem
						|| shapeType == 98
						|| shapeType == 97) {
					double width = bounds.width;
					double height = bounds.height;

					// The value is divided by the aspect ratio when measuring along the longer
					// side: bounds 200 by 100 with handleType true turn 5400 into 5400 / 2 = 2700,
					// and a square leaves it unchanged. If exactly one side is 0 the ratio is
					// infinite and the result is 0.
					if ((handleType && width > height)
							|| (!handleType && width < height)) {
						evaluatedVal = value
								/ (Math.max(width, height) / Math.min(width, height));
					} else {
						evaluatedVal = value;
					}
				} else {
					// an undefined zero adjust value falls back to 10800
					if (!autoShape.isDefined_AdjustValue(idx) && value == 0) {
						evaluatedVal = 10800.0;
					}
				}
			}

			return evaluatedVal;
		}

		@Override
		public String toString() {
			return Argument.NAMES[1] + this.value;
		}
	}

	public static class Width extends Argument {
		/** Width of the coordinate space. */
		@Override
		public final double evaluate(IShape shape) {
			// The width field of space.
			return shape.getCoordinateSpace().space.width;
		}

		@Override
		public String toString() {
			return Argument.NAMES[2];
		}
	}

	public static class Height extends Argument {
		/** Height of the coordinate space. */
		@Override
		public final double evaluate(IShape shape) {
			// The height field of space.
			return shape.getCoordinateSpace().space.height;
		}

		@Override
		public String toString() {
			return Argument.NAMES[3];
		}
	}

	public static class BottomRight extends Argument {
		@Override
		public final double evaluate(IShape shape) {
			// The shape-only form always gives the height; the bounds form picks width when
			// handleType is true, and neither uses bounds.
			return shape.getCoordinateSpace().getHeight();
		}

		@Override
		public final double evaluate(IShape shape, boolean handleType,
				Rectangle bounds) {
			CoordinateSpace coordinateSpace = shape.getCoordinateSpace();
			return handleType ? coordinateSpace.getWidth() : coordinateSpace.getHeight();
		}

		@Override
		public String toString() {
			return Argument.NAMES[5];
		}
	}

	public static class Center extends Argument {
		@Override
		public final double evaluate(IShape shape) {
			// Halves the sum of y and height, so y 0 with height 21600 gives 10800; the bounds
			// form instead adds half the size to x or y, chosen by handleType.
			return ((shape.getCoordinateSpace().space.y + shape
					.getCoordinateSpace().getHeight()) / 2.0);
		}

		@Override
		public final double evaluate(IShape shape, boolean handleType,
				Rectangle bounds) {
			return handleType ? ((shape.getCoordinateSpace().space.x + shape
					.getCoordinateSpace().space.width / 2.0)) : ((shape
					.getCoordinateSpace().space.y + shape
					.getCoordinateSpace().space.height / 2.0));
		}

		@Override
		public String toString() {
			return Argument.NAMES[6];
		}
	}

	/**
	 * Not reachable through createByIndex or parse; it must be built with its constructor.
	 */
	public static class CustomType extends Argument {
		/**
		 * type name, "ss" for the spreadsheet type
		 */
		private String type = "ss";

		public CustomType(String type) {
			this.type = type;
		}

		@Override
		public final double evaluate(IShape shape) {
			double val = 0;
			// Only "ss" gives a value, the smaller side of the coordinate space; any other type
			// gives 0.
			if (this.type.equals("ss")) {
				CoordinateSpace cs = shape.getCoordinateSpace();
				val = Math.min(cs.space.width, cs.space.height);
			}
			return val;
		}

		@Override
		public String toString() {
			return "TYPE : " + this.type;
		}
	}

	public static class EmuHeight extends Argument {
		@Override
		public final double evaluate(IShape shape, boolean handleType,
				Rectangle bounds) {
			// The EMU and pixel forms ignore the shape and handleType and read only the passed
			// bounds, which must not be null.
			return UnitUtils.toEmu(bounds.height);
		}

		@Override
		public String toString() {
			return Argument.NAMES[17];
		}
	}

	public static class EmuHeight2 extends Argument {
		@Override
		public final double evaluate(IShape shape, boolean handleType,
				Rectangle bounds) {
			return UnitUtils.toEmu(bounds.height);
		}

		@Override
		public String toString() {
			return Argument.NAMES[19];
		}
	}

	public static class EmuWidth extends Argument {
		@Override
		public final double evaluate(IShape shape, boolean handleType,
				Rectangle bounds) {
			return UnitUtils.toEmu(bounds.width);
		}

		@Override
		public String toString() {
			return Argument.NAMES[16];
		}
	}

	public static class EmuWidth2 extends Argument {
		@Override
		public final double evaluate(IShape shape, boolean handleType,
				Rectangle bounds) {
			// Half the EMU width, the only one of the four EMU arguments that halves.
			return UnitUtils.toEmu(bounds.width) / 2.0;
		}

		@Override
		public String toString() {
			return Argument.NAMES[18];
		}
	}

	public static class HasFill extends Argument {
		/** 1 when the shape is filled, else 0. */
		@Override
		public final double evaluate(IShape shape) {
			return shape.getFillFormat().getBooleanProperty(FillFormat.FILLED) ? 1 : 0;
		}

		@Override
		public String toString() {
			return Argument.NAMES[12];
		}
	}

	public static class HasStroke extends Argument {
		/** 1 when the shape draws its line, else 0. */
		@Override
		public final double evaluate(IShape shape) {
			return shape.getLineFormat().getBooleanProperty(LineFormat.visibleKey) ? 1 : 0;
		}

		@Override
		public String toString() {
			return Argument.NAMES[11];
		}
	}

	public static class LineDrawn extends Argument {
		/** 1 when the shape's line is drawn (visible with a width), else 0. */
		@Override
		public final double evaluate(IShape shape) {
			LineFormat line = shape.getLineFormat();
			return line.getBooleanProperty(LineFormat.visibleKey) && line.getDoubleProperty(LineFormat.widthKey) > 0 ? 1 : 0;
		}

		@Override
		public String toString() {
			return Argument.NAMES[20];
		}
	}

	public static class PixelHeight extends Argument {
		@Override
		public final double evaluate(IShape shape, boolean handleType,
				Rectangle bounds) {
			return UnitUtils.toPixels(bounds.height);
		}

		@Override
		public String toString() {
			return Argument.NAMES[15];
		}
	}

	public static class PixelLineWidth extends Argument {
		/** The width of the shape's line (points) in pixels at 96 dpi. */
		@Override
		public final double evaluate(IShape shape) {
			return shape.getLineFormat().getDoubleProperty(LineFormat.widthKey) * 96.0 / 72.0;
		}

		@Override
		public String toString() {
			return Argument.NAMES[13];
		}
	}

	public static class PixelWidth extends Argument {
		@Override
		public final double evaluate(IShape shape, boolean handleType,
				Rectangle bounds) {
			return UnitUtils.toPixels(bounds.width);
		}

		@Override
		public String toString() {
			return Argument.NAMES[14];
		}
	}

	public static class TopLeft extends Argument {
		@Override
		public final double evaluate(IShape shape) {
			// The shape-only form always gives y; the bounds form gives x when handleType is true,
			// and neither uses bounds.
			return shape.getCoordinateSpace().space.y;
		}

		@Override
		public final double evaluate(IShape shape, boolean handleType,
				Rectangle bounds) {
			CoordinateSpace coordinateSpace = shape.getCoordinateSpace();
			return handleType ? coordinateSpace.space.x : coordinateSpace.space.y;
		}

		@Override
		public String toString() {
			return Argument.NAMES[4];
		}
	}

	public static class XCenter extends Argument {
		@Override
		public final double evaluate(IShape shape) {
			// Halves the sum of x and width, so x 0 with width 21600 gives 10800.
			return ((shape.getCoordinateSpace().space.x + shape
					.getCoordinateSpace().getWidth()) / 2.0);
		}

		@Override
		public String toString() {
			return Argument.NAMES[7];
		}
	}

	public static class XLimo extends Argument {
		/** The x of the limo point, which is the centre of the coordinate space when no limo is set. */
		@Override
		public final double evaluate(IShape shape) {
			return shape.getCoordinateSpace().space.x + shape.getCoordinateSpace().getWidth() / 2.0;
		}

		@Override
		public String toString() {
			return Argument.NAMES[9];
		}
	}

	public static class YCenter extends Argument {
		@Override
		public final double evaluate(IShape shape) {
			// Halves the sum of y and height, in the same way XCenter does for x and width.
			return ((shape.getCoordinateSpace().space.y + shape
					.getCoordinateSpace().getHeight()) / 2.0);
		}

		@Override
		public String toString() {
			return Argument.NAMES[8];
		}
	}

	public static class YLimo extends Argument {
		/** The y of the limo point, which is the centre of the coordinate space when no limo is set. */
		@Override
		public final double evaluate(IShape shape) {
			return shape.getCoordinateSpace().space.y + shape.getCoordinateSpace().getHeight() / 2.0;
		}

		@Override
		public String toString() {
			return Argument.NAMES[10];
		}
	}
}
