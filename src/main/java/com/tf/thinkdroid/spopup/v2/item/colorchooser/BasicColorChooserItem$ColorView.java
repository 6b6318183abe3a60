package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.tf.thinkdroid.R;

/**
 * One color swatch; color 0 is an empty slot that draws with its own background and ignores
 * clicks.
 */
public class BasicColorChooserItem$ColorView extends View
{
    final BasicColorChooserItem item;
    int color;
    private int height;
    private Paint paint;
    private RectF rect = new RectF();
    private Resources resources;
    private int style = 1;
    private int width;

    public BasicColorChooserItem$ColorView(BasicColorChooserItem item, Context context, int color)
    {
        super(context);
        this.item = item;
        this.resources = context.getResources();
        this.color = color;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.width = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_width);
        this.height = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_height);
        if (this.color == 0)
            setBackgroundResource(R.drawable.sp_colorchooser_colorview_recentcolor_bg);
        else
            setBackgroundResource(R.drawable.sp_colorchooser_colorview_bg_normal);
        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                // Taps on a swatch with color 0 do nothing.
                if (BasicColorChooserItem$ColorView.this.color != 0)
                {
                    BasicColorChooserItem owner = BasicColorChooserItem$ColorView.this.item;
                    if (owner.selectedView != null)
                        owner.selectedView.setSelected(false);
                    BasicColorChooserItem$ColorView.this.setSelected(true);
                    owner.selectedColor = BasicColorChooserItem$ColorView.this.color;
                    // The owner's selectedColor must be set before onAction, because onAction
                    // sends that field.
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
        // This turns off the antialiasing set in the constructor, so the fill has hard edges.
        this.paint.setAntiAlias(false);
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        int rightInset;
        int bottomInset;
        int top;
        // The fill is inset inside the border drawable; the selected state also leaves room for
        // the selection ring. For example, a stroke of 1 and a ring of 2 give a 3 px inset on
        // every side.
        if (this.color == 0)
        {
            bottomInset = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_recentcolorview_stroke_width);
            rightInset = this.resources.getDimensionPixelSize(R.dimen.sp_standardcolor_recentcolorview_stroke_width);
            top = bottomInset;
            left = rightInset;
        }
        else if ((this.style != 5) && (isSelected()))
        {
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
            rightInset = 0;
            bottomInset = 0;
            top = 0;
        }
        this.rect.set(left, top, getWidth() - rightInset, getHeight() - bottomInset);
        canvas.drawRect(this.rect, this.paint);
    }

    /**
     * The size always comes from dimension resources and ignores the parent's measure specs.
     */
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
        // Every call records this view as the owner's selectedView, even when deselecting.
        this.item.selectedView = this;
        if ((this.style != 5) && (isSelected()))
            setBackgroundResource(R.drawable.sp_colorchooser_colorview_bg_selected);
        else
            setBackgroundResource(R.drawable.sp_colorchooser_colorview_bg_normal);
        invalidate();
    }
}
