/*
 * Declares the shape model's property table: each property is reached through a Key constant that
 * gives its kind, its slot in that kind's array and its bit in that kind's state mask. Object,
 * boolean, int, long and double keys are listed in slot order. Keys with flag 0 and index -1 are
 * kept beside the slot tables and reached through getAdditionalProperty and its peers, and two
 * marker keys label model events. The typed getters and setters, the format accessors and copy all
 * work through these keys. Format subclasses such as InnerShadowFormat reuse the Key class with
 * their own slot numbering.
 */
package com.tf.drawing;

import java.awt.Point;
import com.tf.drawing.vml.TextBoxRect;

import java.io.Serializable;
import java.util.Set;

/**
 * A drawing shape: a property holder whose properties are addressed by {@link Key}s, with the
 * formats (fill, line, blip, text, effects) held as object properties.
 */
public interface IShape extends PropertyHolder {

	/**
	 * Addresses one property. The flag is the bit of the property in its kind's state mask, the
	 * type its kind (0 object, 1 boolean, 2 int, 3 long, 4 double) and the index its slot in the
	 * kind's property array.
	 */
	public static final class Key implements Serializable {
		/**
		 * For every slotted key declared here the bit is 1L << index, for example 0x100 for
		 * TEXT_FORMAT at object slot 8; keys without a slot carry 0. Because the flag is a long,
		 * one kind can have at most 64 flagged slots.
		 */
		public final long flag;
		/**
		 * Slots are numbered from 0 separately in each kind, so HIDDEN (boolean), SHAPE_TYPE
		 * (int), SHAPE_ID (long) and ROTATION (double) all use index 0.
		 */
		public final int type;
		/**
		 * Negative for keys outside the slot tables: -1 for the additional keys and DEFAULT_KEY,
		 * -2 for PROPERTY_MAP.
		 */
		public final int index;

		/**
		 * Key overrides neither equals nor hashCode, so keys compare by identity. That is all that
		 * tells apart the additional keys, which all carry flag 0, type 0 and index -1, so always
		 * pass the shared constants rather than a new Key with equal fields.
		 */
		public Key(long flag, int type, int index) {
			this.flag = flag;
			this.type = type;
			this.index = index;
		}

		@Override
		public String toString() {
			// Shows only type and index, so every additional key prints the same, as Key[0:-1].
			return "Key[" + type + ":" + index + "]";
		}
	}

