/*
 * Builds the view of a SubTabContainer2 as a horizontal row holding the tab bar's view, a thin
 * separator line and the content box's view, in that order. The constructor first calls layout()
 * on both children so that their getView() results exist before they are added. Each
 * SubTabContainer2.layout() call therefore makes a fresh row and lays out both children again.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;

/**
 * Layout of SubTabContainer2: tab bar, separator line and content box side by side.
 */
final class SubTabContainerLayout extends RTLSupportLinearLayout {

    final SubTabContainer2 owner;
    
    public SubTabContainerLayout(SubTabContainer2 papa, Context context) {
        super(context);
        this.owner = papa;
        Resources res = getResources();
        
        View lineView = null;
        {
            // The separator's colour and its thickness in pixels come from resources, and the line
            // spans the full height of the row.
            int sepCol = res.getColor(R.color.sp_inner_separator);
            int sepWidth = res.getDimensionPixelSize(R.dimen.sp_tabaction_content_border_thickness);
            lineView = new View(papa.context);
            LinearLayout.LayoutParams separatorDecoParams = new LinearLayout.LayoutParams(sepWidth, LayoutParams.MATCH_PARENT);
            lineView.setLayoutParams(separatorDecoParams);
            lineView.setBackgroundColor(sepCol);

            /* all ActionComponent layouted. */
            papa.contentBox.layout();
            papa.tabBar.layout();
        }
        
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        /* tab bar */
        addView(papa.tabBar.getView());
        /* inner line */
        addView(lineView);
        /* content of tab */
        addView(papa.contentBox.getView());
        
        setFocusable(false);
       
    }
}
