/*
 * Builds the page-number part of the page setup UI: a location row with none, header and footer
 * buttons, and an alignment row with left, center and right buttons, where each button's id is the
 * value it stands for. A clicked value goes to handleGroupButton, which picks the row by comparing
 * the value with ALIGN_LEFT and runs updateCustomImageButton on each button in that row. That
 * method marks the matching button, greys out and disables the alignment row while "none" is
 * chosen, and stores the value in the inherited mType or mAlign. createLocationLayout must run
 * before createAlignLayout, since the latter selects mButtonHeader.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.item.CaptionItem;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 *  Page Number setup View
 */
public class WritePageNumberSetupView extends AbstractWritePageSetupView {
    
    /*
     *  Left align - 2
     *  Center align - 3
     *  Right align - 4
     */
    public static final int HEADER = 0;
    public static final int FOOTER = 1;
    /**
     * The location buttons are created with the literal ids -1, 0 and 1, which equal
     * NO_HEADER_FOOTER, HEADER and FOOTER; all three are below ALIGN_LEFT, and that is how the
     * update methods tell a location value from an alignment value.
     */
    public static final int NO_HEADER_FOOTER = -1;
    
    public static final int ALIGN_LEFT = 2;
    public static final int ALIGN_CENTER = 3;
    public static final int ALIGN_RIGHT = 4;
    
    /**
     * Created by createLocationLayout and createAlignLayout and matched by getId() against the
     * chosen value; the update and reset methods dereference all of them, so they must not run
     * before both layouts exist.
     */
    private CustomImageButton mButtonNoHeaderFooter;
    private CustomImageButton mButtonHeader;
    private CustomImageButton mButtonFooter;
    private CustomImageButton mButtonAlignLeft;
    private CustomImageButton mButtonAlignCenter;
    private CustomImageButton mButtonAlignRight;
    
    public WritePageNumberSetupView(Context context, int align) {
        super(context, align);
    }

    @Override
    protected void initListContent()
    {
    }
    
    
    @Override
    protected void handleGroupButton(int type) {
        // Only the row the value belongs to is refreshed: -1, 0 or 1 touches the location buttons
        // and 2 to 4 the alignment buttons, so choosing an alignment leaves the location selection
        // as it was.
        if(type < ALIGN_LEFT) {
            updateCustomImageButton(mButtonNoHeaderFooter, type);
            updateCustomImageButton(mButtonHeader, type);
            updateCustomImageButton(mButtonFooter, type);
        }
        if(type >= ALIGN_LEFT) {
            updateCustomImageButton(mButtonAlignLeft, type);
            updateCustomImageButton(mButtonAlignCenter, type);
            updateCustomImageButton(mButtonAlignRight, type);
        }
    }
    
    /**
     * Called once per button of a row with the same value; the button whose id matches gets the
     * selected state and highlight background, and the others get background 0, which removes it.
     * The alignment enable/disable block and the stored value are redone on each call and end in
     * the same state.
     */
    private void updateCustomImageButton(CustomImageButton button, int mType) {
        button.setSelected(button.getId() == mType ? true : false);
        button.setBackgroundResource(button.getId() == mType ? R.drawable.page_setup_selecteditem_bg_pressed
                : 0);
        Resources res = mContext.getResources();
        // For value -1, the first call has already selected mButtonNoHeaderFooter, so this branch
        // greys out, deselects and disables left, center and right; the header and footer calls
        // see the same state and keep it.
        if(mType == NO_HEADER_FOOTER && mButtonNoHeaderFooter.isSelected()) {
            button = mButtonAlignLeft;
            button.setImageDrawable(res.getDrawable(R.drawable.write_page_number_align_left_disable));
            button.setSelected(false);
            button.setEnabled(false);
            
            button = mButtonAlignCenter;
            button.setImageDrawable(res.getDrawable(R.drawable.write_page_number_align_center_disable));
            button.setSelected(false);
            button.setEnabled(false);
            
            button = mButtonAlignRight;
            button.setImageDrawable(res.getDrawable(R.drawable.write_page_number_align_right_disable));
            button.setSelected(false);
            button.setEnabled(false);
        }else {
            button = mButtonAlignLeft;
            button.setImageDrawable(res.getDrawable(R.drawable.write_page_number_align_left));
            button.setEnabled(true);
            
            button = mButtonAlignCenter;
            button.setImageDrawable(res.getDrawable(R.drawable.write_page_number_align_center));
            button.setEnabled(true);
            
            button = mButtonAlignRight;
            button.setImageDrawable(res.getDrawable(R.drawable.write_page_number_align_right));
            button.setEnabled(true);
        }
        
        // Location values are kept unchanged in the inherited mType; alignment values go to
        // mAlign, e.g. right (4) is stored as 3.
        if(mType < ALIGN_LEFT) {
            this.mType = mType;
        }
        if(mType >= ALIGN_LEFT)
            mAlign = mType - 1; // maps left/center/right (2..4) to 1..3
    }

