/*
 * Keeps a shape's property table as a TreeMap from full 16-bit id to unsigned 32-bit value, plus
 * the complex data of properties keyed by their bare number. Lookups mask both sides with 0x3fff,
 * so flag bits never stop a number from being found, while the map's order follows the full id.
 * setProperty and removeProperty keep the header instance equal to the table size; toData writes
 * the table and then each complex property's data in table order, the order parseData expects when
 * reading it back.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoArray;
import com.tf.drawing.filter.MsoArrayProperty;
import com.tf.drawing.filter.MsoIntegerArray;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * The shape's properties: each a 16-bit id (the property number, 0x4000 marking a blip id and
 * 0x8000 complex data) and a 32-bit value, in id order. The instance counts them.
 */
public class MsofbtOPT extends MAtom {
	/**
	 * Raw TreeMap with Integer keys and Long values; keys keep their flag bits, so 0x8145 sorts
	 * after every id without 0x8000.
	 */
	private final TreeMap properties = new TreeMap();
	/** complex data of array properties by property number, written after the table */
	private final TreeMap arrays = new TreeMap();

	public MsofbtOPT(MHeader header) {
		super(header);
	}

	/** Sets the property (id without the flag bits' meaning changed) to the value. */
	public void setProperty(int id, long value) {
		// The id is cut to 16 bits and the value to unsigned 32 bits, so -1 is stored as
		// 4294967295; the same number with other flag bits makes a second entry, which is why
		// setComplexProperty removes the old one first.
		properties.put(Integer.valueOf(id & 0xffff), Long.valueOf(value & 0xffffffffL));
		getHeader().setInstance(properties.size());
	}

	/** Keeps the array's data to be written after the table (see setComplexProperty). */
	public void setArrayProperty(int id, MsoArrayProperty array) {
		// Only the data is kept here; the table entry holding its length comes from
		// setComplexProperty.
		arrays.put(Integer.valueOf(id & 0x3fff), array);
	}

	/**
	 * Puts the property in the table as complex (bit 0x8000) with the length of its data, which
	 * for an array is the one set by setArrayProperty.
	 */
	public void setComplexProperty(int id, long length, boolean complex, boolean array) {
		// Removing first drops any entry with the same number, whatever its flags, so the table
		// keeps one.
		removeProperty(id);
		setProperty((id & 0x3fff) | (complex ? 0x8000 : 0), length);
		// A complex property that is not an array leaves no array data behind.
		if (!array) {
			arrays.remove(Integer.valueOf(id & 0x3fff));
		}
	}

	/** Adds the property with the value 0 (set afterwards). */
	public void addProperty(long id) {
		setProperty((int) id, 0);
	}

	/** The properties (id to value, in id order), or null when none is set. */
	public Map getProperties() {
		// Callers get a read-only view, or null for an empty table.
		return properties.isEmpty() ? null : java.util.Collections.unmodifiableMap(properties);
	}

	/**
	 * The property (its number, 0..0x3fff): its value (a Long); for a complex property its data,
	 * an MsoIntegerArray for the arrays of 4-byte numbers, else the bytes; null when it is not set.
	 */
	public Object getProperty(int id) {
		Long value = getSimpleProperty(id);
		if (value == null) {
			return null;
		}
		MsoArrayProperty array = (MsoArrayProperty) arrays.get(Integer.valueOf(id & 0x3fff));
		// A simple entry, or a complex one without stored data, gives the table value itself.
		if (array == null || !isComplex(id)) {
			return value;
		}
		return array instanceof MsoIntegerArray ? array : array.getData();
	}

	/** The value of the property in the table, or -1 when it is not set. */
	public long getPropertyValue(long id) {
		Long value = getSimpleProperty((int) id);
		// Values are stored unsigned, so -1 only ever means the property is not set.
		return value == null ? -1L : value.longValue();
	}

	/** The value of the property in the table (for a complex one the data's length), or null. */
	public Long getSimpleProperty(int id) {
		// A linear scan on the masked number, since the map is keyed by the full id: looking up
		// 0x145 finds an entry stored as 0x8145.
		for (Object o : properties.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			if ((((Integer) e.getKey()).intValue() & 0x3fff) == (id & 0x3fff)) {
				return (Long) e.getValue();
			}
		}
		return null;
	}

