/*
 * Dispatches the flow share dialog's choice: position 0 exports and shares a PDF, position 1 opens
 * the image export options, and other positions are ignored.
 */
package com.tf.thinkdroid.show.action;

import android.content.DialogInterface;

final class FlowShareClickListener implements android.content.DialogInterface.OnClickListener {
    final FlowShareAction outer;

    FlowShareClickListener(FlowShareAction flowshareaction) {
        outer = flowshareaction;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (i) {
        case 0:
            outer.exportAndShare();
            break;
        case 1:
            outer.showExportOptions();
            break;
        default:
            break;
        }
    }
}
