/*
 * Plain serializable pair of longs; MsofbtDgg reads and writes each pair as two 4-byte values.
 */
package com.tf.drawing.filter.record;

import java.io.Serializable;

/**
 * One entry of the drawing group's cluster table: the first shape id of a drawing's id block
 * and the number of ids it has used.
 */
public class FileIdCluster implements Serializable {
	public long firstShapeIndex;
	public long shapeCount;
}
