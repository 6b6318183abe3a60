/*
 * Keeps one part's relationships in the order they were added, under the name of the .rels part.
 * add rejects a repeated id, and lookups by id or by type scan the list.
 */
package com.tf.common.openxml.types;

import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/** The relationships of one package part, kept in its .rels part. */
public class Relationships implements RelationshipCollection {

	/** The name of the .rels part. */
	public final URI uri;
	private final List<Relationship> relationships = new ArrayList<Relationship>();

	public Relationships(URI uri) {
		this.uri = uri;
	}

	public void add(Relationship relationship) {
		// Ids must be unique among non-null ids. Adding "rId1" twice throws and leaves the list
		// unchanged, while relationships with null ids are always accepted.
		for (Relationship r : relationships) {
			if (r.id != null && r.id.equals(relationship.id)) {
				throw new DuplicatedRelationshipIdException(relationship.id);
			}
		}
		relationships.add(relationship);
	}

	public Relationship[] getAll() {
		// Each call returns a new array, so changing it leaves the list as it is.
		return relationships.toArray(new Relationship[relationships.size()]);
	}

	/** The relationship with the id; null when there is none. */
	public Relationship getRelationship(String id) {
		for (Relationship r : relationships) {
			if (r.id != null && r.id.equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** The relationships of the type, in the order they were added. */
	public Relationship[] getRelationships(URI type) {
		// Types are compared as text, so the URI must be spelled exactly as the stored type.
		String t = type.toString();
		List<Relationship> out = new ArrayList<Relationship>();
		for (Relationship r : relationships) {
			if (t.equals(r.type)) {
				out.add(r);
			}
		}
		return out.toArray(new Relationship[out.size()]);
	}
}
