/*
 * Static helpers that read VML shape attributes from a SAX Attributes set and turn each one into a
 * Java value, such as colors, on/off flags, coordinate pairs, insets, a style map or point lists.
 * The methods share no state and each reads only its own attribute, so callers may use them in any
 * order. A missing attribute usually yields a fixed default (white fill, black stroke, filled and
 * stroked true, opacity 1) or null. Malformed point and wrap lists raise SAXException. Color
 * values are handed to ST_ColorType.parseColor.
 */
package com.tf.drawing.openxml.vml.im.types;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.openxml.OpenXmlSplitter;
import com.tf.common.openxml.types.ComplexType;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue.Unit;
import com.tf.drawing.vml.VmlPath;
import com.tf.drawing.vml.VmlParseUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CT_Shape extends ComplexType {

	/**
	 * adj specifies the set of adjustment values for an adjustable shape
	 */
	public static Integer[] parseAdjustments(Attributes atts) {
		Integer[] result = null;
		// Returns null when adj is absent; otherwise the value is split on commas into one Integer
		// per entry, so "5400,,10800" gives {5400, null, 10800}, with the empty entry left null.
		if(hasAttribute(null, "adj", atts)) {
			try {
				String adj = atts.getValue("adj");
				if(adj != null) {
					String[] arr = VmlParseUtils.split(adj, ",");
					if(arr != null) {
						result = new Integer[arr.length];
						for(int i = 0; i < result.length; i++) {
							if(arr[i].length() == 0) {
								continue;
							}
							result[i] = Integer.parseInt(arr[i]);
						}
						return result;
					}
				}
				
				// Reached only when the value or its split is null; the result is then a
				// one-element array holding null.
				result = new Integer[1];
			} catch(NumberFormatException e) {
				// Any entry that is not an integer discards the whole array, so callers see null
				// just as if adj were absent.
				TFLog.debug(Category.DRAWING, e.getMessage(), e);
				result = null;
			}
		}
		
		return result;
	}


	public static Point parseCoordOrigin(Attributes atts) {
		// coordinate system origin
		Point ret = null;
		if(hasAttribute(null, "coordorigin", atts)) {
			String[] coords = VmlParseUtils.split(atts.getValue("coordorigin"), ",");
			// Anything other than exactly two comma-separated parts, e.g. "0" or "0,0,0", leaves
			// the origin null.
			if(coords != null && coords.length == 2) {
				ret = new Point(
						VmlParseUtils.parseInt(coords[0]), VmlParseUtils.parseInt(coords[1]));
			}
		}
		
		return ret;
	}


	public static Dimension parseCoordSize(Attributes atts) {
		Dimension ret = null;
		if(hasAttribute(null, "coordsize", atts)) {
			String[] coords = VmlParseUtils.split(atts.getValue("coordsize"), ",");
			// Same two-part rule as coordorigin: "21600,21600" gives a Dimension of 21600 by
			// 21600, and any other count gives null.
			if(coords != null && coords.length == 2) {
				ret = new Dimension(VmlParseUtils.parseInt(coords[0]), VmlParseUtils.parseInt(coords[1]));
			}
		}
		
		return ret;
	}


	public static MSOColor parseFillColor(Attributes atts) throws SAXException  {
		// fill color
		MSOColor ret = MSOColor.white;
		// White is used only when fillcolor is absent; a value that is present but not recognized
		// makes parseColor return null, so the result can be null.
		if(hasAttribute(null, "fillcolor", atts)) {
			ret = ST_ColorType.parseColor(atts.getValue("fillcolor"));
		}
		
		return ret;
	}


	public static boolean isFilled(Attributes atts) throws SAXException  {
		// fill shape
		boolean filled = true;
		// A missing filled attribute means the shape is filled; only an explicit value can turn
		// fill off.
		if(hasAttribute(null, "filled", atts)) {
			ST_TrueFalse tf = ST_TrueFalse.fromValue(atts.getValue("filled"));
			filled = tf.booleanValue();
		}
		
		return filled;
	}


	public static Insets parseInset(Attributes atts) {
		// Text Box Insets (Margins)
		String st = atts.getValue("inset");

		// Insets takes top, left, bottom, right, so the defaults are top 72, left 144, bottom 72,
		// right 144; each slot below is replaced only when its value is non-empty.
		Insets insets = new Insets(72, 144, 72, 144);

		// values are given in the order left, top, right, bottom
		String[][] inset = OpenXmlSplitter.splitGroups(
			st.replaceAll(" ", ","), ",", ";");
		// Spaces become commas, so space- and comma-separated lists both work; only the first ';'
		// group is read, and each value is converted to points and rounded.
		if (inset.length > 0 && inset[0].length > 0) {
			if (inset[0].length > 0 && inset[0][0].length() > 0) {
				insets.left = Math.round(CSS2UnitValue.convert(inset[0][0], Unit.pt));
			}
			if (inset[0].length > 1 && inset[0][1].length() > 0) {
				insets.top = Math.round(CSS2UnitValue.convert(inset[0][1], Unit.pt));
			}
			if (inset[0].length > 2 && inset[0][2].length() > 0) {
				insets.right = Math.round(CSS2UnitValue.convert(inset[0][2], Unit.pt));
			}
			if (inset[0].length > 3 && inset[0][3].length() > 0) {
				insets.bottom = Math.round(CSS2UnitValue.convert(inset[0][3], Unit.pt));
			}
		}

		return insets;
	}


	public static ST_InsetMode parseInsetMode(Attributes atts) throws SAXException {
		// Unlike the other attributes, insetmode is looked up under the Office namespace URI and
		// not by plain name.
		return ST_InsetMode.fromValue(atts.getValue("urn:schemas-microsoft-com:office:office", "insetmode"));
	}


	public static double parseOpacity(Attributes atts) throws SAXException {
		double opacity = 1;
		// Opacity stays 1 when the attribute is absent.
		if(hasAttribute(null, "opacity", atts)) {
			opacity = ST_Double.parse(atts.getValue("opacity"));
		}
		
		return opacity;
	}

	public static VmlPath parsePath(Attributes atts) {
		// path
		VmlPath path = null;
		// Null when there is no path attribute, so callers must treat a null path as none given.
		if(hasAttribute(null, "path", atts)) {
			// set only if path value is exists
			path = new VmlPath(atts.getValue("path"));
		}
		
		return path;
	}


	public static MSOColor parseStrokeColor(Attributes atts) throws SAXException {
		// Black is the default only for a missing strokecolor; an unrecognized value gives null,
		// as in parseFillColor.
		MSOColor ret = MSOColor.black;
		if(hasAttribute(null, "strokecolor", atts)) {
			ret = ST_ColorType.parseColor(atts.getValue("strokecolor"));
		}
		
		return ret;
	}
	

	public static boolean isStroked(Attributes atts) throws SAXException {
		boolean stroke = true;
		if(hasAttribute(null, "stroked", atts)) {
			ST_TrueFalse tf = ST_TrueFalse.fromValue(atts.getValue("stroked"));
			stroke = tf.booleanValue();
		}
		
		return stroke;
	}


	public static double parseStrokeWeight(Attributes atts) {
		String weight = atts.getValue("strokeweight");
		double dweight = 1;
		// The value is read as EMU; a malformed number is logged as a warning and the weight falls
		// back to 1.
		try {
			dweight = CSS2UnitValue.parseDouble(weight, Unit.emu);
		} catch(NumberFormatException e) {
			TFLog.warn(Category.DRAWING, e.getMessage(), e);
			dweight = 1;
		}
		
		return dweight;
	}


	public static HashMap parseStyle(Attributes atts) {
		HashMap styleMap = new HashMap();
		String style = atts.getValue("style");
		// Declarations are split on ';' and each one at its first ':'; tokens with no colon or an
		// empty name are skipped. Keys are lowercased and trimmed, values are trimmed and lose one
		// pair of matching quotes, and a repeated key keeps its last value, so "Position:absolute;
		// font-family:'Arial'" gives position=absolute and font-family=Arial.
		if (style != null) {
			StringTokenizer st = new StringTokenizer(style, ";");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				int indexColon = token.indexOf(":");
				if (indexColon > 0) {
					String key = token.substring(0, indexColon).toLowerCase().trim();
					String value = token.substring(indexColon+1).trim();
					if(value.startsWith("\"") && value.endsWith("\"")
							|| value.startsWith("'") && value.endsWith("'")) {
						value = value.substring(1, value.length()-1);
					}
					styleMap.put(key, value);
				}
			}
		}
		
		return styleMap;
	}


	public static int parseShapeType(Attributes atts) {
		// type: shape type number taken from a reference like #_x0000_t202
		String type = atts.getValue("type");
		int shapeType = 0;
		// The prefix "#_x0000_t" is nine characters long, so substring(9) leaves only the digits:
		// "#_x0000_t202" gives 202, while a missing or differently shaped type gives 0.
		if(type != null && type.matches("#_x0000_t[0-9]+")) {
			shapeType = Integer.parseInt(type.substring(9));
		}
		
		return shapeType;
	}


	public static Point[] parsePoints(Attributes atts) throws SAXException {
		// points
		String polyPointsString = atts.getValue("points");
		// Spaces are turned into commas, so "0,0 100,50" splits into four tokens and yields two
		// Points; an odd token count leaves the last x without a partner and is rejected.
		String[] polyPointStr = OpenXmlSplitter.split(
			polyPointsString.replace(' ', ','), ",");
		
		if(polyPointStr == null || polyPointStr.length % 2 != 0) {
			throw new SAXException("invalid points : " + polyPointsString);
		} else {
			Point[] ret = new Point[polyPointStr.length / 2];
			int idx = 0;
			for(int i = 0; i < polyPointStr.length; i += 2) {
				try {
					// Each coordinate is converted to twips and rounded; an empty token counts as
					// 0.
					int x = polyPointStr[i].equals("") ? 
						0 : Math.round(CSS2UnitValue.convert(polyPointStr[i], Unit.twip));
					int y = polyPointStr[i + 1].equals("") ? 
						0 : Math.round(CSS2UnitValue.convert(polyPointStr[i + 1], Unit.twip));
					ret[idx++] = new Point(x, y);
				} catch(NumberFormatException e) {
					// A bad number aborts the whole list with a SAXException instead of skipping
					// that one point.
					throw new SAXException("number format exception : " + polyPointStr[i]);
				}
			}
			
			return ret;
		}
	}


	public static Point[] parseWrapCoords(Attributes atts) throws SAXException {
		// wrapcoords
		String wrapcoordsString = atts.getValue("wrapcoords");
		// Here the separators run the other way: commas become spaces and the list is split on
		// spaces.
		String[] wrapcoordStr = OpenXmlSplitter.split(wrapcoordsString.replace(',', ' '), " ");
		
		if(wrapcoordStr == null || wrapcoordStr.length % 2 != 0) {
			throw new SAXException("invalid wrapcoords : " + wrapcoordsString);
		} else {
			Point[] ret = new Point[wrapcoordStr.length / 2];
			int idx = 0;
			for(int i = 0; i < wrapcoordStr.length; i += 2) {
				try {
					// Wrap coordinates are plain integers with no unit conversion, unlike
					// parsePoints; an empty token counts as 0.
					int x = wrapcoordStr[i].equals("") ? 
						0 : Integer.parseInt(wrapcoordStr[i]);
					int y = wrapcoordStr[i + 1].equals("") ? 
						0 : Integer.parseInt(wrapcoordStr[i + 1]);
					ret[idx++] = new Point(x, y);
				} catch(NumberFormatException e) {
					throw new SAXException("number format exception : " + wrapcoordStr[i]);
				}
			}
			
			return ret;
		}
	}
}
