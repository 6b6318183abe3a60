/*
 * Single callback that writes the annotated document from one file to another.
 */
package com.tf.thinkdroid.pdf.app;

import java.io.File;

/**
 * Writes the document with its modified annotations: from source to target.
 */
interface FileSaveCallback
{
  void saveAnnotations(File source, File target);
}
