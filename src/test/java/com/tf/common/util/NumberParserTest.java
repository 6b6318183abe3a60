/*
 * Checks NumberParser's helpers. format turns a number into lower-case roman numerals, parseDouble
 * reads a padded number with an exponent, and inflate decompresses zlib data and caches the result
 * in the session under a key.
 */
package com.tf.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

/** List markers, cell numbers and the deflated metafiles of binary presentations. */
public class NumberParserTest {

	@Test
	public void romanListMarkersAndCellNumbers() {
		assertEquals("iv", NumberParser.format(4, 0));
		assertEquals("mcmxciv", NumberParser.format(1994, 0));
		// Zero has no roman numeral, so format gives the plain digit.
		assertEquals("0", NumberParser.format(0, 0));
		assertEquals(-0.002, NumberParser.parseDouble(" -2E-3 "), 0);
	}

	@Test
	public void deflatedPictureIsInflatedOncePerSession() throws Exception {
		byte[] picture = new byte[10000];
		for (int i = 0; i < picture.length; i++) {
			picture[i] = (byte) (i % 7);
		}
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(deflated);
		out.write(picture);
		out.close();
		DocumentSession session = DocumentSession.forNewDocument(3L);
		RoBinary first = NumberParser.inflate(RoBinary.wrap(deflated.toByteArray()), "inflatedBlip/1", session);
		assertArrayEquals(picture, first.getBytes());
		// The second call passes a fresh wrapper of the same bytes, so assertSame shows the result
		// comes from the session's cache under the key and is not inflated again.
		assertSame(first, NumberParser.inflate(RoBinary.wrap(deflated.toByteArray()), "inflatedBlip/1", session));
		session.clearSession();
	}
}
