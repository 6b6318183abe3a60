/*
 * Walks a slide's time-node tree depth first and replays it as a series of calls on the JNI
 * document factory. build() finds the root, stores the factory and its native handle, and
 * addNode() recurses. Each node opens with a Set call, then addTiming, addTarget and addValues
 * send its details, and SetOK closes it, so the calls nest like the tree. The factory and handle
 * fields are shared by every helper and are set only in build(), so no helper may run before it.
 * Numeric attributes that are missing or cannot be parsed reach the engine as 0.
 */
package com.lordedor.show.animation;

import java.util.List;

import com.lordedor.animation.AnimDocFactoryHolder;
import com.lordedor.animation.jni.JNIAnimationDocFactory;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;

/**
 * Hands a slide's timing (its tree of time nodes, as the presentation's timing part gives it) to
 * the animation engine's document factory, node by node: containers (par, seq) with the count of
 * their children, then each behaviour (anim, set, animEffect, animMotion, animRot, animScale,
 * animClr, cmd, audio, video) with its timing, conditions and target shape; each node is closed
 * with SetOK.
 */
public final class AnimationDocBuilder {

	private final Slide slide;

	/**
	 * Taken from the holder on each build; every factory call passes this handle.
	 */
	private JNIAnimationDocFactory factory;

	private long handle;

	public AnimationDocBuilder(Slide slide) {
		this.slide = slide;
	}

	/**
	 * Builds the slide's animation document in the holder's factory.
	 *
	 * @return false when the slide has no timing to build
	 */
	public boolean build(AnimDocFactoryHolder holder) {
		// Any missing link gives false and leaves the factory and handle of an earlier build
		// untouched.
		if (slide == null || slide.timing == null || holder == null || holder.jniDocFactory == null) {
			return false;
		}
		CTTimeNodeList list = slide.timing.getTimeNodeList();
		if (list == null) {
			return false;
		}
		// Only the first child of the time-node list is built; any later siblings are never sent.
		DocElement root = list.getChildNode(0);
		if (root == null) {
			return false;
		}
		factory = holder.jniDocFactory;
		handle = holder.nativeFactory;
		addNode(root);
		return true;
	}

	private void addNode(DocElement node) {
		String name = node.getName();
		// Containers send their child count before the children themselves, so the engine knows
		// how many nested nodes come before the matching SetOK.
		if ("par".equals(name) || "seq".equals(name) || "excl".equals(name)) {
			DocElement cTn = node.getChildNode("cTn");
			DocElement children = cTn == null ? null : cTn.getChildNode("childTnLst");
			List list = children == null ? null : children.getChildNodes();
			int count = list == null ? 0 : list.size();
			if ("seq".equals(name)) {
				factory.SetSequence(handle, count);
			} else if ("excl".equals(name)) {
				factory.SetExeclusive(handle, count);
			} else {
				factory.SetParallel(handle, count);
			}
			// The container's own timing is sent between its opening call and its first child.
			addTiming(cTn);
			for (int i = 0; i < count; i++) {
				addNode((DocElement) list.get(i));
			}
			factory.SetOK(handle, 1);
			return;
		}
		// Each behaviour opens with its own Set call; its particular data follows at once, then
		// the shared cBhvr or cMediaNode data below.
		if ("anim".equals(name)) {
			factory.SetAnim(handle, 1);
			addValues(node);
		} else if ("set".equals(name)) {
			factory.SetSet(handle, 1);
			DocElement to = node.getChildNode("to");
			DocElement value = to == null ? null : to.getChildNode(0);
			if (value != null) {
				Object val = value.getAttributeValue("val");
				if (val != null) {
					factory.SetToString(handle, val.toString());
				}
			}
		} else if ("animEffect".equals(name)) {
			factory.SetAnimEffect(handle, 1);
			// A transition of "out" is sent as 2; "in", any other value or none is sent as 1.
			factory.SetEffectTranstion(handle, "out".equals(attribute(node, "transition")) ? 2 : 1);
			String filter = attribute(node, "filter");
			if (filter != null) {
				factory.SetEffectFilter(handle, filter);
			}
		} else if ("animMotion".equals(name)) {
			factory.SetAnimMotion(handle, 1);
			String path = attribute(node, "path");
			if (path != null) {
				factory.SetPath(handle, path);
			}
		} else if ("animRot".equals(name)) {
			factory.SetAnimRot(handle, 1);
			String by = attribute(node, "by");
			if (by != null) {
				// Integer division by 60000: a by of 5400000 gives 90 and 45000 gives 0, so
				// fractions of the unit are dropped.
				factory.SetAnimRotationBy(handle, toInt(by) / 60000);
			}
		} else if ("animScale".equals(name)) {
			factory.SetAnimScale(handle, 1);
			DocElement by = node.getChildNode("by");
			if (by != null) {
				// Each axis is divided by 1000.0: x="150000" becomes 150.0, and a missing x or y
				// becomes 0.0.
				factory.SetAnimScaleBy(handle, toInt(attribute(by, "x")) / 1000.0, toInt(attribute(by, "y")) / 1000.0);
			}
		} else if ("animClr".equals(name)) {
			factory.SetAnimClr(handle, 1);
		} else if ("cmd".equals(name)) {
			factory.SetCmd(handle, 1);
			String cmd = attribute(node, "cmd");
			if (cmd != null) {
				factory.SetToString(handle, cmd);
			}
		} else if ("audio".equals(name)) {
			factory.SetAudio(handle, 1);
		} else if ("video".equals(name)) {
			factory.SetVideo(handle, 1);
		} else {
			// Unknown element names return before any call, so neither the node nor anything under
			// it is sent and no SetOK is left unmatched.
			return;
		}
		DocElement behavior = node.getChildNode("cBhvr");
		DocElement cMediaNode = node.getChildNode("cMediaNode");
		// Behaviours carry cBhvr, while audio and video carry cMediaNode; cBhvr wins when both
		// exist.
		DocElement common = behavior != null ? behavior : cMediaNode;
		if (common != null) {
			addTiming(common.getChildNode("cTn"));
			addTarget(common.getChildNode("tgtEl"));
			DocElement names = common.getChildNode("attrNameLst");
			List list = names == null ? null : names.getChildNodes();
			for (int i = 0; list != null && i < list.size(); i++) {
				DocElement attrName = (DocElement) list.get(i);
				// Attribute names without text are skipped.
				if (attrName.getTextNode() != null) {
					factory.AddAttrName(handle, attrName.getTextNode().getText());
				}
			}
		}
		factory.SetOK(handle, 1);
	}

