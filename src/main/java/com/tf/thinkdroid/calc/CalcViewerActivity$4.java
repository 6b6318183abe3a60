/*
 * Draws a sheet thumbnail into the given canvas. It fills the width-by-height area with opaque
 * white, then draws the sheet content through the thumbnail settings, then draws the shapes
 * through the renderer.
 */
package com.tf.thinkdroid.calc;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tf.thinkdroid.calc.view.DrawContext;
import com.tf.thinkdroid.calc.view.SheetShapeRenderer;
import com.tf.thinkdroid.calc.view.ThumbnailSettings;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;

final class CalcViewerActivity$4 implements Runnable {
   final CalcViewerActivity activity;
   final Canvas canvas;
   final ThumbnailSettings drawingHelper;
   final DrawContext drawContext;
   final int height;
   final SheetShapeRenderer renderer;
   final int width;

   CalcViewerActivity$4(CalcViewerActivity activity, Canvas canvas, int width, int height, ThumbnailSettings drawingHelper, DrawContext drawContext, SheetShapeRenderer renderer) {
      this.activity = activity;
      this.canvas = canvas;
      this.width = width;
      this.height = height;
      this.drawingHelper = drawingHelper;
      this.drawContext = drawContext;
      this.renderer = renderer;
   }

   @Override
   public final void run() {
      Paint paint = ShapePaintHelper.createDefaultPaint();
      // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
      paint.setColor(-1);
      Paint.Style fillStyle = Paint.Style.FILL;
      paint.setStyle(fillStyle);
      Canvas target = this.canvas;
      // Save and restore confine the clip to the background fill; the content and shapes drawn
      // afterwards are not clipped by it.
      int saveCount = this.canvas.save();
      this.canvas.clipRect(0, 0, this.width, this.height);
      float right = (float)this.width;
      float bottom = (float)this.height;
      this.canvas.drawRect(0.0F, 0.0F, right, bottom, paint);
      this.canvas.restoreToCount(saveCount);
      // Content is drawn before shapes so shapes appear above the cells.
      this.drawingHelper.draw(target, this.drawContext, false, true);
      this.renderer.drawShapes(target, this.drawContext, false);
   }
}
