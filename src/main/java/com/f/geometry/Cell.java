package com.f.geometry;

/**
 * [计值模型]
 */
final class Cell
{
	/**
	 * [计值参数]
	 */
	float cost;

	/**
	 * [上参数]
	 */
	float up;

	/**
	 * [下参数]
	 */
	float down;
}
