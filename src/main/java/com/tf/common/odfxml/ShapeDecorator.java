/*
 * An immutable pair of a manifest entry's full path and media type; OdfManifest creates one for
 * each file-entry.
 */
package com.tf.common.odfxml;

/**
 * An entry of the package's manifest (META-INF/manifest.xml): a part's
 * full path and its media type, such as
 * "application/vnd.oasis.opendocument.chart" for an embedded chart object.
 */
public final class ShapeDecorator {

	public final String fullPath;
	public final String mediaType;

	public ShapeDecorator(String fullPath, String mediaType) {
		this.fullPath = fullPath;
		this.mediaType = mediaType;
	}
}
