/*
 * Picks which way a search moves through the slides: onward or back.
 */
package com.tf.thinkdroid.show.findreplace;

/**
 * Which way a search goes through the slides.
 */
public enum FindTextDirection {
	ON_NEXT,
	ON_PREVIOUS
}
