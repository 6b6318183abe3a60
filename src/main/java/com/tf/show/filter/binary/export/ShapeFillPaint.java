/*
 * A mutable, package-private bookkeeping record with no methods; its users set and update every
 * field directly, refCount included.
 */
package com.tf.show.filter.binary.export;

/**
 * One picture fill that several shapes share (BlipBuilder's blip usages): the picture, the fill id
 * or the shape's additional key that tells the fill apart, how many shapes use it and the index
 * its BSE gets.
 */
final class ShapeFillPaint {
	int pictureId;
	int fillId;
	Integer key;
	int refCount;
	int blipIndex;
}
