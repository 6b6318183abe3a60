/*
 * Watches one directory path and tells each registered ChangeListener when an entry there is
 * created, deleted or moved out; listeners are managed through static helpers that take the
 * observer.
 */
package com.tf.thinkdroid.manager.observer;

import android.os.FileObserver;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 디텍토리 감시시 하나의 폴더를 담당하는 Observer
 */
public final class DirectoryObserver extends FileObserver {
	
	private ArrayList listeners = new ArrayList();
	public static ArrayList getListeners(DirectoryObserver dob) {return dob.listeners;}
	public static void addListener(DirectoryObserver dob, ChangeListener listener) {
		// A listener already in the list, judged by equals, is not added again, so it is called
		// once per event.
		if (!dob.listeners.contains(listener)) dob.listeners.add(listener);
	}
	public static boolean removeListener(DirectoryObserver dob, ChangeListener listener) {return dob.listeners.remove(listener);}
	
	final ObserverRegistry registry;

	public DirectoryObserver(ObserverRegistry registry, String path) {
		super(path);
		this.registry = registry;
	}

	public final void destroy() {
		finalize();
	}

	@Override
	public final void onEvent(int event, String path) {
		// Masking drops extra flag bits so only the event type is tested; modifications and moves
		// into the directory do not notify.
		event &= FileObserver.ALL_EVENTS;
		boolean deleted = (event & FileObserver.DELETE) != 0;
		boolean moved = (event & FileObserver.MOVED_FROM) != 0;
		boolean created = (event & FileObserver.CREATE) != 0;
		
		if (deleted || moved || created) {
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				((ChangeListener) it.next()).onChanged();
			}
		}
	}
}
