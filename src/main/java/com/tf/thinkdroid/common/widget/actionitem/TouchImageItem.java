/*
 * Touch item with optional icon, caption and background views that reflects press, enable and
 * selection on those child views, and shows a text or number when handed a selection object. It
 * keeps its own selected flag so a cancelled touch can restore the child views' selection, and it
 * turns off the base class's background highlight.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.popup.PopupResources;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class TouchImageItem extends TouchItem{
	
	protected ImageView iconView;
	protected TextView textView;
	protected TextView backgroundView;
	protected int captionWidth;
	protected int color;
	protected Drawable background;
	
	protected Integer group;
	
	protected String sizeCaption;
	
	protected boolean selected;
	
	protected TouchImageItem() {
        super(null, null, null);
    }

	public void setSizeViewCaption(String caption){
		sizeCaption = caption;
	}
	
	public void setGroup(int group){
		this.group = group;
	}
	
	@Override
	public void setUISet(){
		super.setUISet();
		color = PopupResources.getEnableTextColor();
        // The caption width is derived from the item text size, less 2 dp converted to pixels by
        // DisplayUtils.
        captionWidth = PopupResources.getItemTextSize();
        captionWidth = captionWidth - DisplayUtils.dpToPx(
				context, 2);
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
    public void setEnabled(boolean isEnable) {
		if(textView != null){
			if(isEnable)
				textView.setTextColor(textColor);
			else
				textView.setTextColor(disabledTextColor);
		}
		if(iconView != null){
			if (isEnable){
				iconView.clearColorFilter();
				iconView.setAlpha(255);
			} else {
				iconView.setColorFilter(disabledFilter);
				iconView.setAlpha(128);
	        }
		}
		
		// Called last so the enabled field and the View state follow the child styling.
		super.setEnabled(isEnable);
	}
	 
    @Override
    public void setIcon(Drawable icon) {
    	super.setIcon(icon);
    		if(iconView != null){
    			iconView.setImageDrawable(this.icon);
                iconView.clearColorFilter();
                iconView.setAlpha(255);
    		}
    		if( backgroundView != null){
    			// The background view shows the same drawable as its background.
    			backgroundView.setBackgroundDrawable(this.icon);
    		}
    }
    
    @SuppressWarnings("deprecation")
    @Override
	public void setBackground(Drawable background) {
    	this.background = background;
    	setBackgroundDrawable(background);
    }
    

    @Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		super.setSelected(selected);
	}
    
    
    @SuppressWarnings("deprecation")
    @Override
	public void setSelected(Object selectedObject) {
    	
    	if (textView != null) {
    		if (selectedObject instanceof String) {
        		textView.setText(selectedObject.toString());    		
        	} else if (selectedObject instanceof Integer) {
        		// An Integer is shown as its decimal text, so 12 displays as "12".
        		String sub = String.valueOf(selectedObject);
        		textView.setText(sub);    
        	}
    	} else {   
    		// Without a text view only a Boolean is used, and it skips the selected field, so
    		// onCancel does not restore this state.
    		if (selectedObject instanceof Boolean) {		
    			if ((Boolean) selectedObject) {
    				super.setSelected(true);
    			} else {
    				super.setSelected(false);
    			}
        	}
    	}	
    }
    
    @SuppressWarnings("deprecation")
	@Override
    protected final void onPress() {
    	// No background highlight is applied here; pressing only selects the child views.
    	if (iconView != null)
    		iconView.setSelected(true);
    	if (backgroundView != null)
    		backgroundView.setSelected(true);
    }
    
    @SuppressWarnings("deprecation")
    @Override
    protected final void onRelease() {
    	if (iconView != null)
    		iconView.setSelected(false);
    	if (backgroundView != null)
    		backgroundView.setSelected(false);
    }
    
    @SuppressWarnings("deprecation")
    @Override
    protected final void onCancel() {
    	if (iconView != null)
    		iconView.setSelected(selected);
    	if (backgroundView != null)
    		backgroundView.setSelected(selected);
    }
    
    /**
     * Left empty, so the onMove call that TouchItem makes right after onCancel undoes nothing.
     */
    @Override
    protected final void onMove() {
    	
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        if (enabled) {
        	super.onClick(view);
        }
    }

	/**
	 * Empty, so setSelected never posts background changes for this item.
	 */
	@Override
	protected final void updateSelectedState(boolean selected) {
	}
}
