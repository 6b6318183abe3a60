/*
 * A package-private holder for the collector that a search reads slide text from.
 */
package com.tf.thinkdroid.show.findreplace;

/**
 * What a search runs over: the collector that gathers each slide's text.
 */
final class SearchContext {

	final SlideTextCollector collector;

	SearchContext(SlideTextCollector collector) {
		this.collector = collector;
	}
}
