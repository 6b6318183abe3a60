/*
 * Keeps a 3D scene's camera, light rig and backdrop as typed Format properties. CAMERA_PRESET,
 * LIGHT_RIG_TYPE and LIGHT_RIG_DIRECTION are object keys at places 2 to 4, after the two keys
 * every format shares. The camera angles, rotations and light rig angles are int keys at places 0
 * to 10. The nine backdrop coordinates are long keys. There are no boolean or double keys. Each
 * key's second argument names its group, its third its place, and its first is 1 shifted by that
 * place. Only the string keys have typed getters; every other key is read through Format's typed
 * calls.
 */
package com.tf.drawing;

/**
 * The scene a 3D shape is seen in: the camera (preset, field of view, zoom, rotation in
 * 60000ths of a degree), the light rig and the backdrop plane.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class Scene3DFormat extends Format {

	/** the preset camera (DrawingML prst: orthographicFront ...) */
	public static final IShape.Key CAMERA_PRESET = new IShape.Key(0x4L, 0, 2);
	public static final IShape.Key CAMERA_FOV = new IShape.Key(0x1L, 2, 0);
	public static final IShape.Key CAMERA_ZOOM = new IShape.Key(0x2L, 2, 1);
	public static final IShape.Key CAMERA_LATITUDE = new IShape.Key(0x4L, 2, 2);
	public static final IShape.Key CAMERA_LONGITUDE = new IShape.Key(0x8L, 2, 3);
	public static final IShape.Key CAMERA_REVOLUTION = new IShape.Key(0x10L, 2, 4);
	public static final IShape.Key ROTATION_X = new IShape.Key(0x20L, 2, 5);
	public static final IShape.Key ROTATION_Y = new IShape.Key(0x40L, 2, 6);
	public static final IShape.Key ROTATION_Z = new IShape.Key(0x80L, 2, 7);
	/** the preset light rig (threePt, balanced ...) */
	public static final IShape.Key LIGHT_RIG_TYPE = new IShape.Key(0x8L, 0, 3);
	/** where the light comes from (t, tl, l ...) */
	public static final IShape.Key LIGHT_RIG_DIRECTION = new IShape.Key(0x10L, 0, 4);
	public static final IShape.Key LIGHT_RIG_LATITUDE = new IShape.Key(0x100L, 2, 8);
	public static final IShape.Key LIGHT_RIG_LONGITUDE = new IShape.Key(0x200L, 2, 9);
	public static final IShape.Key LIGHT_RIG_REVOLUTION = new IShape.Key(0x400L, 2, 10);
	/**
	 * The backdrop's anchor point, normal and up vectors take one long key per coordinate, X, Y
	 * and Z in turn.
	 */
	public static final IShape.Key BACKDROP_ANCHOR_X = new IShape.Key(0x1L, 3, 0);
	public static final IShape.Key BACKDROP_ANCHOR_Y = new IShape.Key(0x2L, 3, 1);
	public static final IShape.Key BACKDROP_ANCHOR_Z = new IShape.Key(0x4L, 3, 2);
	public static final IShape.Key BACKDROP_NORMAL_X = new IShape.Key(0x8L, 3, 3);
	public static final IShape.Key BACKDROP_NORMAL_Y = new IShape.Key(0x10L, 3, 4);
	public static final IShape.Key BACKDROP_NORMAL_Z = new IShape.Key(0x20L, 3, 5);
	public static final IShape.Key BACKDROP_UP_X = new IShape.Key(0x40L, 3, 6);
	public static final IShape.Key BACKDROP_UP_Y = new IShape.Key(0x80L, 3, 7);
	public static final IShape.Key BACKDROP_UP_Z = new IShape.Key(0x100L, 3, 8);

	private static final IShape.Key[] BOOLEAN_KEYS = {  };
	private static final IShape.Key[] INT_KEYS = { CAMERA_FOV, CAMERA_ZOOM, CAMERA_LATITUDE, CAMERA_LONGITUDE, CAMERA_REVOLUTION, ROTATION_X, ROTATION_Y, ROTATION_Z, LIGHT_RIG_LATITUDE, LIGHT_RIG_LONGITUDE, LIGHT_RIG_REVOLUTION };
	private static final IShape.Key[] LONG_KEYS = { BACKDROP_ANCHOR_X, BACKDROP_ANCHOR_Y, BACKDROP_ANCHOR_Z, BACKDROP_NORMAL_X, BACKDROP_NORMAL_Y, BACKDROP_NORMAL_Z, BACKDROP_UP_X, BACKDROP_UP_Y, BACKDROP_UP_Z };
	private static final IShape.Key[] DOUBLE_KEYS = {  };
	/**
	 * The object group must list the shared RESOLVE_PARENT and STYLE_REFERENCE keys beside this
	 * class's own three.
	 */
	private static final IShape.Key[] OBJECT_KEYS = { RESOLVE_PARENT, STYLE_REFERENCE, CAMERA_PRESET, LIGHT_RIG_TYPE, LIGHT_RIG_DIRECTION };

	/**
	 * The no-argument constructor passes false to Format as selfResolve.
	 */
	public Scene3DFormat() {
		this(false);
	}

	public Scene3DFormat(boolean selfResolve) {
		super(selfResolve, BOOLEAN_KEYS, INT_KEYS, LONG_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
	}

	/**
	 * Only CAMERA_ZOOM has its own default, 100000. The field of view, the angles and the
	 * rotations fall back to Format's int default.
	 */
	@Override
	public int getIntDefaultValue(IShape.Key key) {
		if (key == CAMERA_ZOOM) {
			return 100000;
		}
		return super.getIntDefaultValue(key);
	}

	/**
	 * These getters cast to String, so the preset, rig type and rig direction keys must hold
	 * Strings or null.
	 */
	public final String getCameraPreset() {
		return (String) getObjectProperty(CAMERA_PRESET);
	}

	public final String getLightRigType() {
		return (String) getObjectProperty(LIGHT_RIG_TYPE);
	}

	public final String getLightRigDirection() {
		return (String) getObjectProperty(LIGHT_RIG_DIRECTION);
	}
}
