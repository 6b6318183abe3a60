/*
 * Represents a file of a registered custom file system as a url and reaches it through java.net
 * URL connections. toURL swaps the url's scheme for the file system's real protocol. Every stream,
 * existence or length query opens a fresh connection from that url. Path methods work on the url
 * text alone, and listing, delete and mkdir are not supported.
 */
package com.tf.io.custom;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * A file of a custom file system registered by {@link CustomFileSystemInfo}: read and written
 * through the url of the file system's real protocol. Plain url streams cannot list, delete or
 * make directories, so those report nothing done.
 */
public class CustomFileObject implements FileObject {

	public final CustomFileSystemInfo info;
	private final String url;

	public CustomFileObject(CustomFileSystemInfo info, String url) {
		this.info = info;
		this.url = url;
	}

	/** The url with the file system's scheme replaced by its real protocol. */
	public URL toURL() {
		String u = url;
		int i = u.indexOf("://");
		if (info.realProtocol != null && info.realProtocol.length() > 0 && i > 0) {
			u = info.realProtocol + u.substring(i);
		}
		try {
			return new URL(u);
		} catch (MalformedURLException e) {
			// A url that the URL class rejects gives null, which connect reports as a
			// CustomIOException.
			return null;
		}
	}

	private URLConnection connect(boolean output) throws IOException {
		URL u = toURL();
		if (u == null) {
			throw new CustomIOException("not a url: " + url);
		}
		URLConnection c = u.openConnection();
		// doOutput is true only for writing, and it is set before the connection is used.
		c.setDoOutput(output);
		return c;
	}

	public String getPath() {
		return url;
	}

	public String getAbsolutePath() {
		return url;
	}

	public String getCanonicalPath() {
		return url;
	}

	public String getName() {
		String u = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
		return u.substring(u.lastIndexOf('/') + 1);
	}

	public String getParent() {
		String u = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
		int i = u.lastIndexOf('/');
		return i > u.indexOf("://") + 2 ? u.substring(0, i) : null;
	}

	public boolean exists() {
		try {
			// Existence is tested by opening and closing the input stream; any I/O error, a
			// missing file included, counts as absent.
			connect(false).getInputStream().close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean canRead() {
		return exists();
	}

	/** Writing is tried; the file system's refusal comes as a {@link CustomIOException}. */
	public boolean canWrite() {
		return true;
	}

	public boolean isFile() {
		return !url.endsWith("/") && exists();
	}

	public long length() {
		try {
			// URLConnection gives -1 when the length is unknown; a failed connection gives 0.
			return connect(false).getContentLengthLong();
		} catch (IOException e) {
			return 0;
		}
	}

	public InputStream openInputStream() throws IOException {
		return connect(false).getInputStream();
	}

	public OutputStream openOutputStream() throws IOException {
		return connect(true).getOutputStream();
	}

	public File[] listFiles() {
		return null;
	}

	public String[] list() {
		return null;
	}

	public boolean delete() {
		return false;
	}

	public boolean mkdir() {
		return false;
	}

	@Override
	public String toString() {
		return url;
	}
}
