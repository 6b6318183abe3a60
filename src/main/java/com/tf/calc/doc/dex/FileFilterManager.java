/*
 * A lazily created singleton that implements CalcDocFilter by forwarding every call, unchanged, to
 * one facade object. getInstance loads the facade class by name through ClassLoaderProvider, calls
 * its static getInstance by reflection and wraps the result. Later calls return the same wrapper.
 */
package com.tf.calc.doc.dex;

import com.tf.calc.doc.CalcDocument;
import com.tf.common.ClassLoaderProvider;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.spreadsheet.filter.SpreadsheetFilter;
import com.thinkfree.io.DocumentSession;

/**
 * The editor's filter facade, loaded by name through the shared class loader (as
 * CVCalcFilterProvider loads the viewer's), each call handed on to it.
 */
public final class FileFilterManager implements CalcDocFilter {

	/**
	 * This stays null until the first successful getInstance and is only read and written under
	 * the class lock.
	 */
	private static FileFilterManager instance;

	/**
	 * This is the facade that every forwarding method calls.
	 */
	private final CalcDocFilter filter;

	private FileFilterManager(CalcDocFilter _filter) {
		filter = _filter;
	}

	/**
	 * Any failure to load the facade becomes a RuntimeException carrying only the message.
	 */
	public static FileFilterManager getInstance() {
		// The whole check-and-create runs under the class lock, so concurrent first calls build
		// only one instance.
		synchronized (FileFilterManager.class) {
			if (instance == null) {
				try {
					Class<?> clazz = ClassLoaderProvider.getClassLoader().loadClass("com.tf.calc.filter.facade.CalcFilter");
					// invoke(null) calls getInstance as a static method. A facade that does not
					// implement CalcDocFilter fails the cast, and the catch below handles that
					// too.
					instance = new FileFilterManager((CalcDocFilter) clazz.getMethod("getInstance").invoke(null));
				} catch (Exception e) {
					// The cause and stack trace are dropped. instance stays null, so the next call
					// tries the load again.
					throw new RuntimeException(e.getMessage());
				}
			}
		}
		return instance;
	}

	/**
	 * Every method below passes its arguments through and returns the facade's result as is.
	 */
	public int getScope(CalcDocument bookToExport) {
		return filter.getScope(bookToExport);
	}

	public SpreadsheetFilter createCalcXlsxWriter(DocumentSession session) {
		return filter.createCalcXlsxWriter(session);
	}

	public SpreadsheetFilter createXlsWriter(boolean xlsx97, DocumentSession session) {
		return filter.createXlsWriter(xlsx97, session);
	}

	public BookFilter createXlsLoader(Workbook2 workbook, DocumentSession session) {
		return filter.createXlsLoader(workbook, session);
	}

	public BookFilter createXlsxLoader(Workbook2 workbook, DocumentSession session) {
		return filter.createXlsxLoader(workbook, session);
	}

	public BookFilter createTxtLoader(Workbook2 workbook, DocumentSession session, boolean isSeparatorComma) {
		return filter.createTxtLoader(workbook, session, isSeparatorComma);
	}
}
