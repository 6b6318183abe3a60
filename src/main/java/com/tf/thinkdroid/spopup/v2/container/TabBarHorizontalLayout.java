/*
 * Builds the horizontal form of the tab bar as a vertical stack of a top outline, a horizontal
 * band in the tab bar background colour, and a bottom outline. The band holds the guide button on
 * the left and, on its right, a column of spacer, button row and spacer. guideButton, buttonRow,
 * spacerView and setGuideButtonType are inherited from TabBar.TabBarLayout. The guide button is
 * laid out and given tabBar.listener here, and the guide button type is applied only after all the
 * parts are in place.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

/**
 * Horizontal tabbar layout.<br />
 * The guide button sits left of the button row.
 * <pre>
 * +----------------------+
 * |      TopOutline      |
 * +-------+--------------+
 * |       |    space     |
 * |       +--------------+
 * | guide |  ButtonRow   |
 * |       +--------------+
 * |       |    space     |
 * +-------+--------------+
 * |     BotmOutline      |
 * +----------------------+
 * </pre>
 */
final class TabBarHorizontalLayout extends TabBar.TabBarLayout {

    final TabBar tabBar;

    public TabBarHorizontalLayout(TabBar tabBar, Context context) {
        super(tabBar, context);
        this.tabBar = tabBar;

        Resources res = getResources();
        
        int tabWidth = res.getDimensionPixelSize(R.dimen.sp_tabbar_width);
        int topBottomPadding = res.getDimensionPixelSize(R.dimen.sp_tabbar_vertical_margin);
        // Width 0 with weight 1.0 makes the bar take its weighted share of the width left in a
        // horizontal LinearLayout parent, rather than a fixed width.
        setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        setOrientation(LinearLayout.VERTICAL);
        {
            /* top bar outline */
            View topOutline = new View(tabBar.context);
            // The outlines and both spacers take sp_tabbar_width as their width, so the
            // decorations line up with the configured bar width.
            LinearLayout.LayoutParams topOutlineParams = new LinearLayout.LayoutParams(tabWidth, 
                    getResources().getDimensionPixelOffset(R.dimen.sp_tabbar_top_outline_thickness));
            topOutline.setLayoutParams(topOutlineParams);
            topOutline.setBackgroundColor(getResources().getColor(R.color.sp_tabbar_top_outline));
            addView(topOutline);
        }
        
        LinearLayout ll = new LinearLayout(tabBar.context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setBackgroundColor(SPopupResources.getTabBarBackgroundColor(tabBar.context));
        {
            /* guide button for pop-up control */
            guideButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            guideButton.layout();
            ll.addView(guideButton);
            
            // A guide button type of 0 hides the button with GONE, so it takes no room and the
            // button column starts at the band's left edge.
            if (tabBar.guideButtonType == 0) {
                guideButton.setVisibility(GONE);
            }
            
            // add listener
            guideButton.listeners.add(tabBar.listener);
            
            if (DisplayUtils.isLargeScreen(tabBar.context)) {
                guideButton.setSelected(true);
            }
        }

        LinearLayout tabLayout = new LinearLayout(tabBar.context);
        tabLayout.setOrientation(LinearLayout.VERTICAL);
        tabLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        {
            spacerView = new View(tabBar.context);
            // The top and bottom spacers are sp_tabbar_vertical_margin tall, and the top one is
            // kept in the inherited spacerView field.
            spacerView.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, topBottomPadding));
            tabLayout.addView(spacerView);
        }
        
        /* button row */
        tabLayout.addView(buttonRow);
        
        {
            View bottomSpacer = new View(tabBar.context);
            LinearLayout.LayoutParams spcLayout = new LinearLayout.LayoutParams(tabWidth, topBottomPadding);
            bottomSpacer.setLayoutParams(spcLayout);
            tabLayout.addView(bottomSpacer);
        }

        setGuideButtonType(tabBar.guideButtonType);
        
        // The guide button is selected here whatever the screen size, so after construction it is
        // selected even when the large-screen check above did not select it.
        guideButton.setSelected(true);
        
        ll.addView(tabLayout);
        addView(ll);
        
        {
            /* bottom outline */
            View botmOutline = new View(tabBar.context);
            LinearLayout.LayoutParams botmOutlineParams = new LinearLayout.LayoutParams(tabWidth, 
                    getResources().getDimensionPixelOffset(R.dimen.sp_tabbar_bottom_outline_thickness));
            botmOutline.setLayoutParams(botmOutlineParams);
            botmOutline.setBackgroundColor(getResources().getColor(R.color.sp_outer_border));
            addView(botmOutline);
        }
    }
}
