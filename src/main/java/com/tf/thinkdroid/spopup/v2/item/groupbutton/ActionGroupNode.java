/*
 * A linked-list node that pairs one action id with the items of its group, while next points to
 * the node of the following group.
 */
package com.tf.thinkdroid.spopup.v2.item.groupbutton;

import java.util.ArrayList;

/**
 * The buttons of a group container that share one action value, of which one is selected at a
 * time; the nodes form a list in the order their groups first appeared.
 */
final class ActionGroupNode {

	final int actionId;

	ArrayList items = null;

	ActionGroupNode next = null;

	ActionGroupNode(int actionId) {
		this.actionId = actionId;
	}
}
