/*
 * Collects options in the order they were added. iterator walks a copy taken under the lock, so
 * adding while iterating neither fails nor shows the new option.
 */
package com.tf.common.framework.context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The options a document's import collected. */
public class DocumentOptions implements Iterable<DocumentOption> {

	private final List<DocumentOption> options = new ArrayList<DocumentOption>();

	public synchronized void add(DocumentOption option) {
		options.add(option);
	}

	public synchronized boolean hasOptions() {
		return !options.isEmpty();
	}

	public synchronized Iterator<DocumentOption> iterator() {
		return new ArrayList<DocumentOption>(options).iterator();
	}
}
