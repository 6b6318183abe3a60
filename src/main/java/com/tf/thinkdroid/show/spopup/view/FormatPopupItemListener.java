/*
 * Central listener for the format popup. onItemSelected maps a selected item id to the depth
 * content it opens, using owner.activity.popupIds or the DepthContent objects passed in.
 * onPopupShown and onPopupHidden adjust the phone main layout margins around the find bar and the
 * popup tab bar. It also shares the owner's flagged and pendingUpdate flags: showing clears
 * flagged and sets pendingUpdate, hiding clears pendingUpdate, and a tab action change sets
 * flagged. Back listeners elsewhere pop the same id and value pairs opened here.
 */
package com.tf.thinkdroid.show.spopup.view;

import java.util.Map;

import android.content.res.Resources;
import android.view.View;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.widget.ChartStyles;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

/**
 * Format Popup Listener
 *
 */
final class FormatPopupItemListener implements PopupEventListener {

    /**
     * Each id field below is an item id to match in onItemSelected. Each DepthContent field is the
     * content opened for the id just before it.
     */
    final ShowSpopupMenu owner;
    final int fontColorId;
    final int fontStyleId;
    final int fillColorId;
    final int fontSizeId;
    final DepthContent fontSizeContent;
    final int fontFaceId;
    final DepthContent fontFaceContent;
    final int fontBoldId;
    final DepthContent fontBoldContent;
    final int fontItalicId;
    final DepthContent fontItalicContent;
    final int lineWidthId;
    final int fillAlphaId;
    final int shadowId;
    final int glowId;
    final int imageId;
    final DepthContent imageContent;
    final int chartTypeId;
    final DepthContent chartTypeContent;
    final int shapeOptionsId;
    final DepthContent shapeOptionsContent;
    /**
     * Item id that opens the depth content for the selected chart's current type.
     */
    final int chartTypeSelectId;

    FormatPopupItemListener(ShowSpopupMenu showSpopupMenu,
            int fontColorId, int fontStyleId, int fillColorId, int fontSizeId,
            DepthContent fontSizeContent, int fontFaceId,
            DepthContent fontFaceContent, int fontBoldId,
            DepthContent fontBoldContent, int fontItalicId,
            DepthContent fontItalicContent, int lineWidthId, int fillAlphaId,
            int shadowId, int glowId, int imageId, DepthContent imageContent,
            int chartTypeId, DepthContent chartTypeContent, int shapeOptionsId,
            DepthContent shapeOptionsContent, int chartTypeSelectId) {
        // Only stores its arguments; nothing is shown until an item is selected.
        super();
        this.owner = showSpopupMenu;
        this.fontColorId = fontColorId;
        this.fontStyleId = fontStyleId;
        this.fillColorId = fillColorId;
        this.fontSizeId = fontSizeId;
        this.fontSizeContent = fontSizeContent;
        this.fontFaceId = fontFaceId;
        this.fontFaceContent = fontFaceContent;
        this.fontBoldId = fontBoldId;
        this.fontBoldContent = fontBoldContent;
        this.fontItalicId = fontItalicId;
        this.fontItalicContent = fontItalicContent;
        this.lineWidthId = lineWidthId;
        this.fillAlphaId = fillAlphaId;
        this.shadowId = shadowId;
        this.glowId = glowId;
        this.imageId = imageId;
        this.imageContent = imageContent;
        this.chartTypeId = chartTypeId;
        this.chartTypeContent = chartTypeContent;
        this.shapeOptionsId = shapeOptionsId;
        this.shapeOptionsContent = shapeOptionsContent;
        this.chartTypeSelectId = chartTypeSelectId;
    }

