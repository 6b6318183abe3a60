package com.tf.cvcalc.doc;

/**
 * The protection of a sheet's contents: while it is on, locked cells cannot be changed.
 */
public class SheetProtection {

	private boolean protectedContents;

	public final boolean isProtected() {
		return protectedContents;
	}

	public final void setProtected(boolean _protected) {
		protectedContents = _protected;
	}
}
