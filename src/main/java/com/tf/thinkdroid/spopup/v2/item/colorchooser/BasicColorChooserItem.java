/*
 * Builds a grid of tappable color swatches from the palette in SPopupResources and reports the
 * picked color. layout creates the container and one ColorView per palette entry, six per row, and
 * getView returns null until it has run. A click on a swatch marks it selected, stores its color
 * in selectedColor and calls onAction, which sends that color to the hosting
 * ActionFrameWorkActivity and to each ValueChangeListener. The item and its views share
 * selectedView and selectedColor: every ColorView.setSelected call records its view as
 * selectedView, and the item's setSelected clears that view before it marks a match.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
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

public final class BasicColorChooserItem extends ActionItem
{
    private int[] colors;
    private SparseArray<BasicColorChooserItem.ColorView> colorViews;
    private LinearLayout container;
    /**
     * Swatches per row; layout starts a new row at each multiple of this and gives the last swatch
     * of a row no trailing space.
     */
    private int columns = 6;
    private String contentDescription;
    private Resources resources;
    /**
     * The ColorView whose setSelected ran last, whether it selected or cleared; it is read to
     * clear the old highlight.
     */
    View selectedView;
    /**
     * Holds the last color picked by a click or accepted by setSelected while the grid was shown;
     * it is 0 until then.
     */
    int selectedColor = 0;

    private BasicColorChooserItem(Context context, int id)
    {
        super(context, id);
        this.mContext = context;
        this.resources = context.getResources();
        // The palette is read here, before layout, which sizes the grid from its length.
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
        // The gap goes on the side facing the next swatch: the left in right-to-left layouts, the
        // right otherwise.
        if (LayoutDirectionUtil.isRtl(this.mContext))
            spacedParams.leftMargin = this.resources.getDimensionPixelSize(R.dimen.sp_basiccolor_horizontal_space);
        else
            spacedParams.rightMargin = this.resources.getDimensionPixelSize(R.dimen.sp_basiccolor_horizontal_space);
        LinearLayout row = null;
        this.colorViews = new SparseArray<BasicColorChooserItem.ColorView>();
        for (int i = 0; i < this.colors.length; i++)
        {
            // Example with 14 colors: rows start at i = 0, 6 and 12, and the last row holds two
            // swatches.
            if (i % this.columns == 0)
            {
                row = new RTLSupportLinearLayout(this.mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first row gets the outer top margin plus the gap below it, the row starting
                // at 6 gets the outer bottom margin, and any later row gets neither.
                if (i == 0)
                {
                    rowParams.topMargin = this.resources.getDimensionPixelSize(R.dimen.sp_basiccolor_margin);
                    rowParams.bottomMargin = this.resources.getDimensionPixelSize(R.dimen.sp_basiccolor_vertical_space);
                }
                if (i == 6)
                    rowParams.bottomMargin = this.resources.getDimensionPixelSize(R.dimen.sp_basiccolor_margin);
                this.container.addView(row, rowParams);
            }
            BasicColorChooserItem.ColorView colorView = new BasicColorChooserItem.ColorView(this, this.mContext, this.colors[i]);
            // Keyed by palette index, so setSelected can reach the view for a matched color.
            this.colorViews.append(i, colorView);
            // The last view of a row gets no trailing spacing.
            row.addView(colorView, (i + 1) % this.columns == 0 ? lastParams : spacedParams);
        }
        super.layout();
    }

    @Override
    public final void onAction(Object value)
    {
        // The color travels as the "color" extra, sent with mActionId and -1.
        Intent intent = new Intent();
        intent.putExtra("color", this.selectedColor);
        // Only an ActionFrameWorkActivity context gets changeColor; the listeners are told in
        // either case.
        if ((this.mContext != null) && ((this.mContext instanceof ActionFrameWorkActivity)))
            ((ActionFrameWorkActivity)this.mContext).changeColor(this.mActionId, -1, intent);
        if (this.mListeners != null)
        {
            // Only ValueChangeListener instances hear of the change, with the color and this
            // item's id; other listener types are skipped.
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
        // A null value leaves the current highlight and selectedColor as they are.
        if (value != null)
        {
            if (this.selectedView != null)
                this.selectedView.setSelected(false);
            // While the grid is hidden, the value reaches only the superclass; selectedColor is
            // not updated, and getSelected then returns the superclass value too.
            if ((this.container != null) && (this.container.isShown()))
            {
                this.selectedColor = ((Integer)value).intValue();
                // The first palette index whose color equals the value exactly, alpha included, is
                // highlighted. If none matches, no swatch stays highlighted, but selectedColor
                // still holds the value.
                for (int i = 0; i < this.colors.length; i++)
                {
                    if (this.selectedColor != this.colors[i])
                        continue;
                    this.colorViews.get(i).setSelected(true);
                    return;
                }
            }
        }
    }

    @Override
    public final Object getSelected()
    {
        // While the grid is shown, the color held here is reported; otherwise the superclass value
        // is used.
        if ((this.container != null) && (this.container.isShown()))
            return Integer.valueOf(this.selectedColor);
        return super.getSelected();
    }

    /**
     * One fixed-size swatch that paints its color inset inside a background drawable and forwards
     * clicks to the item that owns it.
     */
    public static class ColorView extends View
    {
        final BasicColorChooserItem item;
        int color;
        private int height;
        private Paint paint;
        private RectF rect = new RectF();
        private Resources resources;
        /**
         * Picks the insets in onDraw; with its starting value 1, the fill is inset by the stroke
         * width on all four sides.
         */
        private int style = 1;
        private int width;

        public ColorView(BasicColorChooserItem item, Context context, int color)
        {
            super(context);
            this.item = item;
            this.resources = context.getResources();
            this.color = color;
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.width = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_width);
            this.height = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_height);
            // A color of 0 gets its own background, and the click handler ignores such a swatch.
            if (this.color == 0)
                setBackgroundResource(R.drawable.sp_colorchooser_colorview_recentcolor_bg);
            else
                setBackgroundResource(R.drawable.sp_colorchooser_colorview_bg_normal);
            setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View view)
                {
                    // Clicks on a 0-color swatch do nothing, so a click can never make 0 the
                    // selectedColor.
                    if (ColorView.this.color != 0)
                    {
                        BasicColorChooserItem owner = ColorView.this.item;
                        if (owner.selectedView != null)
                            owner.selectedView.setSelected(false);
                        // The old view must be cleared first, because this call replaces
                        // selectedView with this view.
                        ColorView.this.setSelected(true);
                        owner.selectedColor = ColorView.this.color;
                        owner.onAction(null);
                    }
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            int left = 0;
            super.onDraw(canvas);
            // Anti-aliasing is switched off on every draw, overriding the setting made in the
            // constructor.
            this.paint.setAntiAlias(false);
            this.paint.setColor(this.color);
            this.paint.setStyle(Paint.Style.FILL);
            int rightInset;
            int bottomInset;
            int top;
            // The insets shrink the filled rectangle from each edge and leave a border of the
            // background drawable visible; for example, a 40x40 view with a 2px stroke in style 1
            // fills (2,2)-(38,38).
            if (this.color == 0)
            {
                bottomInset = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_recentcolorview_stroke_width);
                rightInset = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_recentcolorview_stroke_width);
                top = bottomInset;
                left = rightInset;
            }
            else if ((this.style != 5) && (isSelected()))
            {
                // A selected swatch is inset on every side by the stroke width plus the selected
                // background width; for example, 2 + 3 leaves a 5px border.
                int selectedBgWidth = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_selected_bg_width);
                bottomInset = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_stroke_width) + selectedBgWidth;
                rightInset = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_selected_bg_width) + this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_stroke_width);
                top = bottomInset;
                left = rightInset;
            }
            else if (this.style == 5)
            {
                bottomInset = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_stroke_width);
                rightInset = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_stroke_width);
                top = bottomInset;
                left = rightInset;
            }
            else if (this.style == 1)
            {
                rightInset = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_stroke_width);
                left = rightInset;
                bottomInset = rightInset;
                top = rightInset;
            }
            else if (this.style == 2)
            {
                rightInset = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_stroke_width);
                bottomInset = 0;
                top = rightInset;
                left = rightInset;
            }
            else if (this.style == 3)
            {
                rightInset = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_stroke_width);
                bottomInset = 0;
                top = 0;
                left = rightInset;
            }
            else if (this.style == 4)
            {
                rightInset = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_stroke_width);
                bottomInset = rightInset;
                top = 0;
                left = rightInset;
            }
            else
            {
                // Any other style fills the whole view; left keeps its starting value of 0.
                rightInset = 0;
                bottomInset = 0;
                top = 0;
            }
            this.rect.set(left, top, getWidth() - rightInset, getHeight() - bottomInset);
            canvas.drawRect(this.rect, this.paint);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            // The measure specs are ignored and the resource size is always reported, so parent
            // constraints cannot shrink the swatch.
            setMeasuredDimension(this.width, this.height);
        }

        public void setColor(int color)
        {
            this.color = color;
            // invalidate makes the swatch redraw its fill with the new color.
            invalidate();
        }

        @Override
        public void setSelected(boolean selected)
        {
            super.setSelected(selected);
            // This view is recorded even when it is being deselected, so after a clear
            // selectedView still points here until another view is marked.
            this.item.selectedView = this;
            // The selected background applies only when style is not 5 and the view is selected.
            if ((this.style != 5) && (isSelected()))
                setBackgroundResource(R.drawable.sp_colorchooser_colorview_bg_selected);
            else
                setBackgroundResource(R.drawable.sp_colorchooser_colorview_bg_normal);
            invalidate();
        }
    }
}
