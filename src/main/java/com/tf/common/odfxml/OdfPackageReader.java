/*
 * Wraps a PartStream and builds its binary loader and manifest once, at construction; the manifest
 * is given this reader and pulls its part through getStream only when it is first asked.
 */
package com.tf.common.odfxml;

import com.tf.io.PartStream;

import java.io.IOException;
import java.io.InputStream;

/** The parts of an OpenDocument package (content.xml, styles.xml, pictures ...). */
public class OdfPackageReader {

	/** The package's parts. */
	public final PartStream stream;
	/** Reads the package's pictures and objects as binaries. */
	public final OdfBinaryLoader storage;
	/** The package's manifest: each part's media type. */
	public final OdfManifest manifest;

	public OdfPackageReader(PartStream stream) {
		this.stream = stream;
		this.storage = new OdfBinaryLoader(stream);
		this.manifest = new OdfManifest(this);
	}

	/** The part's stream, or null if the package has no such part. */
	public InputStream getStream(String name) throws IOException {
		return stream.getInputStream(name);
	}
}
