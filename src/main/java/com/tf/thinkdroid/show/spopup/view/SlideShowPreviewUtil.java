/*
 * Static helpers that put a colour layer, or the drawable that contains it, into an ImageView.
 * updatePreview is the same step followed by a redraw.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

/**
 * Shows a pen colour in a slide show toolbar's colour preview. The colour drawable is the colour
 * layer of the preview image (sp_slide_show_pen_color_preview_img), so the preview gets the whole
 * layered image the layer belongs to.
 */
public final class SlideShowPreviewUtil {

	private SlideShowPreviewUtil() {
	}

	public static void setPreviewDrawable(ImageView preview, GradientDrawable colorLayer) {
		// A drawable's callback is whatever it is attached to. When that is another Drawable, the
		// container is shown so its other layers stay visible. When the callback is a view or
		// null, instanceof is false and the layer alone is shown.
		Drawable.Callback owner = colorLayer.getCallback();
		preview.setImageDrawable(owner instanceof Drawable ? (Drawable) owner : colorLayer);
	}

	/**
	 * The preview is given the image again after its colour layer changed, and redrawn.
	 */
	public static void updatePreview(ImageView preview, GradientDrawable colorLayer) {
		setPreviewDrawable(preview, colorLayer);
		preview.invalidate();
	}
}