    public void onItemSelected(int groupId, int itemId) {

        // The branches are tested in order and the first match wins. If a stored id equals an R.id
        // constant or a popupIds entry, the earlier branch takes it.
        if (itemId == owner.activity.popupIds[22]) {
            owner.contentManager.showDepthContent(owner.activity.popupIds[23], 1);
        } else if (itemId == R.id.show_action_format_text_font_size) {
            owner.contentManager.showDepthContent(owner.activity.popupIds[9], 2);
        } else if (itemId == fontColorId) {
            owner.contentManager.showDepthContent(owner.activity.popupIds[10], 3);
        } else if (itemId == fontStyleId) {
            owner.contentManager.showDepthContent(owner.activity.popupIds[8], 7);
        } else if (itemId == fillColorId) {
            owner.contentManager.showDepthContent(owner.activity.popupIds[11], 8);
        } else if (itemId == fontSizeId) {
            // Each content-backed branch shows by getId() of the stored content, so these
            // DepthContent fields must be non-null when their item can be selected.
            owner.contentManager.showDepthContent(this.fontSizeContent.getId(), 2);
        } else if (itemId == fontFaceId) {
            owner.contentManager.showDepthContent(this.fontFaceContent.getId(), 3);
        } else if (itemId == fontBoldId) {
            owner.contentManager.showDepthContent(this.fontBoldContent.getId(), 4);
        } else if (itemId == fontItalicId) {
            owner.contentManager.showDepthContent(this.fontItalicContent.getId(), 5);
        } else if (itemId == lineWidthId) {
            owner.contentManager.showDepthContent(owner.activity.popupIds[12], 1);
        } else if (itemId == R.id.show_action_format_shape_line_width) {
            owner.contentManager.showDepthContent(owner.activity.popupIds[13], 3);
        } else if (itemId == this.fillAlphaId) {
            owner.contentManager.showDepthContent(owner.activity.popupIds[14], 2);
        } else if (itemId == this.shadowId) {
            owner.contentManager.showDepthContent(owner.activity.popupIds[25], 4);
        } else if (itemId == this.glowId) {
            owner.contentManager.showDepthContent(owner.activity.popupIds[26], 5);
        } else if (itemId == owner.activity.popupIds[15]) {
            owner.contentManager.showDepthContent(owner.activity.popupIds[16], 6);
        } else if (itemId == this.imageId) {
            // Uses 6 when the native image-effects library loads and 5 otherwise.
            // ContentBackImageEffectListener makes the same choice when popping.
            int ao = 5;
            if (ImageEffects.loadNative() == true) {
                ao = 6;
            }

            owner.contentManager.showDepthContent(this.imageContent.getId(), ao);

        } else if (itemId == this.chartTypeId) {
            owner.contentManager.showDepthContent(this.chartTypeContent.getId(), 2);
        } else if (itemId == this.shapeOptionsId) {
            owner.contentManager.showDepthContent(this.shapeOptionsContent.getId(), 1);
            // After opening shape options, marks the current chart type's icon as selected when
            // the selected shape hosts a chart. Non-chart shapes leave the selection unchanged.
            IShape shape = owner.activity.getSelectedShape();
            if (shape instanceof CVHostControlShape) {
                CVHostControlShape ccs = (CVHostControlShape) shape;
                ChartDocument cd = ccs.getChartDocument();
                byte chartType = ChartTypeUtil.getChartType(cd);
                Integer icon = ChartStyles.getChartIcon(chartType);
                // A chart type with no icon from ChartStyles leaves act_chart_type unselected
                // instead of passing null.
                if(icon!=null) {
                    this.shapeOptionsContent.setSelected(R.id.act_chart_type, icon);
                }
            }
        } else if (itemId == this.chartTypeSelectId) {
            IShape shape = owner.activity.getSelectedShape();
            if (shape instanceof CVHostControlShape) {
                CVHostControlShape ccs = (CVHostControlShape) shape;
                ChartDocument cd = ccs.getChartDocument();
                byte chartType = ChartTypeUtil.getChartType(cd);

                // Chart types that fail isValidChartType open nothing.
                if(ChartStyles.isValidChartType(chartType)){

                    Map<Byte,Integer> map = owner.activity.attributes;
                    // The Integer from the map is unboxed, so attributes must hold an entry for
                    // every type that passes isValidChartType.
                    int chartTypeContentId = map.get(Byte.valueOf(chartType));
                    owner.contentManager.showDepthContent(chartTypeContentId, 2);
    
                    DepthContent chartTypeContent = owner.contentManager.getDepthContent(chartTypeContentId);
    
                    // Attaches a back listener that pops this content with 2, matching the
                    // showDepthContent call above. A new listener is added on each selection.
                    chartTypeContent.addListener(new ChartTypeAnimationListener(this, chartTypeContentId));
                }
            }
        } else if (itemId == R.id.common_action_back) {
            // A back action that reaches this listener pops whatever depth content is currently
            // shown, always with 2.
            owner.contentManager.popDepthContent(owner.contentManager.findShownDepthId(), 2);
        }

    }

