/*
 * Keeps a spinner row's text view and image view together in one holder.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a spinner row, kept in the row's tag.
 */
final class SpinnerViewHolder {

	TextView textView;

	ImageView imageView;
}
