/*
 * Horizontal layout holding one single-line caption text view whose text scrolls as a marquee
 * while selected; each press on the caption toggles that scrolling. Colours and text size come
 * from PopupResources through setUISet, which runs before the text view is built so the view picks
 * them up.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.popup.PopupResources;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CaptionItem extends LinearLayout implements View.OnTouchListener {
	protected TextView captionView;
	protected ImageView iconView;
	protected float textSize = 22;
	protected int textColor = Color.WHITE;
	protected int maxWidth;
	protected int margin = Math.round(TouchItem.dpToPx(5));
	
	private CaptionItem(Context context, Drawable icon, String text){
		
        super(context);
        
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        
        setLayoutParams(param);
        
        setGravity(Gravity.CENTER_VERTICAL);
        
        // Must run before captionView is created, because the view is styled from textColor and
        // textSize.
        setUISet();
        
        captionView = new TextView(context);
        captionView.setTextColor(textColor);
        captionView.setTextSize(textSize);
        captionView.setGravity(Gravity.LEFT);
        captionView.setOnTouchListener(this);
        // Marquee ellipsizing only scrolls while the text view is selected, which onTouch and
        // setMarquee toggle.
        captionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        captionView.setFocusable(true);
        captionView.setSingleLine();
        
        captionView.setText("Caption");
        
        addView(captionView);
	}
	
	public CaptionItem(Context context){
		this(context, null, null);
	}
	
	public void setUISet(){
        textColor = PopupResources.getEnableTextColor();
        textSize = PopupResources.getItemTextSize();
        // Reads the static PopupResources.resources, which TouchItem's constructor assigns.
        maxWidth = (int)PopupResources.resources.getDimension(R.dimen.kpopup_max_width);
	}
	
	public void setIcon(Drawable drawable){
		if(iconView != null)
			iconView.setImageDrawable(drawable);
	}
	
	public void setText(String text){
		if(captionView != null)
			captionView.setText(text);
	}
	
	public void setText(Spanned spanned){
		if(captionView != null)
			captionView.setText(spanned);
	}
	
	public void setTextSize(int size){
		if(captionView != null)
			captionView.setTextSize(size);
	}
	
	public void setTextColor(int color){
		if(captionView != null)
			captionView.setTextColor(color);
	}
	    
	/**
	 * -2222 selects left and -3333 right alignment; any other value centers the caption both ways.
	 */
	public void setTitleGravity(int titleGravity) {
		int gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    	switch(titleGravity){
    	case -2222:
    		gravity = Gravity.LEFT;
    		break;
    	case -3333:
    		gravity = Gravity.RIGHT;
    		break;
    	}
    	if (captionView != null) {
			captionView.setGravity(gravity);
		}  
    }
	
	/**
	 * Holds the current marquee state so each press can flip it.
	 */
	private boolean marquee;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a press toggles; it is consumed, while every other action returns false and passes
		// on to the text view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			marquee = !marquee;
			captionView.setSelected(marquee);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Sets both the view selection and the flag, so the next press toggles from this state.
	 */
	public void setMarquee(boolean marq){
		captionView.setSelected(marq);
		marquee = marq;
	}
	
	public void setCaptionWidth(int width) {
		captionView.setWidth(width);
	}
}
