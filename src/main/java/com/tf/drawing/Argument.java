package com.tf.drawing;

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
		return type.equals("ss");
	}

	public static final Argument createByIndex(int index) {
		Argument argument = null;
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
    argument = new Argument$TopLeft();
			break;
		case 5:
    argument = new Argument$BottomRight();
			break;
		case 6:
    argument = new Argument$Center();
			break;
		case 7:
    argument = new Argument$XCenter();
			break;
		case 8:
    argument = new Argument$YCenter();
			break;
		case 9:
    argument = new Argument$XLimo();
			break;
		case 10:
    argument = new Argument$YLimo();
			break;
		case 11:
    argument = new Argument$HasStroke();
			break;
		case 12:
    argument = new Argument$HasFill();
			break;
		case 13:
    argument = new Argument$PixelLineWidth();
			break;
		case 14:
    argument = new Argument$PixelWidth();
			break;
		case 15:
    argument = new Argument$PixelHeight();
			break;
		case 16:
    argument = new Argument$EmuWidth();
			break;
		case 17:
    argument = new Argument$EmuHeight();
			break;
		case 18:
    argument = new Argument$EmuWidth2();
			break;
		case 19:
    argument = new Argument$EmuHeight2();
			break;
		case 20:
    argument = new Argument$LineDrawn();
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
		// Matching is case-insensitive.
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

			// end ends up at the last character that is not a digit or '-', even one found after
			// some digits. Input such as "@12x" therefore parses only the digits before that
			// character.
			for (int i = start; i < argStr.length(); i++) {
				char c = argStr.charAt(i);

				if (!(Character.isDigit(c) || c == '-')) {
					end = i;
				}
			}

			if (start != end) {
				// A suffix that is not a valid integer, such as "-", throws NumberFormatException.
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
			if (shape instanceof AutoShape) {
				AutoShape autoShape = (AutoShape) shape;
				Formula[] formulas = autoShape.getFormulas();
				// value must be a valid index into the shape's formulas.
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
				int state = AdjustHandle.findHandleState(autoShape, this.value);
				int type = shape.getShapeType();
				boolean paramUpdatable = (state == 3 || state == 4)
						|| (type == 98)
						|| (type == 97);

				double val = 0.0;
				// Cached results are bypassed for switching handles and for shape types 97 and 98,
				// because their values depend on the bounds. The fresh result still overwrites the
				// cache.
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

			if (shape instanceof AutoShape) {
				AutoShape autoShape = (AutoShape) shape;
				int handleState = AdjustHandle.findHandleState(autoShape, idx);

				// States 3 and 4 mean the handle bound to this index is switching.
				boolean hasBracketItem = handleState == 3 || handleState == 4; // switching

				int shapeType = shape.getShapeType();
				if (hasBracketItem
						|| shapeType == 98
						|| shapeType == 97) {
					double width = bounds.width;
					double height = bounds.height;

					// Divides the value by the bounds' aspect ratio along the longer axis. For
					// example, width 200 and height 100 with handleType true gives value / 2.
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
}
