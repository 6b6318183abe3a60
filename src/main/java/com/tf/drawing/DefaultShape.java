/*
 * Keeps a shape's properties in the typed key stores of Format, named by the five key arrays, and
 * supplies the defaults a shape falls back to. Every public setter reads the old value only when
 * listeners exist, calls the Format setter, then sends one DrawingModelEvent to a snapshot of the
 * listeners. The setOwn* methods reach the same store with no event. The container and listener
 * list sit outside the store and are transient. Copying takes the Format copy, detaches it and
 * gives it copies of the formats it defined itself.
 */
package com.tf.drawing;

import java.awt.Point;
import com.tf.drawing.IShape.Key;
import com.tf.drawing.vml.TextBoxRect;

import java.util.ArrayList;

/**
 * The shape's properties kept as a format: what a shape does not define itself is resolved from
 * its RESOLVE_PARENT (a master shape) and else takes the shape defaults, the formats' defaults
 * being shared constant formats. Listeners hear of each property change with its old value.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DefaultShape extends Format implements IShape {

	/**
	 * These arrays are passed to the Format constructor and name the keys of each value type,
	 * matching the accessor that each getter and setter below uses; a new key belongs in the array
	 * of its type.
	 */
	private static final Key[] OBJECT_KEYS = { RESOLVE_PARENT, STYLE_REFERENCE, CUSTOM_GEOMETRY, ANCHOR, BOUNDS, FILL_FORMAT, LINE_FORMAT, BLIP_FORMAT, TEXT_FORMAT, OUTER_SHADOW_FORMAT, INNER_SHADOW_FORMAT, GLOW_FORMAT, SOFT_EDGES_FORMAT, REFLECTION_FORMAT, SHAPE_3D_FORMAT, SCENE_3D_FORMAT, GEO_TEXT_FORMAT, CLIENT_TEXTBOX, CLIENT_DATA, COORDINATE_SPACE, SHAPE_PATH, FORMULAS, ADJUST_HANDLES, ADJUST_VALUES, TEXT_BOX_RECT, ATTACHED_RULE, SHAPE_NAME, DESCRIPTION, TITLE, ALT_TEXT, HYPERLINK, GRADIENT_FILL, GRADIENT_STOPS, ORIGINAL_RECT, ADDITIONAL_BOUNDS, ROTATED_BOUNDS, GROUP_BOUNDS, CONNECT_LOCATION, CONNECT_ANGLES, WRAP_POLYGON_VERTICES, PATH_POINTS, PATH_EXTENTS, EFFECT_FORMAT, BACKGROUND_FORMAT, OBJ_DATA, PICTURE_DATA, OWNER_CELL, SHAPE_BOUNDS, SCENE_3D, SHAPE_3D, MEDIA_TYPE, POSITION_FORMAT, EXTRA_FORMAT };
	private static final Key[] BOOLEAN_KEYS = { HIDDEN, SELECTED, FLIP_H, FLIP_V, USER_DRAWN, FILL_OK, STROKE_OK, SHADOW_OK, ROTATE_OK, ARROW_OK, INK_TYPE, LOCK_ROTATION, LOCK_ASPECT_RATIO, LOCK_AGAINST_GROUPING, LOCK_TEXT, LOCKS_WITH_SHEET, PRINTS_WITH_SHEET, EXCLUDE_FROM_RANGE, PRIMARY_FLAG, SECONDARY_FLAG, SHADE_TO_TITLE, DIAGRAM, LEGACY_VML, FIXED_POSITION, SKIP_UNDO, AUTO_PLAY, LOOP };
	private static final Key[] INT_KEYS = { SHAPE_TYPE, ADJUST_VALUE_1, ADJUST_VALUE_2, ADJUST_VALUE_3, ADJUST_VALUE_4, ADJUST_VALUE_5, ADJUST_VALUE_6, ADJUST_VALUE_7, ADJUST_VALUE_8, ADJUST_VALUE_9, ADJUST_VALUE_10, CONNECT_TYPE, COORD_SYSTEM, TIMEOUT, EDIT_AS };
	private static final Key[] LONG_KEYS = { SHAPE_ID };
	private static final Key[] DOUBLE_KEYS = { ROTATION };

	/**
	 * Each default is one instance shared by every shape that lacks that format, marked constant
	 * by constantOf as the class loads; getObjectDefaultValue returns these instances.
	 */
	private static final FillFormat DEFAULT_FILL = (FillFormat) constantOf(new FillFormat());
	private static final LineFormat DEFAULT_LINE = (LineFormat) constantOf(new LineFormat());
	private static final BlipFormat DEFAULT_BLIP = (BlipFormat) constantOf(new BlipFormat());
	private static final TextFormat DEFAULT_TEXT = (TextFormat) constantOf(new TextFormat());
	private static final OuterShadowFormat DEFAULT_OUTER_SHADOW = (OuterShadowFormat) constantOf(new OuterShadowFormat());
	private static final InnerShadowFormat DEFAULT_INNER_SHADOW = (InnerShadowFormat) constantOf(new InnerShadowFormat());
	private static final GlowFormat DEFAULT_GLOW = (GlowFormat) constantOf(new GlowFormat());
	private static final SoftEdgesFormat DEFAULT_SOFT_EDGES = (SoftEdgesFormat) constantOf(new SoftEdgesFormat());
	private static final ReflectionFormat DEFAULT_REFLECTION = (ReflectionFormat) constantOf(new ReflectionFormat());
	private static final Shape3DFormat DEFAULT_SHAPE_3D = (Shape3DFormat) constantOf(new Shape3DFormat());
	private static final Scene3DFormat DEFAULT_SCENE_3D = (Scene3DFormat) constantOf(new Scene3DFormat());
	private static final GeoTextFormat DEFAULT_GEO_TEXT = (GeoTextFormat) constantOf(new GeoTextFormat());

	private static Format constantOf(Format format) {
		// Returns its argument so the field initialisers can cast it back to its own type.
		format.setConstant(true);
		return format;
	}

	/**
	 * Both fields are transient, so serialisation leaves them out; a deserialised shape has no
	 * container until setContainer is called and no listeners until addModelListener is called.
	 */
	private transient Cluster container;
	/**
	 * Null while nobody listens; the setters test it to skip reading the old value, and
	 * fireModelChanged tests it to return at once.
	 */
	private transient ArrayList modelListeners;

	public DefaultShape() {
		super(false, BOOLEAN_KEYS, INT_KEYS, LONG_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
	}

	/* ---- defaults ---- */

	@Override
	public boolean getBooleanDefaultValue(Key key) {
		// a shape can be filled, stroked, shadowed, rotated and given arrows unless told not to
		return key == FILL_OK || key == STROKE_OK || key == SHADOW_OK || key == ROTATE_OK
				|| key == ARROW_OK || key == LOCKS_WITH_SHEET || key == PRINTS_WITH_SHEET;
	}

	/**
	 * Gives one shared constant per format key, the DEFAULT instances for CoordinateSpace and
	 * TextBoxRect, and null for every other key; e.g. getName, getClientData or getBounds on a
	 * shape with no parent that never set them returns null.
	 */
	@Override
	public Object getObjectDefaultValue(Key key) {
		if (key == FILL_FORMAT) {
			return DEFAULT_FILL;
		} else if (key == LINE_FORMAT) {
			return DEFAULT_LINE;
		} else if (key == BLIP_FORMAT) {
			return DEFAULT_BLIP;
		} else if (key == TEXT_FORMAT) {
			return DEFAULT_TEXT;
		} else if (key == OUTER_SHADOW_FORMAT) {
			return DEFAULT_OUTER_SHADOW;
		} else if (key == INNER_SHADOW_FORMAT) {
			return DEFAULT_INNER_SHADOW;
		} else if (key == GLOW_FORMAT) {
			return DEFAULT_GLOW;
		} else if (key == SOFT_EDGES_FORMAT) {
			return DEFAULT_SOFT_EDGES;
		} else if (key == REFLECTION_FORMAT) {
			return DEFAULT_REFLECTION;
		} else if (key == SHAPE_3D_FORMAT) {
			return DEFAULT_SHAPE_3D;
		} else if (key == SCENE_3D_FORMAT) {
			return DEFAULT_SCENE_3D;
		} else if (key == GEO_TEXT_FORMAT) {
			return DEFAULT_GEO_TEXT;
		} else if (key == COORDINATE_SPACE) {
			return CoordinateSpace.DEFAULT;
		} else if (key == TEXT_BOX_RECT) {
			return TextBoxRect.DEFAULT;
		}
		return null;
	}

	/* ---- changes are reported with the old value ---- */

	@Override
	public void setBooleanProperty(Key key, boolean value) {
		// The old value is read before the super call, since afterwards get(key) would give the
		// new one; with no listeners it stays null and fireModelChanged returns. The int, long and
		// double setters and remove follow the same order.
		Object old = modelListeners != null ? get(key) : null;
		super.setBooleanProperty(key, value);
		// Fired after the change, so a listener reading the shape already sees the new value
		// alongside the event's old one.
		fireModelChanged(key, old);
	}

	@Override
	public void setIntProperty(Key key, int value) {
		Object old = modelListeners != null ? get(key) : null;
		super.setIntProperty(key, value);
		fireModelChanged(key, old);
	}

	@Override
	public void setLongProperty(Key key, long value) {
		Object old = modelListeners != null ? get(key) : null;
		super.setLongProperty(key, value);
		fireModelChanged(key, old);
	}

	@Override
	public void setDoubleProperty(Key key, double value) {
		Object old = modelListeners != null ? get(key) : null;
		super.setDoubleProperty(key, value);
		fireModelChanged(key, old);
	}

	@Override
	public void setObjectProperty(Key key, Object value) {
		// Unlike the other setters, the old value is read with getOwnObjectProperty rather than
		// get(key), so the event carries what the shape itself held.
		Object old = modelListeners != null ? getOwnObjectProperty(key) : null;
		super.setObjectProperty(key, value);
		fireModelChanged(key, old);
	}

	@Override
	public void remove(Key key) {
		// Removal is reported as a change of the key, carrying the value read before removal.
		Object old = modelListeners != null ? get(key) : null;
		super.remove(key);
		fireModelChanged(key, old);
	}

	/* setOwn* set without telling the listeners */

	@Override
	public void setOwnBooleanProperty(Key key, boolean value) {
		// Calls the Format setter directly, bypassing the overrides above, so no event fires and
		// the old value is never read; AutoShape.setOwnAdjustValue uses this path, and the other
		// setOwn* methods do the same for their types.
		super.setBooleanProperty(key, value);
	}

	@Override
	public void setOwnIntProperty(Key key, int value) {
		super.setIntProperty(key, value);
	}

	@Override
	public void setOwnLongProperty(Key key, long value) {
		super.setLongProperty(key, value);
	}

	@Override
	public void setOwnDoubleProperty(Key key, double value) {
		super.setDoubleProperty(key, value);
	}

	@Override
	public void setOwnObjectProperty(Key key, Object value) {
		super.setObjectProperty(key, value);
	}

	public void addModelListener(DrawingModelListener listener) {
		if (modelListeners == null) {
			modelListeners = new ArrayList();
		}
		// A listener added twice is held once, so one removeModelListener call takes it off.
		if (!modelListeners.contains(listener)) {
			modelListeners.add(listener);
		}
	}

	public void removeModelListener(DrawingModelListener listener) {
		if (modelListeners != null) {
			modelListeners.remove(listener);
			if (modelListeners.isEmpty()) {
				// The emptied list is dropped, keeping modelListeners != null as the sign that
				// someone listens, which the setters test.
				modelListeners = null;
			}
		}
	}

	protected final void fireModelChanged(Key key, Object oldValue) {
		if (modelListeners == null) {
			return;
		}
		// One event object is passed to every listener in turn.
		DrawingModelEvent evt = new DrawingModelEvent(this, key, oldValue);
		// Listeners are called from an array copy, so one may add or remove listeners during the
		// event without upsetting the loop; such changes take effect from the next event.
		Object[] listeners = modelListeners.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((DrawingModelListener) listeners[i]).onModelChanged(evt);
		}
	}

	/* ---- identity and placement ---- */

	public long getShapeID() {
		return getLongProperty(SHAPE_ID);
	}

	public void setShapeID(long id) {
		// Goes through setLongProperty, so a new id is reported to listeners like any other
		// change.
		setLongProperty(SHAPE_ID, id);
	}

	public int getShapeType() {
		return getIntProperty(SHAPE_TYPE);
	}

	public void setShapeType(int type) {
		// Fires a model event when listeners exist; AutoShape(int) calls this before any listener
		// can be added.
		setIntProperty(SHAPE_TYPE, type);
	}

	public ShapeBounds getBounds() {
		// BOUNDS has no default, so this is null until bounds are set or resolved.
		return (ShapeBounds) getObjectProperty(BOUNDS);
	}

	public void setBounds(ShapeBounds bounds) {
		setObjectProperty(BOUNDS, bounds);
	}

	public double getRotation() {
		return getDoubleProperty(ROTATION);
	}

	public void setRotation(double rotation) {
		setDoubleProperty(ROTATION, rotation);
	}

	public boolean isFlipH() {
		return getBooleanProperty(FLIP_H);
	}

	public void setFlipH(boolean flip) {
		setBooleanProperty(FLIP_H, flip);
	}

	public boolean isFlipV() {
		return getBooleanProperty(FLIP_V);
	}

	public void setFlipV(boolean flip) {
		setBooleanProperty(FLIP_V, flip);
	}

	public boolean isHidden() {
		return getBooleanProperty(HIDDEN);
	}

	public void setHidden(boolean hidden) {
		setBooleanProperty(HIDDEN, hidden);
	}

	public boolean isSelected() {
		return getBooleanProperty(SELECTED);
	}

	public void setSelected(boolean selected) {
		setBooleanProperty(SELECTED, selected);
	}

	public boolean isUserDrawn() {
		return getBooleanProperty(USER_DRAWN);
	}

	public void setUserDrawn(boolean userDrawn) {
		setBooleanProperty(USER_DRAWN, userDrawn);
	}

	public boolean isLockAspectRatio() {
		return getBooleanProperty(LOCK_ASPECT_RATIO);
	}

	public boolean isLockAgainstGrouping() {
		return getBooleanProperty(LOCK_AGAINST_GROUPING);
	}

	public boolean isFillOK() {
		return getBooleanProperty(FILL_OK);
	}

	public void setFillOK(boolean ok) {
		setBooleanProperty(FILL_OK, ok);
	}

	public boolean isStrokeOK() {
		return getBooleanProperty(STROKE_OK);
	}

	public boolean isShadowOK() {
		return getBooleanProperty(SHADOW_OK);
	}

	public boolean isArrowOK() {
		return getBooleanProperty(ARROW_OK);
	}

	/** A shape whose rotation is locked cannot be rotated. */
	public boolean isRotateOK() {
		// With neither key set this gives true, since LOCK_ROTATION defaults to false. Setting
		// LOCK_ROTATION makes it false even while ROTATE_OK is true, and setRotateOK never clears
		// the lock.
		return getBooleanProperty(ROTATE_OK) && !getBooleanProperty(LOCK_ROTATION);
	}

	public void setRotateOK(boolean ok) {
		setBooleanProperty(ROTATE_OK, ok);
	}

	public boolean isInkType() {
		return getBooleanProperty(INK_TYPE);
	}

	public void setInkType(boolean ink) {
		setBooleanProperty(INK_TYPE, ink);
	}

	/** Adjust value i (0-based); 0 when the shape does not define it. */
	public int getAdjustValue(int index) {
		// The index must lie within ADJUST_VALUE_KEYS; an index past its end throws.
		return getIntProperty(ADJUST_VALUE_KEYS[index]);
	}

	public void setAdjustValue(int index, int value) {
		// Unlike AutoShape.setOwnAdjustValue, this reports the change to listeners.
		setIntProperty(ADJUST_VALUE_KEYS[index], value);
	}

	public Cluster getContainer() {
		return container;
	}

	public void setContainer(Cluster container) {
		// Only the field changes; the cluster's shape list is not touched, so adding the shape
		// there is a separate step.
		this.container = container;
	}

	/** A shape inside a group. */
	public boolean isChild() {
		// A shape placed directly on a drawing or slide is not a child, and neither is one with no
		// container yet, since null is no instance of GroupShape.
		return container instanceof GroupShape;
	}

	public IShape getResolveParent() {
		Object parent = getOwnObjectProperty(RESOLVE_PARENT);
		// Both tests are needed: the key must be defined by the shape itself and hold an IShape;
		// anything else, including a defined value of another type, gives null.
		return isDefined_ObjectProperty(RESOLVE_PARENT) && parent instanceof IShape ? (IShape) parent : null;
	}

	/** Undefined properties are then resolved from the parent (a master or layout shape). */
	public void setResolveParent(IShape parent) {
		// Goes through setObjectProperty, so listeners hear of the new parent.
		setObjectProperty(RESOLVE_PARENT, parent);
	}

	public CoordinateSpace getCoordinateSpace() {
		// An undefined space falls back to CoordinateSpace.DEFAULT from getObjectDefaultValue.
		return (CoordinateSpace) getObjectProperty(COORDINATE_SPACE);
	}

	public TextBoxRect getTextboxRect() {
		return (TextBoxRect) getObjectProperty(TEXT_BOX_RECT);
	}

	public ClientTextbox getClientTextbox() {
		// CLIENT_TEXTBOX has no default, so a shape that holds no text gives null.
		return (ClientTextbox) getObjectProperty(CLIENT_TEXTBOX);
	}

	public void setClientTextbox(ClientTextbox textbox) {
		setObjectProperty(CLIENT_TEXTBOX, textbox);
	}

	public ClientData getClientData() {
		return (ClientData) getObjectProperty(CLIENT_DATA);
	}

	public void setClientData(ClientData data) {
		setObjectProperty(CLIENT_DATA, data);
	}

	public void setPositionFormat(PositionFormat format) {
		setObjectProperty(POSITION_FORMAT, format);
	}

	public void setExtraFormat(ExtraFormat format) {
		setObjectProperty(EXTRA_FORMAT, format);
	}

	public Rule.ConnectorRule getAttachedRule() {
		// ATTACHED_RULE has no default, so a shape with no rule gives null.
		return (Rule.ConnectorRule) getObjectProperty(ATTACHED_RULE);
	}

	public void setAttachedRule(Rule.ConnectorRule rule) {
		setObjectProperty(ATTACHED_RULE, rule);
	}

	/** The points of the polygon text wraps around, or null. */
	public Point[] getWrapPolygonVertices() {
		return (Point[]) getObjectProperty(WRAP_POLYGON_VERTICES);
	}

	public String getName() {
		return (String) getObjectProperty(SHAPE_NAME);
	}

	/* ---- formats ---- */

	public FillFormat getFillFormat() {
		// A shape with no fill of its own or from its parent gets DEFAULT_FILL, the one constant
		// instance all such shapes share; the other format getters below fall back the same way to
		// their DEFAULT fields.
		return (FillFormat) getObjectProperty(FILL_FORMAT);
	}

	public void setFillFormat(FillFormat format) {
		setObjectProperty(FILL_FORMAT, format);
	}

	public LineFormat getLineFormat() {
		return (LineFormat) getObjectProperty(LINE_FORMAT);
	}

	public void setLineFormat(LineFormat format) {
		setObjectProperty(LINE_FORMAT, format);
	}

	public BlipFormat getBlipFormat() {
		return (BlipFormat) getObjectProperty(BLIP_FORMAT);
	}

	public void setBlipFormat(BlipFormat format) {
		setObjectProperty(BLIP_FORMAT, format);
	}

	public TextFormat getTextFormat() {
		return (TextFormat) getObjectProperty(TEXT_FORMAT);
	}

	public void setTextFormat(TextFormat format) {
		setObjectProperty(TEXT_FORMAT, format);
	}

	public OuterShadowFormat getOuterShadowFormat() {
		return (OuterShadowFormat) getObjectProperty(OUTER_SHADOW_FORMAT);
	}

	public void setOuterShadowFormat(OuterShadowFormat format) {
		setObjectProperty(OUTER_SHADOW_FORMAT, format);
	}

	public InnerShadowFormat getInnerShadowFormat() {
		return (InnerShadowFormat) getObjectProperty(INNER_SHADOW_FORMAT);
	}

	public void setInnerShadowFormat(InnerShadowFormat format) {
		setObjectProperty(INNER_SHADOW_FORMAT, format);
	}

	public GlowFormat getGlowFormat() {
		return (GlowFormat) getObjectProperty(GLOW_FORMAT);
	}

	public void setGlowFormat(GlowFormat format) {
		setObjectProperty(GLOW_FORMAT, format);
	}

	public SoftEdgesFormat getSoftEdgesFormat() {
		return (SoftEdgesFormat) getObjectProperty(SOFT_EDGES_FORMAT);
	}

	public void setSoftEdgesFormat(SoftEdgesFormat format) {
		setObjectProperty(SOFT_EDGES_FORMAT, format);
	}

	public ReflectionFormat getReflectionFormat() {
		return (ReflectionFormat) getObjectProperty(REFLECTION_FORMAT);
	}

	public void setReflectionFormat(ReflectionFormat format) {
		setObjectProperty(REFLECTION_FORMAT, format);
	}

	public Shape3DFormat getShape3DFormat() {
		return (Shape3DFormat) getObjectProperty(SHAPE_3D_FORMAT);
	}

	public Scene3DFormat getScene3DFormat() {
		return (Scene3DFormat) getObjectProperty(SCENE_3D_FORMAT);
	}

	public GeoTextFormat getGeoTextFormat() {
		return (GeoTextFormat) getObjectProperty(GEO_TEXT_FORMAT);
	}

	public void setGeoTextFormat(GeoTextFormat format) {
		setObjectProperty(GEO_TEXT_FORMAT, format);
	}

	/**
	 * A copy holding this shape's own properties, its own formats copied so that changing the
	 * copy's formats leaves this shape's alone. The copy has no container and no listeners.
	 */
	public IShape copy() {
		return (IShape) copyFormat(null);
	}

	@Override
	protected Format copyFormat(Format dst) {
		DefaultShape copy = (DefaultShape) super.copyFormat(dst);
		// The Format copy may carry this shape's container and listener list; both are cleared, so
		// the copy belongs to no cluster and fires nothing until a listener is added.
		copy.container = null;
		copy.modelListeners = null;
		// Walks FORMAT_KEYS after the super copy and replaces each of this shape's own Format
		// values with its copyFormat() result, so the two shapes do not share the format objects
		// they defined.
		for (int i = 0; i < FORMAT_KEYS.length; i++) {
			// Only defined keys are copied, so a format resolved from a default such as
			// DEFAULT_FILL stays undefined in the copy and keeps resolving the same way.
			if (isDefined_ObjectProperty(FORMAT_KEYS[i])) {
				Object format = getOwnObjectProperty(FORMAT_KEYS[i]);
				if (format instanceof Format) {
					// No event fires here, since copy.modelListeners was set to null just above.
					copy.setObjectProperty(FORMAT_KEYS[i], ((Format) format).copyFormat());
				}
			}
		}
		return copy;
	}
}
