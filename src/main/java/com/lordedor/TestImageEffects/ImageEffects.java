/*
 * Wraps native image routines that add soft edges, glow, inner and outer shadows, reflections and
 * bevels to Android bitmaps. Each public method copies the bitmap into an int array of ARGB
 * pixels, converts EMU lengths to pixels through CSS2UnitValue and AppDisplayConfig.dpi, and asks
 * the native side for the output size where the effect grows the image. It then runs the native
 * effect and builds a new ARGB_8888 bitmap from the result. loadNative has to succeed first,
 * because any Throwable, including a failed native call, is caught and the input bitmap is
 * returned unchanged. glow and outerShadow also write offsets back into the ShapeImageKey they
 * were given.
 */
package com.lordedor.TestImageEffects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.common.util.NativeLibraryLoader;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.drawing.image.ShapeImageKey;

import java.awt.Color;

/**
 * ImageEffects class for shape <br>
 * 图象特效类
 * 
 */
public class ImageEffects {

  /**
   * Using wrapper class for read/write by thread. staying null: not yet tried, true:loaded, false:not available
   * 多线操作安全需要封装类，null:初始话，true：加载成功，false：不成功。
   */
  private static volatile Boolean nativeLoaded = null;

  /**
   * Every bitmap made here uses this config, so results always carry alpha even if the input
   * bitmap does not.
   */
  private Bitmap.Config config = Bitmap.Config.ARGB_8888;

  /**
   * Works on pixels with the width and height of the source image; softEdge reads its result back
   * from that same array.
   */
  public native int[] SoftEdge(int[] pixels, int width, int height, float soft_edge_size, float scaleX, float scaleY);

  public native int[] Glow(int[] destpixels, int[] srcpixels, int width, int height, byte a, byte r, byte g, byte b,
      float radius,int offx, int offy, int destWidth ,int destHeight ,float scaleX, float scaleY);

  /**
   * Together with GetGlowHeight this gives the buffer size that Glow needs, and glow allocates
   * destpixels from both.
   */
  public native int GetGlowWidth(int startX, int startY, int width, int height, float radius);

  public native int GetGlowHeight(int startX, int startY, int width, int height, float radius);

  public native int[] InnerShadow(int[] ptInput, int width, int height, byte a, byte r, byte g, byte b, float dist,
      float dir, float blurR, float scale_h, float scale_v);

  /**
   * Takes the same skew, offset and distance arguments as OuterShadow, so both must get matching
   * values or destpixels will not fit.
   */
  public native int GetOuterShadowWidth(int inWidth, int inHeight, float skewyeds, float skewyedds, float skewveds,
      float skewveeds, float dist, float scale_h, float scale_v);

  public native int GetOuterShadowHeight(int inWidth, int inHeight, float skewyeds, float skewyedds, float skewveds,
      float skewveeds, float dist, float scale_h, float scale_v);

  public native int[] OuterShadow(int[] dstPixels, int[] srcPixels, int width, int height, byte a, byte r, byte g,
      byte b, float dist, float scale_h, float scale_v, int align, float skewxeds, float skewyeds, float skewveds,
      float skeweeeds, boolean isImg, int offx, int offy, int destWidth, int destHeight, float iscaleh, float iscalev);

  public native int GetReflectionHeight(int orig_w, int orig_h, float startAlpha, float endAlpha, float reflectAlign, float reflectSize,
      float transparency, float dist, float scale_h, float scale_v);

  public native int[] Reflection(int[] dstPixels, int[] srcPixels, int orig_w, int orig_h, float dist, float blurRad,
      float reflectSize, int reflectAlign, float start_alpha,
      float end_alpha, float startPos, float endPos, float finalTransparency, float reflect_scale_h,
      float reflect_scale_v, float startAlphaPos, float endAlphaPos, boolean isImg, int offx, int offy,
      int destWidth, int destHeight, float iscaleh, float iscalev);

