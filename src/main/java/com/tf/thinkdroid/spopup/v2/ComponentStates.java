/*
 * Popup events passed to components; TabBarContent forwards only DOCKED and UNDOCKED.
 */
package com.tf.thinkdroid.spopup.v2;

/**
 * What happened to the popup that holds a component.
 */
public enum ComponentStates {
	VIEW_SHOWN,
	VIEW_HIDDEN,
	DOCKED,
	UNDOCKED
}
