/*
 * A mutable holder with public fields and no checks; offset is an int while size is a long.
 */
package com.tf.show.filter.binary.anim;

/**
 * One object of a PPT file's persist directory: its persist id, the type of its top record
 * (1000 document, 1006 slide, 1008 notes, 1016 main master, 4041 handout ...) and where its
 * bytes are in the document stream.
 */
public final class PersistEntry {

	public int persistId;

	public int type;

	/** the offset of its record in the document stream */
	public int offset;

	/** the size of its record, header included */
	public long size;
}
