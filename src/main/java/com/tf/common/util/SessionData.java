/*
 * Keeps one instance per document session, stored as a session attribute, and lazily opens the
 * session's binary as a part package. get creates the instance under the session's lock. prepare
 * opens the package once under the instance's lock, and getSource reads it under that same lock,
 * so it sees null until a prepare has succeeded.
 */
package com.tf.common.util;

import com.tf.io.PartStream;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.IOException;

/**
 * What the readers and writers of a session's document share: its binary ({@link #info}) and,
 * once {@link #prepare(DocumentSession)} opened it, the package of its parts.
 */
public final class SessionData {

	/**
	 * The key of the session attribute that holds the instance.
	 */
	private static final String KEY = "session.data";

	/** The session's document binary. */
	public final RoBinary info;
	private PartStream source;

	private SessionData(RoBinary info) {
		this.info = info;
	}

	/** The session's data, made on first use. */
	public static SessionData get(DocumentSession session) {
		// Locking the session makes the check and the set one step, so two threads get the same
		// instance.
		synchronized (session) {
			SessionData data = (SessionData) session.getAttribute(KEY);
			if (data == null) {
				data = new SessionData(session.getBinary());
				session.setAttribute(KEY, data);
			}
			return data;
		}
	}

	/** Opens the package of the session's binary, if it is not open yet. */
	public static void prepare(DocumentSession session) {
		SessionData data = get(session);
		// A null binary or an earlier successful open leaves the source untouched. A failed open
		// leaves it null, so a later prepare tries again.
		synchronized (data) {
			if (data.source == null && data.info != null) {
				try {
					data.source = PartStream.open(data.info);
				} catch (IOException e) {
					data.source = null;
				}
			}
		}
	}

	/** The package of the session's binary, or null if it was not opened (or is not a package). */
	public synchronized Object getSource() {
		return source;
	}
}
