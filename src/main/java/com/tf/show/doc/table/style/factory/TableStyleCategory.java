/*
 * These groups are stored on each TableStyleIDList constant, and getLocation compares their
 * ordinals, so the order here matters.
 */
package com.tf.show.doc.table.style.factory;

/**
 * The groups of the built-in table styles, as the style gallery shows them: the document's theme
 * styles (best match for the document), then light, medium and dark ones.
 */
public enum TableStyleCategory {
	Theme, Light, Medium, Dark, Basic
}
