// Stand-in for the host app's HWP engine view (the maker's native HWP engine, not in this project).
// It reads no HWP: opening a document answers the engine's error code, 2 when the file is missing,
// 4 (format not read) otherwise, and it shows no pages.
package com.lordedor.office;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class LordedorOfficeEngineView extends View {

	/** engine codes */
	public static final int OK = 0;
	public static final int ERROR_FILE_NOT_FOUND = 2;
	public static final int ERROR_UNKNOWN_FORMAT = 4;

	private int currentPage;
	private int numberOfPages;

	public LordedorOfficeEngineView(Context context) {
		super(context);
	}

	public LordedorOfficeEngineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Opens the document at path; answers the engine's code. */
	public int open(String path) {
		currentPage = 0;
		numberOfPages = 0;
		if (path == null || !new File(path).isFile()) {
			return ERROR_FILE_NOT_FOUND;
		}
		return ERROR_UNKNOWN_FORMAT;
	}

	/** The page shown, from 0. */
	public int getCurrentPage() {
		return currentPage;
	}

	public int getNumberOfPages() {
		return numberOfPages;
	}
}
