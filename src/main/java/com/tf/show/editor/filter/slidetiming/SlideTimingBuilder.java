/*
 * Turns the editor's effect list into slide timing elements. createTiming calls
 * createTimeNodeList, which lays a fixed root and main-sequence skeleton and then click groups
 * holding delayed inner groups, and createBuildList, which writes one build entry per shape and
 * group. Every time node takes its id from the shared counter nextId, so ids run in creation
 * order. Effects with a source element are cloned, retargeted and renumbered. The others are
 * assembled from their preset through behaviours and the small element helpers.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTLBuildParagraph;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.DocTextNode;
import com.tf.show.doc.anim.ShowAnimationNode;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.Entrance;
import com.tf.show.editor.filter.slidetiming.type.Exit;
import com.tf.show.editor.filter.slidetiming.type.MediaCall;

import java.util.HashSet;
import java.util.List;

/**
 * Writes the editor's effect list back as a slide's timing: the main sequence, an effect on a
 * click starting a new click group, one with the previous effect joining its group, one after it
 * starting once it has run. Effects read from the slide keep their own behaviours; new ones get
 * those of their preset. The build list names each animated shape with text once per build group.
 */
public class SlideTimingBuilder {

	private final Slide slide;

	/**
	 * A raw list whose items are cast to AnimationInfo, so any other item type throws
	 * ClassCastException.
	 */
	private final List animations;

	/**
	 * May mix BuildInfo and AnimationInfo items; createBuildList skips items of any other type.
	 */
	private final List buildSource;

	/**
	 * The next free cTn id. timeNode and renumber each take one and advance it, so ids within one
	 * time node list stay distinct.
	 */
	private int nextId;

	/**
	 * The builder of the effects, with the entries the build list is made of: effects (the list
	 * in the slide's shape order) or the build entries read from the slide.
	 */
	public SlideTimingBuilder(Slide slide, List animations, List buildSource) {
		this.slide = slide;
		this.animations = animations;
		this.buildSource = buildSource;
	}

	/** A slide timing of both lists, or null when there are no effects. */
	public SlideTiming createTiming() {
		// A timing is made only when there are effects, so a build list without effects is never
		// written.
		CTTimeNodeList timeNodes = createTimeNodeList();
		if (timeNodes == null) {
			return null;
		}
		SlideTiming timing = new SlideTiming();
		timing.setTimeNodeList(timeNodes);
		CTBuildList builds = createBuildList();
		if (builds != null) {
			timing.setBuildList(builds);
		}
		return timing;
	}

	/** The time node list of the effects, or null when there are none. */
	public CTTimeNodeList createTimeNodeList() {
		if (animations == null || animations.isEmpty()) {
			return null;
		}
		// Restarting at 1 gives the same ids on every call. With one new entrance effect they run
		// root 1, mainSeq 2, click group 3, inner group 4, effect 5, and its behaviours from 6.
		nextId = 1;
		CTTimeNodeList list = new CTTimeNodeList("tnLst");
		DocElement rootPar = node("par");
		list.appendChildNode(rootPar);
		DocElement root = timeNode();
		root.setAttributeValue("dur", "indefinite");
		root.setAttributeValue("restart", "never");
		root.setAttributeValue("nodeType", "tmRoot");
		rootPar.appendChildNode(root);
		DocElement seq = node("seq");
		seq.setAttributeValue("concurrent", "1");
		seq.setAttributeValue("nextAc", "seek");
		child(root).appendChildNode(seq);
		DocElement mainSeq = timeNode();
		mainSeq.setAttributeValue("dur", "indefinite");
		mainSeq.setAttributeValue("nodeType", "mainSeq");
		seq.appendChildNode(mainSeq);
		DocElement clicks = child(mainSeq);

		DocElement clickGroup = null;
		DocElement withGroup = null;
		int groupStart = 0;
		int groupEnd = 0;
		for (Object item : animations) {
			AnimationInfo info = (AnimationInfo) item;
			AnimationInfoNodeType start = info.getNodeType();
			// The first effect always opens a click group, even when it is set to start with or
			// after the previous one, because there is no group to join yet.
			if (clickGroup == null || start == AnimationInfoNodeType.OnClick) {
				clickGroup = group(clicks, "indefinite");
				withGroup = group(child(timeNodeOf(clickGroup)), "0");
				groupStart = 0;
				groupEnd = 0;
			} else if (start == AnimationInfoNodeType.AfterPrevious) {
				groupStart = groupEnd;
				withGroup = group(child(timeNodeOf(clickGroup)), Integer.toString(groupStart));
			}
			child(timeNodeOf(withGroup)).appendChildNode(effect(info));
			// Example: click 1000 ms, with 2000 ms, after 1000 ms. groupEnd goes to 1000 and then
			// 2000; the after group starts at 2000 and groupEnd becomes 3000. Until end of slide
			// counts as 0 ms.
			groupEnd = Math.max(groupEnd, groupStart + info.getSpeed().getMillis());
		}

		// The conditions are appended after the mainSeq cTn, the child order the seq element uses.
		seq.appendChildNode(condition("prevCondLst", "onPrev"));
		seq.appendChildNode(condition("nextCondLst", "onNext"));
		return list;
	}

