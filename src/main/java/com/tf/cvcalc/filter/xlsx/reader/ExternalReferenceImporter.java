/*
 * Reads an external link part into one SheetInfo. The externalBook element's relationship id is
 * looked up among the part's relationships to find the linked file, and each sheetName element
 * after it adds a name to that SheetInfo. The option, set before the part is read, decides whether
 * the finished SheetInfo joins the book's sheetInfos when externalBook ends.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.SheetInfo;
import com.tf.spreadsheet.doc.Workbook2;
import com.thinkfree.io.DocumentSession;

import org.xml.sax.Attributes;

/**
 * Reads an external link part: the linked book (its file, from the part's relationship) and the
 * names of its sheets, which the book's references to it use.
 */
public class ExternalReferenceImporter extends XMLPartImporter {

	private final Workbook2 book;
	private SheetInfo info;
	/** 1 reads the link's sheet names; 2 also keeps the linked book in the book's list */
	private byte option;

	public ExternalReferenceImporter(Workbook2 book, XMLPartImporter parent, PartStream stream, String partName,
			DocumentSession session) throws PartNotFoundException {
		super(parent, stream, partName, session);
		this.book = book;
	}

	public void setOption(byte option) {
		this.option = option;
	}

	@Override
	protected void initTagActions() {
		actions.put("externalBook", new TagAction() {
			@Override
			public void start(String uri, Attributes attributes) {
				String id = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
				String file = null;
				// Without an id or relationships the file stays null; if several relationships
				// share the id, the last one's raw, unresolved target is kept.
				if (id != null && rels != null) {
					com.tf.common.openxml.types.Relationship[] all = rels.getAll();
					for (int i = 0; i < all.length; i++) {
						if (id.equals(all[i].id)) {
							file = all[i].rawTarget;
						}
					}
				}
				info = new SheetInfo(false, file);
			}

			@Override
			public void end(String uri) {
				if (option == 2 && info != null) {
					book.sheetInfos.add(info);
				}
			}
		});
		actions.put("sheetName", new TagAction() {
			@Override
			public void start(String uri, Attributes attributes) {
				// A sheetName seen before any externalBook has no SheetInfo to go to and is
				// dropped.
				if (info != null) {
					info.sheetNames.add(attributes.getValue("val"));
				}
			}
		});
	}
}
