/*
 * Builds a horizontal picker from three child items added beforehand: a decrease button, a number
 * gallery and an increase button, in that order. layout() casts items 0, 1 and 2 to those types,
 * hands each one to handoverListenerTo, lays it out and adds its view. It then wires the two
 * button clicks to the gallery's selectPrevious and selectNext. The container view exists only
 * between layout() and releaseLayout(), which isLayouted() reports. The edge button backgrounds
 * are picked by layout direction once all three children are in place.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

import java.util.ArrayList;

/**
 * 숫자를 선택하여 값을 넘기는 NumberPickerItem Class 이다.
 */
public final class NumberPickerItem extends ItemContainer implements SPopupItem {

    /**
     * The -1 default never survives, since the only primary constructor overwrites it.
     */
    private int actionId = -1;
    private Context context;
    private Resources resources;

    private RTLSupportLinearLayout container;
    
    /**
     * Raw list of SPopupItem children in insertion order; layout() relies on positions 0 to 2 and
     * lays out no later entries.
     */
    private ArrayList items;
    
    /**
     * Assigned inside layout(); the button click listeners read the field when clicked, so they
     * reach the gallery from the latest layout pass.
     */
    NumberGalleryItem galleryItem;
    PickerButtonItem leftButton, rightButton;

    /**
     *
     * @param context 부모 액티비티
     * @param actionId 선택되었을때 반환되는 값
     */
    public NumberPickerItem(Context context, int actionId) {
        this.context = context;
        resources = this.context.getResources();
        this.actionId = actionId;

        this.items = new ArrayList();
    }

    /**
     *
     * @param context 부모 액티비티
     * @param actionId 사용되지 않음 (항상 1 이 사용된다)
     * @param noText 호환성을 위해 남겨둠 사용하지 말것 
     */
    @Deprecated
    public NumberPickerItem(Context context, int actionId, byte noText) {
        this(context, 1); 
    }

    public final void layout() {
        container = new RTLSupportLinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.setBackgroundResource(R.drawable.sp_numberpicker);

        // With fewer than three added items these get calls throw IndexOutOfBoundsException, and
        // items of the wrong type throw ClassCastException.
        leftButton = ((PickerButtonItem) items.get(0));
        handoverListenerTo(leftButton);
        leftButton.layout();
        container.addView(leftButton.getView());
        leftButton.getView().setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left button's own action id is what the gallery receives when
                        // stepping back.
                        galleryItem.selectPrevious(leftButton.getActionId());
                    }
                });

        galleryItem = ((NumberGalleryItem) items.get(1));
        handoverListenerTo(galleryItem);
        galleryItem.layout();
        container.addView(galleryItem.getView());

        rightButton = ((PickerButtonItem) items.get(2));
        handoverListenerTo(rightButton);
        rightButton.layout();
        container.addView(rightButton.getView());
        rightButton.getView().setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        galleryItem.selectNext(rightButton.getActionId());
                    }
                });
        // When both LayoutDirectionUtil checks are true, child 0 (decrease) takes the right-side
        // background and child 2 (increase) the left side. Otherwise the two are swapped back.
        if(LayoutDirectionUtil.isRtl(context) && LayoutDirectionUtil.useMirroredIcons(context)) {

            container.getChildAt(0).setBackgroundResource(SPopupResources.getButtonSizeRight());
            container.getChildAt(0).setContentDescription(resources.getString(R.string.sp_numberpicker_decrease));
            container.getChildAt(2).setBackgroundResource(SPopupResources.getButtonSizeLeft());
            container.getChildAt(2).setContentDescription(resources.getString(R.string.sp_numberpicker_increase));
        }
        else {
            container.getChildAt(0).setBackgroundResource(SPopupResources.getButtonSizeLeft());
            container.getChildAt(0).setContentDescription(resources.getString(R.string.sp_numberpicker_decrease));
            container.getChildAt(2).setBackgroundResource(SPopupResources.getButtonSizeRight());
            container.getChildAt(2).setContentDescription(resources.getString(R.string.sp_numberpicker_increase));
        }
    }

    public final void addItem(SPopupItem item) {
        this.items.add(item);
    }

    /**
     * Clearing the reference makes isLayouted() false, so the next layout() rebuilds the container
     * and lays out all three children again.
     */
    public void releaseLayout() {
        container = null;
    }

    public View getView() {
        return container;
    }

    public boolean isLayouted() {
        return container != null;
    }

    public ItemContainer createSubContainer(ActionItem item) {
        return null;
    }

    public SPopupItem getItemById(int id) {
        return null;
    }

    /**
     * Linear scan over the children that returns the first match, or null when no child has that
     * action id.
     */
    public SPopupItem getItemByActionId(int actionId) {
        for (int i = 0; i < items.size(); i++) {
            SPopupItem item = (SPopupItem) items.get(i);
            if (item.getActionId() == actionId) {
                return item;
            }
        }
        return null;
    }

    @Override
    public final int getActionId() {
        return actionId;
    }

}
