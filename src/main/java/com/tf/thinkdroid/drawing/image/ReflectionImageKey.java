/*
 * Builds a value key from a reflected image's hash, a reflection format's properties and the
 * shape's rotation and flips, so that shapes with the same reflection can share one cached image.
 * The constructor reads every setting out of the ReflectionFormat once. The numeric settings are
 * kept as copies, so later changes to the format leave an existing key as it was. hashCode folds
 * the fields into hashCached, inherited from ShapeKeyBase, through its hash helpers. equals
 * compares exactly the fields that hashCode uses.
 */
package com.tf.thinkdroid.drawing.image;

import com.tf.drawing.IShape;
import com.tf.drawing.ReflectionFormat;

/**
 * Cache key of a shape's reflection image: the key of the image reflected, the reflection's
 * settings, and the shape's rotation and flips. Two keys are equal when all of these are.
 */
public final class ReflectionImageKey extends ShapeKeyBase {

	/**
	 * The integer properties that take part in equality, read in this order into settings. A
	 * property added here enters both hashCode and equals with no other change.
	 */
	private static final IShape.Key[] INT_KEYS = {
		ReflectionFormat.START_OPACITY, ReflectionFormat.START_POSITION, ReflectionFormat.END_OPACITY,
		ReflectionFormat.END_POSITION, ReflectionFormat.RATIO, ReflectionFormat.DIRECTION,
		ReflectionFormat.FADE_DIRECTION, ReflectionFormat.SCALE_X, ReflectionFormat.SCALE_Y,
		ReflectionFormat.SKEW_X, ReflectionFormat.SKEW_Y
	};

	private final int imageHash;

	/**
	 * One slot per INT_KEYS entry, at the same index.
	 */
	private final int[] settings = new int[INT_KEYS.length];

	/** How far below the shape the reflection starts */
	public final float distance;

	/** The blur of the reflection */
	public final float blurRadius;

	/** The opacity the reflection starts and ends with, and where (fractions of its height) */
	public final float startOpacity;
	public final float endOpacity;
	public final float startPosition;
	public final float endPosition;

	private final Object alignment;

	private final boolean rotateWithShape;

	private final double rotation;

	private final boolean flipH;

	private final boolean flipV;

	public ReflectionImageKey(int imageHash, ReflectionFormat reflection, double rotation, boolean flipH,
			boolean flipV) {
		this.imageHash = imageHash;
		for (int i = 0; i < INT_KEYS.length; i++) {
			settings[i] = reflection.getIntProperty(INT_KEYS[i]);
		}
		// Distance and blur arrive as longs and are kept as floats, in the format's own units.
		this.distance = reflection.getLongProperty(ReflectionFormat.DISTANCE);
		this.blurRadius = reflection.getLongProperty(ReflectionFormat.BLUR_RADIUS);
		// Opacities and positions come in thousandths of a percent: 100000 means 1, so 50000 gives
		// 0.5. They repeat slots of settings, so they add nothing to equality.
		this.startOpacity = reflection.getIntProperty(ReflectionFormat.START_OPACITY) / 100000f;
		this.endOpacity = reflection.getIntProperty(ReflectionFormat.END_OPACITY) / 100000f;
		this.startPosition = reflection.getIntProperty(ReflectionFormat.START_POSITION) / 100000f;
		this.endPosition = reflection.getIntProperty(ReflectionFormat.END_POSITION) / 100000f;
		this.alignment = reflection.getObjectProperty(ReflectionFormat.ALIGNMENT);
		this.rotateWithShape = reflection.getBooleanProperty(ReflectionFormat.ROTATE_WITH_SHAPE);
		this.rotation = rotation;
		this.flipH = flipH;
		this.flipV = flipV;
	}

	@Override
	public final int hashCode() {
		// Zero also means "not yet computed", so a key whose hash really is zero is worked out
		// again on every call. The result is the same each time because the fields are final.
		if (hashCached == 0) {
			// The seed 851 is 23 × 37, and each field is then folded in. alignment is folded in
			// with 37 directly and 0 for null, which matches the null handling in equals.
			int h = 851 + imageHash;
			for (int i = 0; i < settings.length; i++) {
				h = hashInt(h, settings[i]);
			}
			h = hashFloat(h, distance);
			h = hashFloat(h, blurRadius);
			h = 37 * h + (alignment == null ? 0 : alignment.hashCode());
			h = hashBoolean(h, rotateWithShape);
			h = hashDouble(h, rotation);
			h = hashBoolean(h, flipH);
			h = hashBoolean(h, flipV);
			hashCached = h;
		}
		return hashCached;
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof ReflectionImageKey)) {
			return false;
		}
		ReflectionImageKey k = (ReflectionImageKey) o;
		// The image itself takes part only through imageHash, a number, and not through its
		// pixels.
		return k.imageHash == imageHash && java.util.Arrays.equals(k.settings, settings)
				&& k.distance == distance && k.blurRadius == blurRadius
				&& (alignment == null ? k.alignment == null : alignment.equals(k.alignment))
				&& k.rotateWithShape == rotateWithShape && k.rotation == rotation
				&& k.flipH == flipH && k.flipV == flipV;
	}
}