    public void onValueChanged(Object value, int itemId) {
    }

    public void onGuideButtonChanged(int groupId, boolean enabled) {
    }

    public void onPopupDocked(int groupId) {
    }

    @Override
    public void onPopupShown(int groupId) {
        // Showing the popup resets flagged, which onTabActionChanged sets, and sets pendingUpdate,
        // which onPopupHidden clears.
        owner.flagged = false;
        owner.pendingUpdate = true;
        // On phones in portrait mode, move the main layout clear of the find bar and the popup tab bar
        if (owner.activity.isTabletMode() == false) {
            if (owner.activity.isPortrait() == true) {
                // Restores the slides preview once if it was open before, and clears the flag so
                // it is not restored again.
                if (owner.activity.mPreviousOpenedState == true) {
                    owner.activity.mPreviousOpenedState = false;
                    owner.activity.setVisibleSlidesPreview(true);
                }

                int addTopMargin = 0;

                // The top margin is nonzero only in search mode, to clear the find bar.
                if (owner.activity.getModeHandler().isSearchMode() == true) {
                    Resources resources = owner.activity.getResources();
                    addTopMargin += (int) resources.getDimension(R.dimen.fs_findview_height);
                    if (owner.activity.getFinderView().isExpanded() == true) {
                        float verticalMargin = resources.getDimension(R.dimen.fs_findview_vertical_margin) * 4;
                        float devideLineMargin = resources.getDimension(R.dimen.fs_findview_divider_height) * 2;
                        // Expanded find bar: twice the find view height plus four vertical margins
                        // plus two divider heights. For example, height 48, margin 4 and divider 1
                        // give 96 + 16 + 2 = 114.
                        addTopMargin = addTopMargin * 2 + (int) (verticalMargin + devideLineMargin);
                    }
                }

                // The bottom margin reserves the full popup tab bar height so content is not
                // covered by it.
                owner.activity.setShowUiMainLayoutMargin(0, addTopMargin, 0, SPopupResources.getTabBarTotalHeight(owner.activity));

                View showUiMain = owner.activity.findViewById(R.id.show_ui_main);

                if (showUiMain != null) {
                    // The margin change takes effect only after a relayout, so one is requested
                    // when the view exists.
                    showUiMain.requestLayout();
                }
            }
        }
    }

    public void onPopupUndocked(int groupId) {
    }

    @Override
    public void onPopupHidden(int groupId) {
        // Hiding clears pendingUpdate but leaves flagged as it is.
        owner.pendingUpdate = false;

        // On phones, restore the main layout margin without the popup tab bar
        if (owner.activity.isTabletMode() == false) {
            int removeTopMargin = 0;

            if (owner.activity.getModeHandler().isSearchMode() == true) {
                Resources resources = owner.activity.getResources();
                removeTopMargin += (int) resources.getDimension(R.dimen.fs_findview_height);
                if (owner.activity.getFinderView().isExpanded() == true) {
                    float verticalMargin = resources.getDimension(R.dimen.fs_findview_vertical_margin);
                    float devideLineMargin = resources.getDimension(R.dimen.fs_findview_divider_height) * 2;
                    // The vertical margin is counted once here, not four times as in onPopupShown.
                    // With height 48, margin 4 and divider 1 this gives 96 + 4 + 2 = 102.
                    removeTopMargin = removeTopMargin * 2 + (int) (verticalMargin + devideLineMargin);
                }
            }

            // The bottom margin drops to 0 because the popup tab bar is gone.
            owner.activity.setShowUiMainLayoutMargin(0, removeTopMargin, 0, 0);

            View showUiMain = owner.activity.findViewById(R.id.show_ui_main);

            if (showUiMain != null) {
                showUiMain.requestLayout();
            }
        }
    }

    public void onTabActionChanged(int tabId, int actionId) {
        // Set on any tab action change and cleared again in onPopupShown.
        owner.flagged = true;
    }

    public void onTabActionContentChanged(int tabId, int actionId) {
    }

}
