package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.ValueChangeListener;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

import java.util.ArrayList;

/**
 * Grid of preset colors, six per row; picking one reports it to the activity and to value
 * listeners.
 */
public final class BasicColorChooserItem extends ActionItem
{
    private int[] colors;
    private SparseArray<BasicColorChooserItem$ColorView> colorViews;
    private LinearLayout container;
    private int columns = 6;
    private String contentDescription;
    private Resources resources;
    View selectedView;
    int selectedColor = 0;

    private BasicColorChooserItem(Context context, int id)
    {
        super(context, id);
        this.mContext = context;
        this.resources = context.getResources();
        this.colors = SPopupResources.getBasicColorChooserColors(context);
    }

    public BasicColorChooserItem(Context context, int id, String description)
    {
        this(context, id);
        this.contentDescription = description;
    }

    @Override
    public final View getView()
    {
        return this.container;
    }

    @Override
    public final void layout()
    {
        this.container = new LinearLayout(this.mContext);
        this.container.setContentDescription(this.contentDescription);
        // The colour rows are stacked one below another.
        this.container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.container.setLayoutParams(containerParams);
        LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams spacedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The spacing goes on the trailing side of each view, which is the left side in
        // right-to-left layouts.
        if (LayoutDirectionUtil.isRtl(this.mContext))
            spacedParams.leftMargin = this.resources.getDimensionPixelSize(R.dimen.sp_basiccolor_horizontal_space);
        else
            spacedParams.rightMargin = this.resources.getDimensionPixelSize(R.dimen.sp_basiccolor_horizontal_space);
        LinearLayout row = null;
        this.colorViews = new SparseArray<BasicColorChooserItem$ColorView>();
        for (int i = 0; i < this.colors.length; i++)
        {
            // A new row starts every six entries; for example, entry 6 opens the second row.
            if (i % this.columns == 0)
            {
                row = new RTLSupportLinearLayout(this.mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i == 0)
                {
                    rowParams.topMargin = this.resources.getDimensionPixelSize(R.dimen.sp_basiccolor_margin);
                    rowParams.bottomMargin = this.resources.getDimensionPixelSize(R.dimen.sp_basiccolor_vertical_space);
                }
                // The row starting at entry 6 gets the outer bottom margin, so the layout assumes
                // two rows of six.
                if (i == 6)
                    rowParams.bottomMargin = this.resources.getDimensionPixelSize(R.dimen.sp_basiccolor_margin);
                this.container.addView(row, rowParams);
            }
            BasicColorChooserItem$ColorView colorView = new BasicColorChooserItem$ColorView(this, this.mContext, this.colors[i]);
            this.colorViews.append(i, colorView);
            // The last view of a row gets no trailing spacing.
            row.addView(colorView, (i + 1) % this.columns == 0 ? lastParams : spacedParams);
        }
        // The container has to be built before super.layout() runs.
        super.layout();
    }

    @Override
    public final void onAction(Object value)
    {
        Intent intent = new Intent();
        // The chosen color goes under the "color" extra; the action id and -1 come from the
        // changeColor call below.
        intent.putExtra("color", this.selectedColor);
        if ((this.mContext != null) && ((this.mContext instanceof ActionFrameWorkActivity)))
            ((ActionFrameWorkActivity)this.mContext).changeColor(this.mActionId, -1, intent);
        if (this.mListeners != null)
        {
            for (ItemListener listener : (ArrayList<ItemListener>)this.mListeners)
            {
                if ((listener instanceof ValueChangeListener))
                    ((ValueChangeListener)listener).onValueChanged(this.selectedColor, this.mId);
            }
        }
    }

    @Override
    public final void setSelected(Object value)
    {
        super.setSelected(value);
        if (value != null)
        {
            if (this.selectedView != null)
                this.selectedView.setSelected(false);
            // The value is stored and matched only while the grid is shown; otherwise just the
            // superclass keeps it.
            if ((this.container != null) && (this.container.isShown()))
            {
                this.selectedColor = ((Integer)value).intValue();
                // Only the first palette entry with the same value is marked; a color not in the
                // palette leaves nothing selected.
                for (int i = 0; i < this.colors.length; i++)
                {
                    if (this.selectedColor != this.colors[i])
                        continue;
                    ((BasicColorChooserItem$ColorView)this.colorViews.get(i)).setSelected(true);
                    return;
                }
            }
        }
    }

    @Override
    public final Object getSelected()
    {
        // While the grid is shown the local selection wins over the superclass value.
        if ((this.container != null) && (this.container.isShown()))
            return Integer.valueOf(this.selectedColor);
        return super.getSelected();
    }
}
