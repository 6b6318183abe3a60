/*
 * Keeps a document and a list so that restore() can later put that list back, replacing the whole
 * contents of the document's list store.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcDocument;

import java.util.List;

public final class DocListRestorer {
    public DocListRestorer(final CalcDocument sheetRef, final List items) {
        super();
        this.sheetRef = sheetRef;
        this.items = items;
    }
    
    public final void restore() {
		this.sheetRef.listStore.replaceAll(this.items);
    }
    
    CalcDocument sheetRef;
    List items;
}
