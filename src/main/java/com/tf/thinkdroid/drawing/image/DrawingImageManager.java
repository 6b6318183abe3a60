/*
 * A static bitmap service for shape rendering with two LruCaches, each created on first use, sized
 * to 1/16 of the maximum heap and counting entries by their byte count. getCache holds effect and
 * reflection results keyed by ShapeKeyBase objects. getAdditionalCache holds decoded pictures
 * keyed by the TFPicture, adjusted pictures keyed by ImageKey, and recoloured patterns keyed by a
 * string. The picture getters decode from the drawing's BlipStore, which they reach through the
 * shape's cluster and drawing group, and the other getters build on them. Long work checks the
 * CancelFlag and throws DrawingRenderingCanceledException when it is set; clear empties both
 * caches.
 */
package com.tf.thinkdroid.drawing.image;

import java.awt.Color;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.common.imageutil.CancelFlag;
import com.tf.common.imageutil.DrawingRenderingCanceledException;
import com.tf.common.imageutil.PictureSettings;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipStore;
import com.tf.drawing.Cluster;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.ReflectionFormat;

import java.io.InputStream;

/**
 * The bitmaps the shape renderers draw: the pictures of a drawing (decoded once and kept), the
 * two-colour pattern bitmaps of pattern fills, the effect images of shapes (shadow, glow, soft
 * edges) and their reflections, each kept in a cache by its key, and new bitmaps no larger than
 * the memory allows.
 */
public final class DrawingImageManager {

	/** Effect and reflection images by their keys, within 1/16 of the heap. */
	private static LruCache<ShapeKeyBase, Bitmap> cache;

	/** Pictures, pattern bitmaps and printed fills by their keys, within 1/16 of the heap. */
	private static LruCache<Object, Bitmap> additionalCache;

	/** Whether pattern fills' tiles are scaled to the screen's density (else drawn pixel for pixel). */
	private static volatile boolean patternScale;

	private DrawingImageManager() {
	}

	public static boolean isPatternScale() {
		return patternScale;
	}

	public static void setPatternScale(boolean scale) {
		patternScale = scale;
	}

	private static int cacheSize() {
		// maxMemory >> 4 is a sixteenth of the heap limit in bytes, capped at Integer.MAX_VALUE
		// because LruCache takes an int size: a 256 MB heap gives a 16 MB cache.
		return (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() >> 4);
	}

	/** The cache of effect and reflection images. */
	public static synchronized LruCache<ShapeKeyBase, Bitmap> getCache() {
		if (cache == null) {
			// Created on first use under the class lock, because the method is static
			// synchronized, so two threads cannot each create a cache.
			cache = new LruCache<ShapeKeyBase, Bitmap>(cacheSize()) {
				@Override
				protected int sizeOf(ShapeKeyBase key, Bitmap value) {
					// Entries are sized in bytes to match cacheSize, so the limit bounds memory
					// rather than the number of entries.
					return value.getByteCount();
				}
			};
		}
		return cache;
	}

	/** Whether an image is kept for the key. */
	public static boolean existBitmapCache(ShapeKeyBase key) {
		// Goes through getCache, so the cache is created if needed; LruCache.get also counts as a
		// use and makes the entry the most recent.
		return getCache().get(key) != null;
	}

