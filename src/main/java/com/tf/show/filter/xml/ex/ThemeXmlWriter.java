/*
 * Static helpers that turn the model's theme, colours and picture types into DrawingML text for
 * the exporters. writeThemeElements drives the theme: a:clrScheme comes from the scheme's RGB
 * values, a:fontScheme from the resolver's font names, and a:fmtScheme from a DrawingMLTheme's
 * format list, whose four lists are read by position as fills, lines, effects and background
 * fills. toColorXml is shared with TextBodyWriter, and both turn any MSOColor into a
 * DrawingMLMSOColor before writing it. Each method opens and closes its own elements on the given
 * XmlWriter, so the caller must already have the parent element open.
 */
package com.tf.show.filter.xml.ex;

import java.awt.Color;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LangFontKind;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.io.xml.XmlWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The DrawingML that the presentation's parts share: a theme's elements (colour, font and format
 * schemes), colours, markup made by the DrawingML exporters, and the names of the media files.
 */
final class ThemeXmlWriter {

	static final String A = PresentationPartWriter.A;

	/** the colour scheme's slots, in the order a:clrScheme lists them */
	private static final ColorSchemeKey[] SCHEME_SLOTS = { ColorSchemeKey.dk1, ColorSchemeKey.lt1, ColorSchemeKey.dk2,
		ColorSchemeKey.lt2, ColorSchemeKey.accent1, ColorSchemeKey.accent2, ColorSchemeKey.accent3,
		ColorSchemeKey.accent4, ColorSchemeKey.accent5, ColorSchemeKey.accent6, ColorSchemeKey.hlink,
		ColorSchemeKey.folHlink };

	private ThemeXmlWriter() {
	}

	/** writes markup made elsewhere inside the element open */
	static void writeRaw(XmlWriter xml, String markup) throws IOException {
		xml.writeRaw(markup);
	}

	/** the media file name of the picture of the number, by its format (image3.png ...) */
	static String getImageFileName(int pictureId, int type) {
		// For example, getImageFileName(3, 1) gives image3.jpeg.
		return "image" + pictureId + "." + extension(type);
	}

	static String getImageContentType(int type) {
		String extension = extension(type);
		// Four extensions need a content type that differs from image/ plus the extension; the
		// rest, such as png or tiff, use that form directly.
		return "jpeg".equals(extension) ? "image/jpeg" : "wmf".equals(extension) ? "image/x-wmf"
			: "emf".equals(extension) ? "image/x-emf" : "pict".equals(extension) ? "image/pict" : "image/" + extension;
	}

	/** the extension of the picture format (ImageFormatDetector's numbers) */
	private static String extension(int type) {
		// Types 4, 5 and any number not listed fall to png; 3 and 6 both give bmp.
		switch (type) {
		case 0:
			return "gif";
		case 1:
			return "jpeg";
		case 2:
			return "wmf";
		case 3:
		case 6:
			return "bmp";
		case 7:
			return "emf";
		case 8:
			return "pict";
		case 9:
			return "tiff";
		default:
			return "png";
		}
	}

	/** the number of the chart part of a chart shape: the shape's own */
	static long getChartId(CVHostControlShape shape) {
		return shape.getShapeID();
	}

	/** a colour: a slot of the theme (a:schemeClr) or red, green and blue (a:srgbClr) */
	static String toColorXml(DrawingMLMSOColor color) {
		// A colour of type 8 whose value ColorSchemeKey.fromIndex maps to a key is written as that
		// slot's name; when no key matches, the value falls through and is written as RGB like any
		// other colour.
		if (color.type == 8) {
			ColorSchemeKey key = ColorSchemeKey.fromIndex(color.value);
			if (key != null) {
				return "<a:schemeClr val=\"" + key.name() + "\"/>";
			}
		}
		// the model packs colours as 0xBBGGRR
		int bgr = color.value & 0xffffff;
		// The mask keeps the low 24 bits, then the outer bytes swap into the order srgbClr wants:
		// a stored 0x3366FF becomes 0xFF6633 and is written FF6633.
		int rgb = ((bgr & 0xff) << 16) | (bgr & 0xff00) | ((bgr >> 16) & 0xff);
		return "<a:srgbClr val=\"" + String.format("%06X", Integer.valueOf(rgb)) + "\"/>";
	}

	/** a:themeElements: the colour, font and format schemes */
	static void writeThemeElements(XmlWriter xml, LangFontResolver theme) throws IOException {
		xml.startTag(A, "themeElements");
		// Only a DrawingMLTheme carries a name; any other resolver, or a theme without a name,
		// gets the name Theme.
		writeColorScheme(xml, theme.getColorScheme(), theme instanceof DrawingMLTheme && ((DrawingMLTheme) theme).getName() != null
			? ((DrawingMLTheme) theme).getName() : "Theme");
		writeFontScheme(xml, theme);
		writeFormatScheme(xml, theme);
		xml.endTag();
	}

	static void writeColorScheme(XmlWriter xml, ColorScheme scheme, String name) throws IOException {
		xml.startTag(A, "clrScheme");
		xml.writeAttribute("name", name);
		for (ColorSchemeKey slot : SCHEME_SLOTS) {
			xml.startTag(A, slot.name());
			Color color = scheme == null ? null : scheme.getRgbColor(slot);
			// A slot the scheme lacks, or a null scheme, falls back to white for lt1 and lt2 and
			// to black for the rest, so all twelve children are written in every case.
			int rgb = color == null ? (slot == ColorSchemeKey.lt1 || slot == ColorSchemeKey.lt2 ? 0xFFFFFF : 0)
				: (color.getRed() << 16) | (color.getGreen() << 8) | color.getBlue();
			// java.awt.Color already holds red, green and blue in that order, so no byte swap is
			// needed here; %06X pads with zeros, so 0x00FF00 gives 00FF00.
			xml.writeRaw("<a:srgbClr val=\"" + String.format("%06X", Integer.valueOf(rgb)) + "\"/>");
			xml.endTag();
		}
		xml.endTag();
	}

