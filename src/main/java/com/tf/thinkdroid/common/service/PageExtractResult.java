/*
 * Pairs one rendered page bitmap with its hyperlink objects, kept in public fields exactly as the
 * constructor receives them.
 */
package com.tf.thinkdroid.common.service;

import android.graphics.Bitmap;

/**
 * A page drawn by the document engine, with its links.
 */
public class PageExtractResult {

	public Bitmap pageImage;
	/** SofficeHyperlinkInterface[], or null */
	public Object[] hyperlinks;

	public PageExtractResult(Bitmap pageImage, Object[] hyperlinks) {
		this.pageImage = pageImage;
		this.hyperlinks = hyperlinks;
	}
}
