/*
 * Records a list of hyperlinks as added or removed. On undo and redo it adds them to or removes
 * them from the sheet's hyperlinkStore, going the opposite way on undo.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.SheetModel;

import java.util.List;

/**
 * Undo and redo of hyperlinks added to or removed from a sheet. The links are already added or
 * removed when the edit is made; the edit only records them.
 */
public class HyperlinkAddRemoveEdit extends AbstractUndoableEdit implements SheetBound {

    private SheetModel sheet;
    private List links;
    private boolean isAdd;

    public HyperlinkAddRemoveEdit(SheetModel sheet, List links, boolean isAdd) {
        super();
        this.sheet = sheet;
        // The list is kept as given, so the same link objects go back into the store each time.
        this.links = links;
        this.isAdd = isAdd;
    }

    @Override
    public final void undo() {
        super.undo();
        // Undo of an add removes the links and undo of a remove adds them back; redo repeats the
        // recorded change.
        if (isAdd) {
            removeLinks();
        } else {
            addLinks();
        }
    }

    @Override
    public final void redo() {
        super.redo();
        if (isAdd) {
            addLinks();
        } else {
            removeLinks();
        }
    }

    private void addLinks() {
        for (int i = 0; i < links.size(); i++) {
            sheet.hyperlinkStore.addHyperlink((CVHyperlink) links.get(i));
        }
    }

    private void removeLinks() {
        for (int i = 0; i < links.size(); i++) {
            sheet.hyperlinkStore.remove((CVHyperlink) links.get(i));
        }
    }

    @Override
    public final boolean isBoundTo(SheetModel sheet) {
        // The match is by identity: the edit belongs only to the exact sheet object it was made
        // for.
        return sheet == this.sheet;
    }
}
