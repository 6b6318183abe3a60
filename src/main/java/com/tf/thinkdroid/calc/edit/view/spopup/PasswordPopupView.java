/*
 * Builds a popup item whose content is a vertical container holding one single-line, masked
 * password field. layout() must run first, because it creates both views that getView() and
 * toString() read; setSingleEnabled() does nothing until then. The container's touch listener and
 * the field's detach and focus listeners each receive this item as their owner. The detach and
 * focus listeners use it to hide the soft keyboard and clear the field's focus.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import android.content.Context;
import android.content.res.Resources;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;

public final class PasswordPopupView extends ActionItem implements SPopupItem {
    
    /**
     * The content view.
     */
    protected LinearLayout layoutContainer;
    
    /**
     * The widget that has editable text.
     */
    protected EditText editText;
    /**
     * Multiplier for checkRightMargin in the container's left padding. It stays 0 in this code, so
     * no extra indent is added.
     */
    private int paddingStep = 0;
    
    /**
	 * The localization resources.
	 */
    protected Resources resources;
    
    /**
	 * The constructor.<br>
	 * @param context   a context
	 * @param itemId    an id of this item
	 */
	public PasswordPopupView(Context context, int itemId) {
		super(context, -1);

		// mContext is the inherited context field. Resources are read from it here so that
		// layout() can resolve the dimensions and the hint string.
		this.mContext = context;
		this.resources = mContext.getResources();
	}

	/**
	 * Sets up the layout.<br>
	 */
	@Override
	public final void layout() {
	    int leftMargin = resources.getDimensionPixelSize(R.dimen.sp_sub_tabaction_content_left_margin);
	    int rightMargin = resources.getDimensionPixelSize(R.dimen.sp_sub_tabaction_content_right_margin);
	    int checkRightMargin = resources.getDimensionPixelSize(R.dimen.sp_text_check_right_margin);
	    
	    // arrange a padding values
		layoutContainer = new LinearLayout(mContext);
		layoutContainer.setOrientation(LinearLayout.VERTICAL);
		layoutContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Left padding is leftMargin plus checkRightMargin times paddingStep, so with paddingStep
		// 0 it equals leftMargin. Top and bottom padding are zero.
		layoutContainer.setPadding(leftMargin + (checkRightMargin * paddingStep), 0,
								rightMargin, 0);
		layoutContainer.setGravity(Gravity.CENTER_VERTICAL);
		
		// create the password field
		editText = new EditText(mContext);
		editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// In right-to-left layouts the text is aligned to the right edge; otherwise only vertical
		// centering is set.
		if (LayoutDirectionUtil.isRtl(mContext)) {
			editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			editText.setGravity(Gravity.CENTER_VERTICAL);
		}
		
		editText.setHint(resources.getString(R.string.calc_protection_password_virtual_text));
		editText.setSingleLine();
		// Masks the typed characters on screen while the field keeps the real text, which
		// toString() returns.
		editText.setTransformationMethod(new PasswordTransformationMethod());
		editText.requestFocus();
		
		// add text box
		layoutContainer.addView(editText);
		
		// initiate the Touch Interceptor
		layoutContainer.setOnTouchListener(new PasswordViewTouchListener(this));
		
		// initiate Listeners
		editText.addOnAttachStateChangeListener(new PasswordViewDetachListener(this));
		editText.setOnFocusChangeListener(new PasswordViewFocusListener(this));
	}

	/**
	 * Returns the content view.
	 */
	@Override
	public final View getView()
	{
		return layoutContainer;
	}
	
	/**
	 * Enables or disables the content view and the text field.
	 */
	@Override
	public final void setSingleEnabled(boolean isEnabled) {
	    // Before layout() neither view exists, so the call is ignored.
	    if(this.layoutContainer != null) {
    	    this.layoutContainer.setEnabled(isEnabled);
    		editText.setEnabled(isEnabled);
    		if (isEnabled == true) {
    			layoutContainer.setAlpha(1.0f);
    		} else {
    			// The disabled state is shown by dimming the whole container to 45% opacity.
    			layoutContainer.setAlpha(0.45f);
    		}
	    }
	}
	
	@Override
	public final String toString() {
		// Requires layout() to have run, since editText is created there.
		return editText.getText().toString();
	}	
}
