package com.tf.drawing.ui;

import com.tf.drawing.MSOColor;

import java.awt.Color;
import awt.b;
import awt.h;

/**
 * Shared sizes, colors and constants for the shape preview code. Several boxes repeat the same
 * dimensions under different names, so changing one leaves its twins unchanged.
 */
public interface ShapeConstants {
	static final b wideBox = new b(132, 16);
	static final b mediumBox = new b(105, 16);
	static final b wideBoxTall = new b(125, 20);
	static final b mediumBoxAlt = new b(105, 16);
	static final b tallBox = new b(45, 52);
	static final b tallBoxAlt = new b(45, 52);
	static final b squareBox = new b(45, 45);
	static final b tallBoxLong = new b(45, 65);
	static final b smallSquare = new b(42, 42);
	static final b smallSquareAlt = new b(42, 42);
	static final b tallBoxLongAlt = new b(45, 65);
	static final b narrowBox = new b(30, 29);
	static final b narrowBoxSecondary = new b(30, 29);
	static final b narrowBoxTertiary = new b(30, 29);
	static final b narrowBoxQuaternary = new b(30, 29);
	static final b squareBoxAlt = new b(45, 45);
	static final b tallBoxTertiary = new b(45, 52);
	static final b tallBoxQuaternary = new b(45, 52);
	static final b shortBox = new b(45, 35);
	static final b dot = new b(2, 2);
	static final Color fillPaint = h.F;
	static final Color strokePaint = h.I;
	/**
	 * 8421504 is 0x808080, a mid gray; 13355979 below is 0xCBCBCB, a lighter gray.
	 */
	static final MSOColor grayColor = new MSOColor(new awt.a_2(8421504));
	static final MSOColor schemePrimaryColor = new MSOColor(278462961);
	static final MSOColor schemeSecondaryColor = new MSOColor(275121139);
	static final MSOColor lightGrayColor = new MSOColor(new awt.a_2(13355979));
	/**
	 * Sine of 60 degrees, about 0.866; sqrt2 is about 1.414.
	 */
	static final double sqrt3Over2 = Math.sqrt(3) / 2.0;
	static final double sqrt2 = Math.sqrt(2);
}