    @Override
    protected CaptionItem createCaptionItem() {
        return new CaptionItem(mContext, R.string.write_page_number, -1);
    }
    
    @Override
    protected LinearLayout createLocationLayout() {
        LinearLayout location = new LinearLayout(mContext);
        location.setOrientation(LinearLayout.VERTICAL);
        
        // The cast requires mContext to be an AbstractWriteActivity, or a ClassCastException is
        // thrown; the padding is 10 dp in pixels, e.g. density 2.0 gives 20 px around the block
        // and 10 px under the label.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((AbstractWriteActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int padding = (int) (10 * displaymetrics.density);
        location.setPadding(padding, padding, padding, padding);
        
        Resources res = mContext.getResources();
        TextView locationText = new TextView(mContext);
        locationText.setText(res.getString(R.string.insert));
        locationText.setTextSize(TypedValue.COMPLEX_UNIT_SP,  mContext.getResources().getInteger( (R.integer.sp_textsub_font_size) ));
        locationText.setTextColor(mContext.getResources().getColor(R.color.textsub_text_color));
        locationText.setPadding(0, 0, 0, padding/2);
        
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mButtonNoHeaderFooter = new CustomImageButton(mContext, res.getDrawable(R.drawable.write_location_no_header_footer), 
                -1, res.getString(R.string.none));
        mButtonHeader = new CustomImageButton(mContext, res.getDrawable(R.drawable.write_location_header), 
                0, res.getString(R.string.write_page_header));
        mButtonFooter = new CustomImageButton(mContext, res.getDrawable(R.drawable.write_location_footer), 
                1, res.getString(R.string.write_page_footer));
        buttons.addView(mButtonNoHeaderFooter);
        buttons.addView(createSpace());
        buttons.addView(mButtonHeader);
        buttons.addView(createSpace());
        buttons.addView(mButtonFooter);
        
        location.addView(locationText);
        location.addView(buttons);
        return location;
    }
    
    @Override
    protected LinearLayout createAlignLayout() {
        LinearLayout align = new LinearLayout(mContext);
        align.setOrientation(LinearLayout.VERTICAL);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((AbstractWriteActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int padding = (int) (10 * displaymetrics.density);
        align.setPadding(padding, padding, padding, padding);
        
        Resources res = mContext.getResources();
        TextView alignText = new TextView(mContext);
        alignText.setText(res.getString(R.string.write_page_align));
        alignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContext.getResources().getInteger( (R.integer.sp_textsub_font_size) ));
        alignText.setTextColor(mContext.getResources().getColor(R.color.textsub_text_color));
        alignText.setPadding(0, 0, 0, padding/2);
        
        LinearLayout alignments = new LinearLayout(mContext);
        alignments.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mButtonAlignLeft = new CustomImageButton(mContext, res.getDrawable(R.drawable.write_page_number_align_left),
                ALIGN_LEFT, res.getString(R.string.write_page_header_footer_left));
        mButtonAlignCenter = new CustomImageButton(mContext, res.getDrawable(R.drawable.write_page_number_align_center),
                ALIGN_CENTER, res.getString(R.string.write_page_header_footer_center));
        mButtonAlignRight = new CustomImageButton(mContext, res.getDrawable(R.drawable.write_page_number_align_right),
                ALIGN_RIGHT, res.getString(R.string.write_page_header_footer_right));
        alignments.addView(mButtonAlignLeft);
        alignments.addView(createSpace());
        alignments.addView(mButtonAlignCenter);
        alignments.addView(createSpace());
        alignments.addView(mButtonAlignRight);
        
        align.addView(alignText);
        align.addView(alignments);
        
        // Header starts out selected, which needs mButtonHeader to have been created by
        // createLocationLayout; no highlight background or mType is set here, only the selected
        // state.
        mButtonHeader.setSelected(true);
        return align;
    }
    
    @Override
    protected void resetSelectItem() {
        // Clears the selection and highlight on all six buttons but leaves their enabled state,
        // icons, mType and mAlign untouched, so a disabled alignment row stays disabled.
        mButtonNoHeaderFooter.setSelected(false);
        mButtonHeader.setSelected(false);
        mButtonFooter.setSelected(false);
        mButtonAlignLeft.setSelected(false);
        mButtonAlignCenter.setSelected(false);
        mButtonAlignRight.setSelected(false);
        
        mButtonNoHeaderFooter.setBackgroundResource(0);
        mButtonHeader.setBackgroundResource(0);
        mButtonFooter.setBackgroundResource(0);
        mButtonAlignLeft.setBackgroundResource(0);
        mButtonAlignCenter.setBackgroundResource(0);
        mButtonAlignRight.setBackgroundResource(0);
    }
}
