/*
 * Wraps a book model context so it can be registered as the active book; the context is fixed when
 * the command is made and is read through the public field.
 */
package com.tf.spreadsheet.doc;

import com.tf.cvcalc.doc.BookModelContext;

/**
 * The book being edited, as the model's environment knows it: the editor registers one on the
 * environment ({@link UndoManager#register}) when a book becomes active, and the editor's
 * controllers act only while one is registered.
 */
public class BookCommand {

	/** the context of the book's model */
	public final BookModelContext context;

	public BookCommand(BookModelContext _context) {
		context = _context;
	}
}
