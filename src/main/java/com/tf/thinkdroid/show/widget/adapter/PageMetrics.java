package com.tf.thinkdroid.show.widget.adapter;

import java.awt.Dimension;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.ShowDocSession;

/**
 * Holds the scaled page size of the slides.
 * 
 */
public final class PageMetrics {
	/**
	 * Scaled width and height of a slide page.
	 */
	protected int width, height;

	/**
	 * Scale applied to the slide pages.
	 */
	protected final float scale;

	// Construction
	public PageMetrics(ShowActivity showActivity) {
		// Tablet pages are drawn at 0.7 scale and others at 0.5.
		scale = showActivity.isTabletMode() ? 0.7f : 0.5f;
		ShowDocSession doc = showActivity.getCore().getDocumentHolder().session;
		// Without a document, width and height stay 0.
		if (doc != null) {
			Dimension slideSize = doc.getScaledPaperSize(scale);
			width = (int) slideSize.getWidth();
			height = (int) slideSize.getHeight();
		}
	}
	
	// Accessors
	public final int getHeight() {
		return this.height;
	}
	public final int getWidth() {
		return this.width;
	}
	public final float getScale() {
		return this.scale;
	}
}
