/*
 * Lets two shape contents of one kind be joined through link.
 */
package com.tf.cvcalc.doc;

/**
 * What a control shape on a sheet stands for (an autofilter column's drop-down button), which can
 * be joined to another of its kind.
 */
public interface ShapeContent {

	void link(ShapeContent _content);
}
