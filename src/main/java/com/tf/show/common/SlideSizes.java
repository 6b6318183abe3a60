/*
 * Holds a constant table of width and height pairs, one row per slide size, looked up by position;
 * some rows repeat the same dimensions.
 */
package com.tf.show.common;

/**
 * PowerPoint slide size를 저장해 놓는 table.
 */

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public interface SlideSizes {
	
	public static final int[][] slideSizes = {
		/* 4/3 */	{14400, 10800},
		/* 4/3 */	{14400, 10800},
				{15600, 10800},
		/* 6/4 */	{16200, 10800},
		/* 4/3 */	{14400, 10800},
		/* 8/1 */	{11520, 1440},
		/* 4/3 */	{14400, 10800},
				{21600, 15600},
	};
}
