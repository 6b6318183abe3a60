/*
 * Turns a shape into PNG bytes. Group shapes go through renderGroupShape, where the group renderer
 * lays out its children and reports the pixel area they cover. Any other shape gets an ARGB bitmap
 * whose size depends on the case: the size of the linked picture, a strip as thick as the line for
 * horizontal or vertical lines, or the shape bounds in pixels. That bitmap is then grown by glow
 * and rotation, with a reflection added below it when enabled. Both paths convert the final box
 * back to drawing units and store it in a BlipFormat on the shape. Failures are logged and yield
 * null, and bitmaps are recycled in finally blocks.
 */
package com.tf.thinkdroid.drawing.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.base.TFLog;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.filter.export.ShapeImageProvider;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.util.DrawingUnits;
import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.drawing.view.GroupRenderer;
import com.tf.thinkdroid.drawing.view.RendererFactory;
import com.tf.thinkdroid.drawing.view.ShapeRenderer;
import com.tf.thinkdroid.drawing.view.ShapeView;
import com.thinkfree.io.RoBinary;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Turns an IShape into PNG bytes wrapped in a RoBinary and, as a side effect, records where the
 * image sits in drawing units under IShape.ADDITIONAL_BOUNDS of the shape's BlipFormat.
 */
public final class ShapeImageConverter extends ShapeImageProvider {
  /**
   * Renders the shape into a PNG image and stores its render bounds in the shape's BlipFormat.
   *
   * @param shape
   * @return the RoBinary, or null if no image could be created
   */
  @Override
  public final RoBinary createImage(IShape shape) {

    // Stays null unless PNG bytes were produced, so callers get null both when nothing is drawn
    // and when an error is caught early.
    RoBinary roBinary = null;
    ByteArrayOutputStream oflow = null;
    if (shape instanceof GroupShape) {
      roBinary = renderGroupShape((GroupShape)shape);
    } else {
      byte[] image = null;
      Bitmap bitmap = null;
      Bitmap compositeBitmap = null;
      try {
        Rectangle renderBounds = null;
        Rectangle2D cellRect = null;
        // The box comes from the container-relative bounds when the bounds support it, otherwise
        // from the shape's coordinate space. It is in drawing units, which is why
        // DrawingUnits.toPixel is applied below.
        ShapeBounds bounds = shape.getBounds();
        if (bounds instanceof RectConvertible) {
          cellRect = ((RectConvertible) bounds).getBoundsInContainer(shape);
        } else {
          cellRect = shape.getCoordinateSpace().space;
        }

        int x = (int) cellRect.getX();
        int y = (int) cellRect.getY();
        int width = (int) cellRect.getWidth();
        int height = (int) cellRect.getHeight();

        double rotation = shape.getRotation();
        GlowFormat glowFormat = shape.getGlowFormat();
        ReflectionFormat reflectionFormat = shape.getReflectionFormat();
        BlipFormat blipFormat = (BlipFormat) shape.getOwnObjectProperty(IShape.BLIP_FORMAT);
        // Only a positive id counts as a linked picture; zero or a missing BlipFormat falls
        // through to the line and shape branches.
        int bitmapId = 0;
        if (blipFormat != null) {
          bitmapId = blipFormat.getIntProperty(BlipFormat.intKeyFlag1);
        }
        if (blipFormat != null && bitmapId > 0) {
          /* a picture */
          Bitmap pic = DrawingImageManager.getBitmap(bitmapId, shape, null);
          // The new bitmap only borrows the decoded picture's pixel size; it starts empty and the
          // shape renderer draws into it further down.
          bitmap = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888);
        }
        /* check for horizontal or vertical lines */
        else if (shape.getLineFormat().isDefined_ObjectProperty(LineFormat.gradientKey)) {
          LineFormat lineFormat = shape.getLineFormat();
          if (width == 1) {
            /* a vertical line */
            int lineWidth = (int) Math.ceil(lineFormat.getDoubleProperty(LineFormat.widthKey));
            if (lineFormat.hasBeginArrow() || lineFormat.hasEndArrow()) {
              if (lineFormat.getIntProperty(LineFormat.beginArrowTypeKey) == 5 ||
                  lineFormat.getIntProperty(LineFormat.endArrowTypeKey) == 5     ) {
                lineWidth *= 7;
              } else {
                lineWidth *= 4;
              }
            }
            // The thickness goes through lengthToPixel, while the extent along the line goes
            // through toPixel.
            int bitmapWidth = DrawingUnits.lengthToPixel(lineWidth);
            int bitmapHeight = DrawingUnits.toPixel(height);
            bitmap = DrawingImageManager.createRatioBitmap(bitmapWidth, bitmapHeight,
                                                           Bitmap.Config.ARGB_8888, null);
            // Width is taken back from the bitmap's pixel width, and x moves left by half of it so
            // the strip is centred on the original line. For example, a width of 10 shifts x by 5.
            width = DrawingUnits.fromPixel(bitmapWidth);
            x -= width / 2;
          } else if (height == 1) {
            /* a horizontal line */
            int lineWidth = (int) Math.ceil(lineFormat.getDoubleProperty(LineFormat.widthKey));
            if (lineFormat.hasBeginArrow() || lineFormat.hasEndArrow()) {
              if (lineFormat.getIntProperty(LineFormat.beginArrowTypeKey) == 5 ||
                  lineFormat.getIntProperty(LineFormat.endArrowTypeKey) == 5     ) {
                lineWidth *= 7;
              } else {
                lineWidth *= 4;
              }
            }
            int bitmapWidth = DrawingUnits.toPixel(width);
            int bitmapHeight = DrawingUnits.lengthToPixel(lineWidth);
            bitmap = DrawingImageManager.createRatioBitmap(bitmapWidth, bitmapHeight,
                                                           Bitmap.Config.ARGB_8888, null);
            // Same centring as the vertical case, applied to height and y.
            height = DrawingUnits.fromPixel(bitmapHeight);
            y -= height / 2;
          } else {
            /* a diagonal line or a shape with border */
            int bitmapWidth = DrawingUnits.toPixel(width);
            int bitmapHeight = DrawingUnits.toPixel(height);
            bitmap = DrawingImageManager.createRatioBitmap(bitmapWidth, bitmapHeight,
                                                           Bitmap.Config.ARGB_8888, null);
          }
        } else {
          int bitmapWidth = DrawingUnits.toPixel(width);
          int bitmapHeight = DrawingUnits.toPixel(height);
          bitmap = DrawingImageManager.createRatioBitmap(bitmapWidth, bitmapHeight,
                                                         Bitmap.Config.ARGB_8888, null);
        }

        // With no bitmap, nothing is drawn, image stays null and null is returned.
        if (bitmap != null) {
          int bmpWidth = bitmap.getWidth();
          int bmpHeight = bitmap.getHeight();
          Canvas canvas = null;
          float offsetx = 0;
          float offsety = 0;
          // The glow radius, in EMU, is converted through CSS2UnitValue and added on every side of
          // the box in drawing units. For example, radius 5 turns x=0, width=100 into x=-5,
          // width=110. The bitmap keeps its size, so the canvas scale below shrinks the shape to
          // leave that margin, and offsetx/offsety tell the renderer where the shape starts.
          if (glowFormat != null && glowFormat.getBooleanProperty(GlowFormat.ENABLED)) {
            float dddd = CSS2UnitValue.convert("" + glowFormat.getLongProperty(GlowFormat.RADIUS),
                                               CSS2UnitValue.Unit.emu);
            x = (int) (x - dddd);
            y = (int) (y - dddd);
            width = (int) (width + 2 * dddd);
            height = (int) (height + 2 * dddd);
            offsetx = offsety = dddd;
          }
          canvas = new Canvas(bitmap);
          ShapeView shapeRenderer = new RendererFactory().create(shape);
          if (rotation == 0) {
            // The drawing rect is the shape's own size, without the glow margin. The scale maps
            // the whole padded box in drawing units onto the bitmap's pixels.
            Rect rect = new Rect(0, 0, (int) (width - 2 * offsetx), (int) (height - 2 * offsety));
            canvas.scale((float) bmpWidth / width, (float) bmpHeight / height);
            ((ShapeRenderer) shapeRenderer).drawShape(canvas, rect, offsetx, offsety, 1.0f);
          } else {
            // The rotated shape is fitted by its bounding box. The offsets are the negated min
            // corner, so the box starts at 0. For example, 100×50 at 90° gives min (25,-25) and
            // max (75,75), so offsetx=-25, offsety=25, newWidth=50 and newHeight=100. After that,
            // x grows by 25 and y drops by 25.
            Rect rect = new Rect(0, 0, width, height);
            float[] roatated = getRotatedBounds(rect, rotation);
            offsetx = -roatated[0];
            offsety = -roatated[1];
            float newWidth = roatated[2] + offsetx;
            float newHeight = roatated[3] + offsety;

            canvas.scale((float) bmpWidth / newWidth, (float) bmpHeight / newHeight);
            ((ShapeRenderer) shapeRenderer).drawShape(canvas, rect, offsetx, offsety, 1.0f);

            x -= offsetx;
            y -= offsety;
            width = (int) newWidth;
            height = (int) newHeight;
          }

          // With reflection on, the output is one taller bitmap: the shape at the top, a gap of
          // DISTANCE converted to pixels, then the reflection. The reflection's height is
          // END_POSITION/100000 of the shape's. For example, 50000 with bmpHeight 200 and a 10 px
          // gap gives a 410 px bitmap, with the reflection drawn from 210 to 310.
          boolean isReflection = reflectionFormat.getBooleanProperty(ReflectionFormat.ENABLED);
          Bitmap reflectionBitmap = null;
          float reflectionOffset = 0;
          if (isReflection) {
            reflectionOffset = DrawingUnits.toPixelFloat(
                DrawingUnits.fromEmu(reflectionFormat.getLongProperty(ReflectionFormat.DISTANCE)));
            reflectionBitmap = DrawingImageManager.getReflectionBitmap(bitmap, reflectionFormat);
            int factor = reflectionFormat.getIntProperty(ReflectionFormat.END_POSITION);
            float scale = factor / 100000f;

            /* the shape on top, the reflection below it */
            int bitmapHeight = 2 * bmpHeight + (int) reflectionOffset;
            compositeBitmap = Bitmap.createBitmap(bmpWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Rect srcRect = new Rect(0, 0, bmpWidth, bmpHeight);
            canvas = new Canvas(compositeBitmap);
            canvas.drawBitmap(bitmap, null, srcRect, null);
            RectF destRectF = new RectF(0, bmpHeight + reflectionOffset, bmpWidth, (scale + 1) * bmpHeight + reflectionOffset);
            canvas.drawBitmap(reflectionBitmap, null, destRectF, null);

            // The reflection bitmap has already been copied into the composite, so it can be freed
            // here; the composite itself is freed in finally.
            if (reflectionBitmap != null) {
              reflectionBitmap.recycle();
            }
          }

          // The composite wins when present, so the PNG includes the reflection; quality 100 is
          // passed to compress.
          oflow = new ByteArrayOutputStream();
          if (compositeBitmap != null) {
            compositeBitmap.compress(Bitmap.CompressFormat.PNG, 100, oflow);
          } else {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, oflow);
          }
          image = oflow.toByteArray();

          // The stored height follows the composite layout, twice the height plus the gap in
          // drawing units. The END_POSITION scale is not applied here.
          if (isReflection) {
            height = (int) (height * 2
                + DrawingUnits.fromEmu(reflectionFormat.getLongProperty(ReflectionFormat.DISTANCE)));
          }
          renderBounds = new Rectangle();
          renderBounds.setBounds(x, y, width, height);

          /* store the render bounds in the BlipFormat of the shape */
          if (blipFormat == null || shape.isDefined(IShape.BLIP_FORMAT) == false) {
            blipFormat = new BlipFormat();
          }
          blipFormat.putAdditionalProperty(IShape.ADDITIONAL_BOUNDS, new RectangularBounds(renderBounds));
          shape.setBlipFormat(blipFormat);
        }
      } catch(Throwable t) {
        TFLog.debug(TFLog.Category.DRAWING, t.getMessage(), t);
        t.printStackTrace();
      } finally {
        // Runs on success and on failure. The bitmaps served only as PNG sources, so they are
        // recycled once the bytes are taken.
        try {
          if (oflow != null) {
            oflow.close();
          }
          if (bitmap != null) {
            bitmap.recycle();
          }
          if (compositeBitmap != null) {
            compositeBitmap.recycle();
          }
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }

      if (image != null) {
        roBinary = RoBinary.wrap(image);
      }

    }
    return roBinary;
  }

