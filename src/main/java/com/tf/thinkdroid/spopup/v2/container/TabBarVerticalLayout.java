/*
 * Builds the vertical form of the tab bar as one centred column: a top outline, an inflated handle
 * view, a spacer, the button row, a second spacer and a bottom outline. The tab bar background
 * colour is set on the whole column. The handle is shown only on screens that are not large and in
 * portrait orientation. tabHandleView, spacerView, buttonRow and the two setters are inherited
 * from TabBar.TabBarLayout, and the guide button type is applied last, after every child is added.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

/**
 * Vertical tabbar layout.<br />
 * <pre>
 * +-----------+
 * | TopOutline|
 * +-----------+
 * |  handle   |
 * +-----------+
 * |   space   |
 * +-----------+
 * | ButtonRow |
 * +-----------+
 * |   space   |
 * +-----------+
 * |BotmOutline|
 * +-----------+
 * </pre>
 *
 */
final class TabBarVerticalLayout extends TabBar.TabBarLayout {

    final TabBar tabBar;

    public TabBarVerticalLayout(TabBar tabBar, Context context) {
        super(tabBar, context);
        this.tabBar = tabBar;
        
        Resources res = getResources();
        
        /* vertical margin around the button row. */
        int topBottomPadding = res.getDimensionPixelSize(R.dimen.sp_tabbar_vertical_margin);
        
        /* Setting vertical layouts. */
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        {
            /* top bar outline */
            View topOutline = new View(tabBar.context);
            // Unlike in the horizontal layout, the outlines and spacers here fill the parent's
            // width instead of using sp_tabbar_width.
            LinearLayout.LayoutParams topOutlineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
                    getResources().getDimensionPixelOffset(R.dimen.sp_tabbar_top_outline_thickness));
            topOutline.setLayoutParams(topOutlineParams);
            topOutline.setBackgroundColor(getResources().getColor(R.color.sp_tabbar_top_outline));
            addView(topOutline);
        }
            
        {
            /* tab bar handle */
            LayoutInflater layoutInflater = 
                    (LayoutInflater)tabBar.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The handle view is kept in tabHandleView, where TabBarCallback forwards handle and
            // border changes.
            tabHandleView = layoutInflater.inflate(R.layout.sp_tabbar_handle, null);
            // The view was inflated with a null root, so it has no layout params of its own; they
            // are given here as full width and wrap-content height.
            addView(tabHandleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        
        {
            spacerView = new View(tabBar.context);
            spacerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, topBottomPadding));
            addView(spacerView);
        }
        
        // For example, a phone held in portrait shows the handle, while the same phone in
        // landscape, or any large screen in either orientation, hides it. The choice is made once,
        // when this layout is built.
        if (!DisplayUtils.isLargeScreen(tabBar.context) && res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            setTabHandleVisibility(true);
        } else {
            setTabHandleVisibility(false);
        }
        
        /* button row */
        addView(buttonRow); 
        
        {
            View bottomSpacer = new View(tabBar.context);
            bottomSpacer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, topBottomPadding));
            addView(bottomSpacer);
        }
        
        {
            /* bottom outline */
            View bottomOutline = new View(tabBar.context);
            LinearLayout.LayoutParams topOutlineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
                    getResources().getDimensionPixelOffset(R.dimen.sp_tabbar_bottom_outline_thickness));
            bottomOutline.setLayoutParams(topOutlineParams);
            bottomOutline.setBackgroundColor(getResources().getColor(R.color.sp_outer_border));
            addView(bottomOutline);
        }
        
        // The background goes on the whole column here, whereas the horizontal layout colours only
        // its inner band.
        setBackgroundColor(SPopupResources.getTabBarBackgroundColor(tabBar.context));
        
        setGuideButtonType(tabBar.guideButtonType);
    }
}