  public native int[] Bevel(int[] RGBBuf, int width, int height, int style, float rscale, float bscale);

  /**
   * Load native library.
   */
  public static boolean loadNative() {
    // Only the first check runs without the lock; once the flag is true or false, later calls
    // return the stored result without trying the load again.
    if (nativeLoaded == null) {
      synchronized (ImageEffects.class) {
        try {
          // A missing library shows up as a Throwable such as UnsatisfiedLinkError rather than an
          // Exception, which is why the catch takes Throwable.
          NativeLibraryLoader.loadLibrary("hncimageEffects", true);
          nativeLoaded = true;
        } catch (Throwable e) {
          e.printStackTrace();
          nativeLoaded = false;
        }
      }
    }

    // Unboxes the Boolean, which is always set by this point, since the block above assigns true
    // or false whenever the flag was null.
    return nativeLoaded;
  }

  /**
   * Applies the soft edge effect; returns the input bitmap if it fails.
   */
  final public Bitmap softEdge(final Bitmap in, ShapeImageKey shapeImage) {
    Bitmap inbmp = null;
    try {
      int width = in.getWidth();
      int height = in.getHeight();
      int[] pixels = new int[width * height];
      in.getPixels(pixels, 0, width, 0, 0, width, height);

      // Scales the radius by shapeImage.zIndex divided by shapeImage.x. Both are floats or are
      // promoted here, so a zero x gives Infinity or NaN rather than an exception.
      float resize = shapeImage.zIndex / shapeImage.x;
      float radius = CSS2UnitValue.convert(shapeImage.softEdgesRadius + "" , CSS2UnitValue.Unit.emu);
      // The EMU value is turned into pixels by multiplying by dpi and dividing by 1440. For
      // example, a converted 1440 at 160 dpi gives 160.
      float softRadius = (radius * AppDisplayConfig.dpi) / 1440.0f;
      softRadius *= resize;
      // The returned array is ignored, so the effect reaches the new bitmap only through changes
      // to pixels.
      this.SoftEdge(pixels, width, height, softRadius, 1.0f, 1.0f);

      inbmp = Bitmap.createBitmap(width, height, config);
      inbmp.setPixels(pixels, 0, width, 0, 0, width, height);
    } catch (Throwable e) {
      e.printStackTrace();
      // On any failure the caller gets the same input bitmap object back, so it must not recycle
      // the input and then use the result.
      inbmp = in;
    }
    return inbmp;
  }

  /**
   * Applies the inner shadow effect; returns the input bitmap if it fails.
   */
  final public Bitmap innerShadow(final Bitmap in, final float rad, long clr, long diff, Color shape) {
    Bitmap inbmp = null;

    try {
      int width = in.getWidth();
      int height = in.getHeight();
      int[] pixels = new int[width * height];
      in.getPixels(pixels, 0, width, 0, 0, width, height);
      // The clr argument is converted here as the shadow distance, and diff becomes the blur
      // radius. rad is passed through unconverted as the direction.
      float drad = CSS2UnitValue.convert(clr + "" , CSS2UnitValue.Unit.emu);
      float softRadius = (drad * AppDisplayConfig.dpi) / 1440.0f;

      float dblur = CSS2UnitValue.convert(diff + "" , CSS2UnitValue.Unit.emu);
      float blurRadius = (dblur * AppDisplayConfig.dpi) / 1440.0f;
      // Color channels are narrowed to signed bytes, so 255 becomes -1 on the Java side and the
      // native code must read them as unsigned.
      this.InnerShadow(pixels, width, height, (byte)shape.getAlpha(), (byte)shape.getRed(), (byte)shape.getGreen(),
          (byte)shape.getBlue(), softRadius, rad, blurRadius, 1.0f, 1.0f);

      inbmp = Bitmap.createBitmap(width, height, config);
      inbmp.setPixels(pixels, 0, width, 0, 0, width, height);

    } catch (Throwable e) {
      e.printStackTrace();
      inbmp = in;
    }
    return inbmp;
  }

