package com.tf.thinkdroid.write.ni;

import com.tf.ni.NativeInterface;
import com.tf.ni.Position;

import java.util.HashMap;
import java.util.Map;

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
	}

	private final Map<Integer, EngineListener> mListeners = new HashMap<Integer, EngineListener>();

	protected WriteInterface() {
	}

	/** The one engine of the process. */
	public static synchronized WriteInterface getWriteInterface() {
		NativeInterface ni = NativeInterface.getInstance();
		if (ni instanceof WriteInterface) {
			return (WriteInterface) ni;
		}
		return new WriteInterface();
	}

	public void setEngineListener(int docId, EngineListener listener) {
		if (listener == null) {
			mListeners.remove(Integer.valueOf(docId));
		} else {
			mListeners.put(Integer.valueOf(docId), listener);
		}
	}

	@Override
	protected void onInvalidate(int docType, int docId) {
		EngineListener l = mListeners.get(Integer.valueOf(docId));
		if (l != null) {
			l.onInvalidate();
		}
	}

	@Override
	protected void onFindStarted(int docId) {
		EngineListener l = mListeners.get(Integer.valueOf(docId));
		if (l != null) {
			l.onFindStarted();
		}
	}

	@Override
	protected void onFindFinished(int docId, int current, int total) {
		EngineListener l = mListeners.get(Integer.valueOf(docId));
		if (l != null) {
			l.onFindFinished(current, total);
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
