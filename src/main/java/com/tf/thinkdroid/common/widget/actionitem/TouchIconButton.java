/*
 * Icon-only touch item that shows press, selection and disabled state on its icon view rather than
 * on a background.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class TouchIconButton extends TouchItem{
	
	private ImageView iconView;
	
	protected TouchIconButton() {
        super(null, null, null);
    }
	
    @Override
    public void setSelected(boolean selected) {
    	super.setSelected(selected);
    	// The base call updates the item's background highlight, while the icon is always left
    	// unselected.
    	iconView.setSelected(false);
    }

    @Override
    public void setSelected(Object selected) {
    	if(selected instanceof Boolean){
    		Boolean value = (Boolean)selected;
    		iconView.setSelected(value);
    	}
    }
    
    @Override
    public void setEnabled(boolean isEnable) {
        if (isEnable){
        	iconView.clearColorFilter();
            iconView.setAlpha(255);
        } else {
        	iconView.setColorFilter(disabledFilter);
            iconView.setAlpha(128);
        }
        // Only the field changes, not the View's enabled state; TouchItem reads this field in
        // isEnabled, onClick and onTouchEvent.
        enabled = isEnable;
    }
    
    @Override
    protected final Drawable createBackground(boolean lightBg) {
    	return null;
    }
    
    @Override
    public void setIcon(Drawable icon) {
    	super.setIcon(icon);
    	// A disabled button keeps its previous drawable and only gets the dim filter.
    	if(this.enabled){
    		iconView.setImageDrawable(this.icon);
    		iconView.clearColorFilter();
    	}
    	else{
    		iconView.setColorFilter(disabledFilter);
    	}
    }
    
    @Override
    protected final void onPress() {
        super.onPress();
        iconView.setSelected(true);
    }
    
    @Override
    protected final void onRelease() {
        // Only the icon's selection is cleared; the base onRelease, which clears the background
        // set by onPress, is not called.
        iconView.setSelected(false);
    }
    
    @Override
    protected final void onMove() {
    	super.onMove();
        iconView.setSelected(false);
    }

}
