package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import awt.a_2;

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

	private ColorChoiceConverter() {
	}

	/** The color of the choice, or null when it holds no color element. */
	public static ColorBuilder toColor(DrawingMLEGColorChoice choice) {
		Object element = choice != null ? choice.object : null;
		if (!(element instanceof DrawingMLCTColorBase)) {
			return null;
		}
		ColorBuilder builder = new ColorBuilder();
		builder.color = baseColor(element);
		Iterator transforms = ((DrawingMLCTColorBase) element).getColorTransforms();
		while (transforms.hasNext()) {
			DrawingMLEGColorTransform t = (DrawingMLEGColorTransform) transforms.next();
			if (t.type != null) {
				builder.addOperation(t.type.toOperation((float) t.parameters));
			}
		}
		return builder;
	}

	private static MSOColor baseColor(Object element) {
		if (element instanceof DrawingMLCTSRgbColor) {
			return new MSOColor(new a_2(((DrawingMLCTSRgbColor) element).getRgbValue()));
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
			return new MSOColor(new a_2(PresetColorMap.getPresetRgb(((DrawingMLCTPresetColor) element).val)));
		} else if (element instanceof DrawingMLCTSystemColor) {
			DrawingMLCTSystemColor sys = (DrawingMLCTSystemColor) element;
			int rgb = sys.lastClr != null ? Integer.parseInt(sys.lastClr, 16)
					: SystemColorMap.getSystemColor(sys.val);
			return new MSOColor(new a_2(rgb & 0xffffff));
		} else if (element instanceof DrawingMLCTHslColor) {
			DrawingMLCTHslColor hsl = (DrawingMLCTHslColor) element;
			float[] rgb = ColorSpaceConverter.hslToRgb(hsl.hue / 360f, hsl.sat, hsl.lum);
			return new MSOColor(new a_2(channel(rgb[0]), channel(rgb[1]), channel(rgb[2])));
		} else {
			DrawingMLCTScRgbColor sc = (DrawingMLCTScRgbColor) element;
			return new MSOColor(new a_2(channel(toSrgb(sc.r)), channel(toSrgb(sc.g)), channel(toSrgb(sc.b))));
		}
	}

	private static int channel(float v) {
		return Math.max(0, Math.min(255, Math.round(v * 255f)));
	}

	private static float toSrgb(float v) {
		return v <= 0.0031308f ? v * 12.92f : (float) (1.055 * Math.pow(v, 1 / 2.4) - 0.055);
	}
}
