/*
 * Draws a square stroke with a Pen, takes its glyph, and checks that six slices from index 4 hold
 * distinct end samples and equal those from index 3.
 */
package com.f.geometry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

/** A pen stroke's glyph, resampled for matching. */
public class GlyphTest {

	@Test
	public void slicingByLengthFromTheLastIndexSpreadsTheSamplesAlongTheStroke() {
		Pen pen = new Pen();
		pen.move(0, 0, 0);
		pen.move(30, 0, 1);
		pen.move(30, 30, 2);
		pen.move(0, 30, 3);
		pen.finish();
		Glyph glyph = pen.getGlyph(false);

		Object[] samples = glyph.slice(6, 4);
		assertNotSame(samples[0], samples[5]);
		assertArrayEquals(glyph.slice(6, 3), samples);
	}
}
