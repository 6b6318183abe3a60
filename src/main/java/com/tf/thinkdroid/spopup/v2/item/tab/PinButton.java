/*
 * A GuideButton for docking: it drops the background, uses the dock icon as its default image, and
 * reports a dock or undock label according to the selected state that clicks toggle.
 */
package com.tf.thinkdroid.spopup.v2.item.tab;

import android.content.Context;
import android.view.ViewDebug;

import com.tf.thinkdroid.R;

public class PinButton extends GuideButton {
    
    public PinButton(Context context) {
        super(context);
        this.setBackgroundResource(0);
    }

    @Override
    public final int getDefaultImageResource() {
        return R.drawable.sp_menu_bar_dock;
    }
    
    @Override
    @ViewDebug.ExportedProperty(category = "accessibility")
    public CharSequence getContentDescription() {
        // GuideButton's long click also reads this, so the tooltip follows the current state.
        return isSelected() ? 
                getResources().getString(R.string.sp_dock) : 
                    getResources().getString(R.string.sp_undock);
    }
}