	/** the theme's fonts, the same for headings (major) and body (minor) */
	static void writeFontScheme(XmlWriter xml, LangFontResolver theme) throws IOException {
		xml.startTag(A, "fontScheme");
		xml.writeAttribute("name", "Theme");
		// Both collections get the same typefaces because the resolver keeps one name per language
		// kind; a missing name becomes an empty typeface attribute.
		for (String collection : new String[] { "majorFont", "minorFont" }) {
			xml.startTag(A, collection);
			writeTypeface(xml, "latin", theme.getFontName(LangFontKind.DEFAULT_KIND));
			writeTypeface(xml, "ea", theme.getFontName(LangFontKind.EAST_ASIAN));
			// The complex-script font is always written with an empty typeface.
			writeTypeface(xml, "cs", null);
			xml.endTag();
		}
		xml.endTag();
	}

	private static void writeTypeface(XmlWriter xml, String tag, String name) throws IOException {
		xml.startTag(A, tag);
		xml.writeAttribute("typeface", name == null ? "" : name);
		xml.endTag();
	}

	/**
	 * the theme's fills, lines, effects and background fills (three of each at least, as the
	 * format requires): each as the theme keeps it, a missing one the reference's colour (phClr)
	 */
	static void writeFormatScheme(XmlWriter xml, LangFontResolver theme) throws IOException {
		// Only a DrawingMLTheme carries formats; any other resolver gets an empty list, so every
		// entry below becomes a placeholder. The outer list is read by position, in the order
		// ThemePart in PptxHandler builds it.
		List formats = theme instanceof DrawingMLTheme ? ((DrawingMLTheme) theme).getFormatList() : Collections.EMPTY_LIST;
		xml.startTag(A, "fmtScheme");
		xml.writeAttribute("name", "Theme");
		String[] lists = { "fillStyleLst", "lnStyleLst", "effectStyleLst", "bgFillStyleLst" };
		for (int i = 0; i < lists.length; i++) {
			// A list the theme does not have is treated as empty.
			List styles = i < formats.size() ? (List) formats.get(i) : Collections.EMPTY_LIST;
			xml.startTag(A, lists[i]);
			// Each list gets at least three entries: a list holding one fill writes that fill and
			// then two solid fills of phClr.
			for (int j = 0; j < Math.max(3, styles.size()); j++) {
				Object style = j < styles.size() ? styles.get(j) : null;
				if (i == 1) {
					// An entry of the wrong class is written as if it were missing.
					writeLineStyle(xml, style instanceof LineFormatContext ? (LineFormatContext) style : null);
				} else if (i == 2) {
					// Effect styles are always written with an empty effect list, whatever the
					// theme holds.
					xml.startTag(A, "effectStyle");
					xml.startTag(A, "effectLst");
					xml.endTag();
					xml.endTag();
				} else {
					writeFill(xml, style instanceof FillFormat ? (FillFormat) style : null);
				}
			}
			xml.endTag();
		}
		xml.endTag();
	}

	private static void writeFill(XmlWriter xml, FillFormat fill) throws IOException {
		// A fill that exists but is not filled becomes noFill; a null fill, or a filled one
		// without a colour, becomes a solidFill of phClr.
		if (fill != null && !fill.isFilled()) {
			xml.startTag(A, "noFill");
			xml.endTag();
			return;
		}
		xml.startTag(A, "solidFill");
		writeColorOrPlaceholder(xml, fill == null ? null : fill.getColor());
		xml.endTag();
	}

	private static void writeLineStyle(XmlWriter xml, LineFormatContext line) throws IOException {
		xml.startTag(A, "ln");
		if (line != null && line.width != null) {
			// The width is kept in points and written in EMU at 12700 per point: 1.5 pt gives
			// 19050.
			xml.writeAttribute("w", String.valueOf(Math.round(line.width.doubleValue() * 12700)));
		}
		// A missing line context gets a solid fill of phClr, like a line that has no colour.
		if (line != null && line.noStroke) {
			xml.startTag(A, "noFill");
		} else {
			xml.startTag(A, "solidFill");
			writeColorOrPlaceholder(xml, line == null ? null : line.color);
		}
		xml.endTag();
		xml.endTag();
	}

	private static void writeColorOrPlaceholder(XmlWriter xml, MSOColor color) throws IOException {
		// phClr stands for the colour of whatever refers to the style, so a style without its own
		// colour takes the caller's.
		xml.writeRaw(color == null ? "<a:schemeClr val=\"phClr\"/>" : toColorXml(TextBodyWriter.toDrawingMLColor(color)));
	}

	/** the theme's object defaults (none: shapes and lines take the application's) */
	static void writeObjectDefaults(XmlWriter xml) throws IOException {
		xml.startTag(A, "objectDefaults");
		xml.endTag();
	}

	/** the theme's extra colour lists (none kept) */
	static void writeThemeExtensions(XmlWriter xml, LangFontResolver theme) throws IOException {
		xml.startTag(A, "extraClrSchemeLst");
		xml.endTag();
	}
}
