/*
 * Applies vertical anchor value 1 to the selected table cells or active shapes by passing it to
 * the inherited setCellAnchor.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class AlignCellMiddleAction extends VerticalAlignAction {
    public AlignCellMiddleAction(ShowEditorActivity activity, int index) {
        super(activity, index);
    }

    @Override
    protected final void doIt(ActionParams param) {
    	super.setCellAnchor(1);
    }

}
