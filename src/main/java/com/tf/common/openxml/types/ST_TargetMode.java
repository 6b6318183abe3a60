/*
 * The constant names are spelled as the TargetMode values of the relationships XML; a Relationship
 * starts as Internal.
 */
package com.tf.common.openxml.types;

/** Whether a relationship's target is a part of the package or outside it. */
public enum ST_TargetMode {
	Internal, External
}
