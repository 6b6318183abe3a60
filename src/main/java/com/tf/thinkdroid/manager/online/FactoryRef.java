/*
 * Holds a fixed reference to one OnlineServiceFactory.
 */
package com.tf.thinkdroid.manager.online;

final class FactoryRef {
	final OnlineServiceFactory factory;
	FactoryRef(OnlineServiceFactory factory) {
		this.factory = factory;
	}
}
