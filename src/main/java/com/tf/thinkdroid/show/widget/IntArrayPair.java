/*
 * Holds a values array and an indices array together with an int offset; the two-argument
 * constructor sets offset to zero.
 */
package com.tf.thinkdroid.show.widget;

public final class IntArrayPair
{
	public final int values[];
	public final int indices[];
	public final int offset;
	
	public IntArrayPair(int values[], int indices[])
	{
		this(values, indices, 0);
	}

	public IntArrayPair(int values[], int indices[], int offset)
	{
		this.values = values;
		this.indices = indices;
		this.offset = offset;
	}
}
