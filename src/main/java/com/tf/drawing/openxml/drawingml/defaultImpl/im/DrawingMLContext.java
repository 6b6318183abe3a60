/*
 * Maps between a part's relationship ids and picture-store indexes, and between fill-pattern
 * indexes and picture-store indexes; implementations supply both directions of each mapping.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

/**
 * What a DrawingML reader or writer asks of the document it works for: the picture store's
 * index of an image part's relationship id and back, and the picture a fill pattern is drawn
 * as.
 */
public interface DrawingMLContext {

	int getImageIndexFromRelationId(String id);

	String getRelationIdFromImageIndex(int imageIndex);

	int getImageIndexFromPatternIndex(int patternIndex);

	int getPatternIndexFromImageIndex(int imageIndex);
}
