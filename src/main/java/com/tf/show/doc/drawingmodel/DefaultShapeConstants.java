/*
 * Defines preset placeholder layouts. Each constant carries a placeholder type, size, index and
 * orientation, a text-type number and a default rectangle. getScaledBounds compares the given
 * PageSetup with the default one from PageSetup.newInstance(). When they differ, it stretches the
 * rectangle separately in x and y by the ratio of the two paper sizes.
 */
package com.tf.show.doc.drawingmodel;

import com.tf.show.doc.PageSetup;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public enum DefaultShapeConstants {
	/**
	 * Several constants share the same five numbers: TITLE, SECTION_TITLE, CAPTION_TITLE and
	 * PICTURE_TITLE are all 1, 0, 0, 0, 0. Those numbers alone do not identify one constant; only
	 * the rectangle tells them apart.
	 */
	TITLE(1, 0, 0, 0, 0, new Rectangle2D.Double(720, 432.50079345703125, 12960, 1800)),
	BODY(2, 0, 1, 0, 1, new Rectangle2D.Double(720, 2520, 12960,7127.500976562500)),
	OBJECT(9, 0, 1, 0, 1, new Rectangle2D.Double(720, 2520, 12960,7127.500976562500)),
	DATEANDTIME(3, 1, 2, 0, 4, new Rectangle2D.Double(720, 10010, 3360, 575.0)),

	FOOTER(5, 2, 3, 0, 4, new Rectangle2D.Double(4920, 10010, 4560, 575.0)),
	SLIDENUMBER(4, 2, 4, 0, 4, new Rectangle2D.Double(10320, 10010, 3360, 575.0)),

	CENTER_TITLE(7, 0, 0, 0, 6, new Rectangle2D.Double(1080, 3355, 12240, 2315)),
	CENTER_SUBTITLE(8, 0, 1, 0, 5, new Rectangle2D.Double(2160, 6120, 10080,2760)),

	SECTION_TITLE(1, 0, 0, 0, 0, new Rectangle2D.Double(1137.500732421875, 6940, 12240, 2145)),
	SECTION_BODY(2, 0, 1, 0, 5, new Rectangle2D.Double(1137.500732421875, 4577.5009765625, 12240, 2362.499267578125)),

	LEFT_HALF_OBJECT(9, 1, 1, 0, 7, new Rectangle2D.Double(720,2520,6360,7127.5009765625)),
	RIGHT_HALF_OBJECT(9, 1, 2, 0, 7, new Rectangle2D.Double(7320,2520,6360,7127.50097656255)),
	QUARTER_BODY_1(2, 0, 1, 0, 1, new Rectangle2D.Double(720,2417.500732421875,6362.5009765625,1007.4992065429688)),
	QUARTER_BODY_2(9, 1, 2, 0, 7, new Rectangle2D.Double(720,3425,6362.5009765625,6222.5009765625)),
	QUARTER_BODY_3(2, 2, 3, 0, 1, new Rectangle2D.Double(7315,2417.500732421875,6365,1007.4992065429688)),
	QUARTER_BODY_4(9, 2, 4, 0, 8, new Rectangle2D.Double(7315,3425,6365,6222.5009765625)),

	CAPTION_TITLE(1, 0, 0, 0, 0, new Rectangle2D.Double(720, 430, 4737.5009765625, 1830)),
	CAPTION_BODY(9, 0, 1, 0, 1, new Rectangle2D.Double(5630, 430, 8050,9217.500976562500)),
	CAPTION_HALF_BODY(2, 1, 2, 0, 7, new Rectangle2D.Double(720, 2260, 4737.5009765625,7387.5009765625)),

	PICTURE_TITLE(1, 0, 0, 0, 0, new Rectangle2D.Double(2822.500732421875, 7560, 8640, 892.5007934570312)),
	/**
	 * PICTURE is the only constant whose text-type value is -1.
	 */
	PICTURE(16, 0, 1, 0, -1, new Rectangle2D.Double(2822.500732421875, 965, 8640, 6480)),
	PICTURE_BODY(2, 1, 2, 0, 7, new Rectangle2D.Double(2822.500732421875, 8452.5009765625, 8640,1267.499267578125)),

	/**
	 * The five vertical constants are the only ones whose orientation value is 1: VERTICAL_BODY,
	 * VERTICAL_TITLE, VERTICAL_BODY_2, VERTICAL_BODY_3 and VERTICAL_RIGHT_HALF_BODY. Every other
	 * constant uses 0.
	 */
	VERTICAL_BODY(2, 0, 1, 1, 1, new Rectangle2D.Double(720, 2520, 12960,7127.500976562500)),
	VERTICAL_TITLE(1, 0, 0, 1, 0, new Rectangle2D.Double(10440, 432.50079345703125, 3240, 9215)),
	VERTICAL_BODY_2(2, 0, 1, 1, 1, new Rectangle2D.Double(720, 432.50079345703125, 9480, 9215)),

	QUARTER_OBJECT_1(9, 2, 1, 0, 8, new Rectangle2D.Double(720,2520,6360,3442.500732421875)),
	QUARTER_OBJECT_2(9, 2, 2, 0, 8, new Rectangle2D.Double(7320,2520,6360,3442.500732421875)),
	QUARTER_OBJECT_3(9, 2, 3, 0, 8, new Rectangle2D.Double(720,6202.5009765625,6360,3442.500732421875)),
	QUARTER_OBJECT_4(9, 2, 4, 0, 8, new Rectangle2D.Double(7320,6202.5009765625,6360,3442.500732421875)),

	TOP_HALF_OBJECT(9, 1, 1, 0, 7, new Rectangle2D.Double(720,2520,12960,3442.500732421875)),
	BOTTOM_HALF_OBJECT(9, 1, 2, 0, 7, new Rectangle2D.Double(720,6202.5009765625,12960,3445)),

	VERTICAL_BODY_3(2, 1, 1, 1, 7, new Rectangle2D.Double(720,432.500934570315,9480,4487.4990234375)),
	CHART(10, 1, 2, 0, 7, new Rectangle2D.Double(720,5160,9480,4487.500976562500)),
	VERTICAL_RIGHT_HALF_BODY(2, 1, 2, 1, 7, new Rectangle2D.Double(7320,2520,6360,7127.50097656255))
	;
	/**
	 * The first four values come in the same order as PlaceholderProperty's four-argument
	 * constructor: type, size, index, orientation.
	 */
	public int phType;
	public int phSize;
	public int phIdx;
	public int phOrient;
	public int txType;
	public Rectangle2D bounds = null;

	@SuppressWarnings("deprecation")
    DefaultShapeConstants(int phType, int phSize, int phIdx, int phOrient, int txType, Rectangle2D bounds) {
		this.phType = phType;
		this.phSize = phSize;
		this.phIdx = phIdx;
		this.phOrient = phOrient;
		this.txType = txType;
		this.bounds = bounds;
	}

	@SuppressWarnings("deprecation")
    public final Rectangle2D getScaledBounds(PageSetup pageSetup) {
		Rectangle2D retRect = null;
		// A null PageSetup and one equal to the default instance both take the else branch and get
		// the preset rectangle unscaled.
		if (pageSetup != null && !pageSetup.equals(PageSetup.newInstance())) {
			Dimension standardPageSize = PageSetup.newInstance()._paperSize;
			Dimension customPageSize = pageSetup._paperSize;
			// Example: if the custom paper is twice as wide as the standard paper and just as
			// tall, scaleX is 2.0 and scaleY is 1.0. TITLE's x 720 and width 12960 then become
			// 1440 and 25920, while y and height stay the same.
			double scaleX = customPageSize.getWidth()/standardPageSize.getWidth();//custom size / standard size
			double scaleY = customPageSize.getHeight()/standardPageSize.getHeight();//custom size / standard size

			Rectangle2D baseRect = bounds.getBounds2D();
			AffineTransform scaleMatrix = AffineTransform.getScaleInstance(scaleX, scaleY);
			// The transform scales about the origin, so the position moves along with the size.
			// For positive factors, the bounding box of the transformed shape is exactly the
			// scaled rectangle.
			retRect = scaleMatrix.createTransformedShape(baseRect).getBounds2D();
		} else {
			retRect = bounds.getBounds2D();
		}
		return retRect;
	}
}
