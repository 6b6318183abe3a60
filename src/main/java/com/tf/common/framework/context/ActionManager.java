/*
 * Ties one ActionManager to each owner object through a static weak map, so a manager can be
 * dropped once nothing else refers to its owner. register always puts a new manager in place,
 * while getInstance makes one only when none exists; both lock the map. The busy flag is volatile
 * and read without a lock, while parameters are guarded by the manager's own lock.
 */
package com.tf.common.framework.context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The actions' shared state of one owner (a module's activity): whether an action (a save) is
 * running, and parameters that one action leaves for another ("action.save.exit" ...).
 */
public final class ActionManager {

	private static final Map<Object, ActionManager> managers = new WeakHashMap<Object, ActionManager>();

	private final Map<String, ActionParam> params = new HashMap<String, ActionParam>();
	private volatile boolean busy;

	private ActionManager() {
	}

	/** Makes the owner's manager; a manager made before for it is replaced. */
	public static ActionManager register(Object owner) {
		ActionManager manager = new ActionManager();
		synchronized (managers) {
			managers.put(owner, manager);
		}
		return manager;
	}

	/** The owner's manager, made on first use. */
	public static ActionManager getInstance(Object owner) {
		synchronized (managers) {
			ActionManager manager = managers.get(owner);
			if (manager == null) {
				manager = new ActionManager();
				managers.put(owner, manager);
			}
			return manager;
		}
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public synchronized void setParam(String name, ActionParam param) {
		params.put(name, param);
	}

	/** The parameter's value as a boolean; false if it is not set. */
	public synchronized boolean getBoolean(String name) {
		ActionParam p = params.get(name);
		// Only a value equal to Boolean.TRUE counts, so a parameter holding the string "true"
		// gives false.
		return p != null && Boolean.TRUE.equals(p.value);
	}
}
