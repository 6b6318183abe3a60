/*
 * Reads a slide timing once, in the constructor, into two public lists. readEffects walks the time
 * node tree depth first and passes every cTn carrying a presetClass to readEffect, so document
 * order becomes play order. The build list's children are wrapped as BuildInfo as they stand. Each
 * effect keeps a clone of its enclosing par as source, which SlideTimingBuilder writes back
 * instead of building the effect from its preset.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed;

import java.util.LinkedList;
import java.util.List;

/**
 * Reads a slide's timing into the editor's lists: its effects in the order they play (an effect is
 * a time node with a presetClass) and its build list.
 */
public class SlideTimingParser {

	/** the effects, in the order they play */
	public final LinkedList<AnimationInfo> animationList = new LinkedList<AnimationInfo>();

	/** the build list's entries */
	public final LinkedList<BuildInfo> builds = new LinkedList<BuildInfo>();

	public SlideTimingParser(SlideTiming timing, Slide slide) {
		// A null timing leaves both lists empty.
		if (timing == null) {
			return;
		}
		if (timing.getTimeNodeList() != null) {
			readEffects(timing.getTimeNodeList());
		}
		if (timing.getBuildList() != null) {
			for (Object child : timing.getBuildList().getChildNodes()) {
				builds.add(new BuildInfo((DocElement) child));
			}
		}
	}

	private void readEffects(DocElement element) {
		if ("cTn".equals(element.getName()) && element.getAttributeValue("presetClass") != null) {
			AnimationInfo info = readEffect(element);
			if (info != null) {
				animationList.add(info);
			}
			// The walk stops at an effect, so time nodes nested inside it are never read as
			// effects of their own.
			return;
		}
		for (Object child : element.getChildNodes()) {
			readEffects((DocElement) child);
		}
	}

	private static AnimationInfo readEffect(DocElement cTn) {
		AnimationEffectType type = AnimationEffectType.fromXml(string(cTn, "presetClass"));
		// An unknown presetClass drops the effect.
		if (type == null) {
			return null;
		}
		int presetId = number(cTn, "presetID", 0);
		AnimationInfo info = new AnimationInfo(type, AnimationInfo.nameOf(type, presetId));
		info.setPresetId(presetId);
		info.setSubType(number(cTn, "presetSubtype", 0));
		info.setNodeType(AnimationInfoNodeType.fromXml(string(cTn, "nodeType")));
		// grpId becomes the effect's delay, which the builder writes back as both the cTn grpId
		// and the build grpId.
		info.setDelay(Long.valueOf(number(cTn, "grpId", 0)));
		DocElement target = find(cTn, "spTgt");
		// The first spTgt under the effect names its shape, or -1 when there is none.
		info.setShapeId(target == null ? -1 : number(target, "spid", -1));
		DocElement children = cTn.getChildNode("childTnLst");
		DocElement timed = children == null ? null : findTimed(children);
		// Example: a fade entrance holds a set with dur 1 and an animEffect with dur 500.
		// findTimed returns the animEffect's node, so the speed is VeryFast; with no timed node
		// the speed is Medium.
		info.setSpeed(AnimationInfoSpeed.fromDuration(timed == null ? null : string(timed, "dur")));
		DocElement par = cTn.getParentNode();
		// A clone, so the editor's copy stays apart from the timing it came from.
		info.source = par != null ? (DocElement) par.clone() : null;
		return info;
	}

	/** the first time node under the element with a duration that isn't a moment */
	private static DocElement findTimed(DocElement element) {
		if ("cTn".equals(element.getName())) {
			String dur = string(element, "dur");
			// dur 1 is the length of visibility sets and media commands, so such moments are
			// passed over.
			if (dur != null && !"1".equals(dur)) {
				return element;
			}
		}
		for (Object child : element.getChildNodes()) {
			DocElement found = findTimed((DocElement) child);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** the first element of the name under the element (itself included) */
	static DocElement find(DocElement element, String name) {
		if (name.equals(element.getName())) {
			return element;
		}
		List children = element.getChildNodes();
		for (int i = 0; i < children.size(); i++) {
			DocElement found = find((DocElement) children.get(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String string(DocElement element, String attribute) {
		Object value = element.getAttributeValue(attribute);
		return value == null ? null : value.toString();
	}

	static int number(DocElement element, String attribute, int fallback) {
		String value = string(element, attribute);
		try {
			// Trimmed first. Non-numeric text, or a value outside the int range, gives the
			// fallback.
			return value == null ? fallback : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
