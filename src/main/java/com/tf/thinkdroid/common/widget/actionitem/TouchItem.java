/*
 * Base linear-layout item for action bars and popups: a click runs the activity's action with the
 * same id, and touch events become onPress, onRelease, onCancel and onMove hooks that subclasses
 * override to show feedback. The constructor needs an ActionFrameWorkActivity context and
 * publishes its resources to PopupResources, which setUISet and subclasses read. Selection posts a
 * background change that uses selectedBackground or, when none was set, a translucent gradient.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.common.util.ThemeColorUtils;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.popup.PopupResources;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class TouchItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
	public GradientDrawable gradientBackground;
	
	protected final static ColorFilter disabledFilter = new PorterDuffColorFilter(
			0xffcccccc, PorterDuff.Mode.MULTIPLY);
	
	/**
	 * Field initializers run before the constructor body and use AppDisplayConfig density; the
	 * constructor then replaces topMargin and verticalPadding on screens DisplayUtils does not
	 * report as large.
	 */
	protected final int iconSize = Math.round(dpToPx(15));
	protected int topMargin = Math.round(dpToPx(5));
	protected int verticalPadding = Math.round(dpToPx(5));
	
	protected String title;
	
	protected int textColor = Color.BLACK;
	protected int disabledTextColor = Color.LTGRAY;
	protected float textSize = 12f;
	
	/**
	 * Mirrors the View's enabled state; setEnabled and isEnabled go through it, and subclasses may
	 * change it directly.
	 */
	protected boolean enabled = true;
	protected Drawable icon = null;
	protected Drawable selectedBackground = null;
	protected Drawable defaultIcon = null;
	protected int itemIndex;
	protected Context context;
	protected ActionFrameWorkActivity activity = null;
	
	public TouchItem(Context context, Integer id, String caption) {
		super(context);
		this.context = context;
		// Stores this context's resources in a static shared by every item, which later setUISet
		// calls depend on.
		PopupResources.resources = context.getResources();
		// A context that is not an ActionFrameWorkActivity fails here with a ClassCastException.
		this.activity = (ActionFrameWorkActivity)context;
		if (id != null) {
        	setId(id);  
        }
		this.title = caption;
		
		setOnClickListener(this);
		setLongClickable(true);
		setOnLongClickListener(this);
		
		if (!DisplayUtils.isLargeScreen(context)) {
			topMargin = DisplayUtils.dpToPx(context, 7);
			verticalPadding = DisplayUtils.dpToPx(context, 2);
		}
		
		int padding = DisplayUtils.dpToPx(context, 8);
		setPadding(padding, verticalPadding, padding, verticalPadding);
		
		DisplayUtils.isLargeScreen(this.context);
		// Both gradient stops are the same colour, giving a uniform translucent fill.
		gradientBackground = new GradientDrawable(
		        GradientDrawable.Orientation.TOP_BOTTOM,
		        new int[] {0x8833B5E5, 0x8833B5E5});
		
	}

    // scales the value by the configured screen density relative to 160 dpi
    public static float dpToPx(float dp){
        // Multiplies by the density ratio, so at 320 dpi 10 dp gives 20.
        float px = dp * (AppDisplayConfig.densityDpi / 160.0F);
        return px;
    }
	
	public void setTitle(String title){
		this.title = title;
	}
	
	
	/**
	 * After this call icon and defaultIcon always hold the same drawable, null included.
	 */
	public void setIcon(Drawable icon) {
		if(icon != null) {
			this.icon = icon;
			this.defaultIcon = icon;
		} else {
			this.icon = null;
			this.defaultIcon = null;
		}	
	}
	
	public void setUISet(){
		textColor = PopupResources.getEnableTextColor();
		disabledTextColor = PopupResources.resources.getInteger(R.integer.disable_text_color);
		textSize = PopupResources.getItemTextSize();
	}
	
	@Override
	public void setSelected(boolean selected) {
		updateSelectedState(selected);
		super.setSelected(selected);
	}
	
	protected void updateSelectedState(boolean selected){
		if(selected){
			// Posted to the UI thread's queue, so the background changes after the current event
			// has been handled.
			post(new Runnable() {
		        public void run() {
		        	if(selectedBackground == null)
		        		selectedBackground = gradientBackground;
		            setBackgroundDrawable(selectedBackground);
		        }
		    });
		}
		else{
			post(new Runnable() {
		        public void run() {
		            setBackgroundDrawable(null);
		        }
		    });
		}
	}
	
	public abstract void setSelected(Object selectedObject);
	
	@Override
	public void onClick(View view) {
		if (enabled) {
			Action2 action = this.activity.getAction(this.getId());
			if (action != null) {
				action.onClick(view);
			}
		}	
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed, so the framework still delivers the
		// click when the finger lifts.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// While disabled the base view never sees the event, so false is returned and no click can
		// start.
		if (enabled) { 
			switch (event.getAction()) {			
			case MotionEvent.ACTION_DOWN:
				onPress();
				break;		
			case MotionEvent.ACTION_UP:
				onRelease();
				break;
			case MotionEvent.ACTION_CANCEL:
			// Cancel and outside fall through, so onCancel is always followed by onMove.
			case MotionEvent.ACTION_OUTSIDE:
				onCancel();
			case MotionEvent.ACTION_MOVE:
				onMove();
				break;
			default:
				break;
			}
			result = super.onTouchEvent(event);
		}
		return result;
	}
	
	/**
	 * Lets other code end the pressed look without a touch event.
	 */
	public final void releaseItem(){
		onRelease();
	}
	
	protected void onPress() {
		if(selectedBackground == null)
			selectedBackground = gradientBackground;
		setBackgroundDrawable(selectedBackground);
	}
	
	protected void onMove() {
	}
	
	protected void onRelease() {
		setBackgroundDrawable(null);
	}
	
	protected void onCancel() {
		setBackgroundDrawable(null);
	}
	
	protected Drawable createBackground(boolean lightBg) {
		GradientDrawable gradient = new GradientDrawable();
		gradient.setColor(ThemeColorUtils.getBackgroundColor(getContext()));
		return gradient;
	}
	
	@Override
	public void setEnabled(boolean isEnable) {
		enabled = isEnable;
		super.setEnabled(isEnable);
	}
	
	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Null is allowed: the next press or selection then falls back to gradientBackground.
	 */
	public void setSelectedBackground(Drawable d){
		this.selectedBackground = d;
	}
}
