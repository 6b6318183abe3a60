/*
 * Lays out a row of color swatches, taken from a default palette or from a calc palette when
 * extended, inside a relative layout. A more arrow button sits at the right edge, with a chip
 * showing the selected color just left of it. The swatches are chained left to right by view ids,
 * so the ids set in layout must stay consecutive. The chip holds the selection: getSelected reads
 * its color while shown, setSelected recolors it, and setSingleEnabled enables and dims the whole
 * row.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

public final class SwatchRowItem extends ActionItem {

    private int[] colors = null;

    /**
     * extended selects the calc palette in layout; only the four-argument boolean constructor sets
     * it.
     */
    private boolean extended = false;

    private String description;

	/** context */
    Context context;

    /** selected swatch */
    private ColorSwatchView selectedSwatch;

    /** resources */
    Resources resources;

    /** root layout */
	private RTLSupportRelativeLayout rootLayout;
	
    /**
     * Constructor.
     */
    public SwatchRowItem(Context context, int actionId) {
        super(context, actionId);
        this.context = context;
        this.resources = context.getResources();
    }

    /**
     * Constructor.
     * @deprecated
     */
    @Deprecated
    public SwatchRowItem(Context context, int id, String item, byte b) {
        // The deprecated form loads the default palette here, though layout loads colors again.
        super(context, item, id);
        this.context = context;
        this.resources = context.getResources();
        description = item;
        colors = SPopupResources.getDefaultColors(context);
    }

    /**
     * Constructor.
     */
    public SwatchRowItem(Context context, int id, String item) {
        this(context, id);
        description = item;
    }

    /**
     * Constructor.
     */
    public SwatchRowItem(Context context, int id, String item, boolean b) {
        this(context, id);
        description = item;
        // extended becomes true whatever b holds.
        extended = true;
    }

	/**
     * {@inheritDoc}
     */
    @Override
    public final void layout() {
    	// Colors are loaded on every layout, replacing any palette set in a constructor.
    	colors = extended ? SPopupResources.getCalcDefaultColors(context) : SPopupResources.getDefaultColors(context);

    	rootLayout = new RTLSupportRelativeLayout(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
        // Ids start at 1, so swatch i gets id i+1 and can anchor RIGHT_OF the previous swatch's id
        // i; for example the third color (i = 2) gets id 3 and sits right of id 2.
        int id = 1;
        for (int i = 0; i < colors.length; i++) {
            BaseColorView colorView = new BaseColorView(this, context, colors[i]);
            colorView.setId(id);
            
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if(id == 1) { 
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
            else {
                params.addRule(RelativeLayout.RIGHT_OF, i);
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
            // The horizontal gap goes on the left in right-to-left layouts and on the right
            // otherwise.
            if (LayoutDirectionUtil.isRtl(context)) {
                params.leftMargin = (int) resources.getDimension(R.dimen.sp_colorview_item_horizontal_margin);
            } else {
                params.rightMargin = (int)resources.getDimension(R.dimen.sp_colorview_item_horizontal_margin);
            }
            
            rootLayout.addView(colorView, params);
            id++;
        }

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ImageButton moreButton = new ImageButton(context);
        moreButton.setPadding(0, 0, 0, 0);
		// After the loop id equals colors.length + 1, one past the last swatch, so the more
		// button's id is unique in this layout.
		moreButton.setId(id);

        moreButton.setImageResource(R.drawable.sp_arrow);
        moreButton.setBackgroundColor(Color.TRANSPARENT);
        moreButton.setContentDescription(resources.getString(R.string.more));
    	rootLayout.addView(moreButton, params);

        LayoutParams therParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The selected color chip is anchored just left of the more button through that id, and it
        // starts black.
        therParams.addRule(RelativeLayout.LEFT_OF, id);
        therParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		selectedSwatch = new ColorSwatchView(this, context, Color.BLACK);
	    selectedSwatch.setContentDescription(description);    
		
		rootLayout.addView(selectedSwatch, therParams);
		
        super.layout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View getView() {
    	return rootLayout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getSelected() {
        // The chip's color counts only while the chip is shown; otherwise the inherited selection
        // is returned.
        return selectedSwatch != null && selectedSwatch.isShown() ? selectedSwatch.getColor() : super.getSelected();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void setSelected(Object selected) {
    	super.setSelected(selected);
    	if (selectedSwatch != null) {
    		// selected must be an Integer or null here, or the cast throws ClassCastException.
    		selectedSwatch.setColor((Integer)selected);
    	}
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void setSingleEnabled(boolean enabled) {
    	// Enabling and dimming apply only while the chip is shown: every direct child follows the
    	// flag, and the row drops to 0.45 alpha when disabled.
    	if(selectedSwatch != null && selectedSwatch.isShown()) {
    		rootLayout.setEnabled(enabled);
    		for (int i = 0; i < rootLayout.getChildCount(); ++i) {
    			rootLayout.getChildAt(i).setEnabled(enabled);
	    	}		
			if(enabled){
				rootLayout.setAlpha((float) 1.0); 				
			}else{
				rootLayout.setAlpha((float) 0.45); 				
			}
		} 
    	super.setSingleEnabled(enabled);
    }
}
