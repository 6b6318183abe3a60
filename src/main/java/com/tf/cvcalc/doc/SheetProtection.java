package com.tf.cvcalc.doc;

/**
 * The protection of a sheet's contents: while it is on, locked cells cannot be changed.
 */
public class SheetProtection {

	private boolean protectedContents;

	/**
	 * What users may still do while the sheet is protected, as flags: 1024 selects locked cells,
	 * 16384 unlocked ones (both allowed unless the file says otherwise), 16 formats rows, ...
	 */
	private int allowedOptions = 1024 | 16384;

	public final boolean isAllowed(int _option) {
		return (allowedOptions & _option) == _option;
	}

	public final boolean isProtected() {
		return protectedContents;
	}

	public final void setProtected(boolean _protected) {
		protectedContents = _protected;
	}
}
