/*
 * Opens an xlsx package. The constructor reads the root relationships and takes the target of the
 * first document relationship as the workbook part, and doImport hands that part to a workbook
 * importer, which reads everything else. Unsupported features reported while reading are gathered,
 * each kept once.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.framework.context.UnsupportedFeature;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.PartStream;
import com.tf.spreadsheet.dex.XlsxImporter;
import com.thinkfree.io.DocumentSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an xlsx package: its main part, the workbook, found through the package's relationships,
 * and from there the parts the workbook names. Collects what the reading leaves out.
 */
public class CVXlsxImporter extends XMLPartImporter implements XlsxImporter {

	protected Workbook2 book;

	/** the main part's name */
	private final String workbookPath;

	/**
	 * Items are compared by equals through indexOf, so an equal item reported twice is kept once.
	 */
	private final List unsupportedList = new ArrayList();
	private final List criticalUnsupportedList = new ArrayList();

	public CVXlsxImporter(Workbook2 book, PartStream stream, DocumentSession session) throws PartNotFoundException {
		this.book = book;
		this.cache = stream;
		this.session = session;
		this.partName = "";
		this.rels = readRelationships("");
		Relationship[] main = rels.getRelationships(XlsxConstants.TYPE_DOCUMENT);
		// A package without a main document relationship fails when it is opened, before any
		// import.
		if (main.length == 0) {
			throw new PartNotFoundException("officeDocument");
		}
		workbookPath = main[0].target;
	}

	@Override
	public boolean doImport() {
		try {
			return createWorkbookImporter(book, this, cache, workbookPath, session).doImport();
		} catch (PartNotFoundException e) {
			// doImport declares no checked exceptions, so a missing workbook part is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Subclasses override this to read the workbook part with another importer.
	 */
	protected CVWorkbookImporter createWorkbookImporter(com.tf.spreadsheet.doc.Workbook2 workbook2,
			XMLPartImporter partImporter, PartStream partStream, String uri, DocumentSession documentSession)
			throws PartNotFoundException {
		return new CVWorkbookImporter(workbook2, partImporter, partStream, uri, documentSession);
	}

	/**
	 * Keeps the item once.
	 */
	@Override
	public void fillUnsupportedList(UnsupportedFeature item) {
		if (unsupportedList.indexOf(item) == -1) {
			unsupportedList.add(item);
		}
	}

	/**
	 * A critical item is also kept in the general list.
	 */
	@Override
	public void fillCriticalUnsupportedList(UnsupportedFeature item) {
		// A critical item goes into both lists; a repeat that is already critical changes nothing.
		if (criticalUnsupportedList.indexOf(item) == -1) {
			criticalUnsupportedList.add(item);
			fillUnsupportedList(item);
		}
	}

	public List getUnsupportedList() {
		return unsupportedList;
	}
}
