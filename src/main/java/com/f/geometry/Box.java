/*
 * Grows an integer rectangle around points; after reset every side is zero, so the origin always
 * stays inside, and the centre getters truncate odd sums by integer division.
 */
package com.f.geometry;

/**
 * [方框模型]
 */
class Box extends Rect2
{
	/**
	 * 扩展边框以包含指定点
	 */
	final void expand(int x, int y)
	{
		if (left > x) left = x;
		if (right < x) right = x;

		if (top > y) top = y;
		if (bottom < y) bottom = y;
	}

	/**
	 * 重置边框
	 */
	public void reset()
	{
		left = right = top = bottom = 0;
	}

	/**
	 * 获取中心点x
	 * 
	 * @return 返回中心点x
	 */
	public int getCenterX()
	{
		return (left + right) / 2;
	}

	/**
	 * 获取中心点y
	 * 
	 * @return 返回中心点y
	 */
	public int getCenterY()
	{
		return (top + bottom) / 2;
	}
}