	/** The build list of the build entries, or null when there are none. */
	public CTBuildList createBuildList() {
		if (buildSource == null || buildSource.isEmpty()) {
			return null;
		}
		CTBuildList list = new CTBuildList("bldLst");
		// Each key is the shape id and grpId joined by a slash, and both item kinds share the set.
		// A shape is therefore named once per build group, and the first item with a key wins.
		HashSet<String> named = new HashSet<String>();
		for (Object item : buildSource) {
			if (item instanceof BuildInfo) {
				// Cloned so the written list shares no element with the timing it was read from. A
				// missing attribute turns its part of the key into the text null.
				DocElement element = (DocElement) ((BuildInfo) item).element.clone();
				if (named.add(element.getAttributeValue("spid") + "/" + element.getAttributeValue("grpId"))) {
					list.appendChildNode(element);
				}
			} else if (item instanceof AnimationInfo) {
				AnimationInfo info = (AnimationInfo) item;
				// The effect is skipped when the slide, its shape list or the shape is missing, or
				// when the shape has no text document. Only shapes with text get a paragraph
				// build.
				IShape shape = slide == null ? null : slide.getShapeList() == null ? null : findShape(info.getShapeId());
				if (shape == null || DocumentTextUtils.getDocument(shape) == null) {
					continue;
				}
				String key = info.getShapeId() + "/" + info.getDelay();
				if (named.add(key)) {
					DocElement build = new CTTLBuildParagraph("bldP");
					build.setAttributeValue("spid", Long.toString(info.getShapeId()));
					// This is the same delay value that effect writes as the cTn grpId, which ties
					// the build entry to those effects.
					build.setAttributeValue("grpId", info.getDelay().toString());
					build.setAttributeValue("animBg", "1");
					list.appendChildNode(build);
				}
			}
		}
		// When nothing was added, for example because every item was a duplicate or a shape
		// without text, the method gives null.
		return list.getChildNodes().isEmpty() ? null : list;
	}

	/**
	 * A linear scan where the first shape with the id wins. The caller has already checked the
	 * slide and its shape list for null.
	 */
	private IShape findShape(long shapeId) {
		for (int i = 0; i < slide.getShapeList().getShapeCount(); i++) {
			IShape shape = slide.getShapeList().getShape(i);
			if (shape.getShapeID() == shapeId) {
				return shape;
			}
		}
		return null;
	}

	/** A group of effects starting together after the delay, added to the list. */
	private DocElement group(DocElement list, String delay) {
		DocElement par = node("par");
		DocElement cTn = timeNode();
		cTn.setAttributeValue("fill", "hold");
		// The delay is indefinite for a click group, which waits for the click, or else
		// milliseconds after the enclosing group starts.
		cTn.appendChildNode(startCondition(delay));
		par.appendChildNode(cTn);
		list.appendChildNode(par);
		return par;
	}

