/*
 * A callback through which a Selection reports a change of its range.
 */
package com.tf.thinkdroid.show.text;

/**
 * What a selection tells when its range changes: the text view that shows it.
 */
public interface SelectionHost {

    void onSelectionChanged(Selection selection);
}
