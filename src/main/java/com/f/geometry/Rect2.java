package com.f.geometry;

/**
 * 矩形
 */
public class Rect2
{
	public int left;

	public int top;

	public int right;

	public int bottom;

	/**
	 * 返回矩形宽度
	 * 
	 * @return 返回宽度
	 */
	public final int getWidth()
	{
		// Fields are public and unchecked. Width is negative when right < left.
		return right - left;
	}

	/**
	 * 返回矩形高度
	 * 
	 * @return 返回高度
	 */
	public final int getHeight()
	{
		return bottom - top;
	}
}
