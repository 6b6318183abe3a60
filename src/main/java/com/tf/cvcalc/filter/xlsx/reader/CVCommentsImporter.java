/*
 * Collects the author list first. Then, for each comment, it resolves the ref to a cell and the
 * authorId to an author, and gathers the text of its t elements into one shared buffer. The
 * finished CommentData goes to the sheet at the comment's end tag. The buffer is reset at each
 * author and comment start, so nothing carries over between them.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeUtil;
import com.thinkfree.io.DocumentSession;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * The comments part of a sheet: each comment's cell, author and text (its runs' texts joined),
 * put on the sheet as a comment whose box stands right of its cell, hidden until comments are
 * shown.
 */
public class CVCommentsImporter extends XMLPartImporter {

	private final SheetModel sheet;
	/**
	 * Authors are kept in document order, and an authorId is an index into this list.
	 */
	private final List<String> authors = new ArrayList<String>();
	private final StringBuilder text = new StringBuilder();
	private CommentData comment;

	public CVCommentsImporter(XMLPartImporter parent, PartStream stream, String path, SheetModel sheet,
			DocumentSession session) throws PartNotFoundException {
		super(parent, stream, path, session);
		this.sheet = sheet;
	}

	@Override
	protected void initTagActions() {
		actions.put("author", new TagAction() {
			@Override
			public void start(String uri, Attributes attributes) {
				text.setLength(0);
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			@Override
			public void end(String uri) {
				authors.add(text.toString());
			}
		});
		actions.put("comment", new TagAction() {
			@Override
			public void start(String uri, Attributes attributes) {
				CellRange cell = new CellRange();
				comment = null;
				text.setLength(0);
				// A ref that does not parse leaves comment null, so the comment's text is
				// collected but never added. For a range ref, only its top-left cell is used.
				if (CellRangeUtil.parse(sheet, cell, 0, 0, attributes.getValue("ref"), false)) {
					comment = new CommentData();
					comment.row = cell.firstRow;
					comment.col = cell.firstCol;
					int author = XlsxReadUtil.parseInt(attributes.getValue("authorId"));
					// An authorId outside the list, e.g. 2 when only two authors were read, gives
					// an empty author instead of failing.
					comment.author = author >= 0 && author < authors.size() ? authors.get(author) : "";
				}
			}

			@Override
			public void end(String uri) {
				if (comment != null) {
					comment.comment = text.toString();
					comment.addTo(sheet);
				}
			}
		});
		actions.put("t", new TagAction() {
			@Override
			public void characters(char[] ch, int start, int length) {
				// the text's runs, not its phonetic reading
				if (!"rPh".equals(getParent())) {
					// Runs are joined with nothing between them.
					text.append(ch, start, length);
				}
			}
		});
	}
}
