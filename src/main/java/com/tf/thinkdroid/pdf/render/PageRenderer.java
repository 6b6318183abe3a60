/*
 * setup() must run before drawPage(), which reads every field it sets; the canvas, paint and
 * bitmap are fixed at construction. drawPage() paints the background and shifts the origin so the
 * clip's top-left corner becomes the image's top-left. It then lets PDFBox draw and draws a
 * throwaway Bitmap copy at the clip position.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draws a page's RenderItems onto an Android Canvas. setup() gives the output resolution (scale,
 * in dots per inch), the unit of page coordinates (userDpi), where the page's top-left corner
 * lies on the canvas (x, y, pixels) and the part of the canvas to fill (clip, pixels).
 *
 * The page content is drawn by PDFBox into a java.awt BufferedImage the size of the clip, whose
 * pixels are then copied into an Android Bitmap and drawn on the canvas.
 */
public final class PageRenderer
{
  public final Canvas canvas;
  public final Paint paint;
  public final Bitmap bitmap;
  public int scale;
  public int userDpi;
  public int originX;
  public int originY;
  public ViewRect clip;
  public RenderSettings settings;

  public PageRenderer(Canvas canvas, Paint paint, Bitmap bitmap)
  {
    this.canvas = canvas;
    this.paint = paint;
    this.bitmap = bitmap;
  }

  public void setup(int scale, int userDpi, int x, int y, ViewRect clip, RenderSettings settings)
  {
    this.scale = scale;
    this.userDpi = userDpi;
    this.originX = x;
    this.originY = y;
    this.clip = clip;
    this.settings = settings;
  }

  /** Converts a length in page units (1/userDpi inch) to pixels. */
  public int toPixels(int units)
  {
    // Widened to long so units * scale cannot overflow before the division; 300 units at scale 144
    // and userDpi 300 give 144 pixels. userDpi must not be zero.
    return (int) ((long) units * scale / userDpi);
  }

  /**
   * Draws page pageIndex (0-based) of the renderer's document into the clip.
   */
  public void drawPage(PDFRenderer pdf, int pageIndex)
    throws java.io.IOException
  {
    // Nothing is drawn without a clip or with an empty one, which also keeps BufferedImage from
    // getting a zero size, which it rejects.
    if (clip == null || clip.width <= 0 || clip.height <= 0)
      return;

    BufferedImage image = new BufferedImage(clip.width, clip.height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();

    try
    {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      // Without settings the paper is opaque white; the true flag keeps the colour's alpha byte.
      java.awt.Color paper = new java.awt.Color(settings != null ? settings.backgroundColor : 0xFFFFFFFF, true);

      // PDFBox clears the page with the background colour before drawing it
      g.setBackground(paper);
      g.setColor(paper);
      g.fillRect(0, 0, clip.width, clip.height);
      // Example: with the page origin at (100, 50) and the clip at (120, 80), drawing shifts by
      // (-20, -30), so the clip's corner maps to image pixel (0, 0).
      g.translate(originX - clip.x, originY - clip.y);
      // PDFBox takes a factor relative to 72 points per inch, so scale 144 draws the page at twice
      // its size.
      pdf.renderPageToGraphics(pageIndex, g, scale / 72f);
    }
    finally
    {
      g.dispose();
    }

    int[] pixels = image.getRGB(0, 0, clip.width, clip.height, null, 0, clip.width);
    Bitmap part = Bitmap.createBitmap(pixels, clip.width, clip.height, Bitmap.Config.ARGB_8888);

    canvas.drawBitmap(part, clip.x, clip.y, paint);
    // Freed right after drawing, so a call does not keep its pixel buffer.
    part.recycle();
  }
}
