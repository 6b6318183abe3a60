/*
 * Lets a caller hand over a document's bytes through openStream(), which may throw IOException.
 */
package com.tf.thinkdroid.pdf.app;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where a document opened through PDFLib comes from when it is neither a file nor a URI.
 */
public interface DocumentSource
{
  InputStream openStream() throws IOException;
}
