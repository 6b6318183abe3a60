/*
 * Holds one hyperlink's targets and texts, and turns them into the flag word of its stored form.
 * isLocalReference and isUncPath both depend on the url flag, so setUrl must match the target
 * before getOptions is called. clone gives the copy its own range and text array, so editing
 * either copy leaves the other alone.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

/**
 * A hyperlink on a range of cells: to a place in the book (location), or to an address outside
 * it (url, file path or UNC path), with the text it shows.
 */
public class CVHyperlink implements Cloneable {

	public CellRange range;

	public String location;
	public String address;
	private String filePath;
	private String uncPath;
	private boolean url;
	/** whether the address is absolute (a full URL or a path from a drive or server root) */
	private boolean absolute;

	/** the display text (0) and the tip (1) */
	private String[] texts = new String[2];

	/** the class id of a stored hyperlink (StdLink) */
	public static final byte[] HLINK_CLSID = {(byte) 0xD0, (byte) 0xC9, (byte) 0xEA, 0x79, (byte) 0xF9, (byte) 0xBA,
		(byte) 0xCE, 0x11, (byte) 0x8C, (byte) 0x82, 0x00, (byte) 0xAA, 0x00, 0x4B, (byte) 0xA9, 0x0B};
	/** the version of the stored hyperlink */
	public static final int STREAM_VERSION = 2;
	/** the class id of a URL moniker */
	public static final byte[] URL_MONIKER_CLSID = {(byte) 0xE0, (byte) 0xC9, (byte) 0xEA, 0x79, (byte) 0xF9, (byte) 0xBA,
		(byte) 0xCE, 0x11, (byte) 0x8C, (byte) 0x82, 0x00, (byte) 0xAA, 0x00, 0x4B, (byte) 0xA9, 0x0B};
	/** the class id of a file moniker */
	public static final byte[] FILE_MONIKER_CLSID = {0x03, 0x03, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xC0, 0x00,
		0x00, 0x00, 0x00, 0x00, 0x00, 0x46};
	/** what follows a file moniker's path: its end-server mark, its version and reserved bytes */
	public static final byte[] FILE_MONIKER_TAIL = {(byte) 0xFF, (byte) 0xFF, (byte) 0xAD, (byte) 0xDE, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	public CVHyperlink(CellRange _range) {
		range = _range;
	}

	/** A place in the book: sheet!address or a sheet name. */
	public final void setLocation(String _location) {
		location = _location;
	}

	public final String getLocation() {
		return location;
	}

	public final String getAddress() {
		return address;
	}

	public final String getFilePath() {
		return filePath;
	}

	/** The link goes to an address outside the book. */
	public final boolean isUrl() {
		return url;
	}

	/** The link goes to a place in the book. */
	public final boolean isLocalReference() {
		// A url link never counts as local, even with a location set; without url, the location
		// alone decides it.
		return !url && location != null;
	}

	public final void setUrl(boolean _url) {
		url = _url;
	}

	public final void setAddress(String _address) {
		address = _address;
	}

	public final void setFilePath(String _path) {
		filePath = _path;
	}

	public final void setUncPath(String _path) {
		uncPath = _path;
	}

	public final String getUncPath() {
		return uncPath;
	}

	/**
	 * @param _index 0 for the text shown, 1 for the tip
	 */
	public final String getText(int _index) {
		// Only indexes 0 and 1 exist; any other index throws ArrayIndexOutOfBoundsException, here
		// and in setText.
		return texts[_index];
	}

	/**
	 * @param _index 0 for the text shown, 1 for the tip
	 */
	public final void setText(int _index, String _text) {
		texts[_index] = _text;
	}

	public final boolean hasDisplayName() {
		return texts[0] != null;
	}

	/** the frame (browser window) the link opens in, null for the default one */
	public String targetFrame;

	public final boolean hasTargetFrame() {
		return targetFrame != null;
	}

	/** The link goes to a UNC path (\\server\share\...). */
	public final boolean isUncPath() {
		// As in isLocalReference, the url flag wins: a url link that also has a UNC path set is
		// not a UNC link.
		return !url && uncPath != null;
	}

	/**
	 * The flags of the stored hyperlink: it has a moniker (an address outside the book), the
	 * address is absolute, it has a display name, a place in the book, the moniker is a UNC path
	 * saved as text.
	 */
	public final int getOptions() {
		// The bits add up independently: a url link that is absolute and has display text gives
		// 0x01 | 0x02 | 0x14 = 0x17; a local reference with display text gives 0x08 | 0x14 = 0x1C.
		int options = 0;
		if (!isLocalReference()) {
			// Any link that is not a local reference gets this bit, including one with neither url
			// nor location.
			options |= 0x01;
		}
		if (absolute) {
			options |= 0x02;
		}
		if (hasDisplayName()) {
			options |= 0x14;
		}
		if (isLocalReference()) {
			options |= 0x08;
		}
		if (hasTargetFrame()) {
			options |= 0x80;
		}
		if (isUncPath()) {
			options |= 0x100;
		}
		return options;
	}

	public final void setAbsolute(boolean _absolute) {
		absolute = _absolute;
	}

	/**
	 * True when the link leads somewhere: a place in the book, an address, a file or a UNC path.
	 */
	public final boolean isValid() {
		// Neither the url flag nor the texts are consulted, so a link that has only display text
		// is invalid.
		return !isEmpty(location) || !isEmpty(address) || !isEmpty(filePath) || !isEmpty(uncPath);
	}

	private static boolean isEmpty(String _text) {
		return _text == null || _text.length() == 0;
	}

	/**
	 * A copy on a copy of the range, with its own texts.
	 */
	@Override
	public Object clone() {
		try {
			// The shallow copy shares the immutable strings; range and texts are replaced next so
			// that the copy never writes into the original's.
			CVHyperlink copy = (CVHyperlink) super.clone();
			copy.range = range.copy();
			copy.texts = texts.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since the class implements Cloneable; it is rethrown unchecked so
			// that clone need not declare the checked exception.
			throw new IllegalStateException(e);
		}
	}
}