	/* object keys */
	public static final Key CUSTOM_GEOMETRY = new Key(0x4L, 0, 2);
	/**
	 * Object slots declared here run without gaps from 2 up to EXTRA_FORMAT at 52. A new object
	 * key takes the next free index with flag 1L << index and must not reuse an index already
	 * taken.
	 */
	public static final Key ANCHOR = new Key(0x8L, 0, 3);
	public static final Key BOUNDS = new Key(0x10L, 0, 4);
	public static final Key FILL_FORMAT = new Key(0x20L, 0, 5);
	public static final Key LINE_FORMAT = new Key(0x40L, 0, 6);
	public static final Key BLIP_FORMAT = new Key(0x80L, 0, 7);
	public static final Key TEXT_FORMAT = new Key(0x100L, 0, 8);
	public static final Key OUTER_SHADOW_FORMAT = new Key(0x200L, 0, 9);
	public static final Key INNER_SHADOW_FORMAT = new Key(0x400L, 0, 10);
	public static final Key GLOW_FORMAT = new Key(0x800L, 0, 11);
	public static final Key SOFT_EDGES_FORMAT = new Key(0x1000L, 0, 12);
	public static final Key REFLECTION_FORMAT = new Key(0x2000L, 0, 13);
	public static final Key SHAPE_3D_FORMAT = new Key(0x4000L, 0, 14);
	public static final Key SCENE_3D_FORMAT = new Key(0x8000L, 0, 15);
	public static final Key GEO_TEXT_FORMAT = new Key(0x10000L, 0, 16);
	public static final Key CLIENT_TEXTBOX = new Key(0x20000L, 0, 17);
	public static final Key CLIENT_DATA = new Key(0x40000L, 0, 18);
	public static final Key COORDINATE_SPACE = new Key(0x80000L, 0, 19);
	public static final Key SHAPE_PATH = new Key(0x100000L, 0, 20);
	public static final Key FORMULAS = new Key(0x200000L, 0, 21);
	public static final Key ADJUST_HANDLES = new Key(0x400000L, 0, 22);
	public static final Key ADJUST_VALUES = new Key(0x800000L, 0, 23);
	public static final Key TEXT_BOX_RECT = new Key(0x1000000L, 0, 24);
	public static final Key ATTACHED_RULE = new Key(0x2000000L, 0, 25);
	public static final Key SHAPE_NAME = new Key(0x4000000L, 0, 26);
	public static final Key DESCRIPTION = new Key(0x8000000L, 0, 27);
	public static final Key TITLE = new Key(0x10000000L, 0, 28);
	public static final Key ALT_TEXT = new Key(0x20000000L, 0, 29);
	public static final Key HYPERLINK = new Key(0x40000000L, 0, 30);
	public static final Key GRADIENT_FILL = new Key(0x80000000L, 0, 31);
	public static final Key GRADIENT_STOPS = new Key(0x100000000L, 0, 32);
	public static final Key ORIGINAL_RECT = new Key(0x200000000L, 0, 33);
	public static final Key ADDITIONAL_BOUNDS = new Key(0x400000000L, 0, 34);
	public static final Key ROTATED_BOUNDS = new Key(0x800000000L, 0, 35);
	public static final Key GROUP_BOUNDS = new Key(0x1000000000L, 0, 36);
	public static final Key CONNECT_LOCATION = new Key(0x2000000000L, 0, 37);
	public static final Key CONNECT_ANGLES = new Key(0x4000000000L, 0, 38);
	public static final Key WRAP_POLYGON_VERTICES = new Key(0x8000000000L, 0, 39);
	public static final Key PATH_POINTS = new Key(0x10000000000L, 0, 40);
	public static final Key PATH_EXTENTS = new Key(0x20000000000L, 0, 41);
	public static final Key EFFECT_FORMAT = new Key(0x40000000000L, 0, 42);
	public static final Key BACKGROUND_FORMAT = new Key(0x80000000000L, 0, 43);
	public static final Key OBJ_DATA = new Key(0x100000000000L, 0, 44);
	public static final Key PICTURE_DATA = new Key(0x200000000000L, 0, 45);
	public static final Key OWNER_CELL = new Key(0x400000000000L, 0, 46);
	/** the shape's place as the DrawingML importer read it */
	public static final Key SHAPE_BOUNDS = new Key(0x800000000000L, 0, 47);
	/** the DrawingML scene3d element the shape was read with */
	public static final Key SCENE_3D = new Key(0x1000000000000L, 0, 48);
	/** the DrawingML sp3d element the shape was read with */
	public static final Key SHAPE_3D = new Key(0x2000000000000L, 0, 49);
	/** what a media shape plays (com.tf.show.doc.media.MediaType) */
	public static final Key MEDIA_TYPE = new Key(0x4000000000000L, 0, 50);
	/**
	 * POSITION_FORMAT, EXTRA_FORMAT, EFFECT_FORMAT and BACKGROUND_FORMAT are not listed in
	 * FORMAT_KEYS.
	 */
	public static final Key POSITION_FORMAT = new Key(0x8000000000000L, 0, 51);
	public static final Key EXTRA_FORMAT = new Key(0x10000000000000L, 0, 52);

