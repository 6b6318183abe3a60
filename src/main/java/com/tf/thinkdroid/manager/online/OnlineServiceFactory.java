/*
 * Lazily creates a single factory and, through it, a single OnlineServiceProvider built by
 * reflection from the static serviceManagerClass. getService obtains the factory, then loadService
 * creates the provider under a lock on first use and returns the cached one afterwards. It throws
 * a RuntimeException if the class is unset, or if the context is null when the provider is
 * created.
 */
package com.tf.thinkdroid.manager.online;

import android.content.Context;

public class OnlineServiceFactory {
	
	private boolean registered = false;
	private int loadCount = 0;
	private final static OnlineServiceFactory getInstance() {
		if (instance == null) {
			synchronized (OnlineServiceFactory.class) {
				if (instance == null) {
					instance = new OnlineServiceFactory();
				}
			}
		}
		return instance;
	}

	private OnlineServiceProvider service = null;
	private Context context = null;
	
	private static Class serviceManagerClass = null;
	
	public static OnlineServiceProvider getService() {
		return getInstance().loadService();
	}
	private static OnlineServiceFactory instance;
	
	private OnlineServiceFactory() {
	}

	private OnlineServiceProvider loadService() {
		if (service == null) {
			if (serviceManagerClass == null) 
				throw new RuntimeException("ServiceManagerClass is null !!!");
			
			synchronized (this) {
				if (service == null) {
					try {
						// Needs an accessible no-argument constructor; reflection failures are
						// wrapped in RuntimeException.
						service = (OnlineServiceProvider)
								serviceManagerClass.newInstance();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					
					if (service != null) {
						if (context == null)
							throw new RuntimeException
								("OnlineServiceFactory.registerContext(...) required !!!");
						new FactoryRef(this);
					}
				}
			}
		}
		if (service != null && !registered && context != null) {
			registered = true;

		}
		
		return service;
	}
}
