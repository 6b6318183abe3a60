/*
 * Builds a text report under the lock Measure uses, so no mark is added or cleared while it is
 * read. Each key becomes a heading followed by its messages.
 */
package com.tf.base.measure;

import java.util.List;
import java.util.Map;

/**
 * Lists what {@link Measure#mark(String, String)} recorded: for each key, each message with the
 * milliseconds since the key's first mark.
 */
public final class MeasureReport {

	private MeasureReport() {
	}

	public static String getReport() {
		StringBuilder sb = new StringBuilder();
		synchronized (Measure.marks) {
			for (Map.Entry<String, List<Measure.Mark>> e : Measure.marks.entrySet()) {
				List<Measure.Mark> list = e.getValue();
				// A key's list is never empty, because mark creates it only while adding a mark
				// and clear removes the whole key. Marks at 1000 and 1250 print "+0 ms" and "+250
				// ms".
				long first = list.get(0).time;
				sb.append("[").append(e.getKey()).append("]\n");
				for (Measure.Mark m : list) {
					sb.append("  +").append(m.time - first).append(" ms : ").append(m.message).append('\n');
				}
			}
		}
		return sb.toString();
	}
}
