/*
 * Base for asynchronous export tasks: subclasses render through the PDF document, page and canvas
 * fields or the private bitmap, then call release to free them.
 */
package com.tf.thinkdroid.common.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.common.awt.AwtUtils;
import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;
import com.tf.thinkdroid.common.dex.pdf.PdfDocument2;
import com.tf.thinkdroid.common.dex.pdf.PdfPage;
import com.tf.thinkdroid.common.image.ImageUtil;

/**
 * Export Rendering Task. <br>
 * Used for render document.<br>
 */
public abstract class ExportRenderer extends ListenableAsyncTask<Object, Integer, Object>
                                                                                {
  /**
   * Read once, when the class is initialized, from AwtUtils.getScreenDpi.
   */
  public static final int defaultMode = AwtUtils.getScreenDpi();

  protected String exportName;
  protected int scale = 1;

  private Bitmap bitmap;
  private String imageType = "image";

  PdfDocument2 pdfDocument = null;
  PdfPage pdfPage = null;
  Canvas canvas = null;

  /**
   * set scale
   *
   * @param scale
   *            the scale
   */
  public final void setScale(final int scale) {
    this.scale = scale;
  }

  /**
   * Releases resources.
   */
  protected final void release() {
    // Image caches are cleared only when a PDF document was open, while the bitmap is recycled
    // either way. Both are nulled, so a second release does nothing.
    if(pdfDocument != null) {
      pdfDocument.close();
      pdfDocument = null;
      pdfPage = null;
      ImageUtil.clearCache(true);
      ImageUtil.recycleBitmaps(true);
    }
    if (this.bitmap != null) {
      this.bitmap.recycle();
      this.bitmap = null;
    }
  }

}
