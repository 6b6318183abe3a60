/*
 * One callback, given the rule before and after the change.
 */
package com.tf.drawing;

/**
 * Hears of connector rules added to, removed from or replaced in a solver container.
 */
public interface DefaultEffectsRenderer {
	void onRuleChanged(Rule oldRule, Rule newRule);
}
