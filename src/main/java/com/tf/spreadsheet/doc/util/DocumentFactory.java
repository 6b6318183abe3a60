/*
 * One method that returns a new, empty Document2 for a linked book.
 */
package com.tf.spreadsheet.doc.util;

import com.tf.common.api.Document2;

/**
 * Makes the empty document a linked book is loaded into (registered as "documentFactory").
 */
public interface DocumentFactory {

	Document2 create();
}
