package com.tf.cvcalc.doc.filter.xlsx.exception;

/**
 * Thrown when a part a package names (through a relationship or as its main part) is not in it.
 */
public class PartNotFoundException extends Exception {

	public PartNotFoundException(String _partName) {
		super("part not found: " + _partName);
	}
}
