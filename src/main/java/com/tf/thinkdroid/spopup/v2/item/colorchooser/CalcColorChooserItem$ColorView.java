package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.tf.thinkdroid.R;

/**
 * Rounded calculator swatch; color 0 draws the "none" bitmap, and a checkmark shows when selected
 * or focused.
 */
public class CalcColorChooserItem$ColorView extends View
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

    public CalcColorChooserItem$ColorView(CalcColorChooserItem item, Context context, int color)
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
        // Both bitmaps are decoded once for each swatch and drawn at their own size.
        this.colorNextFocus = BitmapFactory.decodeResource(this.resources, R.drawable.sp_colorview_none);
        this.selectedBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.sp_color_selected);
        setFocusable(true);
        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                // Unlike the basic swatch, the empty color 0 can also be picked.
                CalcColorChooserItem owner = CalcColorChooserItem$ColorView.this.item;
                if (owner.selectedView != null)
                    owner.selectedView.setSelected(false);
                CalcColorChooserItem$ColorView.this.setSelected(true);
                owner.selectedColor = CalcColorChooserItem$ColorView.this.color;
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
        // The none bitmap is drawn at the origin and is not scaled to the view.
        if (this.color == 0)
        {
            canvas.drawBitmap(this.colorNextFocus, 0.0F, 0.0F, null);
        }
        else
        {
            this.rect.set(0.0F, 0.0F, getWidth(), getHeight());
            canvas.drawRoundRect(this.rect, this.radius, this.radius, this.paint);
            this.paint.setColor(this.resources.getColor(R.color.colorview_border));
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_stroke_width));
            canvas.drawRoundRect(this.rect, this.radius, this.radius, this.paint);
            if (isSelected())
            {
                // The mark is centered using the measured size from the resources, not the drawn
                // size.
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
        // The paint is reset after drawing, so the stroke style and width set here do not carry
        // into the next draw.
        this.paint.reset();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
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
        // Every call, deselect too, makes this the owner's selectedView.
        this.item.selectedView = this;
        invalidate();
    }
}
