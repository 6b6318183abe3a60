/*
 * Fills one ColorScheme and one LangFontResolver while the theme part is parsed. Colour element
 * names are matched through createTagAction, which sets colorKey while inside that element. The
 * srgbClr or sysClr within it then stores its hex value under that key. Font actions take effect
 * only between minorFont's start and end tags.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import java.awt.Color;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LangFontKind;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.Workbook2;
import com.thinkfree.io.DocumentSession;

import org.xml.sax.Attributes;

/**
 * Reads the theme part: the colour scheme (dark 1, light 1, dark 2, light 2, the six accents and
 * the two hyperlink colours) and the fonts of the minor (body) font scheme, latin and east asian.
 */
public class CVThemeImporter extends XMLPartImporter {

	private final LangFontResolver theme = new LangFontResolver();
	private final ColorScheme colors = new ColorScheme();
	private ColorSchemeKey colorKey;
	private boolean minorFont;

	public CVThemeImporter(Workbook2 book, XMLPartImporter parent, PartStream stream, String partName,
			DocumentSession session) throws PartNotFoundException {
		super(parent, stream, partName, session);
		// The resolver holds the same scheme object that the colour actions fill, so colours read
		// later show through it.
		theme.setColorScheme(colors);
	}

	public LangFontResolver getTheme() {
		return theme;
	}

	@Override
	protected TagAction createTagAction(String name) {
		final ColorSchemeKey key = keyOf(name);
		if (key != null) {
			return new TagAction() {
				@Override
				public void start(String uri, Attributes attributes) {
					colorKey = key;
				}

				@Override
				public void end(String uri) {
					colorKey = null;
				}
			};
		}
		return null;
	}

	private static ColorSchemeKey keyOf(String name) {
		for (ColorSchemeKey k : ColorSchemeKey.values()) {
			// Only keys from accent1 onward in the enum's order are matched here; any other name
			// gets no action from this method.
			if (k.name().equals(name) && (k.ordinal() >= ColorSchemeKey.accent1.ordinal())) {
				return k;
			}
		}
		return null;
	}

	@Override
	protected void initTagActions() {
		TagAction rgb = new TagAction() {
			@Override
			public void start(String uri, Attributes attributes) {
				String v = attributes.getValue("val");
				String last = attributes.getValue("lastClr");
				// lastClr, when present, is preferred over val. Only a six-digit hex string is
				// used, e.g. "1F497D" becomes the colour 0x1F497D. A colour outside a scheme entry
				// has no colorKey and is ignored.
				String hex = last != null ? last : v;
				if (colorKey != null && hex != null && hex.length() == 6) {
					colors.setColorRgb(colorKey, new Color(Integer.parseInt(hex, 16)));
				}
			}
		};
		actions.put("srgbClr", rgb);
		actions.put("sysClr", rgb);
		actions.put("minorFont", new TagAction() {
			@Override
			public void start(String uri, Attributes attributes) {
				minorFont = true;
			}

			@Override
			public void end(String uri) {
				minorFont = false;
			}
		});
		actions.put("latin", new TagAction() {
			@Override
			public void start(String uri, Attributes attributes) {
				if (minorFont) {
					theme.setFontName(LangFontKind.DEFAULT_KIND, attributes.getValue("typeface"));
				}
			}
		});
		actions.put("ea", new TagAction() {
			@Override
			public void start(String uri, Attributes attributes) {
				String face = attributes.getValue("typeface");
				// An empty east asian typeface is skipped, which leaves any name set before in
				// place.
				if (minorFont && face != null && face.length() > 0) {
					theme.setFontName(LangFontKind.EAST_ASIAN, face);
				}
			}
		});
	}
}