	/** The cache of pictures, pattern bitmaps and printed fills. */
	public static synchronized LruCache<Object, Bitmap> getAdditionalCache() {
		if (additionalCache == null) {
			additionalCache = new LruCache<Object, Bitmap>(cacheSize()) {
				@Override
				protected int sizeOf(Object key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
		return additionalCache;
	}

	/** Lets go of every kept image (a document closed). */
	public static synchronized void clear() {
		if (cache != null) {
			// evictAll only drops the cache's references; entryRemoved is not overridden, so no
			// bitmap is recycled here.
			cache.evictAll();
		}
		if (additionalCache != null) {
			additionalCache.evictAll();
		}
	}

	private static void checkCanceled(CancelFlag cancelFlag) {
		// A null flag means the work cannot be cancelled.
		if (cancelFlag != null && cancelFlag.isCanceled()) {
			throw new DrawingRenderingCanceledException();
		}
	}

	/**
	 * A new bitmap of the size, or of the largest size with the same ratio that fits in 1/8 of
	 * the heap; at least 1 by 1.
	 */
	public static Bitmap createRatioBitmap(int width, int height, Bitmap.Config config, CancelFlag cancelFlag) {
		checkCanceled(cancelFlag);
		width = Math.max(1, width);
		height = Math.max(1, height);
		// Four bytes per pixel are assumed whatever the config, and doubles keep large sizes from
		// overflowing int.
		double bytes = 4d * width * height;
		double limit = Runtime.getRuntime().maxMemory() / 8d;
		if (bytes > limit) {
			// Both sides are scaled by the square root, so the area shrinks to the limit and the
			// ratio is kept: with a 64 MB heap the limit is 8 MB, and 4000 by 3000 (48 MB) scales
			// by about 0.418 to 1672 by 1254.
			double scale = Math.sqrt(limit / bytes);
			width = Math.max(1, (int) (width * scale));
			// The casts truncate, so the result stays within the limit, and Math.max keeps each
			// side at least 1.
			height = Math.max(1, (int) (height * scale));
		}
		return Bitmap.createBitmap(width, height, config);
	}

	/** The picture of the shape's drawing at the index (counted from 1), decoded; null if none. */
	public static Bitmap getBitmap(int index, IShape shape, CancelFlag cancelFlag) {
		checkCanceled(cancelFlag);
		BlipStore store = getBlipStore(shape);
		TFPicture picture = store != null ? store.getPicture(index) : null;
		// decodeFailed marks a picture already known not to decode, so it is not read again each
		// time it is drawn.
		if (picture == null || picture.binary == null || picture.decodeFailed) {
			return null;
		}
		// Keyed by the TFPicture object, so every shape that draws that picture shares one decoded
		// bitmap.
		Bitmap bitmap = getAdditionalCache().get(picture);
		if (bitmap == null) {
			InputStream in = picture.binary.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed even when decoding throws.
				try {
					in.close();
				} catch (java.io.IOException e) {
					// nothing more to read
				}
			}
			// BitmapFactory gives null for data it cannot decode; the flag set on the picture
			// makes later calls return at once.
			if (bitmap == null) {
				picture.decodeFailed = true;
				return null;
			}
			getAdditionalCache().put(picture, bitmap);
		}
		return bitmap;
	}

	/**
	 * The picture decoded, with its settings applied: mirrored, turned by its rotation, and its
	 * brightness and contrast (50 each leaves the colours as they are, 0 and 100 the extremes);
	 * null if it cannot be decoded. Kept by the picture and its settings.
	 */
	public static Bitmap getBitmap(TFPicture picture, PictureSettings settings, CancelFlag cancelFlag) {
		checkCanceled(cancelFlag);
		if (picture == null || picture.binary == null) {
			return null;
		}
		// The key combines the picture's identity hash with its settings, so each set of settings
		// gets its own adjusted bitmap.
		ImageKey key = new ImageKey(System.identityHashCode(picture), settings);
		Bitmap kept = getAdditionalCache().get(key);
		if (kept != null) {
			return kept;
		}
		InputStream in = picture.binary.getInputStream();
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (java.io.IOException e) {
				// nothing more to read
			}
		}
		if (bitmap == null) {
			return null;
		}
		if (settings != null) {
			if (settings.mirrored || settings.rotation != 0) {
				Matrix turn = new Matrix();
				// postScale comes before postRotate, so a mirrored picture is flipped first and
				// turned after.
				if (settings.mirrored) {
					turn.postScale(-1f, 1f);
				}
				turn.postRotate((float) settings.rotation);
				// createBitmap with the matrix returns a new bitmap sized to the turned picture,
				// filtered because the last argument is true.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
			}
			if (settings.brightness != 50 || settings.contrast != 50) {
				// A contrast of 50 gives scale 1; 100 doubles each channel's distance from 128,
				// and 0 flattens every channel to 128 plus the brightness offset.
				float scale = settings.contrast / 50f;
				// The offset adds 255 per 50 steps of brightness away from 50, and keeps mid-grey
				// 128 fixed under the contrast scale. Example: brightness 60 with contrast 50
				// gives scale 1 and offset 51, so a channel of 100 becomes 151.
				float offset = (settings.brightness - 50) * 255f / 50f + 128f * (1f - scale);
				// A 4x5 colour matrix: R, G and B are each multiplied by scale and shifted by
				// offset, alpha passes unchanged, and results are clamped to 0..255.
				ColorMatrix colours = new ColorMatrix(new float[] {
						scale, 0, 0, 0, offset,
						0, scale, 0, 0, offset,
						0, 0, scale, 0, offset,
						0, 0, 0, 1, 0 });
				Bitmap adjusted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Paint paint = new Paint();
				paint.setColorFilter(new ColorMatrixColorFilter(colours));
				new Canvas(adjusted).drawBitmap(bitmap, 0, 0, paint);
				bitmap = adjusted;
			}
		}
		// Checked again after the costly decode and adjustment, so a cancelled render puts nothing
		// in the cache.
		checkCanceled(cancelFlag);
		getAdditionalCache().put(key, bitmap);
		return bitmap;
	}

	/**
	 * The picture at the index stretched to the ratio (width / height) it is drawn at, for
	 * printing, where a drawable is not scaled on the fly.
	 */
	public static Bitmap getBitmap(int index, IShape shape, CancelFlag cancelFlag, float ratio) {
		Bitmap bitmap = getBitmap(index, shape, cancelFlag);
		// A ratio that is 0, negative, NaN or infinite leaves the picture as it is; !(ratio > 0)
		// is also true for NaN.
		if (bitmap == null || !(ratio > 0) || Float.isInfinite(ratio)) {
			return bitmap;
		}
		// Only the width changes: a 100 by 50 bitmap at ratio 3 becomes 150 by 50.
		int width = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		// When the width already matches, the cached bitmap itself is returned rather than a copy,
		// so callers must not change it.
		return width == bitmap.getWidth() ? bitmap
				: Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight(), true);
	}