	private boolean isComplex(int id) {
		for (Object o : properties.keySet()) {
			int key = ((Integer) o).intValue();
			if ((key & 0x3fff) == (id & 0x3fff)) {
				// The first entry with the number decides; removeProperty drops all such entries.
				return (key & 0x8000) != 0;
			}
		}
		return false;
	}

	public void removeProperty(int id) {
		if (getSimpleProperty(id) != null) {
			// Iterates over a copy of the keys, so removing from the map cannot disturb the loop.
			for (Object o : properties.keySet().toArray()) {
				if ((((Integer) o).intValue() & 0x3fff) == (id & 0x3fff)) {
					properties.remove(o);
				}
			}
			// Updated only when something was found, so removing an unset property leaves the
			// header alone.
			getHeader().setInstance(properties.size());
		}
	}

	public int getPropertyCount() {
		return properties.size();
	}

	@Override
	protected byte[] toData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object o : properties.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			RecordBytes.putShort(out, ((Integer) e.getKey()).intValue());
			RecordBytes.putInt(out, (int) ((Long) e.getValue()).longValue());
		}
		// The data follows the table in key order, and only for keys with 0x8000 that have stored
		// data; a complex entry without data adds no bytes.
		for (Object o : properties.keySet()) {
			int id = ((Integer) o).intValue();
			MsoArrayProperty array = (MsoArrayProperty) arrays.get(Integer.valueOf(id & 0x3fff));
			if ((id & 0x8000) != 0 && array != null) {
				byte[] bytes = array.getData();
				out.write(bytes, 0, bytes.length);
			}
		}
		return out.toByteArray();
	}

	/**
	 * Reads the property table in data (as many entries as the instance says), then the complex
	 * properties' data that follows it, in the table's order: the arrays of 4-byte numbers (element
	 * size 4, or 0xFFF0 for numbers kept in their 4 low bytes) as MsoIntegerArray, other data as
	 * its bytes.
	 */
	@Override
	public void parseData() {
		properties.clear();
		arrays.clear();
		// The instance gives the count, capped by the entries that fit: a body of 20 bytes holds
		// at most 3 whole 6-byte entries.
		int count = Math.min(getHeader().getInstance(), data.length / 6);
		for (int i = 0; i < count; i++) {
			properties.put(Integer.valueOf(shortAt(i * 6) & 0xffff),
					Long.valueOf(intAt(i * 6 + 2) & 0xffffffffL));
		}
		// Complex data starts right after the table, at 6 bytes per entry.
		int at = count * 6;
		for (int i = 0; i < count; i++) {
			int key = shortAt(i * 6) & 0xffff;
			if ((key & 0x8000) == 0) {
				continue;
			}
			// The stored length is capped by the bytes left, and zero-length data is skipped, so
			// at moves only by what was actually taken.
			int length = (int) Math.min(intAt(i * 6 + 2) & 0xffffffffL, (long) (data.length - at));
			if (length <= 0) {
				continue;
			}
			int[] bytes = new int[length];
			System.arraycopy(data, at, bytes, 0, length);
			arrays.put(Integer.valueOf(key & 0x3fff), readComplex(key & 0x3fff, bytes));
			at += length;
		}
	}

	private static MsoArrayProperty readComplex(int id, int[] bytes) {
		if (bytes.length >= 6) {
			// Bytes 0 and 1 give the element count and bytes 4 and 5 the element size, both low
			// byte first; bytes 2 and 3 are not read.
			int count = (bytes[0] & 0xff) | (bytes[1] & 0xff) << 8;
			int size = (bytes[4] & 0xff) | (bytes[5] & 0xff) << 8;
			// Read as numbers only when the element size is 4 or 0xFFF0 and the body fits exactly:
			// a count of 3 needs 6 + 3 × 4 = 18 bytes.
			if ((size == 4 || size == 0xFFF0) && 6 + count * 4 == bytes.length) {
				Integer[] values = new Integer[count];
				for (int i = 0; i < count; i++) {
					int b = 6 + i * 4;
					values[i] = Integer.valueOf((bytes[b] & 0xff) | (bytes[b + 1] & 0xff) << 8
							| (bytes[b + 2] & 0xff) << 16 | (bytes[b + 3] & 0xff) << 24);
				}
				return new MsoIntegerArray(id, values);
			}
		}
		// Any other layout keeps its bytes through MsoArray.
		return MsoArray.create(id, bytes);
	}
}