	/** The effect's time node (par): its own behaviours when read from the slide, else its preset's. */
	private DocElement effect(AnimationInfo info) {
		DocElement par;
		DocElement cTn;
		// An effect read from the slide keeps its own behaviours. It is cloned so the source stays
		// as read, pointed at its current shape, and given fresh ids.
		if (info.source != null) {
			par = (DocElement) info.source.clone();
			cTn = par.getChildNode("cTn");
			retarget(par, info.getShapeId());
			renumber(par);
		} else {
			par = node("par");
			cTn = timeNode();
			cTn.setAttributeValue("presetID", Integer.toString(info.getPresetId()));
			cTn.setAttributeValue("presetClass", info.type.xmlValue);
			cTn.setAttributeValue("presetSubtype", Integer.toString(info.getSubType()));
			cTn.setAttributeValue("fill", "hold");
			// Delay 0 starts the effect as soon as its group starts; the group's own delay does
			// the timing.
			cTn.appendChildNode(startCondition("0"));
			par.appendChildNode(cTn);
			behaviours(child(cTn), info);
		}
		// Both branches set these, so a cloned effect takes the editor's grpId and start type in
		// place of the ones it was read with.
		cTn.setAttributeValue("grpId", info.getDelay().toString());
		cTn.setAttributeValue("nodeType", info.getNodeType().xmlValue);
		return par;
	}

	/** The behaviours of a new effect of the preset. */
	private void behaviours(DocElement list, AnimationInfo info) {
		String duration = info.getSpeed().duration;
		long spid = info.getShapeId();
		if (info.type == AnimationEffectType.Entrance) {
			Entrance preset = Entrance.find(info.getPresetId());
			// The visible set comes first, at delay 0. An unknown presetID has a null filter and
			// leaves only this set.
			list.appendChildNode(visibility(spid, "visible", "0"));
			String filter = preset == null ? null : preset.filter;
			if ("fly".equals(filter)) {
				// Animates ppt_y from below the slide (one slide height plus half the shape's) up
				// to the shape's own position.
				list.appendChildNode(move(spid, duration, "1+#ppt_h/2", "#ppt_y"));
			} else if (filter != null) {
				list.appendChildNode(transition(spid, duration, "in", filter));
			}
		} else if (info.type == AnimationEffectType.Exit) {
			Exit preset = Exit.find(info.getPresetId());
			String filter = preset == null ? null : preset.filter;
			String end = "0";
			if ("fly".equals(filter)) {
				list.appendChildNode(move(spid, duration, "#ppt_y", "1+#ppt_h/2"));
				// The hide set waits for the last millisecond of the move or transition. Fast
				// gives 999, and until end of slide (0 ms) gives 0.
				end = Integer.toString(Math.max(0, info.getSpeed().getMillis() - 1));
			} else if (filter != null) {
				list.appendChildNode(transition(spid, duration, "out", filter));
				end = Integer.toString(Math.max(0, info.getSpeed().getMillis() - 1));
			}
			// It is always added last. With no filter, as for Disappear or an unknown presetID,
			// the shape is hidden at once.
			list.appendChildNode(visibility(spid, "hidden", end));
		} else if (info.type == AnimationEffectType.MediaCall) {
			MediaCall preset = MediaCall.find(info.getPresetId());
			DocElement cmd = node("cmd");
			cmd.setAttributeValue("type", "call");
			cmd.setAttributeValue("cmd", preset == null ? "play" : preset.command);
			cmd.appendChildNode(behaviour(spid, "1", "0"));
			list.appendChildNode(cmd);
		}
	}

	/** a set of the shape's visibility, at the delay */
	private DocElement visibility(long spid, String value, String delay) {
		DocElement set = node("set");
		// dur 1 makes the set a moment, and the parser's findTimed skips such nodes when it reads
		// an effect's speed.
		DocElement behaviour = behaviour(spid, "1", delay);
		DocElement names = new DocElement("attrNameLst");
		DocElement name = new DocElement("attrName");
		name.setTextNode(new DocTextNode("style.visibility"));
		names.appendChildNode(name);
		behaviour.appendChildNode(names);
		set.appendChildNode(behaviour);
		DocElement to = new DocElement("to");
		DocElement val = new DocElement("strVal");
		val.setAttributeValue("val", value);
		to.appendChildNode(val);
		set.appendChildNode(to);
		return set;
	}

	/** a transition (showing or hiding the shape) through the filter */
	private DocElement transition(long spid, String duration, String direction, String filter) {
		DocElement effect = node("animEffect");
		effect.setAttributeValue("transition", direction);
		effect.setAttributeValue("filter", filter);
		// A null delay leaves out the start condition, so the behaviour runs from the effect's
		// start.
		effect.appendChildNode(behaviour(spid, duration, null));
		return effect;
	}

