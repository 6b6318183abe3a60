/*
 * Lets writers read any set of relationships as an array, in whatever order the implementation
 * keeps.
 */
package com.tf.common.openxml.types;

/** The relationships of a package part. */
public interface RelationshipCollection {

	Relationship[] getAll();
}