  /**
   * Returns the bounding box {minX, minY, maxX, maxY} of the rectangle rotated about its center.
   *
   * @param bounds
   * @param degree
   * @return
   */
  private static float[] getRotatedBounds(Rect bounds, double degree) {
    /* calculate new bounds */
    float[] pts = {0, 0, bounds.width(), 0, bounds.width(), bounds.height(), 0, bounds.height()};
    float[] ptDst = new float[pts.length];
    Matrix mat = new Matrix();
    // Rotation is about the rect's centre, so the corners can go negative; the caller uses the min
    // corner as its offset.
    mat.postRotate((float)degree, bounds.width() * 0.5f, bounds.height() * 0.5f);
    mat.mapPoints(ptDst, pts);
    float x1 = Float.MAX_VALUE;
    float y1 = Float.MAX_VALUE;
    float x2 = Float.MIN_VALUE;
    float y2 = Float.MIN_VALUE;
    // Walks the four mapped corners as x,y pairs, keeping the running min and max of each axis.
    for (int i = 0; i < pts.length; i+=2) {
      if (ptDst[i] < x1) {
        x1 = ptDst[i];
      }
      if (x2 < ptDst[i]) {
        x2 = ptDst[i];
      }
      if (ptDst[i+1] < y1) {
        y1 = ptDst[i+1];
      }
      if (y2 < ptDst[i+1]) {
        y2 = ptDst[i+1];
      }
    }
    return new float[] {x1, y1, x2, y2};
  }

