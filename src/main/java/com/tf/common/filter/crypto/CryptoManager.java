/*
 * Keeps the effects renderer per thread, so parallel reads on other threads never share one; a
 * value stays on its thread until set again.
 */
package com.tf.common.filter.crypto;

/**
 * The effects renderer of the document being read on this thread: set by the reader that opened
 * a protected document, none otherwise.
 */
public final class CryptoManager {

	private static final ThreadLocal<DefaultEffectsRenderer> renderer = new ThreadLocal<DefaultEffectsRenderer>();

	private CryptoManager() {
	}

	public static DefaultEffectsRenderer getRenderer() {
		return renderer.get();
	}

	public static void setRenderer(DefaultEffectsRenderer r) {
		renderer.set(r);
	}
}
