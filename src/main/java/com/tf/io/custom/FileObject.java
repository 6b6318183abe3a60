package com.tf.io.custom;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Interface <code>FileObject</code> is intentionally similar to <code>java.io.File</code>.<br>
 * But it has some differences.
 * <li>no <code>listRoots()</code></li>
 * <li>no <code>createNewFile()</code></li>
 * <li>no <code>createTempFile()</code></li>
 * <br><br>
 * This interface can be used to apply several kinds of filesystem generally.<br>
 * Your implemented instance of <code>FileObject</code> should response some file's method such as <b>file.length()</b> ,or <b>file.exists()</b>.<br>
 * When you execute <code>XFile.fileObject.method();</code> , <code>XFile</code> will get appropriate resulted value for call.
 * <br><br>
 */
public interface FileObject {
	/**
	 * @return String path of this file object
	 */
	String getPath();

	/**
	 * @return boolean readable
	 */
	boolean canRead();


	/**
	 * @return boolean writable
	 */
	boolean canWrite();


	/**
	 * @return boolean deleted
	 */
	boolean delete();


	/**
	 * @return boolean exist
	 */
	boolean exists();


	/**
	 * @return String
	 */
	String getAbsolutePath();


	/**
	 * @return String
	 * @throws IOException
	 */
	String getCanonicalPath() throws IOException;


	/**
	 * @return InputStream opened input stream
	 * @throws IOException
	 */
	InputStream openInputStream() throws IOException;


	/**
	 * @return String name
	 */
	String getName();


	/**
	 * @return String parent
	 */
	String getParent();


	/**
	 * @return OutputStream opened OutputStream
	 * @throws IOException
	 */
	OutputStream openOutputStream() throws IOException;


	/**
	 * @return boolean is file
	 */
	boolean isFile();


	/**
	 * @return long length
	 */
	long length();


	/**
	 * @return File[] list
	 */
	File[] listFiles();


	/**
	 * @return String[] list
	 */
	String[] list();


	/**
	 * @return boolean make directory
	 */
	boolean mkdir();


	/**
	 * @return URL
	 */
	URL toURL();
}