  /**
   * @param shape
   * @return
   */
  private static RoBinary renderGroupShape(GroupShape shape) {
    // Uses the same output contract as createImage: PNG bytes, or null, plus the render box stored
    // under ADDITIONAL_BOUNDS of the group's BlipFormat.
    RoBinary roBinary = null;
    byte[] image = null;
    Bitmap bitmap = null;
    ByteArrayOutputStream oflow = null;
    Rectangle PIXEL_UNITS_RECT = null;
    try {
      ShapeBounds bounds = shape.getBounds();
      Rectangle rect;
      if (bounds instanceof RectConvertible) {
        rect = ((RectConvertible) bounds).getBoundsInContainer(shape);
      } else {
        rect = shape.getCoordinateSpace().space.getBounds();
      }

      /* convert the bounds to pixels */
      final Rectangle POINT_UNITS_RECT = new Rectangle();
      POINT_UNITS_RECT.x = DrawingUnits.toPixel(rect.x);
      POINT_UNITS_RECT.y = DrawingUnits.toPixel(rect.y);
      POINT_UNITS_RECT.width = DrawingUnits.toPixel(rect.width);
      POINT_UNITS_RECT.height = DrawingUnits.toPixel(rect.height);
      GroupRenderer groupShapeView = (GroupRenderer) new RendererFactory().create(shape);
      groupShapeView.setBounds(POINT_UNITS_RECT);
      groupShapeView.layoutChildren();

      /* get actual render bounds */
      PIXEL_UNITS_RECT = groupShapeView.getRenderBounds(true);

      // The first child's line width pads the bitmap, and the translate below puts half of it
      // before the content. For example, render bounds (10,20,100,50) with width 3 give a 103×53
      // bitmap and a translate of (-9,-19), since 3/2 is 1.
      double mitterLimit = shape.getChild(0).getLineFormat().getDoubleProperty(LineFormat.widthKey);
      int bWidth = PIXEL_UNITS_RECT.width + (int)mitterLimit;
      int bHeight = PIXEL_UNITS_RECT.height + (int)mitterLimit;
      bitmap = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      int lineWidth = (int)mitterLimit;
      /* translate the canvas also considering the line-width */
      canvas.translate(-PIXEL_UNITS_RECT.x + lineWidth / 2,
                       -PIXEL_UNITS_RECT.y + lineWidth / 2);
      // With dpi 160, for instance, renderScale is 0.45.
      float renderScale = 72.0f / AppDisplayConfig.dpi;
      // The renderer gets the group box twice: once in the original units and once in pixels.
      Rect pointUnitRect = new Rect(rect.x, rect.y,
                                    rect.x + rect.width,
                                    rect.y + rect.height);
      RectF pixelUnitRect = new RectF(POINT_UNITS_RECT.x,
                                      POINT_UNITS_RECT.y,
                                      POINT_UNITS_RECT.x + POINT_UNITS_RECT.width,
                                      POINT_UNITS_RECT.y + POINT_UNITS_RECT.height);
      groupShapeView.draw(canvas, pointUnitRect, pixelUnitRect, renderScale);

      oflow = new ByteArrayOutputStream();
      if (bitmap != null) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, oflow);
      }
      image = oflow.toByteArray();

