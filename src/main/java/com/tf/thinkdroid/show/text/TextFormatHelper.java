/*
 * Copies text properties from the document model into a rendering TextAttributes object, turning
 * point sizes into pixels with the display density. applyParagraphFormat resolves decoration,
 * script position, color (a shape override first, then the run's own color) and the underline
 * face. applyCharacterFormat fills weight, slant, tracking, size, font name, effect and locale,
 * and scaleFontSize applies a per-run percentage scale. The methods are static and independent, so
 * callers choose which to run.
 */
package com.tf.thinkdroid.show.text;

import java.awt.Color;
import com.tf.common.i18n.LanguageLocales;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.util.ShapeTextUtil;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.common.app.AppDisplayConfig;

/**
 * Calculate the TextAttributes.
 */
public final class TextFormatHelper {

	/** The screen dimension dependent value, calculated by points to pixels */
	public static final float pixelsPerPoint = AppDisplayConfig.dpi / 72.0F;

	public static void applyParagraphFormat(IShape shape, AbstractDocument.AbstractElement element, TextAttributes attributes) {
		attributes.setOverline(com.tf.show.doc.text.TextAttributes.getOverlineEffect(element) != null || com.tf.show.doc.text.TextAttributes.hasOverline(element));
		attributes.setSmallCaps(com.tf.show.doc.text.TextAttributes.isSmallCaps(element));

		// Decoration 2 sets strikethrough only and leaves underline untouched; any value outside 0
		// to 2 changes nothing.
		switch (com.tf.show.doc.text.TextAttributes.getTextDecoration(element)) {
		case 0:
			attributes.setUnderline(false);
			break;
		case 1:
			attributes.setUnderline(true);
			break;
		case 2:
			attributes.setStrikethrough(true);
			break;
		default:
			break;
		}

		// A color overridden by the shape wins over the run's own color, which is otherwise
		// resolved against the shape.
		boolean isOverridden = ShapeTextUtil.isColorOverridden(shape, element);
		int color;
		if (isOverridden) {
			color = ShapeTextUtil.getOverriddenColor(shape, element).getRGB();
		} else {
			Color textColor = DocumentTextUtils.getTextColor(element, shape).resolveAwtColor(shape);
			FillFormat fillFormat = com.tf.show.doc.text.TextAttributes.getFillFormat(element);
			LineFormat lineFormat = com.tf.show.doc.text.TextAttributes.getLineFormat(element);

			// Unfilled text with a visible outline gets the default color (a run without a fill
			// of its own has none: getFillFormat gives null)
			if (fillFormat != null && !fillFormat.getBooleanProperty(FillFormat.FILLED) && lineFormat != null
					&& lineFormat.getBooleanProperty(LineFormat.visibleKey)) {
				textColor = Color.BLACK;
			}
			color = textColor.getRGB();
		}
		attributes.setColor(color);

		// FontFace
		int underline = com.tf.show.doc.text.TextAttributes.getUnderline(element);
		// A face is built when the run is underlined or its color is overridden. An override
		// without an explicit underline color forces underline style 2 in the override color.
		// Otherwise the run's underline value is kept, with its underline color if defined or else
		// the text color computed above.
		if (underline != 0 || isOverridden) {
			if (element.isDefined(com.tf.show.doc.text.TextAttributes.UNDERLINE_COLOR)) {
				color = com.tf.show.doc.text.TextAttributes.getUnderlineColor(element).resolveAwtColor(shape).getRGB();
			} else if (isOverridden) {
				color = ShapeTextUtil.getOverriddenColor(shape, element).getRGB();
				underline = 2;
			}
			FontFace fontFace = new FontFace(underline, color);
			attributes.setFontFace(fontFace);
		}

		switch (com.tf.show.doc.text.TextAttributes.getScriptType(element)) {
		case 1:
			attributes.setSubscript(true);
			break;
		case 2:
			attributes.setSuperscript(true);
			break;
		default:
			break;
		}

		// kind stays unchanged when there is no shape or no text format.
		if (shape == null || shape.getTextFormat() == null) {
			return;
		}

		attributes.kind = shape.getTextFormat().getIntProperty(TextFormat.KIND);
	}

	/**
	 * The point size is rounded before conversion; at 144 dpi (2 px per point), 18.4 pt becomes 18
	 * × 2 = 36 px.
	 */
	public static void applyCharacterFormat(TextAttributeSet textAttributeSet, TextAttributes attributes,
			FontCollection fontCollection, ShowAutoShape showAutoShape) {
		// Bold
		attributes.setBold(com.tf.show.doc.text.TextAttributes.isBold(textAttributeSet));

		// Italic
		attributes.setItalic(com.tf.show.doc.text.TextAttributes.isItalic(textAttributeSet));

		// Spacing
		int spacing = com.tf.show.doc.text.TextAttributes.getSpacing(textAttributeSet);
		// Spacing is in hundredths, so 250 gives a tracking of 2.5; zero leaves tracking as it
		// was.
		if (spacing != 0) {
			attributes.tracking = spacing / 100.0f;
		}
		// Font Size
		attributes.setFontSize(Math.round(com.tf.show.doc.text.TextAttributes.getFontSize(textAttributeSet)) * pixelsPerPoint);

		attributes.setFontName(ShowTextUtils.resolveFontName(textAttributeSet, fontCollection, showAutoShape));
		attributes.textEffect = com.tf.show.doc.text.TextAttributes.getTextEffect(textAttributeSet);

		// Locale
		int localeId = com.tf.show.doc.text.TextAttributes.getLangId(textAttributeSet);
		// A language id of -1 falls back to the id in the document's default attributes.
		if (localeId == -1) {
			localeId = com.tf.show.doc.text.TextAttributes.getLangId(((ShowDoc) showAutoShape.getContainer().getDocument()).getDefaultAttributes());
		}

		// indianScript is set only when a locale resolves, and is true when its country is IN.
		attributes.locale = LanguageLocales.getLocale(localeId);
		if (attributes.locale != null)
			attributes.indianScript = attributes.locale.getCountry().equals("IN");
	}

	/**
	 * Scales the font size by the element's font scale, if it has one.
	 * @param elem the character element
	 * @param input in points
	 * @return out points
	 */
	public static float scaleFontSize(AttributeHelper elem, float input) {
		TextAttributeSet attr = elem.getAttributes();
		// The font scale is a percentage: a scale of 80 on 20 pt gives 80 × 20 × 0.01 = 16 pt.
		if(com.tf.show.doc.text.TextAttributes.hasFontScale(attr)) {
			// Read the scale and recalculate the font size
			return com.tf.show.doc.text.TextAttributes.getFontScale(attr) * input * 0.01f;
		}
		return input;
	}
}
