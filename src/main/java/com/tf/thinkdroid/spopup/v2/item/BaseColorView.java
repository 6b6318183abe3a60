/*
 * Draws one rounded colour square for a swatch row: the constructor sizes it from the row's
 * resources and wires click handling, onMeasure reports that fixed size, and onDraw paints a
 * filled rounded rectangle and then a stroked outline in the same bounds. setColor swaps the fill
 * and forces a redraw.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import android.view.Gravity;

/**
 * Size, border and paint are protected so subclasses can resize the square and reuse them in their
 * own onDraw.
 */
class BaseColorView extends View {
    protected float border;
    final SwatchRowItem owner;
    protected int width;
    protected int height;
    protected Integer color;
    protected int itemWidth;
    protected int wideItemWidth;
    protected Paint paint;
    View.OnClickListener clickListener;
    private RectF bounds;

    public BaseColorView(SwatchRowItem row, Context context, Integer color) {
        super(context);
        this.owner = row;
        this.paint = new Paint();
        this.itemWidth = this.owner.resources.getDimensionPixelSize(R.dimen.sp_colorview_size);
        this.wideItemWidth = this.owner.resources.getDimensionPixelSize(R.dimen.sp_wvga_colorview_size);
        this.clickListener = new BaseColorViewClickListener(this);
        this.bounds = new RectF();
        // A null colour is stored as 0, which Android reads as fully transparent.
        if(color == null) {
            this.color = 0;
        } else {
            this.color = color;
        }

        // Tablets get the wide width while height always uses the normal item size, so tablet
        // squares come out wider than tall.
        this.width = DisplayUtils.isTablet(context)?this.wideItemWidth:this.itemWidth;
        this.height = this.itemWidth;
        this.border = row.resources.getDimension(R.dimen.sp_colorview_item_border);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.width, this.height);
        params.gravity = Gravity.CENTER;
        this.setLayoutParams(params);
        this.setBackgroundResource(R.drawable.sp_colorview_focused_bg);
        this.setOnClickListener(this.clickListener);
        this.setFocusable(true);
    }

    /**
     * Ignores the parent's measure specs, so the view is always exactly width by height pixels
     * even if the parent offers less.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(this.width, this.height);
    }

    public void setColor(Integer color) {
        this.color = color;
        this.invalidate();
    }

    /**
     * Fill and outline share the same bounds and radius; the outline is drawn second so it sits on
     * top of the fill edge.
     */
    public void onDraw(Canvas canvas) {
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.color.intValue());
        this.paint.setStyle(Paint.Style.FILL);
        // Insetting by border on every side keeps the stroke inside the view instead of being
        // clipped at its edges.
        this.bounds.set(this.border, this.border, (float)this.getWidth() - this.border, (float)this.getHeight() - this.border);
        canvas.drawRoundRect(this.bounds, this.owner.resources.getDimension(R.dimen.sp_colorview_item_radius), this.owner.resources.getDimension(R.dimen.sp_colorview_item_radius), this.paint);
        this.paint.setColor(this.owner.resources.getColor(R.color.colorview_border));
        this.paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(this.bounds, this.owner.resources.getDimension(R.dimen.sp_colorview_item_radius), this.owner.resources.getDimension(R.dimen.sp_colorview_item_radius), this.paint);
    }
}
