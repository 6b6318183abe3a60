/*
 * Makes a host's shape text copyable through a public clone that gives Object.
 */
package com.tf.drawing;

/**
 * The text a host program keeps for a shape (a slide's text document, a sheet's text box).
 */
public interface ClientTextbox extends Cloneable {
	Object clone();
}
