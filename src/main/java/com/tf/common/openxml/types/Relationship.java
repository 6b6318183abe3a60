/*
 * Holds one relationship's id, type and target in mutable public fields. The constructors turn the
 * type and target into text, start rawTarget equal to target, and derive external from targetMode.
 * The no-argument constructor leaves every field except targetMode for the caller to fill.
 */
package com.tf.common.openxml.types;

import java.net.URI;

/** A relationship of a package part: its id, type and target. */
public class Relationship {

	public String id;
	/** The relationship type (a uri). */
	public String type;
	/** The target: for an internal one, resolved against the source part. */
	public String target;
	/** The target as written. */
	public String rawTarget;
	/**
	 * The constructors set this to match targetMode == External; setting either field later does
	 * not update the other.
	 */
	public boolean external;
	public ST_TargetMode targetMode = ST_TargetMode.Internal;

	public Relationship() {
	}

	/** A relationship to the target uri (as the xlsx writer's parts give it). */
	public Relationship(String id, URI type, URI target, ST_TargetMode targetMode) {
		this(id, type, target.toString(), targetMode);
	}

	public Relationship(String id, URI type, String target, ST_TargetMode targetMode) {
		this.id = id;
		this.type = type.toString();
		this.target = target;
		this.rawTarget = target;
		// A null mode keeps the Internal default.
		if (targetMode != null) {
			this.targetMode = targetMode;
		}
		this.external = this.targetMode == ST_TargetMode.External;
	}

	/** a relationship of the type named as text, which must be a URI */
	public Relationship(String id, String type, String target, ST_TargetMode targetMode) throws java.net.URISyntaxException {
		// The type text is parsed as a URI, so malformed text throws before any field is set.
		this(id, new URI(type), target, targetMode);
	}
}
