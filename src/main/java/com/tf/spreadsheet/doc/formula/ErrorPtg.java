/*
 * Keeps only the token type given; no cell coordinates are held for these references.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A reference that no longer points at cells (REFERR, AREAERR and their 3-D forms): #REF!.
 */
public class ErrorPtg extends Ptg {

	public ErrorPtg(byte _ptgType) {
		super(_ptgType);
	}
}