	/** a move of the shape up or down the slide, from one position to another */
	private DocElement move(long spid, String duration, String from, String to) {
		DocElement anim = node("anim");
		anim.setAttributeValue("calcmode", "lin");
		anim.setAttributeValue("valueType", "num");
		DocElement behaviour = behaviour(spid, duration, null);
		behaviour.setAttributeValue("additive", "base");
		DocElement names = new DocElement("attrNameLst");
		DocElement name = new DocElement("attrName");
		name.setTextNode(new DocTextNode("ppt_y"));
		names.appendChildNode(name);
		behaviour.appendChildNode(names);
		anim.appendChildNode(behaviour);
		DocElement values = new DocElement("tavLst");
		// tm 0 and 100000 mark the start and the end of the behaviour's duration.
		values.appendChildNode(timedValue("0", from));
		values.appendChildNode(timedValue("100000", to));
		anim.appendChildNode(values);
		return anim;
	}

	private static DocElement timedValue(String time, String value) {
		DocElement tav = new DocElement("tav");
		tav.setAttributeValue("tm", time);
		DocElement val = new DocElement("val");
		DocElement str = new DocElement("strVal");
		str.setAttributeValue("val", value);
		val.appendChildNode(str);
		tav.appendChildNode(val);
		return tav;
	}

	/** a behaviour's common part: its time node and its target shape */
	private DocElement behaviour(long spid, String duration, String delay) {
		DocElement behaviour = new DocElement("cBhvr");
		DocElement cTn = timeNode();
		cTn.setAttributeValue("dur", duration);
		cTn.setAttributeValue("fill", "hold");
		if (delay != null) {
			cTn.appendChildNode(startCondition(delay));
		}
		behaviour.appendChildNode(cTn);
		// Each behaviour names its shape through spTgt, which retarget later rewrites in cloned
		// effects.
		DocElement target = new CTTLTimeTargetElement("tgtEl");
		DocElement shape = new CTTLShapeTargetElement("spTgt");
		shape.setAttributeValue("spid", Long.toString(spid));
		target.appendChildNode(shape);
		behaviour.appendChildNode(target);
		return behaviour;
	}

	private static DocElement startCondition(String delay) {
		DocElement list = new DocElement("stCondLst");
		DocElement cond = new DocElement("cond");
		cond.setAttributeValue("delay", delay);
		list.appendChildNode(cond);
		return list;
	}

	/** the sequence's condition on the slide's previous / next event */
	private static DocElement condition(String listName, String event) {
		DocElement list = new DocElement(listName);
		DocElement cond = new DocElement("cond");
		cond.setAttributeValue("evt", event);
		cond.setAttributeValue("delay", "0");
		DocElement target = new CTTLTimeTargetElement("tgtEl");
		target.appendChildNode(new DocElement("sldTgt"));
		cond.appendChildNode(target);
		list.appendChildNode(cond);
		return list;
	}

	/** the effect's shape targets point at the shape */
	private static void retarget(DocElement element, long spid) {
		if ("spTgt".equals(element.getName())) {
			element.setAttributeValue("spid", Long.toString(spid));
		}
		for (Object child : element.getChildNodes()) {
			retarget((DocElement) child, spid);
		}
	}

	/** the time nodes take the next free ids */
	private void renumber(DocElement element) {
		if ("cTn".equals(element.getName())) {
			element.setAttributeValue("id", Integer.toString(nextId++));
		}
		for (Object child : element.getChildNodes()) {
			renumber((DocElement) child);
		}
	}

	private DocElement timeNode() {
		DocElement cTn = new CTTLCommonTimeNodeData("cTn");
		cTn.setAttributeValue("id", Integer.toString(nextId++));
		return cTn;
	}

	private static DocElement timeNodeOf(DocElement par) {
		return par.getChildNode("cTn");
	}

	/** the time node's list of children, made when missing */
	private static DocElement child(DocElement cTn) {
		// The list is made on first use, so later calls on the same cTn return that same list.
		DocElement list = cTn.getChildNode("childTnLst");
		if (list == null) {
			list = new DocElement("childTnLst");
			cTn.appendChildNode(list);
		}
		return list;
	}

	private static DocElement node(String name) {
		return new ShowAnimationNode(name);
	}
}
