/*
 * Stores properties of five kinds in per-kind arrays, with one long bit mask per kind that records
 * which slots hold a defined value. A key's flag must therefore be one bit, unique within its
 * kind, and its index must be below that kind's array length. Setters write the slot and set the
 * flag; removers only clear the flag. The resolving getters walk the link chain through
 * findDefiningParent and end at the overridable per-kind defaults. Subclasses hand in key tables
 * through the six-argument constructor; these size the arrays and drive getKeySet, putAllFrom and
 * copying.
 */
package com.tf.drawing;

import com.tf.drawing.IShape.Key;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A set of properties addressed by keys. Each kind (boolean, int, long, double, object) keeps its
 * values in an array indexed by {@link Key#index}; a property counts as defined once set here.
 * An undefined property is resolved from the RESOLVE_PARENT format, then from the
 * STYLE_REFERENCE format, and else takes the format's default value.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class Format implements PropertyHolder, Serializable, Cloneable {

	protected boolean[] booleanProps;
	protected int[] intProps;
	protected long[] longProps;
	protected double[] doubleProps;
	protected Object[] objectProps;

	/** A constant format is a shared default; it is copied (newInstance) before it is changed. */
	private boolean constant;
	/** Resolves undefined properties from itself only, never from a parent or style. */
	protected final boolean selfResolve;

	/* key tables of formats that keep their state masks here */
	private Key[][] keyTables;
	/**
	 * A set bit means the slot with that key's flag is defined. Because each mask is a single
	 * long, one kind can hold at most 64 distinct flags.
	 */
	private long booleanMask;
	private long intMask;
	private long longMask;
	private long doubleMask;
	private long objectMask;

	/** properties kept beside the key tables, for keys a format has no slot for */
	private HashMap additionalProperties;

	/**
	 * The two shorter constructors leave the arrays and keyTables null. A subclass using them must
	 * assign the protected arrays before any setter runs, and getKeySet then reports no keys
	 * whatever the masks hold.
	 */
	protected Format() {
		this(false);
	}

	protected Format(boolean selfResolve) {
		this.selfResolve = selfResolve;
	}

	/**
	 * For formats that keep no masks of their own: the key tables of each kind size the property
	 * arrays, and getKeySet and copyFormat walk them.
	 */
	protected Format(boolean selfResolve, Key[] booleanKeys, Key[] intKeys, Key[] longKeys,
			Key[] doubleKeys, Key[] objectKeys) {
		this(selfResolve);
		// The arrays take their lengths from the tables. For example, seven object keys give
		// objectProps a length of 7, and a key whose index is 7 or more makes its setter throw
		// ArrayIndexOutOfBoundsException.
		keyTables = new Key[][] { objectKeys, booleanKeys, intKeys, longKeys, doubleKeys };
		booleanProps = new boolean[booleanKeys.length];
		intProps = new int[intKeys.length];
		longProps = new long[longKeys.length];
		doubleProps = new double[doubleKeys.length];
		objectProps = new Object[objectKeys.length];
	}

	public boolean isConstant() {
		return constant;
	}

	public void setConstant(boolean constant) {
		this.constant = constant;
	}

	/** A new, empty format of this format's class. */
	public Format newInstance() {
		try {
			// Class.newInstance calls the public no-argument constructor. For the formats shown,
			// that constructor passes selfResolve false, so instances made here, and the copies
			// built from them, do not self-resolve. Any failure is rethrown as an
			// IllegalStateException.
			return getClass().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether no property is defined here. */
	public boolean isEmpty() {
		// Only tabled keys are counted, so additional properties never make a format non-empty.
		return getKeySet().isEmpty();
	}

	/* ---- additional properties ---- */

	/** A property kept beside the format's own (a host's or a converter's note), or null. */
	public Object getAdditionalProperty(Key key) {
		// The map is created on the first put. A null result means either an absent key or a
		// stored null; use isAdditionalPropertyDefined to tell them apart.
		return additionalProperties != null ? additionalProperties.get(key) : null;
	}

	public void putAdditionalProperty(Key key, Object value) {
		if (additionalProperties == null) {
			additionalProperties = new HashMap();
		}
		additionalProperties.put(key, value);
	}

	public void removeAdditionalProperty(Key key) {
		if (additionalProperties != null) {
			additionalProperties.remove(key);
		}
	}

	public boolean isAdditionalPropertyDefined(Key key) {
		return additionalProperties != null && additionalProperties.containsKey(key);
	}

	/* ---- setting ---- */

	public void setBooleanProperty(Key key, boolean value) {
		booleanProps[key.index] = value;
		booleanMask |= key.flag;
	}

	public void setIntProperty(Key key, int value) {
		// On a key of the long kind, an int setter widens the value and marks the long mask,
		// leaving the int arrays untouched.
		if (key.type == 3) {
			// an id kept as a long, set from an int
			longProps[key.index] = value;
			longMask |= key.flag;
			return;
		}
		intProps[key.index] = value;
		intMask |= key.flag;
	}

	public void setLongProperty(Key key, long value) {
		longProps[key.index] = value;
		longMask |= key.flag;
	}

	public void setDoubleProperty(Key key, double value) {
		doubleProps[key.index] = value;
		doubleMask |= key.flag;
	}

	public void setObjectProperty(Key key, Object value) {
		// Setting null clears the flag, so it acts like removeObjectProperty and the getters fall
		// through to the parent, the style or the default. For example, FillFormat COLOR set to
		// null reads back as white when no link defines it.
		objectProps[key.index] = value;
		if (value != null) {
			objectMask |= key.flag;
		} else {
			objectMask &= ~key.flag;
		}
	}

	/* The setOwn* forms set the value on this format as importers do, telling no one. */

	public void setOwnBooleanProperty(Key key, boolean value) {
		// These only delegate, so a subclass that overrides a set* method changes the matching
		// setOwn* method as well.
		setBooleanProperty(key, value);
	}

	public void setOwnIntProperty(Key key, int value) {
		setIntProperty(key, value);
	}

	public void setOwnLongProperty(Key key, long value) {
		setLongProperty(key, value);
	}

	public void setOwnDoubleProperty(Key key, double value) {
		setDoubleProperty(key, value);
	}

	public void setOwnObjectProperty(Key key, Object value) {
		setObjectProperty(key, value);
	}

	/* ---- definedness ---- */

	public boolean isDefined_BooleanProperty(Key key) {
		// A key counts as defined when its flag bit is set in the mask of its kind. Two keys that
		// share a flag within one kind would always read as defined together.
		return (booleanMask & key.flag) != 0;
	}

	public boolean isDefined_IntProperty(Key key) {
		return (intMask & key.flag) != 0;
	}

	public boolean isDefined_LongProperty(Key key) {
		return (longMask & key.flag) != 0;
	}

	public boolean isDefined_DoubleProperty(Key key) {
		return (doubleMask & key.flag) != 0;
	}

	public boolean isDefined_ObjectProperty(Key key) {
		return (objectMask & key.flag) != 0;
	}

	public void removeBooleanProperty(Key key) {
		// Only the flag is cleared. The old value stays in its slot, and the getOwn* methods still
		// return it; getOwnValue and the resolving getters ignore it.
		booleanMask &= ~key.flag;
	}

	public void removeIntProperty(Key key) {
		intMask &= ~key.flag;
	}

	public void removeLongProperty(Key key) {
		longMask &= ~key.flag;
	}

	public void removeDoubleProperty(Key key) {
		doubleMask &= ~key.flag;
	}

	public void removeObjectProperty(Key key) {
		objectMask &= ~key.flag;
	}

	/** Whether the key is defined on this format itself. */
	public boolean isDefined(Key key) {
		// Types 1 to 4 select boolean, int, long and double. Any other type, 0 included, is
		// treated as an object key, and remove and getOwnValue use the same rule.
		switch (key.type) {
		case 1:
			return isDefined_BooleanProperty(key);
		case 2:
			return isDefined_IntProperty(key);
		case 3:
			return isDefined_LongProperty(key);
		case 4:
			return isDefined_DoubleProperty(key);
		default:
			return isDefined_ObjectProperty(key);
		}
	}

	public void remove(Key key) {
		switch (key.type) {
		case 1:
			removeBooleanProperty(key);
			break;
		case 2:
			removeIntProperty(key);
			break;
		case 3:
			removeLongProperty(key);
			break;
		case 4:
			removeDoubleProperty(key);
			break;
		default:
			removeObjectProperty(key);
		}
	}

	/* ---- own values ---- */

	public boolean getOwnBooleanProperty(Key key) {
		// The getOwn* methods read the slot without checking the mask, so an undefined key gives a
		// stale value or the array's zero value.
		return booleanProps[key.index];
	}

	public int getOwnIntProperty(Key key) {
		return intProps[key.index];
	}

	public long getOwnLongProperty(Key key) {
		return longProps[key.index];
	}

	public double getOwnDoubleProperty(Key key) {
		return doubleProps[key.index];
	}

	public Object getOwnObjectProperty(Key key) {
		return objectProps[key.index];
	}

	/** The value defined on this format itself, boxed by its kind; null when it is not defined. */
	public Object getOwnValue(Key key) {
		if (!isDefined(key)) {
			return null;
		}
		switch (key.type) {
		case 1:
			return Boolean.valueOf(getOwnBooleanProperty(key));
		case 2:
			return Integer.valueOf(getOwnIntProperty(key));
		case 3:
			return Long.valueOf(getOwnLongProperty(key));
		case 4:
			return Double.valueOf(getOwnDoubleProperty(key));
		default:
			return getOwnObjectProperty(key);
		}
	}

	/* ---- defaults ---- */

	public boolean getBooleanDefaultValue(Key key) {
		return false;
	}

	public int getIntDefaultValue(Key key) {
		return 0;
	}

	public long getLongDefaultValue(Key key) {
		return 0L;
	}

	public double getDoubleDefaultValue(Key key) {
		return 0.0d;
	}

	public Object getObjectDefaultValue(Key key) {
		return null;
	}

	/* ---- resolved values ---- */

	/**
	 * The parent format that defines the key, looking at RESOLVE_PARENT first and then
	 * STYLE_REFERENCE, each through its own parents; null when none does.
	 */
	protected Format findDefiningParent(Key key) {
		// With selfResolve set, the lookup stops here. The two link keys are never resolved
		// through links, which keeps the lookup of a link from calling itself.
		if (selfResolve || key == RESOLVE_PARENT || key == STYLE_REFERENCE) {
			return null;
		}
		// The parent link wins if the parent or its own chain can supply the key. For example, if
		// the parent leaves the key undefined but the parent's style defines it, the parent is
		// returned and its getter then asks that style.
		Format parent = parentFormat(RESOLVE_PARENT);
		if (parent != null && parent.isResolvable(key)) {
			return parent;
		}
		parent = parentFormat(STYLE_REFERENCE);
		if (parent != null && parent.isResolvable(key)) {
			return parent;
		}
		return null;
	}

	private Format parentFormat(Key link) {
		if (!isDefined_ObjectProperty(link)) {
			return null;
		}
		Object parent = getOwnObjectProperty(link);
		// A link that holds a non-Format value, or that points back at this same format, is
		// treated as absent.
		return (parent instanceof Format && parent != this) ? (Format) parent : null;
	}

	private boolean isResolvable(Key key) {
		return isDefined(key) || findDefiningParent(key) != null;
	}

	public boolean getBooleanProperty(Key key) {
		if (isDefined_BooleanProperty(key)) {
			return getOwnBooleanProperty(key);
		}
		Format parent = findDefiningParent(key);
		return parent != null ? parent.getBooleanProperty(key) : getBooleanDefaultValue(key);
	}

	public int getIntProperty(Key key) {
		// The long value is narrowed to its low 32 bits, so 4294967297L reads as 1.
		if (key.type == 3) {
			// an id kept as a long, read as an int
			return (int) getLongProperty(key);
		}
		if (isDefined_IntProperty(key)) {
			return getOwnIntProperty(key);
		}
		Format parent = findDefiningParent(key);
		return parent != null ? parent.getIntProperty(key) : getIntDefaultValue(key);
	}

	public long getLongProperty(Key key) {
		if (isDefined_LongProperty(key)) {
			return getOwnLongProperty(key);
		}
		Format parent = findDefiningParent(key);
		return parent != null ? parent.getLongProperty(key) : getLongDefaultValue(key);
	}

	public double getDoubleProperty(Key key) {
		if (isDefined_DoubleProperty(key)) {
			return getOwnDoubleProperty(key);
		}
		Format parent = findDefiningParent(key);
		return parent != null ? parent.getDoubleProperty(key) : getDoubleDefaultValue(key);
	}

	public Object getObjectProperty(Key key) {
		if (isDefined_ObjectProperty(key)) {
			return getOwnObjectProperty(key);
		}
		Format parent = findDefiningParent(key);
		return parent != null ? parent.getObjectProperty(key) : getObjectDefaultValue(key);
	}

	/** The resolved value of the key, boxed by its kind. */
	public Object get(Key key) {
		switch (key.type) {
		case 1:
			return Boolean.valueOf(getBooleanProperty(key));
		case 2:
			return Integer.valueOf(getIntProperty(key));
		case 3:
			return Long.valueOf(getLongProperty(key));
		case 4:
			return Double.valueOf(getDoubleProperty(key));
		default:
			return getObjectProperty(key);
		}
	}

	/** Sets the key from a boxed value of its kind (a Number for the numeric kinds). */
	public void put(Key key, Object value) {
		// The value is unboxed by the key's type. A null value for one of the four primitive kinds
		// throws NullPointerException, and the wrong box type throws ClassCastException. For the
		// int kind, any Number is truncated by intValue, so a Double of 2.7 stores 2.
		switch (key.type) {
		case 1:
			setBooleanProperty(key, ((Boolean) value).booleanValue());
			break;
		case 2:
			setIntProperty(key, ((Number) value).intValue());
			break;
		case 3:
			setLongProperty(key, ((Number) value).longValue());
			break;
		case 4:
			setDoubleProperty(key, ((Number) value).doubleValue());
			break;
		default:
			setObjectProperty(key, value);
		}
	}

	/** Copies every property defined on props into this format. */
	public void putAllFrom(Format props) {
		if (props == null) {
			return;
		}
		// Only own values are copied, never resolved ones, and object values are copied by
		// reference, so both formats share them. Each key's index is used on this format's arrays,
		// so props should have matching slots, for example by being of the same class.
		for (Object o : props.getKeySet()) {
			Key key = (Key) o;
			switch (key.type) {
			case 1:
				setBooleanProperty(key, props.getOwnBooleanProperty(key));
				break;
			case 2:
				setIntProperty(key, props.getOwnIntProperty(key));
				break;
			case 3:
				setLongProperty(key, props.getOwnLongProperty(key));
				break;
			case 4:
				setDoubleProperty(key, props.getOwnDoubleProperty(key));
				break;
			default:
				setObjectProperty(key, props.getOwnObjectProperty(key));
			}
		}
	}

	/** The keys defined on this format. */
	public Set getKeySet() {
		// A new set is built on every call by testing each tabled key against its mask. Additional
		// properties are not included.
		Set set = new HashSet();
		if (keyTables != null) {
			for (int t = 0; t < keyTables.length; t++) {
				for (int i = 0; i < keyTables[t].length; i++) {
					if (isDefined(keyTables[t][i])) {
						set.add(keyTables[t][i]);
					}
				}
			}
		}
		return set;
	}

	/** A copy of this format holding the properties defined here; the copy is not constant. */
	public Format copyFormat() {
		return copyFormat(null);
	}

	/**
	 * Fills dst (a new instance when null) with the properties defined here. Formats with masks
	 * of their own copy their keys after calling this.
	 */
	protected Format copyFormat(Format dst) {
		if (dst == null) {
			dst = newInstance();
		}
		// The copy is never constant, even when its source was. The additional-property map is
		// copied into a new HashMap, but its keys and values are shared with the source.
		dst.constant = false;
		if (additionalProperties != null) {
			dst.additionalProperties = new HashMap(additionalProperties);
		}
		if (keyTables != null) {
			dst.putAllFrom(this);
		}
		return dst;
	}

	@Override
	public Object clone() {
		// Object.clone is not used, so the result comes from newInstance and the no-argument
		// constructor.
		return copyFormat();
	}
}
