/*
 * An unchecked exception thrown by Relationships.add when an id is already present; its message is
 * that id.
 */
package com.tf.common.openxml.exceptions;

/** Two relationships of a part with the same id. */
public class DuplicatedRelationshipIdException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DuplicatedRelationshipIdException(String id) {
		super(id);
	}
}
