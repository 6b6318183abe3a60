/*
 * Callback told both the previous and the new tracker when the tracker changes.
 */
package com.tf.thinkdroid.show.widget;

import com.tf.thinkdroid.common.widget.track.Tracker;

public interface TrackChangeListener {
	public void onTrackChanged(Tracker oldTracker, Tracker newTracker);
}
