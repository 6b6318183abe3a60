package com.tf.drawing;

import java.io.Serializable;
import java.util.HashMap;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class Argument implements Serializable {
	/**
	 * The order must match the cases in createByIndex. Prefix matching in parse takes the first
	 * name that matches, so "pixellinewidth" must come before "pixelwidth". The final empty name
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

	public double evaluate(IShape shape, boolean isWidth, awt.g bounds) {
		return evaluate(shape);
	}

	public double evaluate(IShape shape, boolean isWidth, awt.g rect,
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
    argument = new Argument$FormulaIndex();
			break;
		case 1:
    argument = new Argument$AdjustIndex();
			break;
		case 2:
    argument = new Argument$Width();
			break;
		case 3:
    argument = new Argument$Height();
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
			if (argStr.startsWith(Argument.NAMES[i].toLowerCase())) {
				argument = Argument.createByIndex(i);
				itemIndex = i;
				break;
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
}
