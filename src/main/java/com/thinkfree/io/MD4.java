/*
 * Computes a 16-byte digest of a byte array. It pads the message into 64-byte blocks, runs three
 * rounds of sixteen steps over each block's sixteen little-endian words, adds the results into
 * four running registers, and writes those registers out little-endian.
 */
package com.thinkfree.io;

/** The MD4 message digest (RFC 1320), which Office files use as the id of a picture. */
final class MD4 {

	private MD4() {
	}

	static byte[] digest(byte[] msg) {
		int n = msg.length;
		// Leaves room for the message, the 0x80 byte and the 8-byte bit length, rounded up to
		// whole blocks: n = 55 gives 63/64 + 1 = 1 block, while n = 56 gives 64/64 + 1 = 2 blocks.
		int blocks = (n + 8) / 64 + 1;
		byte[] buf = new byte[blocks * 64];
		System.arraycopy(msg, 0, buf, 0, n);
		buf[n] = (byte) 0x80;
		long bits = (long) n * 8;
		for (int i = 0; i < 8; i++) {
			buf[buf.length - 8 + i] = (byte) (bits >>> (8 * i));
		}
		int a = 0x67452301, b = 0xefcdab89, c = 0x98badcfe, d = 0x10325476;
		int[] x = new int[16];
		for (int blk = 0; blk < blocks; blk++) {
			for (int i = 0; i < 16; i++) {
				int p = blk * 64 + i * 4;
				x[i] = (buf[p] & 0xFF) | (buf[p + 1] & 0xFF) << 8 | (buf[p + 2] & 0xFF) << 16 | (buf[p + 3] & 0xFF) << 24;
			}
			int aa = a, bb = b, cc = c, dd = d;
			int[] s1 = { 3, 7, 11, 19 };
			for (int i = 0; i < 16; i++) {
				int t = a + ((b & c) | (~b & d)) + x[i];
				// Shifting the register names after each step lets one loop body serve all four
				// step positions; after 16 steps every register is back in its own place.
				a = d; d = c; c = b; b = Integer.rotateLeft(t, s1[i % 4]);
			}
			int[] s2 = { 3, 5, 9, 13 };
			for (int i = 0; i < 16; i++) {
				int k = (i % 4) * 4 + i / 4;
				int t = a + ((b & c) | (b & d) | (c & d)) + x[k] + 0x5a827999;
				a = d; d = c; c = b; b = Integer.rotateLeft(t, s2[i % 4]);
			}
			int[] s3 = { 3, 9, 11, 15 };
			int[] o3 = { 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15 };
			for (int i = 0; i < 16; i++) {
				int t = a + (b ^ c ^ d) + x[o3[i]] + 0x6ed9eba1;
				a = d; d = c; c = b; b = Integer.rotateLeft(t, s3[i % 4]);
			}
			a += aa; b += bb; c += cc; d += dd;
		}
		byte[] out = new byte[16];
		int[] r = { a, b, c, d };
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				out[i * 4 + j] = (byte) (r[i] >>> (8 * j));
			}
		}
		return out;
	}
}
