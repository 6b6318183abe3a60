package com.tf.thinkdroid.calc.edit;

import com.tf.spreadsheet.doc.SelectionRange;

final class ScrollToSelectionTask implements Runnable {
    private final InputMethodState owner;
    ScrollToSelectionTask(InputMethodState owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Scrolls so the active cell of the current sheet's selection is visible (scrollToCell
        // takes the row first).
        SelectionRange sr = owner.activity.getEditorBookView().getCalcDocument().getActiveSheet().getSelection();
        owner.activity.getEditorBookView().scrollToCell(sr.getActiveRow(), sr.getActiveCol(), true);
    }
}
