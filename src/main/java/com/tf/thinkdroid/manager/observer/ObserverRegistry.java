/*
 * Holds one lazily created, process-wide registry exposing a public map for storing observers.
 */
package com.tf.thinkdroid.manager.observer;

import java.util.HashMap;

/**
 * Observer 저장소.
 */
public final class ObserverRegistry {
	public HashMap observers = new HashMap();

	private static ObserverRegistry instance;
	public static ObserverRegistry getInstance() {
		if (instance == null) {
			instance = new ObserverRegistry();
		}
		return instance;
	}

}
