/*
 * Runs the owning action's insertCells when the unmerge confirmation is answered with the positive
 * button.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;

/**
 * The answer to "some merged cells would be unmerged": yes inserts or deletes the cells (the
 * merged cells they cut come apart), no leaves the sheet as it is.
 */
final class UnmergeConfirmListener
    implements DialogInterface.OnClickListener
{

    private final InsertDeleteAction owner;

    UnmergeConfirmListener(InsertDeleteAction action)
    {
        owner = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Any other button does nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.insertCells();
        }
    }
}
