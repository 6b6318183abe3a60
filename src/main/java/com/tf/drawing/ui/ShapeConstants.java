/*
 * Shared constants for the drawing UI: fixed box sizes, two paints taken from system colours, four
 * MSOColor defaults and two trigonometric factors, which ShapeGeometryDefaults picks up by
 * implementing this interface.
 */
package com.tf.drawing.ui;

import com.tf.drawing.MSOColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;

public interface ShapeConstants {
	/**
	 * Dimension can be changed through its public width and height fields, so these shared
	 * instances must not be altered. Several hold equal sizes as separate objects; for example,
	 * mediumBox and mediumBoxAlt are both 105 by 16.
	 */
	static final Dimension wideBox = new Dimension(132, 16);
	static final Dimension mediumBox = new Dimension(105, 16);
	static final Dimension wideBoxTall = new Dimension(125, 20);
	static final Dimension mediumBoxAlt = new Dimension(105, 16);
	static final Dimension tallBox = new Dimension(45, 52);
	static final Dimension tallBoxAlt = new Dimension(45, 52);
	static final Dimension squareBox = new Dimension(45, 45);
	static final Dimension tallBoxLong = new Dimension(45, 65);
	static final Dimension smallSquare = new Dimension(42, 42);
	static final Dimension smallSquareAlt = new Dimension(42, 42);
	static final Dimension tallBoxLongAlt = new Dimension(45, 65);
	static final Dimension narrowBox = new Dimension(30, 29);
	static final Dimension narrowBoxSecondary = new Dimension(30, 29);
	static final Dimension narrowBoxTertiary = new Dimension(30, 29);
	static final Dimension narrowBoxQuaternary = new Dimension(30, 29);
	static final Dimension squareBoxAlt = new Dimension(45, 45);
	static final Dimension tallBoxTertiary = new Dimension(45, 52);
	static final Dimension tallBoxQuaternary = new Dimension(45, 52);
	static final Dimension shortBox = new Dimension(45, 35);
	static final Dimension dot = new Dimension(2, 2);
	/**
	 * Both paints follow the platform's SystemColor caption text colours rather than fixed RGB
	 * values, so they change with the desktop settings.
	 */
	static final Color fillPaint = SystemColor.activeCaptionText;
	static final Color strokePaint = SystemColor.inactiveCaptionText;
	static final MSOColor grayColor = new MSOColor(new Color(8421504));
	static final MSOColor schemePrimaryColor = new MSOColor(278462961);
	static final MSOColor schemeSecondaryColor = new MSOColor(275121139);
	static final MSOColor lightGrayColor = new MSOColor(new Color(13355979));
	/**
	 * These are about 0.8660 and 1.4142, computed once; getTrigFactor returns them or their
	 * negatives.
	 */
	static final double sqrt3Over2 = Math.sqrt(3) / 2.0;
	static final double sqrt2 = Math.sqrt(2);
}
