/*
 * Lays out the slide-preview drawer, its handler button and the quick-button strip from the
 * activity's orientation, RTL flag, edit mode and mPreviousOpenedState (which
 * SlidesHandlerClickListener sets). In portrait the drawer is a full-width band of fixed height,
 * with the quick buttons in a vertical column at one side. In landscape it is a fixed-width
 * column, with the quick buttons in a horizontal row along its bottom. Some existing LayoutParams
 * objects are changed in place, while the panel, drawer and handler get new ones. All views are
 * looked up by id on each call.
 */
package com.tf.thinkdroid.show.view;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;

/**
 * Holds no state. Each call rereads views and flags from the activity, so it can be run again
 * after any orientation, direction or drawer change.
 */
public final class SlidePreviewLayouter {
    // Lays out the slide panel, the slide list, its handler button and the quick buttons
    // for the current orientation, text direction and opened state.
    public static void applyLayout(ShowEditorActivity activity) {
        final ShowEditorActivity parent = activity;
        // True when the drawer was last left open. Only then is the slide panel anchored beside or
        // above the drawer.
        boolean previousOpenedState = parent.mPreviousOpenedState;
        FrameLayout slidePanelView = (FrameLayout)parent.findViewById(R.id.show_ui_slide);
        FrameLayout slideListLayout = (FrameLayout)parent.findViewById(R.id.show_drawer);
        ImageButton slideHandlerBtn = (ImageButton)parent.findViewById(R.id.show_slides_handler_button);
        FrameLayout scrollerLayout = (FrameLayout)parent.findViewById(R.id.show_ui_scroller_layout_view);
        LinearLayout quickButtonLayout = (LinearLayout)parent.findViewById(R.id.show_ui_quick_button_view);
        ImageButton insertSlideButton = (ImageButton)parent.findViewById(R.id.show_insert_slide_button);
        ImageButton changeLayoutBtn = (ImageButton)parent.findViewById(R.id.show_layout_slide_button);
        View quickButtonDividerView = parent.findViewById(R.id.show_ui_quick_button_divider_view);
        View slidePanelDividerView = parent.findViewById(R.id.show_ui_drawer_divider_view);
        
        FrameLayout.LayoutParams tempFrameLayoutParams = null;
        LinearLayout.LayoutParams tempLinearLayoutParams = null;
        
        // Built new on each call, so rules from a previous call never carry over. With no rule
        // added (drawer closed), the panel fills the whole RelativeLayout.
        RelativeLayout.LayoutParams panelContainerLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // These are the views' own params objects, so the field assignments below change them
        // directly.
        FrameLayout.LayoutParams scrollerLp = (FrameLayout.LayoutParams)scrollerLayout.getLayoutParams();
        FrameLayout.LayoutParams quickButtonLp = (FrameLayout.LayoutParams)quickButtonLayout.getLayoutParams();
        LinearLayout.LayoutParams insertSlideButtonLp = (LinearLayout.LayoutParams)insertSlideButton.getLayoutParams();
        LinearLayout.LayoutParams changeLayoutBtnLp = (LinearLayout.LayoutParams)changeLayoutBtn.getLayoutParams();
        LinearLayout.LayoutParams quickButtonDividerLp = (LinearLayout.LayoutParams)quickButtonDividerView.getLayoutParams();
        FrameLayout.LayoutParams slidePanelDividerLp = (FrameLayout.LayoutParams)slidePanelDividerView.getLayoutParams();
        FrameLayout.LayoutParams slideHandlerBtnLp = null;
        RelativeLayout.LayoutParams slideListLayoutParms;
        
        Resources res = parent.getResources();
        // previewWidth is used only in landscape and previewHeight only in portrait.
        int previewWidth = (int)res.getDimension(R.dimen.show_slides_preview_layout_width);
        int previewHeight = (int)res.getDimension(R.dimen.show_slides_preview_layout_height_port);
        // Both stay 0 outside edit and free-draw mode. Example: in portrait view mode the
        // scroller's right margin and the quick column's width both come out as 0.
        int previewQuickButtonWidth = 0;
        int previewQuickButtonHeight = 0;
        
        int buttonHeight = (int)res.getDimension(R.dimen.show_slides_handler_button_width_new);
        // The two dimensions are read crosswise. Portrait builds the handler as (buttonWidth,
        // buttonHeight) and landscape as (buttonHeight, buttonWidth), so the handler is turned a
        // quarter turn between orientations.
        int buttonWidth = (int)res.getDimension(R.dimen.show_slides_handler_button_height_new);
        
        ShowViewController modeHandler = parent.getModeHandler();
        // The quick-button strip is made visible only here. No branch of this method hides it.
        if (modeHandler.isEditMode() || modeHandler.isFreeDrawMode()) {
            if (parent.isPortrait()) {
                previewQuickButtonWidth = (int)res.getDimension(R.dimen.show_slides_preview_quick_button_layout_width_port);
            } else {
                previewQuickButtonHeight = (int)res.getDimension(R.dimen.show_slides_preview_quick_button_layout_height);
            }
            quickButtonLayout.setVisibility(View.VISIBLE);
        }
        // margin and gravity are assigned and used only in the landscape branch.
        int margin;
        int gravity;
        if (parent.isPortrait()) {
            // Portrait drawer spans the full width with the fixed preview height.
            slideListLayoutParms = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, previewHeight);
            // Set layout params for scroller layout.
            scrollerLp.width = LayoutParams.MATCH_PARENT;
            scrollerLp.height = previewHeight;
            scrollerLp.leftMargin = 0;
            scrollerLp.topMargin = 0;
            // Leaves room at the right for the quick-button column.
            scrollerLp.rightMargin = previewQuickButtonWidth;
            scrollerLp.bottomMargin = 0;
            
            if (previousOpenedState) {
                if (parent.isRTL) {
                    PreviewSlideView psView = (PreviewSlideView)parent.findViewById(R.id.show_ui_slidesview);
                    // The preview view's own params are set again, which makes it request a new
                    // layout.
                    psView.setLayoutParams((FrameLayout.LayoutParams)psView.getLayoutParams());
                    
                    scrollerLp.leftMargin = previewQuickButtonWidth;
                    scrollerLp.rightMargin = 0;
                }
                // Open drawer sits at the bottom with the slide panel above it. The handler then
                // shows the down arrow, matching SlidesHandlerClickListener.
                panelContainerLp.addRule(RelativeLayout.ABOVE, slideListLayout.getId());
                slideListLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                slideHandlerBtn.setImageResource(R.drawable.btn_slide_preview_handler_arrow_down);
                slideHandlerBtn.setContentDescription(res.getString(R.string.show_talkback_slide_unfold));
            } else {
                slideHandlerBtn.setImageResource(R.drawable.btn_slide_preview_handler_arrow_up);
                slideHandlerBtn.setContentDescription(res.getString(R.string.show_talkback_slide_fold));
            }
            slideHandlerBtn.setBackgroundResource(R.drawable.show_icon_slides_handler_portrait_background);
            // Handler sits at the bottom-left of its frame in both directions.
            slideHandlerBtnLp = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.BOTTOM | Gravity.LEFT);
            