	/* boolean keys */
	public static final Key HIDDEN = new Key(0x1L, 1, 0);
	/**
	 * Boolean slots run from HIDDEN at 0 to LOOP at 26, each with flag 1L << index.
	 */
	public static final Key SELECTED = new Key(0x2L, 1, 1);
	public static final Key FLIP_H = new Key(0x4L, 1, 2);
	public static final Key FLIP_V = new Key(0x8L, 1, 3);
	public static final Key USER_DRAWN = new Key(0x10L, 1, 4);
	public static final Key FILL_OK = new Key(0x20L, 1, 5);
	public static final Key STROKE_OK = new Key(0x40L, 1, 6);
	public static final Key SHADOW_OK = new Key(0x80L, 1, 7);
	public static final Key ROTATE_OK = new Key(0x100L, 1, 8);
	public static final Key ARROW_OK = new Key(0x200L, 1, 9);
	public static final Key INK_TYPE = new Key(0x400L, 1, 10);
	public static final Key LOCK_ROTATION = new Key(0x800L, 1, 11);
	public static final Key LOCK_ASPECT_RATIO = new Key(0x1000L, 1, 12);
	public static final Key LOCK_AGAINST_GROUPING = new Key(0x2000L, 1, 13);
	public static final Key LOCK_TEXT = new Key(0x4000L, 1, 14);
	public static final Key LOCKS_WITH_SHEET = new Key(0x8000L, 1, 15);
	public static final Key PRINTS_WITH_SHEET = new Key(0x10000L, 1, 16);
	public static final Key EXCLUDE_FROM_RANGE = new Key(0x20000L, 1, 17);
	public static final Key PRIMARY_FLAG = new Key(0x40000L, 1, 18);
	public static final Key SECONDARY_FLAG = new Key(0x80000L, 1, 19);
	public static final Key SHADE_TO_TITLE = new Key(0x100000L, 1, 20);
	public static final Key DIAGRAM = new Key(0x200000L, 1, 21);
	public static final Key LEGACY_VML = new Key(0x400000L, 1, 22);
	public static final Key FIXED_POSITION = new Key(0x800000L, 1, 23);
	public static final Key SKIP_UNDO = new Key(0x1000000L, 1, 24);
	/** a media shape plays when its slide is shown */
	public static final Key AUTO_PLAY = new Key(0x2000000L, 1, 25);
	/** a media shape plays again from the start when it ends */
	public static final Key LOOP = new Key(0x4000000L, 1, 26);

	/* int keys */
	public static final Key SHAPE_TYPE = new Key(0x1L, 2, 0);
	/**
	 * Int slot 0 is SHAPE_TYPE, so adjust value n sits at int slot n: ADJUST_VALUE_3 has index 3
	 * and flag 0x8. ADJUST_VALUE_KEYS is zero-based, so entry 0 is ADJUST_VALUE_1.
	 */
	public static final Key ADJUST_VALUE_1 = new Key(0x2L, 2, 1);
	public static final Key ADJUST_VALUE_2 = new Key(0x4L, 2, 2);
	public static final Key ADJUST_VALUE_3 = new Key(0x8L, 2, 3);
	public static final Key ADJUST_VALUE_4 = new Key(0x10L, 2, 4);
	public static final Key ADJUST_VALUE_5 = new Key(0x20L, 2, 5);
	public static final Key ADJUST_VALUE_6 = new Key(0x40L, 2, 6);
	public static final Key ADJUST_VALUE_7 = new Key(0x80L, 2, 7);
	public static final Key ADJUST_VALUE_8 = new Key(0x100L, 2, 8);
	public static final Key ADJUST_VALUE_9 = new Key(0x200L, 2, 9);
	public static final Key ADJUST_VALUE_10 = new Key(0x400L, 2, 10);
	public static final Key CONNECT_TYPE = new Key(0x800L, 2, 11);
	public static final Key COORD_SYSTEM = new Key(0x1000L, 2, 12);
	/** how long a media shape plays */
	public static final Key TIMEOUT = new Key(0x2000L, 2, 13);
	/** how a sheet's shape moves with its cells: 0 with both anchor cells, 1 with its first cell, 2 not at all */
	public static final Key EDIT_AS = new Key(0x4000L, 2, 14);
	/** The adjust value keys in order, adjust value i under ADJUST_VALUE_KEYS[i]. */
	public static final Key[] ADJUST_VALUE_KEYS = { ADJUST_VALUE_1, ADJUST_VALUE_2, ADJUST_VALUE_3,
		ADJUST_VALUE_4, ADJUST_VALUE_5, ADJUST_VALUE_6, ADJUST_VALUE_7, ADJUST_VALUE_8, ADJUST_VALUE_9,
		ADJUST_VALUE_10 };

