/*
 * Holds one record header in memory and converts it to and from its 8 bytes. verInstance keeps the
 * version in the low 4 bits and the instance in the high 12. Every setter masks its input, so the
 * packed value stays within 16 bits.
 */
package com.tf.drawing.filter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * The 8-byte header of an Escher (Office Drawing) record: version (4 bits) and instance
 * (12 bits) packed in the first little-endian short, the record type in the second, then the
 * body's length.
 */
public class MHeader implements Serializable, Cloneable {
	/** the version of container records */
	public static final int CONTAINER_VERSION = 0xF;

	private int verInstance;
	private int type;
	private long length;

	public MHeader() {
	}

	/** A header from the packed version and instance, the type and the body length. */
	public MHeader(int verInstance, int type, long length) {
		this.verInstance = verInstance & 0xffff;
		this.type = type & 0xffff;
		this.length = length;
	}

	/** A header from the version, instance, type and body length. */
	public MHeader(int version, int instance, int type, long length) {
		// Example: version 0xF with instance 1 packs to 0x1F.
		this((version & 0xf) | (instance & 0xfff) << 4, type, length);
	}

	public int getVersion() {
		return verInstance & 0xf;
	}

	public void setVersion(int version) {
		verInstance = (verInstance & 0xfff0) | (version & 0xf);
	}

	public int getInstance() {
		// The unsigned shift is safe because verInstance stays within 0..0xFFFF: 0x0F2F gives
		// 0x0F2.
		return verInstance >>> 4;
	}

	public void setInstance(int instance) {
		verInstance = (verInstance & 0xf) | (instance & 0xfff) << 4;
	}

	public int getVerInstance() {
		return verInstance;
	}

	public void setVerInstance(int verInstance) {
		this.verInstance = verInstance & 0xffff;
	}

	public int getType() {
		return type;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	/** Whether the record holds other records. */
	public boolean isContainer() {
		// Version 0xF alone marks a container, and the type is not consulted.
		return getVersion() == CONTAINER_VERSION;
	}

	public void write(OutputStream out) throws IOException {
		BinaryWriter.writeShort(out, verInstance);
		BinaryWriter.writeShort(out, type);
		// The length goes out as 4 bytes, so only its low 32 bits are written.
		BinaryWriter.writeInt(out, (int) length);
	}

	/** The header at offset of the bytes. */
	public static MHeader read(byte[] b, int offset) {
		// The shorts are masked with 0xFFFF because toShort is signed; otherwise type 0xF00A would
		// read as negative.
		int verInst = BinaryWriter.toShort(b[offset], b[offset + 1]) & 0xffff;
		int type = BinaryWriter.toShort(b[offset + 2], b[offset + 3]) & 0xffff;
		// The int is widened as unsigned, so a stored 0xFFFFFFFF reads as 4294967295, not -1.
		long length = BinaryWriter.toInt(b[offset + 4], b[offset + 5], b[offset + 6], b[offset + 7]) & 0xffffffffL;
		return new MHeader(verInst, type, length);
	}

	@Override
	public Object clone() {
		return new MHeader(verInstance, type, length);
	}

	@Override
	public String toString() {
		return "MHeader[type=0x" + Integer.toHexString(type) + ", ver=" + getVersion() + ", inst="
				+ getInstance() + ", len=" + length + "]";
	}
}