  /**
   * Draws the glow around the input bitmap; returns the input bitmap if it fails.
   */
  final public Bitmap glow(final Bitmap in, ShapeImageKey shapeImage, boolean drawToNine) {
    Bitmap retbmp = null;
    try {
      Color glowColor = shapeImage.glowColor;
      float radius = shapeImage.glowRadius;
      int offx = 0;
      int offy = 0;

      // also consider the scale.
      float resize = shapeImage.zIndex / shapeImage.x;
      radius = CSS2UnitValue.convert(radius + "" , CSS2UnitValue.Unit.emu);
      // The dpi conversion only happens when drawToNine is true. Otherwise the converted radius is
      // used without pixel scaling, though the zIndex/x resize still applies.
      if (drawToNine) {
        radius = (radius * AppDisplayConfig.dpi) / 1440.0f;
      }
      radius *= resize;

      int width = in.getWidth();
      int height = in.getHeight();
      int[] srcPixels = new int[width * height];

      int out_dest_width, out_dest_height;
      // The output can be larger than the input because room is made for the glow around the
      // shape.
      out_dest_width = this.GetGlowWidth(0, 0, width, height, radius);
      out_dest_height = this.GetGlowHeight(0, 0, width, height, radius);

      retbmp = Bitmap.createBitmap(out_dest_width, out_dest_height, config);

      in.getPixels(srcPixels, 0, width, 0, 0, width, height);
      int[] destpixels = new int[out_dest_width * out_dest_height];
      // The offset passed is 0 and the destination size is the source size, even though destpixels
      // was sized with GetGlowWidth and GetGlowHeight.
      int[] ptOff = this.Glow(destpixels, srcPixels, width, height, (byte)glowColor.getAlpha(), (byte)glowColor.getRed(),
          (byte)glowColor.getGreen(), (byte)glowColor.getBlue(), radius, 0, 0, width, height, 1.0f, 1.0f);

      // The negated offset is where the original image sits inside the enlarged bitmap. For
      // example, ptOff {-8, -8} puts the input at (8, 8), on top of the glow.
      offx = ptOff[0] * -1;
      offy = ptOff[1] * -1;

      retbmp.setPixels(destpixels, 0, out_dest_width, 0, 0, out_dest_width, out_dest_height);

      Canvas destcanvas = new Canvas(retbmp);
      destcanvas.drawBitmap(in, offx, offy, null);

      // The vertical draw offset is stored in glowAlpha and so becomes visible to whoever holds
      // the same ShapeImageKey.
      shapeImage.glowAlpha = offy;

    } catch (Throwable e) {
      e.printStackTrace();
      retbmp = in;
    }
    return retbmp;
  }

