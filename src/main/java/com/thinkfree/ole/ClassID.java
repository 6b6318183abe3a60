/*
 * Holds class-id constants as the 16 raw bytes that a storage's getCLSID returns and setCLSID
 * takes.
 */
package com.thinkfree.ole;

/** Class ids of OLE2 storages, as the 16 bytes the file holds. */
public final class ClassID {

	/** Excel 97 and later workbooks: {00020820-0000-0000-C000-000000000046}. */
	public static final byte[] CLSID_EXCEL = { 0x20, 0x08, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xC0, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x46 };

	private ClassID() {
	}
}
