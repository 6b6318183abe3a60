/*
 * Pairs a TextSearcher built over the slide text collector with a selector that shows a match.
 * Searching goes through the public textSearcher field, and select passes its arguments to the
 * selector unchanged.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Finds text in the slides (through the collector's text) and shows what it found (through the
 * selector).
 */
public class FindReplaceManager {
	public final TextSearcher textSearcher;
	protected final SearchResultSelector selector;

	public FindReplaceManager(SlideTextCollector collector, SearchResultSelector selector) {
		this.textSearcher = new TextSearcher(collector);
		this.selector = selector;
	}

	/**
	 * Selects the match in the text of its shape.
	 */
	public void select(ShowActivity activity, TextMatch match, DefaultStyledDocument location) {
		selector.selectMatch(activity, match, location);
	}
}