  /**
   * Draws the outer shadow and the input bitmap on top of it into a bitmap large enough for both.
   * Returns the input bitmap if it fails.
   * @param in
   *          : the input bitmap
   * @param shapeImage
   *          : color, align....
   * @param emu_border
   *          : subtracted from positive shadow offsets unless the shape is a text shape
   * @return the composed bitmap
   */
  final public Bitmap outerShadow(final Bitmap in, ShapeImageKey shapeImage, int emu_border) {
    Bitmap retbmp = null;
    try {
      Color shapedd = shapeImage.outerShadowColor;
      float daDistance = (float)shapeImage.outerShadowDistance;
      int iAlign = shapeImage.outerShadowAlign;
      // The shadow distance is converted straight to pixels through toPixels, unlike the other
      // lengths, which go through convert, dpi and 1440.
      float iblur = CSS2UnitValue.toPixels(daDistance + "" , CSS2UnitValue.Unit.emu);

      float resize = shapeImage.zIndex / shapeImage.x;
      float fScaleX = shapeImage.outerShadowScaleX;
      // outerShadowScaleY is handled as an EMU length, converted to pixels and resized like a
      // radius. It is then passed as the vertical scale, plus 1, to OuterShadow.
      float draRad = CSS2UnitValue.convert(shapeImage.outerShadowScaleY + "" , CSS2UnitValue.Unit.emu);
      draRad = (draRad * AppDisplayConfig.dpi) / 1440.0f;
      draRad *= resize;
      float fScaleY = draRad;
      float skewAngleX = shapeImage.outerShadowOffsetX;
      float skewAngleY = shapeImage.outerShadowOffsetY;
      float fSkewAngleX = shapeImage.outerShadowSkewX;
      float fSkewAngleY = shapeImage.outerShadowSkewY;
      int width = in.getWidth();
      int height = in.getHeight();

      int[] srcPixels = new int[width * height];
      in.getPixels(srcPixels, 0, width, 0, 0, width, height);

      int out_dest_width, out_dest_height;
      out_dest_width = this.GetOuterShadowWidth(width, height, fSkewAngleX, fSkewAngleY, skewAngleX, skewAngleY, iblur,
          1.0f, 1.0f);
      out_dest_height = this.GetOuterShadowHeight(width, height, fSkewAngleX, fSkewAngleY, skewAngleX, skewAngleY,
          iblur, 1.0f, 1.0f);

      int[] destpixels = new int[out_dest_width * out_dest_height];
      int[] offsets = this.OuterShadow(destpixels, srcPixels, width, height, (byte)shapedd.getAlpha(),
          (byte)shapedd.getRed(), (byte)shapedd.getGreen(), (byte)shapedd.getBlue(), iblur, fScaleX, fScaleY + 1.0f,
          iAlign, fSkewAngleX, fSkewAngleY, skewAngleX, skewAngleY, false, 0, 0, width, height, 1.0f, 1.0f);

      // The final size covers the input and the shadow placed at offsets. For width 100,
      // offsets[0] -10 and shadow width 130: 10 for the left overhang, plus 20 because -10+130
      // exceeds 100, plus 100, gives 130.
      int finalwidth = 0, finalheight = 0, dx = 0, dy = 0;
      if (offsets[0] < 0) {
        finalwidth += (offsets[0] * -1);
      } else if (offsets[0] > width) {
        finalwidth += (offsets[0] - width);
      }

      if (offsets[1] < 0) {
        finalheight += (offsets[1] * -1);
      } else if (offsets[1] > height) {
        finalheight += (offsets[1] - height);
      }

      // This is added on top of the earlier branch. For offsets[0] = 120 with width 100 and shadow
      // width 130, the total becomes 20 + 150 + 100 = 270.
      if (offsets[0] + out_dest_width > width) {
        finalwidth += (offsets[0] + out_dest_width - width);
      }

      if (offsets[1] + out_dest_height > height) {
        finalheight += (offsets[1] + out_dest_height - height);
      }

      finalwidth += width;
      finalheight += height;

      Bitmap tmp = Bitmap.createBitmap(out_dest_width, out_dest_height, config);
      tmp.setPixels(destpixels, 0, out_dest_width, 0, 0, out_dest_width, out_dest_height);

      retbmp = Bitmap.createBitmap(finalwidth, finalheight, config);

      Canvas retCvs = new Canvas();
      retCvs.setBitmap(retbmp);
      retCvs.save();

      // Text shapes put the shadow at the origin. Other shapes move it by positive offsets minus
      // emu_border, which can turn negative when emu_border exceeds the offset.
      if (shapeImage.isTextShape) {
        dx = 0;
        dy = 0;
      } else {
        dx = offsets[0] > 0 ? offsets[0] - emu_border : 0;
        dy = offsets[1] > 0 ? offsets[1] - emu_border : 0;
      }
      retCvs.drawBitmap(tmp, dx, dy, null);

      // The input is moved right or down only by a negative shadow offset, so the shadow's
      // overhang stays inside the bitmap and the input is drawn over the shadow.
      dx = offsets[0] < 0 ? offsets[0] * -1 : 0;
      dy = offsets[1] < 0 ? offsets[1] * -1 : 0;

      retCvs.drawBitmap(in, dx, dy, null);
      retCvs.restore();
      // The caller learns where the original image ended up inside the returned bitmap through
      // these two fields.
      shapeImage.outerShadowFlipX = dx;
      shapeImage.outerShadowFlipY = dy;

      // tmp is only an intermediate copy drawn into retbmp, so it is freed right away; it is
      // skipped when an exception occurs before this point.
      tmp.recycle();
    } catch (Throwable e) {
      e.printStackTrace();
      retbmp = in;
    }
    return retbmp;
  }

