/*
 * A mutable, package-private bookkeeping record with no methods; the two java.awt.Color values
 * hold the duotone pair, and every field is set directly.
 */
package com.tf.show.filter.binary.export;

import java.awt.Color;

/**
 * One recolored picture that BlipBuilder writes as a BSE of its own: the picture, the two duotone
 * colors it is recolored with, how many shapes use it and the index its BSE gets.
 */
final class ShapePathFactory {
	int pictureId;
	Color color1;
	Color color2;
	int refCount;
	int blipIndex;
}
