package com.tf.cvcalc.filter.txt;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.io.IoUtil;
import com.tf.io.XFile;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Puts a text file into a sheet as the import options split it, from a given cell on: what the
 * text import does when the user has chosen how the fields are separated.
 */
public class TextFileDataSetter {

	private final Workbook2 book;
	private final TextImportInfo info;
	private final XFile file;

	public TextFileDataSetter(Workbook2 book, TextImportInfo info, XFile file) {
		this.book = book;
		this.info = info;
		this.file = file;
	}

	/**
	 * Reads the file (in the charset its byte order mark shows, else the locale's) into the sheet
	 * from the row and column on; with asText every field stays text.
	 */
	public void setCelldata(SheetModel sheet, int row, int col, boolean asText) {
		byte[] bytes;
		try {
			bytes = IoUtil.readBytes(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		CVTxtLoader loader = new CVTxtLoader(book, info.getSeparators(), null);
		loader.m_sheet = sheet;
		loader.readText(CVTxtLoader.decode(bytes, null), info.getSeparators(), row, col, asText);
	}
}
