/*
 * An immutable value pairing an underline kind with a colour. Two instances are equal when both
 * ints match, and hashCode agrees with equals, so it can serve as a map key.
 */
package com.tf.thinkdroid.show.text;

/**
 * 글자에 붙는 밑줄의 종류와 색.
 */
public final class FontFace {

	public final int underline;

	public final int color;

	public FontFace(int underline, int color) {
		this.underline = underline;
		this.color = color;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FontFace)) {
			return false;
		}
		FontFace f = (FontFace) o;
		return underline == f.underline && color == f.color;
	}

	@Override
	public int hashCode() {
		// Example: underline 2, colour 5 gives 2*31+5 = 67.
		return underline * 31 + color;
	}
}