	/** The time node's duration, fill, preset, speed changes and start conditions. */
	private void addTiming(DocElement cTn) {
		if (cTn == null) {
			return;
		}
		String dur = attribute(cTn, "dur");
		if (dur != null) {
			boolean indefinite = "indefinite".equals(dur);
			// dur="indefinite" is sent as 0 with the flag set; dur="500" sends 500 and false.
			factory.SetDur(handle, indefinite ? 0 : toInt(dur), indefinite);
		}
		String fill = attribute(cTn, "fill");
		if (fill != null) {
			// hold and freeze send 1, and any other fill sends 0; with no fill attribute nothing
			// is sent.
			factory.SetFill(handle, "hold".equals(fill) || "freeze".equals(fill) ? 1 : 0);
		}
		String presetClass = attribute(cTn, "presetClass");
		if (presetClass != null) {
			factory.SetPresetClass(handle, toPresetClass(presetClass));
		}
		String presetId = attribute(cTn, "presetID");
		if (presetId != null) {
			factory.SetPresetId(handle, toInt(presetId));
		}
		String accel = attribute(cTn, "accel");
		if (accel != null) {
			factory.SetAccel(handle, toInt(accel));
		}
		String decel = attribute(cTn, "decel");
		if (decel != null) {
			factory.SetDecel(handle, toInt(decel));
		}
		// Only "1" or "true" sends true; false is never sent, so otherwise the engine keeps
		// whatever it already has.
		if ("1".equals(attribute(cTn, "autoRev")) || "true".equals(attribute(cTn, "autoRev"))) {
			factory.SetAutoRev(handle, true);
		}
		String repeat = attribute(cTn, "repeatCount");
		if (repeat != null) {
			boolean indefinite = "indefinite".equals(repeat);
			// A number such as repeatCount="2000" is sent as 2000, unchanged; "indefinite" sends 0
			// with the flag set.
			factory.SetRepeatCount(handle, indefinite ? 0 : toInt(repeat), indefinite);
		}
		DocElement conditions = cTn.getChildNode("stCondLst");
		List list = conditions == null ? null : conditions.getChildNodes();
		for (int i = 0; list != null && i < list.size(); i++) {
			DocElement cond = (DocElement) list.get(i);
			String delay = attribute(cond, "delay");
			boolean indefinite = "indefinite".equals(delay);
			// A condition with no delay sends 0, and an indefinite one sends 0 with the flag set;
			// a missing or unknown evt sends 0. The last two arguments are always 0.
			factory.AddStartCond(handle, toEvent(attribute(cond, "evt")), indefinite || delay == null ? 0 : toInt(delay),
					indefinite, 0, 0);
		}
	}