	/** The picture at the index as a drawable, on a copy of its bitmap when mutable. */
	public static Drawable getDrawable(int index, IShape shape, boolean mutable, CancelFlag cancelFlag) {
		Bitmap bitmap = getBitmap(index, shape, cancelFlag);
		if (bitmap == null) {
			return null;
		}
		if (mutable) {
			// A copy, so drawing on the mutable result leaves the cached bitmap untouched.
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	private static BlipStore getBlipStore(IShape shape) {
		// A missing link anywhere in shape, cluster and drawing group gives null, and getBitmap
		// then returns null.
		Cluster cluster = shape != null ? shape.getContainer() : null;
		DrawingGroupContainer group = cluster != null ? cluster.getDrawingGroupContainer() : null;
		return group != null ? group.getBlipStore() : null;
	}

	/**
	 * The pattern of a pattern fill (the picture at the index, a small black and white tile) in
	 * the fill's colours: its dark pixels in the fore colour, its light ones in the back colour.
	 */
	public static Bitmap getPatternBitmap(int index, IShape shape, Color foreColor, Color backColor,
			CancelFlag cancelFlag) {
		Bitmap tile = getBitmap(index, shape, cancelFlag);
		if (tile == null) {
			return null;
		}
		// The key holds the tile's identity hash and the RGB of both colours, so each colour pair
		// gets its own bitmap.
		String key = "pattern:" + System.identityHashCode(tile) + ':' + foreColor.getRGB() + ':' + backColor.getRGB();
		Bitmap pattern = getAdditionalCache().get(key);
		if (pattern == null) {
			int width = tile.getWidth();
			int height = tile.getHeight();
			int[] pixels = new int[width * height];
			tile.getPixels(pixels, 0, width, 0, 0, width, height);
			for (int i = 0; i < pixels.length; i++) {
				int p = pixels[i];
				// Luminance is weighted 299, 587 and 114 per thousand, and below 128 counts as
				// dark. Example: pure red gives 76 and takes the fore colour, while white gives
				// 255 and takes the back colour.
				int luminance = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
				// The tile's own alpha is ignored; the alpha of each output pixel comes from the
				// chosen colour's getRGB.
				pixels[i] = luminance < 128 ? foreColor.getRGB() : backColor.getRGB();
			}
			pattern = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			getAdditionalCache().put(key, pattern);
		}
		return pattern;
	}

	/**
	 * The shape image with its effects (outer shadow, glow, soft edges, inner shadow) as the key
	 * gives them, through the native effects library; the key gets the margins the effects add.
	 * A kept image is given again when the source is null or the same key was drawn before;
	 * images drawn at another size than the shape's own (scaled) are not kept.
	 */
	public static Bitmap getEffectedBitmap(Bitmap source, ShapeImageKey key, CancelFlag cancelFlag, boolean scaled) {
		Bitmap kept = getCache().get(key);
		// A null source only looks in the cache, and gets null when nothing is kept for the key.
		if (kept != null || source == null) {
			return kept;
		}
		checkCanceled(cancelFlag);
		ImageEffects effects = new ImageEffects();
		Bitmap result = source;
		// Each effect takes the previous result, in this order: soft edges, inner shadow, glow,
		// outer shadow; changing the order changes the output.
		if (key.softEdgesEnabled) {
			result = effects.softEdge(result, key);
		}
		if (key.innerShadowEnabled) {
			result = effects.innerShadow(result, key.innerShadowAngle, key.innerShadowDistance,
					key.innerShadowBlur, key.innerShadowColor);
		}
		if (key.glowEnabled) {
			result = effects.glow(result, key, true);
		}
		if (key.outerShadowEnabled) {
			result = effects.outerShadow(result, key, 0);
		}
		checkCanceled(cancelFlag);
		// Scaled results are not put in the cache, so what is kept under a key is only ever drawn
		// at the shape's own size.
		if (!scaled) {
			getCache().put(key, result);
		}
		return result;
	}

	/**
	 * The reflection of a shape image: the image upside down, fading from the reflection's start
	 * opacity at its start position to its end opacity at its end position. A kept reflection is
	 * given again for the same key.
	 */
	public static Bitmap getReflectionBitmap(Bitmap source, ReflectionImageKey key, CancelFlag cancelFlag) {
		Bitmap kept = getCache().get(key);
		if (kept != null || source == null) {
			return kept;
		}
		checkCanceled(cancelFlag);
		int width = source.getWidth();
		int height = source.getHeight();
		Matrix flip = new Matrix();
		flip.setScale(1f, -1f);
		// The matrix turns the image upside down; copy makes it ARGB_8888 and mutable so that a
		// Canvas can draw on it.
		Bitmap reflection = Bitmap.createBitmap(source, 0, 0, width, height, flip, false)
				.copy(Bitmap.Config.ARGB_8888, true);

		Paint fade = new Paint();
		// The gradient runs down the reflection from startPosition to endPosition, as fractions of
		// its height, and is clamped outside them. Example: height 200, positions 0 and 0.5,
		// opacities 0.5 and 0: alpha fades from 128 at y 0 to 0 at y 100 and stays 0 below that.
		fade.setShader(new LinearGradient(0, height * key.startPosition, 0, height * key.endPosition,
				alpha(key.startOpacity), alpha(key.endOpacity), Shader.TileMode.CLAMP));
		// DST_IN keeps the reflection's pixels scaled by the gradient's alpha, so only
		// transparency changes, not colour.
		fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		new Canvas(reflection).drawRect(0, 0, width, height, fade);
		getCache().put(key, reflection);
		return reflection;
	}

	/** The reflection of a shape image as the reflection format gives it. */
	public static Bitmap getReflectionBitmap(Bitmap source, ReflectionFormat reflection) {
		return getReflectionBitmap(source,
				new ReflectionImageKey(System.identityHashCode(source), reflection, 0, false, false), null);
	}

	private static int alpha(float opacity) {
		// Opacity is clamped to 0..1, scaled to 0..255 and shifted into the alpha byte of a colour
		// whose RGB is 0, since only alpha matters under DST_IN. Example: 0.5 gives 128 << 24.
		return Math.round(Math.max(0f, Math.min(1f, opacity)) * 255) << 24;
	}
}