	/* long keys */
	public static final Key SHAPE_ID = new Key(0x1L, 3, 0);

	/* double keys */
	public static final Key ROTATION = new Key(0x1L, 4, 0);

	/* keys of additional properties (kept beside the key tables) */
	public static final Key ADDITIONAL_KEY = new Key(0L, 0, -1);
	/**
	 * From here on every key shares flag 0, type 0 and index -1, and only object identity
	 * separates them. They belong to the additional store, not to the slot tables.
	 */
	public static final Key ANCHOR_BOUNDS = new Key(0L, 0, -1);
	public static final Key ORIGINAL_SHAPE_TYPE = new Key(0L, 0, -1);
	public static final Key CUSTOM_SHAPE_TYPE = new Key(0L, 0, -1);
	public static final Key SLIDE_SHAPE_ID = new Key(0L, 0, -1);
	public static final Key PLACEHOLDER_TYPE = new Key(0L, 0, -1);
	public static final Key ANIMATION_INFO = new Key(0L, 0, -1);
	public static final Key GROUP_AS_SHAPE = new Key(0L, 0, -1);
	public static final Key INHERITED_FILL = new Key(0L, 0, -1);
	public static final Key USE_GROUP_FILL = new Key(0L, 0, -1);
	public static final Key GROUP_FILL_APPLIED = new Key(0L, 0, -1);
	public static final Key ADJUST_POSITION = new Key(0L, 0, -1);
	/** the book whose string table a text box's runs point into (let go when the shape moves to another book) */
	public static final Key TEXTBOX_BOOK_KEY = new Key(0L, 0, -1);
	/** the paragraphs' extended bullet record read with the shape (a .ppt's PPT9 tag) */
	public static final Key BULLET_INFO_KEY = new Key(0L, 0, -1);

	/** Marks a model event that is not about one property. */
	public static final Key DEFAULT_KEY = new Key(0L, 0, -1);
	/** Marks a model event whose old value is a HashMap of key to old value. */
	public static final Key PROPERTY_MAP = new Key(0L, 0, -2);

	/** The keys whose values are formats, copied as formats when a shape is copied. */
	public static final Key[] FORMAT_KEYS = { FILL_FORMAT, LINE_FORMAT, BLIP_FORMAT, TEXT_FORMAT,
		OUTER_SHADOW_FORMAT, INNER_SHADOW_FORMAT, GLOW_FORMAT, SOFT_EDGES_FORMAT, REFLECTION_FORMAT,
		SHAPE_3D_FORMAT, SCENE_3D_FORMAT, GEO_TEXT_FORMAT };

	/**
	 * SHAPE_ID is the only long key and ROTATION the only double key, matching the value types
	 * these accessors take and return.
	 */
	long getShapeID();
	void setShapeID(long id);
	int getShapeType();
	void setShapeType(int type);
	ShapeBounds getBounds();
	void setBounds(ShapeBounds bounds);
	double getRotation();
	void setRotation(double rotation);
	boolean isFlipH();
	void setFlipH(boolean flip);
	boolean isFlipV();
	void setFlipV(boolean flip);
	boolean isHidden();
	void setHidden(boolean hidden);
	boolean isSelected();
	void setSelected(boolean selected);
	boolean isChild();
	boolean isUserDrawn();
	boolean isLockAspectRatio();
	boolean isLockAgainstGrouping();
	boolean isFillOK();
	boolean isStrokeOK();
	boolean isShadowOK();
	boolean isArrowOK();
	boolean isRotateOK();
	void setRotateOK(boolean ok);
	boolean isInkType();
	void setInkType(boolean ink);
	/**
	 * The index counts from 0, as in ADJUST_VALUE_KEYS, so 0 to 9 cover ADJUST_VALUE_1 to
	 * ADJUST_VALUE_10. PresetPath calls this only after AutoShape.isDefined_AdjustValue reports
	 * the index set, and leaves unset ones null so the preset's own default applies.
	 */
	int getAdjustValue(int index);
	void setAdjustValue(int index, int value);
	void setUserDrawn(boolean userDrawn);

