/*
 * Holds one open document's state in three places: an attribute map shared by readers and filters,
 * a FeatureSet, and a lazily named directory on disk. The factories construct a session and call
 * onStart, which fixes the directory name and creates the directory. getTempDir and createTempFile
 * then work under that directory, and clearSession deletes the whole tree. getBinary opens the
 * document through openBinary, which subclasses override, and caches the result as an attribute.
 */
package com.thinkfree.io;

import com.tf.common.framework.context.FeatureSet;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * The working state of one open document: the uri it came from, its binary, named attributes
 * that the loaders and filters share, and a directory for its temporary files, removed by
 * {@link #clearSession()}. This base reads file uris and keeps its directory under the system's
 * temporary directory; a platform subclass reads other uris and places the directory itself.
 */
public class DocumentSession {

	private static final String BINARY = "session.binary";

	private final String sessionUri;
	private final Map<Object, Object> attributes = new HashMap<Object, Object>();
	private final FeatureSet features = new FeatureSet();
	/**
	 * baseDir must be set before the first getSessionDir call, which bakes it into the cached
	 * path; create therefore changes it before calling onStart.
	 */
	private String baseDir = System.getProperty("java.io.tmpdir");
	private String sessionDir;
	private int tempCount;

	protected DocumentSession(String uri) {
		this.sessionUri = uri;
	}

	/** A session for the document at the uri. */
	public static DocumentSession forUri(String uri) {
		DocumentSession session = new DocumentSession(uri);
		session.onStart();
		return session;
	}

	/** A session for a new document, named by the id (the time it was made). */
	public static DocumentSession forNewDocument(long id) {
		return forUri("new:" + id);
	}

	/** A session for a new document, with its temporary files under the options' directory. */
	public static DocumentSession create(SessionOptions options) {
		DocumentSession session = new DocumentSession("new:" + System.nanoTime());
		if (options != null && options.baseDir != null) {
			session.baseDir = options.baseDir;
		}
		session.onStart();
		return session;
	}

	/** The features the session's document uses, as its readers found them. */
	public FeatureSet getFeatures() {
		return features;
	}

	public String getSessionUri() {
		return sessionUri;
	}

	/** Called when the session starts: makes its directory. */
	public void onStart() {
		new File(getSessionDir()).mkdirs();
	}

	/** Removes the session's directory with its temporary files. */
	public void clearSession() {
		removeSessionDir(getSessionDir());
	}

	protected void removeSessionDir(String sessionDir) {
		IOUtils.deleteDirectory(new File(sessionDir));
	}

	/** The directory of the session's files. */
	public String getSessionDir() {
		if (sessionDir == null) {
			// The uri's hash in hex plus nanoTime keeps two sessions for the same uri apart;
			// String.valueOf lets a null uri hash as the text null.
			String name = Integer.toHexString(String.valueOf(sessionUri).hashCode()) + '_' + System.nanoTime();
			sessionDir = new File(new File(baseDir, "tfsession"), name).getAbsolutePath();
		}
		return sessionDir;
	}

	/** The directory of the session's temporary files. */
	public String getTempDir() {
		File dir = new File(getSessionDir(), "temp");
		// The directory is made on every call, so callers get an existing directory even after
		// clearSession has removed it.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** A new empty file in the temporary directory. */
	public File createTempFile(String prefix, String suffix) {
		File dir = new File(getTempDir());
		File file;
		// The lock keeps two threads from taking the same counter value.
		synchronized (this) {
			try {
				do {
					file = new File(dir, prefix + (tempCount++) + (suffix != null ? suffix : ".tmp"));
				} while (!file.createNewFile());
			} catch (IOException e) {
				// The checked failure is rethrown unchecked, so no IOException appears in the
				// signature.
				throw new java.io.UncheckedIOException(e);
			}
		}
		return file;
	}

	public TempOutputStream createTempOutput() {
		return new TempOutputStream();
	}

	/** Opens the binary at the location; this base reads file uris and plain paths. */
	protected RoBinary openBinary(String location) throws IOException {
		File file;
		// Only a case-insensitive file: prefix is parsed as a URI; anything else, such as new:123,
		// is taken as a path and then fails the isFile check.
		if (location.regionMatches(true, 0, "file:", 0, 5)) {
			try {
				file = new File(new URI(location));
			} catch (Exception e) {
				throw new IOException("not a file uri: " + location, e);
			}
		} else {
			file = new File(location);
		}
		if (!file.isFile()) {
			throw new java.io.FileNotFoundException(location);
		}
		return new FileRoBinary(file);
	}

	/** Opens the binary of the session's document. */
	public RoBinary openBinary() throws IOException {
		return openBinary(sessionUri);
	}

	/** The binary of the session's document, as the loader set it (or as opened from the uri). */
	public RoBinary getBinary() {
		RoBinary binary = (RoBinary) getAttribute(BINARY);
		if (binary == null) {
			try {
				binary = openBinary();
			} catch (IOException e) {
				// A failed open is not cached, so each later call tries again.
				return null;
			}
			// The binary is cached under the BINARY key, so later calls share one binary object.
			setAttribute(BINARY, binary);
		}
		return binary;
	}

	/** A session for a part of this document (an embedded object), under this session's uri. */
	public DocumentSession createSubSession(String id) {
		DocumentSession sub = new DocumentSession(sessionUri + "/subsession/" + id + '/');
		// The sub-session's directory nests under this session's directory, so clearSession on the
		// parent removes it too. No onStart is called here, so its directory appears only when
		// getTempDir or onStart makes it.
		sub.baseDir = getSessionDir();
		return sub;
	}

	public Object getAttribute(Object key) {
		// Access is synchronized on the map itself, apart from the lock that createTempFile takes
		// on the session.
		synchronized (attributes) {
			return attributes.get(key);
		}
	}

	public void setAttribute(String key, Object value) {
		synchronized (attributes) {
			attributes.put(key, value);
		}
	}
}
