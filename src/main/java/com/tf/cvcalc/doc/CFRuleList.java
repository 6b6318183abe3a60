package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.RangeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conditional formats of a sheet: the groups of ranges they apply to, and the rules, each
 * naming its group by index; several rules may share a group.
 */
public class CFRuleList {

	public final List<RangeGroup> rangeGroups = new ArrayList<RangeGroup>();
	public final List<CFRule> rules = new ArrayList<CFRule>();
	private int lastId;

	/**
	 * The number of range groups.
	 */
	public final int size() {
		return rangeGroups.size();
	}

	public final RangeGroup get(int _group) {
		return rangeGroups.get(_group);
	}

	/**
	 * Sets the ranges of group _group; at the end of the list (_group == size()) the group is
	 * added.
	 */
	public final void setRanges(int _group, RangeGroup _ranges) {
		if (_group == rangeGroups.size()) {
			rangeGroups.add(_ranges);
		} else {
			rangeGroups.set(_group, _ranges);
		}
	}

	/**
	 * The rules on group _group, in the list's order.
	 */
	public final List<CFRule> getRules(int _group) {
		List<CFRule> found = new ArrayList<CFRule>();
		for (CFRule rule : rules) {
			if (rule.groupIndex == _group) {
				found.add(rule);
			}
		}
		return found;
	}

	/**
	 * Puts the rules on group _group into _into, in priority order when _sorted; returns _into.
	 */
	public final List getRules(int _group, List _into, boolean _sorted) {
		List<CFRule> found = getRules(_group);
		if (_sorted) {
			Collections.sort(found);
		}
		_into.addAll(found);
		return _into;
	}

	/**
	 * Each rule's place in priority order over the whole sheet (1 first), by the rule's id.
	 */
	public final Map<Integer, Integer> getPriorityMap() {
		List<CFRule> sorted = new ArrayList<CFRule>(rules);
		Collections.sort(sorted);
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (int i = 0; i < sorted.size(); i++) {
			map.put(Integer.valueOf(sorted.get(i).id), Integer.valueOf(i + 1));
		}
		return map;
	}

	/**
	 * Adds the rule, giving it the next id; with _sort the rules are put back in priority order.
	 */
	public final void add(CFRule _rule, boolean _sort) {
		_rule.id = ++lastId;
		rules.add(_rule);
		if (_sort) {
			Collections.sort(rules);
		}
	}

	public final void removeRule(CFRule _rule) {
		rules.remove(_rule);
	}
}
