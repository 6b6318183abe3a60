/*
 * Encrypts an .xlsx file that is already written, in place, with the given password. doExport
 * copies the package to a temporary file of the session, streams that copy through Apache POI's
 * agile Encryptor into a new POIFS file system, and then writes the file system over the original
 * path. The temporary copy is deleted on every path out of the method.
 */
package com.tf.calc.filter.xlsx.write;

import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.IOUtils;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

/**
 * Encrypts a written xlsx file with the document password: the package goes into an OLE2 file as
 * its EncryptedPackage (agile encryption), which the xlsx loader decrypts with the password.
 * The encryption itself is handed on to Apache POI.
 */
public class CalcCryptoExporter {

	private final String filePath;
	private final DocumentSession session;
	private final String password;

	public CalcCryptoExporter(String filePath, DocumentSession session, String password) {
		this.filePath = filePath;
		this.session = session;
		this.password = password;
	}

	/**
	 * Replaces the file at filePath by its encrypted form; the plain package is first moved to a
	 * temporary file of the session.
	 */
	public void doExport() throws IOException {
		File file = new File(filePath);
		// The plain bytes are copied out first because the original file is truncated when it is
		// reopened for writing below.
		File plain = session.createTempFile("xlsx", ".tmp");
		copy(file, plain);
		try {
			POIFSFileSystem fs = new POIFSFileSystem();
			EncryptionInfo info = new EncryptionInfo(EncryptionMode.agile);
			Encryptor encryptor = info.getEncryptor();
			// confirmPassword sets up the keys from the password, and it has to run before
			// getDataStream.
			encryptor.confirmPassword(password);
			OutputStream os = encryptor.getDataStream(fs);
			InputStream in = new FileInputStream(plain);
			try {
				IOUtils.copy(in, os);
			} finally {
				in.close();
				// Closing the data stream completes the encrypted package entries inside fs, so it
				// must happen before writeFilesystem.
				os.close();
			}
			OutputStream out = new FileOutputStream(file);
			try {
				fs.writeFilesystem(out);
			} finally {
				out.close();
				fs.close();
			}
		} catch (GeneralSecurityException e) {
			// Key and cipher failures are rethrown as IOException, so callers see a single failure
			// type.
			throw new IOException(e);
		} finally {
			plain.delete();
		}
	}

	private static void copy(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		try {
			IOUtils.copy(in, out);
		} finally {
			in.close();
			out.close();
		}
	}
}
