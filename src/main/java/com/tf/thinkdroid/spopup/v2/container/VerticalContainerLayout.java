/*
 * Builds the view of a VerticalContainer by laying out every item in owner.items and adding its
 * view, in list order, to one vertical LinearLayout that fills this layout. The context stored in
 * the container must implement SPopupManagerV2Provider, or the cast in buildItems throws
 * ClassCastException.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;

import java.util.ArrayList;

/**
 * Internal layout for VerticalContainer.
 */
final class VerticalContainerLayout extends LinearLayout {

    final VerticalContainer owner;

    public VerticalContainerLayout(VerticalContainer papa, Context context) {
        super(context);
        this.owner = papa;
        buildItems();
    }
    
    private void buildItems() {
        Resources res = getResources();
        int sepCol = res.getColor(R.color.sp_inner_separator);
        int sepWidth = res.getDimensionPixelSize(R.dimen.sp_tabaction_vertical_inner_border_thickness);
        int contentHeight = res.getDimensionPixelSize(R.dimen.sp_tabaction_content_height);
        View lineView = new View(owner.context3);
        LinearLayout.LayoutParams separatorDecoParams = new LinearLayout.LayoutParams(sepWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        lineView.setLayoutParams(separatorDecoParams);
        lineView.setBackgroundColor(sepCol);

        LinearLayout ll = new LinearLayout(owner.context3);
        ll.setOrientation(VERTICAL);

        /* add each items */
        SPopupManagerV2Provider provider = (SPopupManagerV2Provider)owner.context3;
        SPopupManagerV2 spopupManager = provider.getSPopupManagerV2();
        // The inner column's height is chosen on each pass. On a large screen while the popup
        // manager reports it is not showing, the height is fixed at sp_tabaction_content_height;
        // otherwise the column fills its parent. With no items the loop does not run, and the
        // column has no params of its own until addView gives it defaults.
        for (SPopupItem childItem : (ArrayList<SPopupItem>)owner.items) {
            // Each item's layout() runs before getView(), so its view exists when it is added.
            childItem.layout();
            
            if (DisplayUtils.isLargeScreen(owner.context3) && !spopupManager.isShowing()) {
                ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
            } else {
                ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            ll.addView(childItem.getView());
        }
        
        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(ll);
    }
}
