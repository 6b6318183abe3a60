/*
 * Builds the shared string list in part order, so the n-th si is string n. Three pieces of state
 * work together: current is non-null only inside an si, inPhonetic marks an rPh, and inText lets a
 * t keep its characters only inside an si and outside an rPh.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.SharedStringTable;
import com.tf.spreadsheet.doc.Workbook2;
import com.thinkfree.io.DocumentSession;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reads the shared strings part: the text of each si element (a plain t, or the t of each rich
 * text run r; the phonetic rPh text is left out), by its index. The worksheets' string cells
 * look their text up here while the book is read.
 */
public class CVSharedStringsPartImporter extends XMLPartImporter implements SharedStringTable.Source {

	private final ArrayList<String> strings = new ArrayList<String>();
	private StringBuilder current;
	private boolean inText;
	private boolean inPhonetic;

	public CVSharedStringsPartImporter(Workbook2 book, XMLPartImporter parent, PartStream stream, String partName,
			DocumentSession session) throws PartNotFoundException {
		super(parent, stream, partName, session);
	}

	@Override
	protected void initTagActions() {
		actions.put("si", new TagAction() {
			@Override
			public void start(String uri, Attributes attributes) {
				current = new StringBuilder();
			}

			@Override
			public void end(String uri) {
				// An si with no t still adds an entry, the empty string, which keeps later indexes
				// aligned.
				strings.add(current.toString());
				current = null;
			}
		});
		actions.put("t", new TagAction() {
			@Override
			public void start(String uri, Attributes attributes) {
				// A t outside any si, or inside an rPh, collects nothing.
				inText = current != null && !inPhonetic;
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				if (inText) {
					current.append(ch, start, length);
				}
			}

			@Override
			public void end(String uri) {
				inText = false;
			}
		});
		actions.put("rPh", new TagAction() {
			@Override
			public void start(String uri, Attributes attributes) {
				inPhonetic = true;
			}

			@Override
			public void end(String uri) {
				inPhonetic = false;
			}
		});
	}

	/**
	 * The text of the shared string, null for an index the part does not have.
	 */
	public String getString(int index) {
		// E.g. with three strings read, index 3 or -1 gives null.
		return index >= 0 && index < strings.size() ? strings.get(index) : null;
	}
}
