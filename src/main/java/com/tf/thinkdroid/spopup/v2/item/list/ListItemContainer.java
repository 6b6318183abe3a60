/*
 * A frame wrapper for list rows that starts with the pressed/selected background drawable. Two
 * methods switch between that drawable and the normal one.
 */
package com.tf.thinkdroid.spopup.v2.item.list;

import android.content.Context;
import android.widget.FrameLayout;

import com.tf.thinkdroid.R;

public class ListItemContainer extends FrameLayout {
    
    public ListItemContainer(Context context) {
        super(context);
        setBackgroundResource(R.drawable.sp_list_pressed_selected_bg);
    }
    
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }
    
    /**
     * Replaces the background with the normal drawable. setDefaultBackground restores the one set
     * in the constructor.
     */
    public void setSeletedBackground() {
        setBackgroundResource(R.drawable.sp_list_normal_bg);
    }
    
    public void setDefaultBackground() {
        setBackgroundResource(R.drawable.sp_list_pressed_selected_bg);
    }
}
