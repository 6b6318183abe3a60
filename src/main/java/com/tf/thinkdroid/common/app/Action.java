/*
 * A plain holder with public mutable fields; the meaning of type and data depends on whoever
 * receives it.
 */
package com.tf.thinkdroid.common.app;

/**
 * A change of an action's state to show: the action's id, the kind of change and its value.
 * ActionStateUpdater applies it to the action bar and the menus.
 */
public class Action {

	public int id;
	public String type;
	public Object data;

	public Action(int id, String type, Object data) {
		this.id = id;
		this.type = type;
		this.data = data;
	}
}
