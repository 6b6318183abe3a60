/*
 * Keeps a popup text item fully opaque whatever its enabled state. The constructor forwards the
 * title and start image to TextItem2 with fixed false and -1 arguments.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;

import com.tf.thinkdroid.spopup.v2.item.TextItem2;

public final class AlphaUpdatingItem extends TextItem2 {
    final ShowSpopupMenu owner;

    public AlphaUpdatingItem(ShowSpopupMenu own, Context context, String tlt, boolean enabled, int actionId, String startImageName) {
        // The enabled and actionId arguments are not passed on; the superclass always gets false
        // and -1.
        super(context, tlt, false, -1, startImageName);
        owner = own;
    }

    @Override
    public void setSingleEnabled(boolean e) {
        super.setSingleEnabled(e);
        // contentLayout may not be built yet, so the alpha reset only runs once it exists.
        if (contentLayout != null) {
            // manually enable
            contentLayout.setAlpha(1.0f);
        }
    }

}