            // Aliases quickButtonLp, so these assignments size the quick column to its width and
            // the drawer height.
            tempFrameLayoutParams = quickButtonLp;
            tempFrameLayoutParams.width = previewQuickButtonWidth;
            tempFrameLayoutParams.height = previewHeight;
            
            if (parent.isRTL) {
                tempFrameLayoutParams.gravity = Gravity.LEFT;
            } else {
                tempFrameLayoutParams.gravity = Gravity.RIGHT;
            }
            
            quickButtonLayout.setOrientation(LinearLayout.VERTICAL);
            
            tempLinearLayoutParams = insertSlideButtonLp;
            tempLinearLayoutParams.width = previewQuickButtonWidth;
            tempLinearLayoutParams.height = (int)res.getDimension(R.dimen.show_slides_preview_quick_button_layout_height_port);
            tempLinearLayoutParams.weight = 0;
            tempLinearLayoutParams.leftMargin = 0;
            // The chained assignments copy the 0 just set, so all four margins of the insert
            // button are 0.
            tempLinearLayoutParams.topMargin = tempLinearLayoutParams.leftMargin;
            tempLinearLayoutParams.rightMargin = tempLinearLayoutParams.leftMargin;
            tempLinearLayoutParams.bottomMargin = 0;
            
            tempLinearLayoutParams = changeLayoutBtnLp;
            // The change-layout button copies the insert button's size. Because the insert
            // button's left margin is 0, all of its margins end up 0 too.
            tempLinearLayoutParams.width = insertSlideButtonLp.width;
            tempLinearLayoutParams.height = insertSlideButtonLp.height;
            tempLinearLayoutParams.weight = 0;
            tempLinearLayoutParams.leftMargin = insertSlideButtonLp.leftMargin;
            tempLinearLayoutParams.topMargin = 0;
            tempLinearLayoutParams.rightMargin = insertSlideButtonLp.leftMargin;
            tempLinearLayoutParams.bottomMargin = insertSlideButtonLp.leftMargin;
            