	Cluster getContainer();
	void setContainer(Cluster container);
	IShape getResolveParent();
	void setResolveParent(IShape parent);
	CoordinateSpace getCoordinateSpace();
	TextBoxRect getTextboxRect();
	ClientTextbox getClientTextbox();
	void setClientTextbox(ClientTextbox textbox);
	ClientData getClientData();
	void setClientData(ClientData data);
	Rule.ConnectorRule getAttachedRule();
	void setAttachedRule(Rule.ConnectorRule rule);
	Point[] getWrapPolygonVertices();

	/**
	 * Shape3DFormat and Scene3DFormat have getters only in this interface. The glow, soft-edge and
	 * reflection setters are declared ahead of their getters.
	 */
	FillFormat getFillFormat();
	void setFillFormat(FillFormat format);
	LineFormat getLineFormat();
	void setLineFormat(LineFormat format);
	BlipFormat getBlipFormat();
	void setBlipFormat(BlipFormat format);
	TextFormat getTextFormat();
	void setTextFormat(TextFormat format);
	OuterShadowFormat getOuterShadowFormat();
	void setOuterShadowFormat(OuterShadowFormat format);
	InnerShadowFormat getInnerShadowFormat();
	void setInnerShadowFormat(InnerShadowFormat format);
	void setGlowFormat(GlowFormat format);
	void setSoftEdgesFormat(SoftEdgesFormat format);
	void setReflectionFormat(ReflectionFormat format);
	GlowFormat getGlowFormat();
	SoftEdgesFormat getSoftEdgesFormat();
	ReflectionFormat getReflectionFormat();
	Shape3DFormat getShape3DFormat();
	Scene3DFormat getScene3DFormat();
	GeoTextFormat getGeoTextFormat();
	void setGeoTextFormat(GeoTextFormat format);

	/**
	 * Meant for the keys of index -1 listed under the additional keys; the slot-based calls below
	 * take keys that have a real index.
	 */
	Object getAdditionalProperty(Key key);
	void putAdditionalProperty(Key key, Object value);
	void removeAdditionalProperty(Key key);

	/**
	 * These take a key of any kind, so a boolean, int, long or double value passes as its wrapper
	 * object. The typed calls further down handle one kind each without that boxing.
	 */
	Object get(Key key);
	void put(Key key, Object value);
	void remove(Key key);
	boolean isDefined(Key key);
	boolean isAdditionalPropertyDefined(Key key);
	Object getOwnValue(Key key);
	boolean getOwnBooleanProperty(Key key);
	int getOwnIntProperty(Key key);
	long getOwnLongProperty(Key key);
	double getOwnDoubleProperty(Key key);
	Object getOwnObjectProperty(Key key);
	void setOwnBooleanProperty(Key key, boolean value);
	void setOwnIntProperty(Key key, int value);
	void setOwnLongProperty(Key key, long value);
	void setOwnDoubleProperty(Key key, double value);
	void setOwnObjectProperty(Key key, Object value);
	void putAllFrom(Format props);
	Set getKeySet();
	/**
	 * Each typed accessor suits keys of its own kind only: getIntProperty fits a type 2 key such
	 * as SHAPE_TYPE or EDIT_AS, not an object key.
	 */
	boolean getBooleanProperty(Key key);
	int getIntProperty(Key key);
	long getLongProperty(Key key);
	double getDoubleProperty(Key key);
	Object getObjectProperty(Key key);
	void setBooleanProperty(Key key, boolean value);
	void setIntProperty(Key key, int value);
	void setLongProperty(Key key, long value);
	void setDoubleProperty(Key key, double value);
	void setObjectProperty(Key key, Object value);
	void removeBooleanProperty(Key key);
	void removeIntProperty(Key key);
	void removeLongProperty(Key key);
	void removeDoubleProperty(Key key);
	void removeObjectProperty(Key key);

	/**
	 * Listeners must handle the marker keys DEFAULT_KEY and PROPERTY_MAP as well as ordinary slot
	 * keys.
	 */
	void addModelListener(DrawingModelListener listener);
	void removeModelListener(DrawingModelListener listener);

	IShape copy();
}
