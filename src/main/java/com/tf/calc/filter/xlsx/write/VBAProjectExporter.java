/*
 * Turns the VBA storage bytes that the filter returns for book.vbaId into a package part. doExport
 * fetches them once, and isExportable and isExportContent both depend on whether any bytes came
 * back. getContents streams the bytes and clearContents drops the reference. When the filter
 * returns null, the part is neither written nor treated as having content.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.filter.proxy.IVBAFilter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Exports the book's VBA project as xl/vbaProject.bin: the storage the VBA filter kept for the
 * book when it was opened, given back as the bytes of its OLE2 file.
 */
public class VBAProjectExporter extends PartExporter {

	private CalcDocument book;
	private IVBAFilter vbaFilter;
	private byte[] contents;

	public VBAProjectExporter(CalcDocument book, String path, IVBAFilter vbaFilter) {
		super(path);
		this.book = book;
		this.vbaFilter = vbaFilter;
	}

	/**
	 * Takes the storage's bytes from the filter; false when it has none for the book.
	 */
	public boolean doExport() {
		// For a book without a stored storage, contents stays null, so doExport returns false and
		// both checks below report the part as absent.
		contents = vbaFilter.saveVBAStorage(book.vbaId);
		return contents != null;
	}

	public boolean isExportable() {
		return contents != null;
	}

	protected String getContentType() {
		return "application/vnd.ms-office.vbaProject";
	}

	public String getName() {
		return "vbaProject.bin";
	}

	public URI getType() {
		try {
			return new URI("http://schemas.microsoft.com/office/2006/relationships/vbaProject");
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Each call wraps the same array in a new stream, so the part can be read more than once until
	 * clearContents runs.
	 */
	public InputStream getContents() {
		return new ByteArrayInputStream(contents);
	}

	public void clearContents() {
		contents = null;
	}

	public boolean isExportContent() {
		return contents != null;
	}
}
