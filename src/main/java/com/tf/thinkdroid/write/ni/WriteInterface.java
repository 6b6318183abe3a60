/*
 * Wraps the process's NativeInterface singleton and hands its per-document callbacks to listeners
 * registered by document id. Each overridden engine callback looks up that id's list and calls
 * every listener in it. The overloads that take a WriteDocument unpack its type and id and call
 * the engine's matching method.
 */
package com.tf.thinkdroid.write.ni;

import com.tf.ni.NativeInterface;
import com.tf.ni.Position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The word processor's side of the document engine: the engine's calls keyed by document, and
 * the same for a WriteDocument (the activity), plus the engine's reports handed on to the
 * listener of each document.
 */
public class WriteInterface extends NativeInterface {

	/** What the engine reports of one document. */
	public interface EngineListener {

		void onInvalidate();

		void onFindStarted();

		void onFindFinished(int current, int total);

		/** An import (action 0) or export (action 1) ended; errorCode 0 when it went well. */
		void onFilterEnded(int action, int info, int docTypeVersion, int errorCode);

		/** Contents were copied (the clipboard folder holds them). */
		void onContentsCopied(String text);
	}

	/**
	 * One listener list per document id; the lists are copy-on-write, so a listener may add or
	 * remove listeners while it is being called.
	 */
	private final Map<Integer, List<EngineListener>> mListeners = new HashMap<Integer, List<EngineListener>>();

	protected WriteInterface() {
	}

	/** The one engine of the process. */
	public static synchronized WriteInterface getWriteInterface() {
		NativeInterface ni = NativeInterface.getInstance();
		// If the current singleton is not a WriteInterface, a new instance is made on every such
		// call.
		if (ni instanceof WriteInterface) {
			return (WriteInterface) ni;
		}
		return new WriteInterface();
	}

	/**
	 * Adding the same listener twice puts it in the list twice, so it is then called twice for
	 * each report.
	 */
	public synchronized void addEngineListener(int docId, EngineListener listener) {
		List<EngineListener> list = mListeners.get(Integer.valueOf(docId));
		if (list == null) {
			list = new CopyOnWriteArrayList<EngineListener>();
			mListeners.put(Integer.valueOf(docId), list);
		}
		list.add(listener);
	}

	public synchronized void removeEngineListener(int docId, EngineListener listener) {
		List<EngineListener> list = mListeners.get(Integer.valueOf(docId));
		if (list != null) {
			// A list that becomes empty stays in the map.
			list.remove(listener);
		}
	}

	private List<EngineListener> listeners(int docId) {
		List<EngineListener> list = mListeners.get(Integer.valueOf(docId));
		// An id with no listeners gets an empty list, so reports for that id reach no one.
		return list == null ? new ArrayList<EngineListener>() : list;
	}

	@Override
	protected void onInvalidate(int docType, int docId) {
		// Listeners are called in the order they were added.
		for (EngineListener l : listeners(docId)) {
			l.onInvalidate();
		}
	}

	@Override
	protected void onFindStarted(int docId) {
		for (EngineListener l : listeners(docId)) {
			l.onFindStarted();
		}
	}

	@Override
	protected void onFindFinished(int docId, int current, int total) {
		for (EngineListener l : listeners(docId)) {
			l.onFindFinished(current, total);
		}
	}

	@Override
	protected void onFilterEnded(int docId, int action, int info, int docTypeVersion, int errorCode) {
		for (EngineListener l : listeners(docId)) {
			l.onFilterEnded(action, info, docTypeVersion, errorCode);
		}
	}

	@Override
	protected void onContentsCopied(int docId, String text) {
		for (EngineListener l : listeners(docId)) {
			l.onContentsCopied(text);
		}
	}

	public float getZoom(WriteDocument doc) {
		return getZoom(doc.getDocType(), doc.getDocId());
	}

	public void changeZoom(WriteDocument doc, float zoom) {
		changeZoom(doc.getDocType(), doc.getDocId(), zoom);
	}

	public void getPosition(WriteDocument doc, Position pos) {
		getPosition(doc.getDocType(), doc.getDocId(), pos);
	}

	/**
	 * Returns a new Position on each call, filled by the overload above.
	 */
	public Position getPosition(WriteDocument doc) {
		Position pos = new Position();
		getPosition(doc, pos);
		return pos;
	}

	public void moveTo(WriteDocument doc, Position pos) {
		moveTo(doc.getDocType(), doc.getDocId(), pos);
	}

	public boolean moveBy(WriteDocument doc, float dx, float dy) {
		return moveBy(doc.getDocType(), doc.getDocId(), dx, dy);
	}

	public void pauseBackgroundJob(WriteDocument doc) {
		pauseBackgroundJob(doc.getDocType(), doc.getDocId());
	}

	public void layout(WriteDocument doc, boolean all, int page) {
		layout(doc.getDocType(), doc.getDocId(), all, page);
	}
}
