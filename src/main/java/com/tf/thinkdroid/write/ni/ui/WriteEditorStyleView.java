/*
 * Supplies a styles panel with a single tab. layout reads the document's style list from the
 * activity, caps each style's size at 30, puts the styles in a StyleGridView inside an
 * AnimatedContentView, and sizes the TabView from the grid's height. getView returns the TabView
 * built there, so layout must run first.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.ni.StyleInfo;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.view.AnimatedContentView;
import com.tf.thinkdroid.spopup.view.TabView;
import com.tf.thinkdroid.write.ni.view.StyleGridView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;

public class WriteEditorStyleView extends ActionItem {
    
    private TabView mTabView;
    
    public WriteEditorStyleView(Context context, int id) {
        super(context, id);
    }

    @Override
    public View getView() {
        return mTabView;
    }
    
    @Override
    public void layout() {
        // With any context other than an AbstractWriteActivity nothing is built, and getView keeps
        // returning null.
        if (mContext instanceof AbstractWriteActivity) {
            AbstractWriteActivity activity = (AbstractWriteActivity) mContext;

            Resources res = activity.getResources();
            ArrayList list = activity.getWriteInterface().getStyleList(activity.getDocId());

            int listCnt = list.size();
            for(int i=0; i<listCnt; i++) {
                StyleInfo styleInfo = (StyleInfo) list.get(i);
                // The cap changes the StyleInfo objects in the list itself, for example a size of
                // 36 becomes 30. Null entries are skipped.
                if(styleInfo != null && styleInfo.size > 30) {
                    styleInfo.size = 30;
                }
            }

            ArrayList stylesList = new ArrayList<>();
            StyleGridView styleGrid = new StyleGridView(activity, list);
            stylesList.add(styleGrid);
            LinearLayout.LayoutParams styleGridView = (LinearLayout.LayoutParams) styleGrid.getGridItems().getLayoutParams();
            
            mTabView = new TabView(activity);
            AnimatedContentView animatedContentView = new AnimatedContentView(activity);
            animatedContentView.setViews(stylesList);
            mTabView.addTab(0, res.getString(R.string.write_styles), animatedContentView);
            
            // The grid's layout-param height must be an explicit pixel size. For example, 400
            // gives a tab height of 420 on tablets and 408 on phones.
            if (DisplayUtils.isTablet(mContext)) {
                mTabView.setTabViewHeight(styleGridView.height + 20);
            } else {
                mTabView.setTabViewHeight(styleGridView.height + 8);
            }
        }
    }
    
}
