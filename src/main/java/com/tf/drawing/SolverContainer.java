/*
 * Keeps a drawing's rules in insertion order and notifies registered DefaultEffectsRenderer
 * listeners with (old, new) pairs: (null, rule) on an add and (rule, null) on a remove. The
 * listener list is transient, so a deserialized container starts with no listeners and creates the
 * list again on the first add.
 */
package com.tf.drawing;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rules of a drawing, telling its listeners of each rule added or removed.
 */
public class SolverContainer implements Serializable {
	/**
	 * Duplicates are allowed; getRule returns the first rule whose shape id matches.
	 */
	private final ArrayList rules = new ArrayList();
	private transient ArrayList listeners;

	public Rule[] getRules() {
		return (Rule[]) rules.toArray(new Rule[rules.size()]);
	}

	/** The rule of the shape (a connector's rule by the connector's id), or null. */
	public Rule getRule(long shapeId) {
		for (int i = 0; i < rules.size(); i++) {
			Rule rule = (Rule) rules.get(i);
			if (rule.getRuleShapeID() == shapeId) {
				return rule;
			}
		}
		return null;
	}

	public void addRule(Rule rule) {
		rules.add(rule);
		fireRuleChanged(null, rule);
	}

	public void removeRule(Rule rule) {
		// Removal goes by equals, which neither Rule nor ConnectorRule overrides, so only that
		// same instance is removed. Nothing fires when the rule is absent.
		if (rules.remove(rule)) {
			fireRuleChanged(rule, null);
		}
	}

	public void addRuleListener(DefaultEffectsRenderer listener) {
		// Created on first use, which also covers the null left by deserialization.
		if (listeners == null) {
			listeners = new ArrayList();
		}
		listeners.add(listener);
	}

	public void removeRuleListener(DefaultEffectsRenderer listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	private void fireRuleChanged(Rule oldRule, Rule newRule) {
		if (listeners == null) {
			return;
		}
		// Copied to an array first, so a listener may add or remove listeners during the
		// notification without disturbing the loop.
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++) {
			((DefaultEffectsRenderer) ls[i]).onRuleChanged(oldRule, newRule);
		}
	}
}