	/** The shape (and its text paragraph range, when it has one) the behaviour acts on. */
	private void addTarget(DocElement tgtEl) {
		DocElement spTgt = tgtEl == null ? null : tgtEl.getChildNode("spTgt");
		if (spTgt == null) {
			return;
		}
		DocElement txEl = spTgt.getChildNode("txEl");
		DocElement range = txEl == null ? null : txEl.getChildNode("pRg");
		// The first argument is 1 when a paragraph range is present and 0 for the whole shape; the
		// range's bounds themselves are not sent. A non-numeric spid sends 0.
		factory.SetTargetElement(handle, range == null ? 0 : 1, toInt(attribute(spTgt, "spid")));
	}

	/** An anim's time/value list. */
	private void addValues(DocElement anim) {
		String by = attribute(anim, "by");
		if (by != null) {
			// by, from and to are passed as their raw strings.
			factory.SetAnimBy(handle, by);
		}
		String from = attribute(anim, "from");
		if (from != null) {
			factory.SetAnimFrom(handle, from);
		}
		String to = attribute(anim, "to");
		if (to != null) {
			factory.SetAnimTo(handle, to);
		}
		DocElement tavLst = anim.getChildNode("tavLst");
		List list = tavLst == null ? null : tavLst.getChildNodes();
		for (int i = 0; list != null && i < list.size(); i++) {
			DocElement tav = (DocElement) list.get(i);
			String tm = attribute(tav, "tm");
			boolean indefinite = "indefinite".equals(tm);
			int time = indefinite || tm == null ? 0 : toInt(tm);
			DocElement val = tav.getChildNode("val");
			DocElement value = val == null ? null : val.getChildNode(0);
			String fmla = attribute(tav, "fmla");
			// A tav without a val child is skipped, although its time and formula were already
			// read.
			if (value == null) {
				continue;
			}
			String text = attribute(value, "val");
			// The value kind is picked by the child's element name; for any other kind the val
			// attribute is sent as text, and only when it is present.
			if ("fltVal".equals(value.getName())) {
				factory.AddTavFloat(handle, time, indefinite, fmla, Float.parseFloat(text));
			} else if ("intVal".equals(value.getName())) {
				factory.AddTavInt(handle, time, indefinite, fmla, toInt(text));
			} else if ("boolVal".equals(value.getName())) {
				// "1" or "true" gives true; "0", "false" or a missing value gives false.
				factory.AddTavBool(handle, time, indefinite, fmla, "1".equals(text) || "true".equals(text));
			} else if (text != null) {
				factory.AddTavString(handle, time, indefinite, fmla, text);
			}
		}
	}

	private static String attribute(DocElement node, String name) {
		Object value = node == null ? null : node.getAttributeValue(name);
		return value == null ? null : value.toString();
	}

	/**
	 * Trims before parsing, so " 12 " gives 12, while null, "" or "1.5" give 0.
	 */
	private static int toInt(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** entr 1, exit 2, emph 3, path 4, verb 5, mediacall 6; 0 for none */
	private static int toPresetClass(String value) {
		// The result is the index plus one: "exit" gives 2, while "none" or null gives 0.
		String[] classes = { "entr", "exit", "emph", "path", "verb", "mediacall" };
		for (int i = 0; i < classes.length; i++) {
			if (classes[i].equals(value)) {
				return i + 1;
			}
		}
		return 0;
	}

	/** onBegin 1, onEnd 2, begin 3, end 4, onClick 5, onDblClick 6, onMouseOver 7, onMouseOut 8, onNext 9, onPrev 10; 0 for a plain delay */
	private static int toEvent(String value) {
		// "onClick" gives 5; a null value skips the loop and gives 0.
		String[] events = { "onBegin", "onEnd", "begin", "end", "onClick", "onDblClick", "onMouseOver", "onMouseOut", "onNext", "onPrev" };
		for (int i = 0; value != null && i < events.length; i++) {
			if (events[i].equals(value)) {
				return i + 1;
			}
		}
		return 0;
	}
}
