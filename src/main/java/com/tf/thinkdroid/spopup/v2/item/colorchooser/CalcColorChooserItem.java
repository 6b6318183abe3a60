/*
 * Lays out a centered grid of rounded color swatches from SPopupResources, six per row, links
 * keyboard focus between neighbouring swatches, and reports the picked color. layout must run
 * before getView returns the container. A click on a ColorView clears the previous selection,
 * marks itself, stores its color in selectedColor and calls onAction, which passes that color to
 * the hosting ActionFrameWorkActivity and to each ValueChangeListener. setSelected on the item
 * matches a stored color against the palette without its alpha, and does so only while the grid is
 * on screen.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.view.Gravity;

public final class CalcColorChooserItem extends ActionItem
{
    private int[] colors;
    private SparseArray<CalcColorChooserItem.ColorView> colorViews;
    private LinearLayout container;
    private int columns = 6;
    private Resources resources;
    View selectedView;
    int selectedColor = 0;

    public CalcColorChooserItem(Context context, int id)
    {
        super(context, id);
        this.mContext = context;
        this.resources = context.getResources();
        this.colors = SPopupResources.getCalcColorChooserColors(context);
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
        this.container.setOrientation(LinearLayout.VERTICAL);
        // The width fills the parent, the height wraps the rows, and gravity centers the grid.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        this.container.setLayoutParams(containerParams);
        LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams spacedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (LayoutDirectionUtil.isRtl(this.mContext))
            spacedParams.leftMargin = this.resources.getDimensionPixelSize(R.dimen.sp_calccolor_horizontal_space);
        else
            spacedParams.rightMargin = this.resources.getDimensionPixelSize(R.dimen.sp_calccolor_horizontal_space);
        LinearLayout row = null;
        this.colorViews = new SparseArray<CalcColorChooserItem.ColorView>();
        for (int i = 0; i < this.colors.length; i++)
        {
            if (i % this.columns == 0)
            {
                row = new RTLSupportLinearLayout(this.mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each row is centered.
                rowParams.gravity = Gravity.CENTER_HORIZONTAL;
                if (i == 0)
                    rowParams.topMargin = this.resources.getDimensionPixelSize(R.dimen.sp_calccolor_top_margin);
                // Inside this block i is always a multiple of 6, so every row, the last included,
                // gets the vertical gap below it.
                if (i % 6 == 0)
                    rowParams.bottomMargin = this.resources.getDimensionPixelSize(R.dimen.sp_calccolor_vertical_space);
                this.container.addView(row, rowParams);
            }
            CalcColorChooserItem.ColorView colorView = new CalcColorChooserItem.ColorView(this, this.mContext, this.colors[i]);
            this.colorViews.append(i, colorView);
            // Each swatch takes the id at the same index of the resource id list, so that list
            // must be at least as long as the palette; it is fetched again for each lookup.
            int viewId = SPopupResources.getCalcColorChooserColorIds(this.mContext)[i];
            colorView.setId(viewId);
            // Right focus goes to the next palette index even across rows, for example from the
            // last swatch of row one to the first of row two; the final swatch gets no right link.
            if (i + 1 < this.colors.length)
                colorView.setNextFocusRightId(SPopupResources.getCalcColorChooserColorIds(this.mContext)[(i + 1)]);
            if (i - 1 > 0)
                colorView.setNextFocusLeftId(SPopupResources.getCalcColorChooserColorIds(this.mContext)[(i - 1)]);
            // The last view of a row gets no trailing spacing.
            row.addView(colorView, (i + 1) % this.columns == 0 ? lastParams : spacedParams);
        }
        super.layout();
    }

    @Override
    public final void onAction(Object value)
    {
        Intent intent = new Intent();
        intent.putExtra("color", this.selectedColor);
        // Only an ActionFrameWorkActivity context gets changeColor, with mActionId, -1 and the
        // color in the "color" extra.
        if ((this.mContext != null) && ((this.mContext instanceof ActionFrameWorkActivity)))
            ((ActionFrameWorkActivity)this.mContext).changeColor(this.mActionId, -1, intent);
        if (this.mListeners != null)
        {
            // Only ValueChangeListener instances are told, with the color and this item's id;
            // other listeners are skipped.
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
        // A null value leaves the highlight and selectedColor untouched.
        if (value != null)
        {
            if (this.selectedView != null)
                this.selectedView.setSelected(false);
            // While the grid is hidden, only the superclass gets the value, and getSelected
            // reports the superclass value.
            if ((this.container != null) && (this.container.isShown()))
            {
                int color = ((Integer)value).intValue();
                this.selectedColor = color;
                // Palette entries are opaque, so compare without the alpha of the stored value.
                if (this.selectedColor != 0)
                    color = Color.rgb(0xFF & color >> 16, 0xFF & color >> 8, 0xFF & color);
                // Example: 0x80FF0000 becomes 0xFFFF0000 and highlights the first palette entry
                // equal to that, while selectedColor keeps 0x80FF0000; if nothing matches, nothing
                // is highlighted.
                for (int i = 0; i < this.colors.length; i++)
                {
                    if (color != this.colors[i])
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
     * One fixed-size, focusable swatch that draws a rounded fill and border and forwards clicks to
     * its item; here a 0-color swatch is clickable too.
     */
    public static class ColorView extends View
    {
        final CalcColorChooserItem item;
        int color;
        private Bitmap colorNextFocus;
        private int height;
        private Paint paint;
        private float radius;
        private RectF rect = new RectF();
        private Resources resources;
        private Bitmap selectedBitmap;
        private int width;

        public ColorView(CalcColorChooserItem item, Context context, int color)
        {
            super(context);
            this.item = item;
            this.resources = context.getResources();
            this.color = color;
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.width = this.resources.getDimensionPixelSize(R.dimen.sp_calccolor_colorview_width);
            this.height = this.resources.getDimensionPixelSize(R.dimen.sp_calccolor_colorview_height);
            this.radius = this.resources.getDimensionPixelSize(R.dimen.sp_colorview_item_radius);
            // Both bitmaps are decoded separately for every swatch when it is created.
            this.colorNextFocus = BitmapFactory.decodeResource(this.resources, R.drawable.sp_colorview_none);
            this.selectedBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.sp_color_selected);
            // Being focusable lets the next-focus ids set in layout move focus between swatches.
            setFocusable(true);
            setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View view)
                {
                    // The old selection is cleared before this one is marked, because setSelected
                    // replaces selectedView.
                    CalcColorChooserItem owner = ColorView.this.item;
                    if (owner.selectedView != null)
                        owner.selectedView.setSelected(false);
                    ColorView.this.setSelected(true);
                    owner.selectedColor = ColorView.this.color;
                    owner.onAction(null);
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            this.paint.setColor(this.color);
            this.paint.setStyle(Paint.Style.FILL);
            // A color of 0 draws the sp_colorview_none bitmap at the top-left corner in place of
            // the fill and border.
            if (this.color == 0)
            {
                canvas.drawBitmap(this.colorNextFocus, 0.0F, 0.0F, null);
            }
            else
            {
                // The fill and the border use one rounded rectangle covering the whole view; the
                // stroke is centered on its edge, so half of it falls outside the view.
                this.rect.set(0.0F, 0.0F, getWidth(), getHeight());
                canvas.drawRoundRect(this.rect, this.radius, this.radius, this.paint);
                this.paint.setColor(this.resources.getColor(R.color.colorview_border));
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_stroke_width));
                canvas.drawRoundRect(this.rect, this.radius, this.radius, this.paint);
                // Focus draws the same bitmap as selection, centered from the measured size; for
                // example, a 40x40 view and a 24x24 bitmap place it at (8,8).
                if (isSelected())
                {
                    int x = (this.width - this.selectedBitmap.getWidth()) / 2;
                    int y = (this.height - this.selectedBitmap.getHeight()) / 2;
                    canvas.drawBitmap(this.selectedBitmap, x, y, null);
                }
                else if (isFocused())
                {
                    int x = (this.width - this.selectedBitmap.getWidth()) / 2;
                    int y = (this.height - this.selectedBitmap.getHeight()) / 2;
                    canvas.drawBitmap(this.selectedBitmap, x, y, null);
                }
            }
            // reset clears the color, style and stroke width set during this draw.
            this.paint.reset();
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            // The specs are ignored, so the swatch always takes its resource size.
            setMeasuredDimension(this.width, this.height);
        }

        public void setColor(int color)
        {
            this.color = color;
            invalidate();
        }

        @Override
        public void setSelected(boolean selected)
        {
            super.setSelected(selected);
            // Every call records this view as selectedView; only isSelected decides whether onDraw
            // shows the selected bitmap.
            this.item.selectedView = this;
            invalidate();
        }
    }
}
