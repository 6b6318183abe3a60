/*
 * Static holder for one ShapeImageProvider, read by ShapeImageExporter; null until the program
 * assigns it.
 */
package com.tf.drawing.filter.export;

/**
 * Holds the shape image provider the program sets when it starts.
 */
public final class ShapeConverter {

	/** the provider the program set, or null */
	public static ShapeImageProvider instance;

	private ShapeConverter() {
	}
}
