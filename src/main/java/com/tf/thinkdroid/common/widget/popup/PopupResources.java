/*
 * Static getters that read popup colors, sizes and text settings from one shared Resources object;
 * the public resources field must be assigned before any getter is called.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.res.Resources;

import com.tf.thinkdroid.R;

final public class PopupResources {
	public static Resources resources;
	
    /**
     * Returns three values in a fixed order: index 0 border, index 1 background, index 2 arrow
     * color.
     */
    public static int[] getBorderColors() {
		int[] colors = {resources.getInteger(R.integer.kpopup_border_color), 
	            resources.getInteger(R.integer.kpopup_background_color),
				resources.getInteger(R.integer.kpopup_arrow_color)};
	        
    	return colors;
    }
    
    public static int getItemTextSize() {
    	return resources.getInteger(R.integer.item_text_size);
    }
    
    public static int getEnableTextColor() {
    	return resources.getInteger(R.integer.enable_text_color);
    }
    
    public static float getDictionaryWidth() {
    	return resources.getDimension(R.dimen.dictionary_width);
    }
    
    public static float getDictionaryHeight() {
    	return resources.getDimension(R.dimen.dictionary_height);
    }
    

}
