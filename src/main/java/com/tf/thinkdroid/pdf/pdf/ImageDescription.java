/*
 * Holds where an image file is and, once the file has been read, its pixel size and MIME type.
 * getPath() joins directory and fileName with the platform's separator.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.File;

/**
 * An image file that PdfImageWriter puts on a page of its own. width and height stay -1 until the
 * writer reads the image's bounds; mimeType is set then too.
 */
public final class ImageDescription
{
  public final String directory;
  public final String fileName;
  /**
   * A value of -1 marks a size that has not been read yet.
   */
  public int width = -1;
  public int height = -1;
  public String mimeType;

  public ImageDescription(PdfImageWriter writer, String directory, String fileName)
  {
    this.directory = directory;
    this.fileName = fileName;
  }

  public String getPath()
  {
    return new File(directory, fileName).getPath();
  }
}
