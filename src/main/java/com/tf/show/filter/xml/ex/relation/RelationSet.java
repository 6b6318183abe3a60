/*
 * Numbers and records the relationships of one part, turning package-absolute targets into paths
 * relative to that part's folder. The constructor derives the .rels part name from the source part
 * and hands it to Relationships; each add call appends one Relationship and returns its new id,
 * which the caller writes into the part's markup. serialize returns this same object.
 */
package com.tf.show.filter.xml.ex.relation;

import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.common.openxml.types.ST_TargetMode;

import java.net.URI;

/**
 * The relationships of one part, numbered rId1, rId2 ... as they are added; internal targets are
 * written relative to the part's folder. Kept in the part's relationships part (_rels/name.rels).
 */
public class RelationSet extends Relationships {

	/** the part whose relationships these are */
	public final URI source;

	public RelationSet(URI source) {
		super(relationshipsUri(source));
		this.source = source;
	}

	/** the relationships part of a part (/ppt/slides/slide1.xml gives /ppt/slides/_rels/slide1.xml.rels) */
	static URI relationshipsUri(URI source) {
		String path = source.getPath();
		int slash = path.lastIndexOf('/');
		// A path without a slash (slash is -1) gives _rels/name.rels at the top of the package.
		return URI.create(path.substring(0, slash + 1) + "_rels/" + path.substring(slash + 1) + ".rels");
	}

	/** adds a relationship to a part of the package; its id */
	public String addRelation(String type, URI target) {
		return addRelationWithMode(type, target, ST_TargetMode.Internal);
	}

	/**
	 * adds a relationship of the mode: an internal target is a part of the package, written
	 * relative to this part; an external one is written as it is; its id
	 */
	public String addRelationWithMode(String type, URI target, ST_TargetMode mode) {
		// An external target is stored exactly as given; any other mode is made relative to this
		// part.
		String value = mode == ST_TargetMode.External ? target.toString() : relativeTarget(target);
		return add(type, value, mode);
	}

	/** adds a relationship to something outside the package (a file, a web address); its id */
	public String addExternalRelation(String type, String target) {
		return add(type, target, ST_TargetMode.External);
	}

	private String add(String type, String target, ST_TargetMode mode) {
		// Ids follow the number of relationships already held: with two present, the next one is
		// rId3.
		String id = "rId" + (getAll().length + 1);
		add(new Relationship(id, URI.create(type), target, mode));
		return id;
	}

	/** the relationships to write (this set) */
	public Relationships serialize() {
		return this;
	}

	/** the path of the target from this part's folder (../media/image1.png from a slide) */
	final String relativeTarget(URI target) {
		// Worked example: source /ppt/slides/slide1.xml and target /ppt/media/image1.png split
		// into four names each, starting with an empty one; the empty name and ppt match, so
		// common is 2, one ../ is written for slides, and then media/image1.png follows.
		String[] from = source.getPath().split("/");
		String[] to = target.getPath().split("/");
		int common = 0;
		// the folders both paths share (the last name of the source is the part itself)
		while (common < from.length - 1 && common < to.length - 1 && from[common].equals(to[common])) {
			common++;
		}
		StringBuilder path = new StringBuilder();
		for (int i = common; i < from.length - 1; i++) {
			path.append("../");
		}
		for (int i = common; i < to.length; i++) {
			if (i > common) {
				path.append('/');
			}
			path.append(to[i]);
		}
		return path.toString();
	}
}
