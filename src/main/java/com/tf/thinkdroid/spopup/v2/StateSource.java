/*
 * The one query a popup makes to choose between docked and floating layout.
 */
package com.tf.thinkdroid.spopup.v2;

/**
 * Where a popup asks how it is shown: docked at the side or floating.
 */
public interface StateSource {

	boolean isDocked();
}
