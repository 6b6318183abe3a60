/*
 * Reads DrawingML color elements into ColorBuilder objects. toColor picks the base color by
 * element type, then appends each color transform in document order. It also gathers, from a
 * theme's format lists, the picture-store numbers of picture fills, each only once.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import java.awt.Color;

import com.tf.common.awt.ColorSpaceConverter;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.PresetColorMap;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.SystemColorMap;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorBuilder;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorBase;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ScRgbConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSystemColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;

import java.util.Iterator;

/**
 * Turns a DrawingML color element into a color: its base color (an RGB color, or a scheme color
 * that resolves against the shape's theme) with its transforms.
 */
public final class ColorChoiceConverter {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ColorChoiceConverter() {
	}

	/** The color of the choice, or null when it holds no color element. */
	public static ColorBuilder toColor(DrawingMLEGColorChoice choice) {
		// A null choice and a choice holding something other than a color both give null.
		Object element = choice != null ? choice.object : null;
		if (!(element instanceof DrawingMLCTColorBase)) {
			return null;
		}
		ColorBuilder builder = new ColorBuilder();
		builder.color = baseColor(element);
		Iterator transforms = ((DrawingMLCTColorBase) element).getColorTransforms();
		while (transforms.hasNext()) {
			DrawingMLEGColorTransform t = (DrawingMLEGColorTransform) transforms.next();
			// Transforms without a type are skipped, not treated as errors.
			if (t.type != null) {
				builder.addOperation(t.type.toOperation((float) t.parameters));
			}
		}
		return builder;
	}

	private static MSOColor baseColor(Object element) {
		if (element instanceof DrawingMLCTSRgbColor) {
			return new MSOColor(new Color(((DrawingMLCTSRgbColor) element).getRgbValue()));
		} else if (element instanceof DrawingMLCTSchemeColor) {
			// a scheme color (type 8) holds its key's ordinal; names the scheme lacks (phClr) stay
			// black
			try {
				ColorSchemeKey key = ColorSchemeKey.valueOf(((DrawingMLCTSchemeColor) element).getSchemeName());
				return new MSOColor(0x08000000 | key.ordinal());
			} catch (RuntimeException e) {
				return MSOColor.black;
			}
		} else if (element instanceof DrawingMLCTPresetColor) {
			return new MSOColor(new Color(PresetColorMap.getPresetRgb(((DrawingMLCTPresetColor) element).val)));
		} else if (element instanceof DrawingMLCTSystemColor) {
			DrawingMLCTSystemColor sys = (DrawingMLCTSystemColor) element;
			// A lastClr value, when present, is parsed as hex and takes precedence over the system
			// color table; for example "FF8000" gives 0xFF8000.
			int rgb = sys.lastClr != null ? Integer.parseInt(sys.lastClr, 16)
					: SystemColorMap.getSystemColor(sys.val);
			// The mask keeps only the low 24 bits, so any alpha byte the value carries is dropped
			// and the color is opaque.
			return new MSOColor(new Color(rgb & 0xffffff));
		} else if (element instanceof DrawingMLCTHslColor) {
			DrawingMLCTHslColor hsl = (DrawingMLCTHslColor) element;
			// Hue is divided by 360, so it is read as degrees and passed as a fraction of a turn;
			// saturation and luminance go in unchanged.
			float[] rgb = ColorSpaceConverter.hslToRgb(hsl.hue / 360f, hsl.sat, hsl.lum);
			return new MSOColor(new Color(channel(rgb[0]), channel(rgb[1]), channel(rgb[2])));
		} else {
			// Any element that matched none of the checks above is cast to the scRGB type here.
			DrawingMLCTScRgbColor sc = (DrawingMLCTScRgbColor) element;
			return new MSOColor(new Color(ScRgbConverter.convert(sc.r.value.intValue()), ScRgbConverter.convert(sc.g.value.intValue()),
					ScRgbConverter.convert(sc.b.value.intValue())));
		}
	}

	/**
	 * Scales a 0..1 channel to 0..255 with rounding and clamping: 0.5 gives round(127.5) = 128,
	 * 1.02 gives 260 clamped to 255, and a negative value gives 0.
	 */
	private static int channel(float v) {
		return Math.max(0, Math.min(255, Math.round(v * 255f)));
	}

	/**
	 * The numbers (in the picture store) of the pictures that the theme's formats fill with: its
	 * fills and background fills of picture type (3), in the order of the theme's lists.
	 */
	public static java.util.ArrayList<Integer> getPictureIds(LangFontResolver theme) {
		java.util.ArrayList<Integer> ids = new java.util.ArrayList<Integer>();
		// Any other theme, or null, gives an empty list rather than null.
		if (!(theme instanceof DrawingMLTheme)) {
			return ids;
		}
		for (Object list : ((DrawingMLTheme) theme).getFormatList()) {
			// Each entry of the format list is itself a list of formats; entries that are not fill
			// formats are passed over.
			for (Object format : (java.util.List) list) {
				if (format instanceof com.tf.drawing.FillFormat) {
					com.tf.drawing.FillFormat fill = (com.tf.drawing.FillFormat) format;
					if (fill.isFilled() && fill.getFillType() == 3 && fill.isDefined_IntProperty(com.tf.drawing.FillFormat.BLIP_INDEX)) {
						Integer id = Integer.valueOf(fill.getIntProperty(com.tf.drawing.FillFormat.BLIP_INDEX));
						// A picture used by several fills is listed once, at its first place.
						if (!ids.contains(id)) {
							ids.add(id);
						}
					}
				}
			}
		}
		return ids;
	}
}
