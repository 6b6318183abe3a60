/*
 * Holds the base directory for session temporary files, taken by default from the JVM's
 * java.io.tmpdir property.
 */
package com.thinkfree.io;

/** How a {@link DocumentSession} is made: the directory its temporary files go under. */
public class SessionOptions {

	public String baseDir = System.getProperty("java.io.tmpdir");
}
