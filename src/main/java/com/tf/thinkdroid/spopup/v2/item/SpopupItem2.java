/*
 * A popup row with a single line of text and, when showArrow is set, a transparent arrow button at
 * the trailing edge. The constructors store the text, the description and the arrow flag. layout()
 * builds the text view and the arrow inside the base contentLayout, which getView() returns as the
 * row. Once the text view exists, it supplies the selected value, the enabled state and the
 * visibility; before that, these calls fall through to SupportItem. A click runs onAction(null)
 * and then tells each ItemSelectedListener the item id.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.layout.rtl.RTLSupportTextView;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.item.support.SupportItem;

import java.util.ArrayList;

public class SpopupItem2 extends SupportItem  {
	protected String description;
	protected String text;
	protected boolean showArrow = false;
	protected TextView textView;
	/**
	 * Filled from the context in each constructor; layout() reads all sizes, colors and images
	 * through it.
	 */
	private Resources resources;
	
	/**
	 * The trailing byte or char argument only tells the overloads apart; constructors without a
	 * description leave it null.
	 */
	@Deprecated
	private SpopupItem2(Context context, String text, boolean showarrow, int id, byte b) {
		super(context, id);
		this.text = text;
        resources = context.getResources();
		this.showArrow = showarrow; 
	}
	
	@Deprecated
	public SpopupItem2(Context context, String text, boolean showarrow, int id, char c) {
		super(context, id);
		this.text = text;
        resources = context.getResources();
		this.showArrow = true;
	}
	
	public SpopupItem2(Context context, String text, boolean showarrow, int id, String description, byte b) {
        super(context, id);
        this.text = text;
        resources = context.getResources();
        this.showArrow = showarrow;
        this.description = description;
    }
	
	/**
	 * Only the first element is used; an empty array throws ArrayIndexOutOfBoundsException.
	 */
	public SpopupItem2(Context context, String texts[], boolean showarrow, int id, String description){
	    this(context, texts[0], showarrow, id, description);
	}
	
	@Deprecated
	public SpopupItem2(Context context, String text, boolean showarrow, int id) {
		// Resolves to the private byte constructor, so description stays null.
		this(context, text, true, id, (byte)0);
	}
	
	public SpopupItem2(Context context, String text, boolean showarrow,
	        int id, String description){
	    // The byte marker selects the constructor that also stores the description.
	    this(context, text, showarrow, id, description, (byte)0);
	}

	@Override
	public void layout() {
		super.layout();
		// The description becomes the row's content description; it is null for the constructors
		// without one.
		setContentDescription(this.description);
        int Sidemargin = (int) resources.getDimension(R.dimen.sp_textitem_side_margin);
        // Width 0 with weight 1 makes the text take whatever space the arrow leaves.
        LinearLayout.LayoutParams paramText = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        
        // Start margins exist from API 17; older versions fall back to a plain left margin.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            paramText.setMarginStart(Sidemargin);
        }else{
            paramText.setMargins(Sidemargin, 0, 0, 0);
        }
        
        this.textView = new RTLSupportTextView(this.mContext);
        this.textView.setText(text);
        this.textView.setSingleLine();
        this.textView.setEllipsize(TextUtils.TruncateAt.END);
        
        // The text is pushed toward the reading start: right in right-to-left layouts, left
        // otherwise.
        if (LayoutDirectionUtil.isRtl(this.mContext)) {
        	textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
        	textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getInteger(
                R.integer.sp_textsub_font_size));
        int textColor = resources.getColor(R.color.textsub_text_color);
        textView.setTextColor(textColor);
        textView.setLayoutParams(paramText);
        contentLayout.addView(textView);

        if(this.showArrow){
            
            ImageButton arrowButton = new ImageButton(mContext);
            arrowButton.setPadding(0, 0, 0, 0);
            arrowButton.setImageResource(R.drawable.sp_arrow);
            arrowButton.setBackgroundColor(Color.TRANSPARENT);
            // The arrow is announced with the "more" string resource.
            arrowButton.setContentDescription(resources.getString(R.string.more));
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				params.setMarginEnd(Sidemargin);
			} else {
				params.setMargins(0, 0, Sidemargin, 0);
			}
            // The arrow gravity is the opposite of the text's, so it sits at the trailing edge in
            // either direction.
            if (LayoutDirectionUtil.isRtl(this.mContext)) {
            	params.gravity = Gravity.CENTER_VERTICAL
                        | Gravity.LEFT;
            } else {
            	params.gravity = Gravity.CENTER_VERTICAL
                        | Gravity.RIGHT;
            }

            arrowButton.setLayoutParams(params);
            contentLayout.addView(arrowButton);
        }

	}

    @Override
    public View getView() {
        // The base contentLayout itself serves as this item's view.
        return contentLayout;
    }

    @Override
    protected final void onItemClicked() {
        this.onAction(null);
        // Only ItemSelectedListener instances are notified, with -1 and this item's id.
        if (this.mListeners != null) {
            for (ItemListener listener : (ArrayList<ItemListener>) this.mListeners) {
                if (listener instanceof ItemSelectedListener) {
                    ((ItemSelectedListener) listener).onItemSelected(-1, this.mId);
                }
            }
        }
        
    }

    @Override
    public void setSelected(Object value) {
        super.setSelected(value);
        
        // Only a String changes the shown text; other values go only to the base.
        if (textView != null && value instanceof String) {
            text = (String)value;
            textView.setText(text);
        }
    }

    @Override
    public Object getSelected() {
        // A hidden or not-yet-built text view falls back to the base value.
        if(textView != null && textView.isShown()){
            return text;
        }
        return super.getSelected();
    }

    @Override
    public boolean isEnabled() {
        // The enabled state comes from the text view only while it is shown.
        if(textView != null && textView.isShown()){
            return textView.isEnabled();
        }
        return super.isEnabled();
    }

    @Override
    public int getId() {
        return super.getId();
    }

    @Override
    public int getVisibility() {
        // Before layout() the base visibility is reported.
        if(textView != null)
            return textView.getVisibility();
        else
            return super.getVisibility();
    }

    @Override
    public void setVisibility(int visibility) {
        // Both the text view and the base record the new visibility.
        if(textView != null){
            textView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }
    
}
