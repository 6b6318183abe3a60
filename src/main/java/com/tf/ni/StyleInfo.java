/*
 * Plain data holder with public fields only; no logic links the fields or checks their values.
 */
package com.tf.ni;

/**
 * One paragraph style of a document, as the engine lists it: its name and index, and the font
 * size, colour and emphasis the style gallery shows it with.
 */
public class StyleInfo {

	public String name;

	public int itemIndex;

	public int size;

	public int fontColor;

	public boolean bold;

	public boolean italic;

	public boolean border;
}