            tempLinearLayoutParams = quickButtonDividerLp;
            tempLinearLayoutParams.width = (int) res.getDimension(R.dimen.show_slides_preview_quick_btn_divider_width_port);
            tempLinearLayoutParams.height = (int) res.getDimension(R.dimen.show_slides_preview_quick_btn_divider_height_port);
            tempLinearLayoutParams.leftMargin = 0;
            // Portrait also uses the landscape-named margin dimension, here above and below the
            // divider.
            tempLinearLayoutParams.topMargin = (int) res.getDimension(R.dimen.show_slides_preview_quick_btn_divider_margin_land);
            tempLinearLayoutParams.rightMargin = 0;
            tempLinearLayoutParams.bottomMargin = tempLinearLayoutParams.topMargin;
            
            tempFrameLayoutParams = slidePanelDividerLp;
            tempFrameLayoutParams.width = LayoutParams.MATCH_PARENT;
            // The panel divider becomes a full-width line at the top of its frame, as thick as the
            // quick-button divider is tall.
            tempFrameLayoutParams.height = quickButtonDividerLp.height;
            tempFrameLayoutParams.gravity = Gravity.TOP;
        } else {
            // Landscape drawer is a full-height column with the fixed preview width.
            slideListLayoutParms = new RelativeLayout.LayoutParams(previewWidth, LayoutParams.MATCH_PARENT);
            // Set layout params for scroller layout.
            scrollerLp.width = previewWidth;
            scrollerLp.height = LayoutParams.MATCH_PARENT;
            scrollerLp.leftMargin = 0;
            scrollerLp.topMargin = 0;
            scrollerLp.rightMargin = 0;
            // Leaves room at the bottom for the quick-button row.
            scrollerLp.bottomMargin = previewQuickButtonHeight;
            
            if (previousOpenedState) {
                if (parent.isRTL) {
                    panelContainerLp.addRule(RelativeLayout.LEFT_OF, slideListLayout.getId());
                    slideListLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // RTL centers the handler vertically on the right, while LTR puts it at the
                    // bottom-left.
                    gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    
                    // Arrows stay in step with SlidesHandlerClickListener: open shows left in LTR
                    // and right in RTL, and closed shows the opposite.
                    slideHandlerBtn.setImageResource(R.drawable.btn_slide_preview_handler_arrow_right);
                } else {
                    panelContainerLp.addRule(RelativeLayout.RIGHT_OF, slideListLayout.getId());
                    slideListLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    gravity = Gravity.LEFT | Gravity.BOTTOM;
                    
                    slideHandlerBtn.setImageResource(R.drawable.btn_slide_preview_handler_arrow_left);
                }
            } else {
                if (parent.isRTL) {
                    gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    
                    slideHandlerBtn.setImageResource(R.drawable.btn_slide_preview_handler_arrow_left);
                } else {
                    gravity = Gravity.LEFT | Gravity.BOTTOM;
                    
                    slideHandlerBtn.setImageResource(R.drawable.btn_slide_preview_handler_arrow_right);
                }
            }
            slideHandlerBtn.setBackgroundResource(R.drawable.show_icon_slides_handler_background);
            slideHandlerBtnLp = new FrameLayout.LayoutParams(buttonHeight, buttonWidth, gravity);
            // The bottom margin is applied in both directions.
            margin = (int)res.getDimension(R.dimen.show_slides_handler_button_margin_bottom);
            slideHandlerBtnLp.bottomMargin = margin;
            
            tempFrameLayoutParams = quickButtonLp;
            tempFrameLayoutParams.width = LayoutParams.MATCH_PARENT;
            tempFrameLayoutParams.height = previewQuickButtonHeight;
            // The quick row spans the drawer's width along the bottom.
            tempFrameLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            
            quickButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
            
            tempLinearLayoutParams = insertSlideButtonLp;
            // Zero width with weight 1 on both buttons splits the row evenly between them.
            tempLinearLayoutParams.width = 0;
            tempLinearLayoutParams.height = LayoutParams.MATCH_PARENT;
            tempLinearLayoutParams.weight = 1;
            
            // The same margin goes on the insert button's right and the change-layout button's
            // left in RTL, and on the opposite sides in LTR. This keeps the row mirrored.
            if (parent.isRTL) {
                insertSlideButtonLp.leftMargin = 0;
                insertSlideButtonLp.rightMargin = (int)res.getDimension(R.dimen.show_slides_preview_quick_button_margin_left);
                
                tempLinearLayoutParams = changeLayoutBtnLp;
                tempLinearLayoutParams.leftMargin = insertSlideButtonLp.rightMargin;
                tempLinearLayoutParams.rightMargin = 0;
            } else {
                insertSlideButtonLp.leftMargin = (int)res.getDimension(R.dimen.show_slides_preview_quick_button_margin_left);
                insertSlideButtonLp.rightMargin = 0;
                
                tempLinearLayoutParams = changeLayoutBtnLp;
                tempLinearLayoutParams.leftMargin = 0;
                tempLinearLayoutParams.rightMargin = insertSlideButtonLp.leftMargin;
            }
            insertSlideButtonLp.topMargin = (int)res.getDimension(R.dimen.show_slides_preview_quick_button_margin_top);
            insertSlideButtonLp.bottomMargin = (int)res.getDimension(R.dimen.show_slides_preview_quick_button_margin_bottom);
            
            changeLayoutBtnLp.width = 0;
            changeLayoutBtnLp.height = LayoutParams.MATCH_PARENT;
            changeLayoutBtnLp.weight = 1;
            // Both buttons share the insert button's top and bottom margins.
            changeLayoutBtnLp.topMargin = insertSlideButtonLp.topMargin;
            changeLayoutBtnLp.bottomMargin = insertSlideButtonLp.bottomMargin;
            
            quickButtonDividerLp.width = (int) res.getDimension(R.dimen.show_slides_preview_quick_btn_divider_width);
            quickButtonDividerLp.height = (int) res.getDimension(R.dimen.show_slides_preview_quick_btn_divider_height);
            quickButtonDividerLp.leftMargin = (int) res.getDimension(R.dimen.show_slides_preview_quick_btn_divider_margin_land);
            quickButtonDividerLp.topMargin = 0;
            quickButtonDividerLp.rightMargin = quickButtonDividerLp.leftMargin;
            quickButtonDividerLp.bottomMargin = 0;
            
            // The panel divider becomes a full-height vertical line at the right of its frame, as
            // wide as the quick-button divider. It is placed on the right in both directions.
            slidePanelDividerLp.width = quickButtonDividerLp.width;
            slidePanelDividerLp.height = LayoutParams.MATCH_PARENT;
            slidePanelDividerLp.gravity = Gravity.RIGHT;
        }
        
        // Only these five views get setLayoutParams here, which triggers their relayout. The other
        // params were changed in place.
        slidePanelView.setLayoutParams(panelContainerLp);
        slideListLayout.setLayoutParams(slideListLayoutParms);
        slideHandlerBtn.setLayoutParams(slideHandlerBtnLp);
        insertSlideButton.setLayoutParams(insertSlideButtonLp);
        changeLayoutBtn.setLayoutParams(changeLayoutBtnLp);
    }
}
