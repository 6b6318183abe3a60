package com.tf.thinkdroid.common.util;

/**
 * The Android platform's AWT support, which the background services set as
 * {@link com.tf.common.awt.AwtUtils#provider} before they draw documents; the drawing itself
 * goes through java.awt's geometry on Android's canvas.
 */
public final class AndroidAwtProvider {
}
