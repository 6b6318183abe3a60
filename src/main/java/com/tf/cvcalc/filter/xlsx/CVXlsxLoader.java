/*
 * Loads an xlsx workbook in a fixed call order: setFileFilterContext must run first so the context
 * holds the file's bytes. Then doFilter checks those bytes, decrypts them when they are the
 * protected form, opens the result as a part stream and runs the importer over it. Read failures
 * come out as ConversionException, and the importer is kept so its unsupported list can be asked
 * for afterwards.
 */
package com.tf.cvcalc.filter.xlsx;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.io.IoUtil;
import com.tf.io.PartStream;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Reads an Excel 2007 workbook (an xlsx package) into the book. A protected workbook comes as an
 * OLE2 file holding the encrypted package: without a password the caller is asked for one
 * (CVPasswordCheckException), a wrong one gives IllegalPasswordException, the right one opens the
 * package (decrypted through Apache POI).
 */
public class CVXlsxLoader implements BookFilter {

	protected Workbook2 m_book;
	protected DocumentSession session;
	protected FileFilterContext context;
	private CVXlsxImporter importer;

	public CVXlsxLoader(Workbook2 book, DocumentSession session) {
		this.m_book = book;
		this.session = session;
	}

	public void setFileFilterContext(FileFilterContext ctx) throws IOException {
		this.context = ctx;
		// A context that already carries the bytes is used as it is; otherwise the source file
		// must exist and is read into a binary.
		if (ctx.binary == null) {
			if (ctx.source == null || !ctx.source.exists()) {
				throw new FileNotFoundException(ctx.getPath());
			}
			ctx.binary = IoUtil.createRoBinary(ctx.source, session);
		}
	}

	public boolean doFilter() {
		PartStream stream;
		try {
			RoBinary binary = context.binary;
			// A binary of at least 8 bytes that starts with these two is taken as the protected
			// form; any other binary is opened directly as the package.
			if (binary.getSize() >= 8 && binary.byteAt(0) == 0xD0 && binary.byteAt(1) == 0xCF) {
				binary = decrypt(binary);
			}
			stream = PartStream.open(binary);
		} catch (IOException e) {
			// An IOException from decrypting or opening the package ends the load here, before any
			// importer exists.
			throw new ConversionException(7, e.getMessage(), e);
		}
		try {
			importer = createXlsxImporetr(m_book, stream, session);
			return importer.doImport();
		} catch (PartNotFoundException e) {
			throw new ConversionException(6, e.getMessage(), e);
		} finally {
			// The stream is released whether the import succeeds, returns false or throws.
			stream.release();
		}
	}

	/**
	 * The package inside a protected workbook, decrypted with the context's password.
	 */
	private RoBinary decrypt(RoBinary binary) throws IOException {
		// The context's template field carries the password; when it is null, the binary is not
		// even opened.
		String password = context.template;
		if (password == null) {
			throw new CVPasswordCheckException(context.getPath());
		}
		InputStream in = binary.getInputStream();
		try {
			POIFSFileSystem fs = new POIFSFileSystem(in);
			EncryptionInfo info = new EncryptionInfo(fs);
			Decryptor decryptor = Decryptor.getInstance(info);
			// The data stream is asked for only after the password checks out. A wrong password
			// and a GeneralSecurityException from the cipher both end as IllegalPasswordException.
			if (!decryptor.verifyPassword(password)) {
				throw new IllegalPasswordException(context.getPath());
			}
			InputStream data = decryptor.getDataStream(fs);
			try {
				return RoBinary.wrap(IoUtil.toByteArray(data));
			} finally {
				// The decrypted stream is closed before the outer stream in the finally below.
				data.close();
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalPasswordException(context.getPath());
		} finally {
			in.close();
		}
	}

	protected CVXlsxImporter createXlsxImporetr(Workbook2 book, PartStream partStream, DocumentSession session)
			throws PartNotFoundException {
		return new CVXlsxImporter(book, partStream, session);
	}

	public Workbook2 getBook() {
		return m_book;
	}

	/**
	 * Saving goes back to xlsx.
	 */
	public int getPreferredExportFilterID() {
		return 254;
	}

	public List getUnSupportedList() {
		// Until doFilter has created an importer, this returns a new empty list.
		return importer != null ? importer.getUnsupportedList() : new ArrayList();
	}
}
