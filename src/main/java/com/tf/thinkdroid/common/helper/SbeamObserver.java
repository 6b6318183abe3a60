package com.tf.thinkdroid.common.helper;

/**
 * Watches a beamable screen's document for the beam helper.
 */
public class SbeamObserver {
}