      /* convert the render bounds back from pixels */
      Rectangle renderBounds = new Rectangle();
      // Converts the pixel area back to drawing units for storage. The line-width padding added to
      // the bitmap is not included.
      renderBounds.x = DrawingUnits.fromPixel(PIXEL_UNITS_RECT.x);
      renderBounds.y = DrawingUnits.fromPixel(PIXEL_UNITS_RECT.y);
      renderBounds.width = DrawingUnits.fromPixel(PIXEL_UNITS_RECT.width);
      renderBounds.height = DrawingUnits.fromPixel(PIXEL_UNITS_RECT.height);

      BlipFormat blipFormat = (BlipFormat) shape.getOwnObjectProperty(IShape.BLIP_FORMAT);
      // Same rule as in createImage: reuse the shape's own defined BlipFormat, or else attach a
      // new one.
      if (blipFormat == null || shape.isDefined(IShape.BLIP_FORMAT) == false) {
        blipFormat = new BlipFormat();
      }
      blipFormat.putAdditionalProperty(IShape.ADDITIONAL_BOUNDS, new RectangularBounds(renderBounds));
      shape.setBlipFormat(blipFormat);
    } catch(Throwable t) {
      TFLog.debug(TFLog.Category.DRAWING, t.getMessage(), t);
      t.printStackTrace();
    } finally {
      // Closes the stream and frees the bitmap on every path.
      try {
        if (oflow != null) {
          oflow.close();
        }
        if (bitmap != null) {
          bitmap.recycle();
        }
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    }

    if (image != null) {
      roBinary = RoBinary.wrap(image);
    }

    return roBinary;
  }
}