  /**
   * Creates the reflection of the input bitmap; returns the input bitmap if it fails.
   * A non-positive transparency gives a 1 x width bitmap.
   */
  final public Bitmap reflection(final Bitmap in, float dist, float blurRad, float len, int dir, float start_alpha,
      float end_alpha, float startPos, float transparency, float finalTransparency, float endPos,
      float fade_direction) {
    Bitmap retbmp = null;

    try {
      int width = in.getWidth();
      int height = in.getHeight();
      int[] srcPixels = new int[width * height];
      in.getPixels(srcPixels, 0, width, 0, 0, width, height);

      len = CSS2UnitValue.convert(len + "" , CSS2UnitValue.Unit.emu);
      len = (len * AppDisplayConfig.dpi) / 1440.0f;

      dist = CSS2UnitValue.convert(dist + "" , CSS2UnitValue.Unit.emu);
      dist = (dist * AppDisplayConfig.dpi) / 1440.0f;

      int out_dest_width, out_dest_height;
      // When transparency is zero or negative, no native call is made and the bitmap is created
      // but left blank.
      if (transparency <= 0) {
        retbmp = Bitmap.createBitmap(1, width, config);
      } else {
        // Values above 1 are clamped, so 1.5 is treated as fully opaque. endPos is passed in the
        // reflectSize position, fade_direction as transparency, and the size 1.0 and align -1.0
        // are fixed.
        if (transparency > 1.0f) {
          transparency = 1.0f;
        }

        out_dest_width = width;
        // The reflection keeps the input width, and only its height comes from the native code.
        out_dest_height = this.GetReflectionHeight(width, height, transparency, 1.0f, -1.0f, endPos, fade_direction,
            dist, 1.0f, 1.0f);
        retbmp = Bitmap.createBitmap(out_dest_width, out_dest_height, config);

        int[] destpixels = new int[out_dest_width * out_dest_height];
        this.Reflection(destpixels, srcPixels, width, height, dist, blurRad, len, dir, start_alpha, end_alpha,
            startPos, transparency, finalTransparency, 1.0f, -1.0f, endPos, fade_direction, false, 0, 0, width,
            height, 1.0f, 1.0f);

        retbmp.setPixels(destpixels, 0, out_dest_width, 0, 0, out_dest_width, out_dest_height);
      }
    } catch (Throwable e) {
      e.printStackTrace();
      retbmp = in;
    }

    return retbmp;
  }

  final public Bitmap bevel(final Bitmap in, float w, float h, int type) {
    // Both scales are fixed at 3 and passed as rscale and bscale. Bevel changes destpixels in
    // place and its returned array is not used.
    float wScale = 3, hScale = 3;
    Bitmap retbmp = null;
    try {
      int width = in.getWidth();
      int height = in.getHeight();
      int[] destpixels = new int[width * height];
      in.getPixels(destpixels, 0, width, 0, 0, width, height);
      retbmp = Bitmap.createBitmap(width, height, config);
      this.Bevel(destpixels, width, height, type, wScale, hScale);
      retbmp.setPixels(destpixels, 0, width, 0, 0, width, height);
    } catch (Throwable e) {
      retbmp = in;
      e.printStackTrace();
    }
    return retbmp;
  }
}
