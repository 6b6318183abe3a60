package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoArrayProperty;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * The shape's properties: each a 16-bit id (the property number, 0x4000 marking a blip id and
 * 0x8000 complex data) and a 32-bit value, in id order. The instance counts them.
 */
public class MsofbtOPT extends MAtom {
	private final TreeMap properties = new TreeMap();
	/** complex data of array properties by property number, written after the table */
	private final TreeMap arrays = new TreeMap();

	public MsofbtOPT(MHeader header) {
		super(header);
	}

	/** Sets the property (id without the flag bits' meaning changed) to the value. */
	public void setProperty(int id, long value) {
		properties.put(Integer.valueOf(id & 0xffff), Long.valueOf(value & 0xffffffffL));
		getHeader().setInstance(properties.size());
	}

	/** Keeps the array's data to be written after the table (see setComplexProperty). */
	public void setArrayProperty(int id, MsoArrayProperty array) {
		arrays.put(Integer.valueOf(id & 0x3fff), array);
	}

	/**
	 * Puts the property in the table as complex (bit 0x8000) with the length of its data, which
	 * for an array is the one set by setArrayProperty.
	 */
	public void setComplexProperty(int id, long length, boolean complex, boolean array) {
		removeProperty(id);
		setProperty((id & 0x3fff) | (complex ? 0x8000 : 0), length);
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
		return properties.isEmpty() ? null : java.util.Collections.unmodifiableMap(properties);
	}

	/** The value of the property (its number, 0..0x3fff), or null when it is not set. */
	public Long getProperty(int id) {
		for (Object o : properties.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			if ((((Integer) e.getKey()).intValue() & 0x3fff) == (id & 0x3fff)) {
				return (Long) e.getValue();
			}
		}
		return null;
	}

	public void removeProperty(int id) {
		Long value = getProperty(id);
		if (value != null) {
			for (Object o : properties.keySet().toArray()) {
				if ((((Integer) o).intValue() & 0x3fff) == (id & 0x3fff)) {
					properties.remove(o);
				}
			}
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

	/** Reads the property table in data (as many entries as the instance says). */
	@Override
	public void parseData() {
		properties.clear();
		int count = Math.min(getHeader().getInstance(), data.length / 6);
		for (int i = 0; i < count; i++) {
			properties.put(Integer.valueOf(shortAt(i * 6) & 0xffff),
					Long.valueOf(intAt(i * 6 + 2) & 0xffffffffL));
		}
	}
}
