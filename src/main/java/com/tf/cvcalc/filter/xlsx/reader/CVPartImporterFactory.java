/*
 * Picks an importer by comparing the string form of the relationship type with the known xlsx part
 * types, after resolving the part's name against the parent's path. Worksheets and chart sheets go
 * through protected factory methods, so a subclass can supply its own importers. An unknown type
 * gives null, which the caller must handle.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.thinkfree.io.DocumentSession;

import java.net.URI;

/**
 * Makes the importer of a part by its relationship type: worksheets, styles, shared strings,
 * theme, external links, chart sheets, a sheet's drawing (its charts) and comments; other parts
 * get none.
 */
public class CVPartImporterFactory {

	public PartImporter create(Workbook2 book, XMLPartImporter parentImporter, PartStream partStream,
			URI partType, URI partId, SpreadsheetSheet sheet, DocumentSession session) throws PartNotFoundException {
		String type = partType.toString();
		String path = createValidPath(parentImporter, partId);
		if (type.equals(XlsxConstants.TYPE_WORKSHEET.toString())) {
			return createSheetImporter(parentImporter, partStream, path, session);
		} else if (type.equals(XlsxConstants.TYPE_STYLES.toString())) {
			return new StyleImporter2(book, parentImporter, partStream, path, session);
		} else if (type.equals(XlsxConstants.TYPE_SHAREDSTRINGS.toString())) {
			return new CVSharedStringsPartImporter(book, parentImporter, partStream, path, session);
		} else if (type.equals(XlsxConstants.TYPE_THEME.toString())) {
			return new CVThemeImporter(book, parentImporter, partStream, path, session);
		} else if (type.equals(XlsxConstants.TYPE_EXTERNALLINK.toString())) {
			return new ExternalReferenceImporter(book, parentImporter, partStream, path, session);
		} else if (type.equals(XlsxConstants.TYPE_CHARTSHEET.toString())) {
			return createChartSheetImporter(parentImporter, partStream, path, session);
		} else if (type.equals(XlsxConstants.TYPE_SPREADSHEETDRAWING.toString()) && parentImporter instanceof CVSheetImporter) {
			return new CVDrawingImporter(book, (CVSheetImporter) parentImporter, partStream, path, sheet, session);
		} else if (type.equals(XlsxConstants.TYPE_COMMENTS.toString()) && sheet instanceof SheetModel) {
			return new CVCommentsImporter(parentImporter, partStream, path, (SheetModel) sheet, session);
		}
		return null;
	}

	protected CVWorksheetImporter2 createSheetImporter(XMLPartImporter importer, PartStream stream, String path,
			DocumentSession session) throws PartNotFoundException {
		return new CVWorksheetImporter2(importer, stream, path, session);
	}

	protected CVChartSheetImporter createChartSheetImporter(XMLPartImporter importer, PartStream stream, String path,
			DocumentSession session) throws PartNotFoundException {
		return new CVChartSheetImporter(importer, stream, path, session);
	}

	/**
	 * The part's name in the package: the target resolved against the folder of the part that
	 * names it.
	 */
	protected String createValidPath(XMLPartImporter parentImporter, URI partId) {
		// An opaque URI has no path, so its whole string form is used instead.
		String target = partId.getPath() != null ? partId.getPath() : partId.toString();
		// parentImporter must be non-null, since its path is read.
		return XMLPartImporter.resolve(parentImporter.getPath(), target);
	}
}
