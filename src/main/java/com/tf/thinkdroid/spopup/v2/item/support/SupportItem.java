/*
 * Provides the base for popup items shown as one horizontal row. Layout builds the row, sizes it
 * from the fullWidth and wrapHeight flags, gives it the selected-item pressed background and makes
 * it focusable. A tap goes to the onItemClicked hook and a long press shows a toast. Subclasses
 * change the flags before layout and override onItemClicked. setSingleEnabled enables or disables
 * the row and its direct children and dims them.
 */
package com.tf.thinkdroid.spopup.v2.item.support;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

public abstract class SupportItem extends ActionItem {

    protected RTLSupportLinearLayout contentLayout;
    protected Resources resources;

    protected int order = 0;
    
    /**
     * When true the row matches its parent's width; when false it uses the fixed selected-text
     * width dimension.
     */
    protected boolean fullWidth = true;
    /**
     * When true the row wraps its content's height; when false it uses the sub-tab-bar height
     * dimension.
     */
    protected boolean wrapHeight = false;
    protected boolean visible = true;


    public SupportItem(Context context, int action) {
        super(context, action);
        resources = context.getResources();

    }

    @Override
    public void layout() {
        contentLayout = new RTLSupportLinearLayout(mContext);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams((fullWidth)? LinearLayout.LayoutParams.MATCH_PARENT : 
                        resources.getDimensionPixelSize(R.dimen.sp_abstract_selected_text_width),
                           (wrapHeight)? LinearLayout.LayoutParams.WRAP_CONTENT : 
                        resources.getDimensionPixelSize(R.dimen.sp_sub_tabbar_height));
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setBackgroundResource(SPopupResources.getSelectedItemPressedBg());
        contentLayout.setFocusable(true);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onItemClicked();
            }
        });
        // Returns true to consume the long press, so a click is not also delivered after the
        // toast.
        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                showToast(v);
                return true;
            }
        });
        // Called last, so the parent layout step already finds contentLayout built and its
        // listeners attached.
        super.layout();
    }
    
    @Override
    public View getView() { 
        return contentLayout;
    }
    
    /**
     * Empty by default, so a tap does nothing unless a subclass overrides this.
     */
    protected void onItemClicked() {
        
    }

    @Override
    public void setSingleEnabled(boolean enabled) {
        if (contentLayout != null) {
            contentLayout.setEnabled(enabled);
            
            // Only direct children are toggled; views nested deeper keep their own enabled state.
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                contentLayout.getChildAt(i).setEnabled(enabled);
            }
            if(enabled) {
                contentLayout.setAlpha(1f);
            } else {
                contentLayout.setAlpha(0.45f);
            }
        }
        super.setSingleEnabled(enabled);
    }
}
