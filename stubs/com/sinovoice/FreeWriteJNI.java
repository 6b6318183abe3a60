// Stand-in for the sinovoice FreeWrite handwriting engine (native, com.sinovoice.FreeWriteJNI).
// The engine's library does not load on this host: initialising answers an error, so the
// recognizer stays uninitialised and recognizes nothing; the other calls do nothing.
package com.sinovoice;

import java.io.FileDescriptor;

public final class FreeWriteJNI {
	/** The engine's answer when it is not there. */
	public static final int ERR_NO_ENGINE = -1;

	private FreeWriteJNI() {
	}

	public static int jtFW_Init(FileDescriptor licence, int licenceOffset, int licenceLength,
			FileDescriptor dictionary, int dictionaryOffset, int dictionaryLength, String userDictionary,
			long leftDictionary, long rightDictionary, int linkSize, a_2 callback) {
		return ERR_NO_ENGINE;
	}

	public static int jtFW_SetParam(int param, int value) {
		return ERR_NO_ENGINE;
	}

	public static int jtFW_Recognize(short[] coordinates, int count) {
		return ERR_NO_ENGINE;
	}

	public static int jtFW_Uninit() {
		return 0;
	}
}
