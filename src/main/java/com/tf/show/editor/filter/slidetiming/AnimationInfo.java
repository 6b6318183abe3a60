/*
 * Holds one effect's class, preset, sub type, speed, trigger, target shape id, build group, colour
 * and media shape, with the mutable settings behind setters. The preset id is derived from the
 * class and name when the effect is made, and nameOf maps an id back to a name. clone gives a copy
 * with its own clone of the source time node, which AnimationCopier relies on before it renames
 * the shape id.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.drawing.IShape;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed;
import com.tf.show.editor.filter.slidetiming.type.Emphasis;
import com.tf.show.editor.filter.slidetiming.type.Entrance;
import com.tf.show.editor.filter.slidetiming.type.Exit;
import com.tf.show.editor.filter.slidetiming.type.MediaCall;

/**
 * One animation effect of a slide as the editor lists it: its class and preset, the shape it
 * animates, when it starts and how long it runs. An effect read from a slide keeps its own
 * behaviours (source), which are written back as they were.
 */
public class AnimationInfo implements Cloneable {

	/** the class of the effect */
	public final AnimationEffectType type;

	/** the preset's name ("FLYIN" ...), "CUSTOM" for a preset the editor doesn't know */
	public final String name;

	/**
	 * Set from the name by presetIdOf at construction, and 0 when no preset of the class has that
	 * name; only code in this package can change it afterwards.
	 */
	private int presetId;

	private int subType;

	/**
	 * New effects start at medium speed and are triggered on click.
	 */
	private AnimationInfoSpeed speed = AnimationInfoSpeed.Medium;

	private AnimationInfoNodeType nodeType = AnimationInfoNodeType.OnClick;

	/**
	 * Matched against IShape.getShapeID when effects are copied, and rewritten through setShapeId
	 * when a copy gets a new id.
	 */
	private long shapeId;

	/** the effect's build group among the shape's effects (grpId): 0 for its first */
	private Long delay = Long.valueOf(0);

	private Object color;

	private IShape shape;

	/** the effect's own time node (par) as read from the slide, or null for a new effect */
	DocElement source;

	/** A new effect of the class and the preset of that name. */
	public AnimationInfo(AnimationEffectType type, String name) {
		this.type = type;
		this.name = name;
		this.presetId = presetIdOf(type, name);
	}

	/**
	 * Entrance and Exit look the name up with find, while Emphasis and MediaCall scan all their
	 * values. For example, an Exit name that find does not know, or a class outside these four,
	 * returns 0.
	 */
	private static int presetIdOf(AnimationEffectType type, String name) {
		if (type == AnimationEffectType.Entrance && Entrance.find(name) != null) {
			return Entrance.find(name).presetID;
		}
		if (type == AnimationEffectType.Exit && Exit.find(name) != null) {
			return Exit.find(name).presetID;
		}
		if (type == AnimationEffectType.Emphasis) {
			for (Emphasis preset : Emphasis.values()) {
				if (preset.name.equals(name)) {
					return preset.presetID;
				}
			}
		}
		if (type == AnimationEffectType.MediaCall) {
			for (MediaCall preset : MediaCall.values()) {
				if (preset.name.equals(name)) {
					return preset.presetID;
				}
			}
		}
		return 0;
	}

	/** The name of the class's preset of the id, "CUSTOM" when the editor doesn't know it. */
	static String nameOf(AnimationEffectType type, int presetId) {
		// The reverse of presetIdOf: each class asks its own find with the id, and a class outside
		// the four also gives CUSTOM.
		Object preset = null;
		if (type == AnimationEffectType.Entrance) {
			preset = Entrance.find(presetId);
			return preset == null ? "CUSTOM" : ((Entrance) preset).name;
		} else if (type == AnimationEffectType.Exit) {
			preset = Exit.find(presetId);
			return preset == null ? "CUSTOM" : ((Exit) preset).name;
		} else if (type == AnimationEffectType.Emphasis) {
			preset = Emphasis.find(presetId);
			return preset == null ? "CUSTOM" : ((Emphasis) preset).name;
		} else if (type == AnimationEffectType.MediaCall) {
			preset = MediaCall.find(presetId);
			return preset == null ? "CUSTOM" : ((MediaCall) preset).name;
		}
		return "CUSTOM";
	}

	public AnimationEffectType getEffectType() {
		return type;
	}

	public int getPresetId() {
		return presetId;
	}

	void setPresetId(int presetId) {
		this.presetId = presetId;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public AnimationInfoSpeed getSpeed() {
		return speed;
	}

	public void setSpeed(AnimationInfoSpeed speed) {
		this.speed = speed;
	}

	public AnimationInfoNodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(AnimationInfoNodeType nodeType) {
		this.nodeType = nodeType;
	}

	/** the id of the shape the effect animates */
	public long getShapeId() {
		return shapeId;
	}

	public void setShapeId(long shapeId) {
		this.shapeId = shapeId;
	}

	public Long getDelay() {
		return delay;
	}

	public void setDelay(Long delay) {
		this.delay = delay;
	}

	/** the colour a colour effect (colour typewriter) gives the text, or null */
	public Object getColor() {
		return color;
	}

	public void setColor(Object color) {
		this.color = color;
	}

	/** the media shape a media effect plays, or null */
	public IShape getShape() {
		return shape;
	}

	public void setShape(IShape shape) {
		this.shape = shape;
	}

	@Override
	public AnimationInfo clone() {
		try {
			// super.clone copies fields shallowly, so speed, node type, colour and media shape are
			// shared with the original; only source is cloned again.
			AnimationInfo copy = (AnimationInfo) super.clone();
			copy.source = source == null ? null : (DocElement) source.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			// Not reached while the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}
}
