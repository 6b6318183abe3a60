/*
 * A popup item that hosts a table input view; layout creates the view, and onAction tells it to
 * apply what was entered.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;

import com.tf.thinkdroid.spopup.v2.item.colorchooser.TableInputView;

public final class TableInputItem extends ActionItem {
    private TableInputView tableInput;

    public TableInputItem(Context context, int actionId) {
        super(context, actionId);
    }

    public final View getView() {
        return this.tableInput;
    }

    public final void layout() {
        this.tableInput = new TableInputView(this.mContext, this.getActionId());
    }

    /**
     * The value argument is ignored; layout must have run first, since tableInput is created
     * there.
     */
    public final void onAction(Object value) {
        this.tableInput.applyTableInput();
    }
}
