/*
 * Shows the currently chosen colour as a wider swatch at the start of a swatch row. It reuses the
 * base square's sizing and paint but overrides width, margin, click and long-click behaviour. A
 * click tells every ItemSelectedListener in the row that the row was chosen, using index -1, and
 * onDraw adds a diagonal line when the colour is transparent. The row's listeners, id, context and
 * resources are shared with the row object.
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
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

import java.util.Iterator;

final class ColorSwatchView extends BaseColorView {
    final SwatchRowItem swatchRow;
    private int swatchWidth;
    private RectF bounds;

    public ColorSwatchView(SwatchRowItem row, Context context, Integer color) {
        super(row, context, color);
        this.swatchRow = row;
        // The swatch's own width replaces the base width on phones; tablets keep the wide item
        // width, and the height stays the normal item size.
        this.swatchWidth = this.swatchRow.resources.getDimensionPixelSize(R.dimen.sp_colorchageview_width);
        this.bounds = new RectF();
        this.width = DisplayUtils.isTablet(context)?this.wideItemWidth:this.swatchWidth;
        this.height = this.itemWidth;
        // The layout params were set by the base constructor, so this cast is to the LinearLayout
        // params created there.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.getLayoutParams();
        // The spacing goes on the side that faces the next square: the left margin in
        // right-to-left layouts, the right margin otherwise.
        if(LayoutDirectionUtil.isRtl(row.context)) {
            params.leftMargin = (int)row.resources.getDimension(R.dimen.sp_colorchageview_right_margin);
        } else {
            params.rightMargin = (int)row.resources.getDimension(R.dimen.sp_colorchageview_right_margin);
        }

        this.setLayoutParams(params);
        // Replaces the click listener set by the base constructor.
        this.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ColorSwatchView swatch = ColorSwatchView.this;
                if(swatch.swatchRow.mListeners != null) {
                    Iterator iterator = swatch.swatchRow.mListeners.iterator();

                    while(iterator.hasNext()) {
                        ItemListener listener = (ItemListener)iterator.next();
                        if(listener instanceof ItemSelectedListener) {
                            ItemSelectedListener selectedListener = (ItemSelectedListener)listener;
                            // Index -1 marks the swatch itself rather than a particular square,
                            // and the row id says which row fired.
                            selectedListener.onItemSelected(-1, swatch.swatchRow.mId);
                        }
                    }

                }
            }
        });
        this.setOnLongClickListener(new ColorSwatchLongClickListener(this, row));
    }

    public final void setColor(Integer color) {
        super.setColor(color);
    }

    public final Integer getColor() {
        return this.color;
    }

    /**
     * Unlike the base drawing, a null colour is tolerated here and painted as transparent (0).
     */
    public final void onDraw(Canvas canvas) {
        this.paint.setAntiAlias(true);
        if(this.color == null) {
            this.paint.setColor(0);
        } else {
            this.paint.setColor(this.color.intValue());
        }

        this.paint.setStyle(Paint.Style.FILL);
        this.bounds.set(this.border, this.border, (float)this.getWidth() - this.border, (float)this.getHeight() - this.border);
        canvas.drawRoundRect(this.bounds, this.swatchRow.resources.getDimension(R.dimen.sp_colorview_item_radius), this.swatchRow.resources.getDimension(R.dimen.sp_colorview_item_radius), this.paint);
        this.paint.setColor(this.swatchRow.resources.getColor(R.color.colorview_border));
        this.paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(this.bounds, this.swatchRow.resources.getDimension(R.dimen.sp_colorview_item_radius), this.swatchRow.resources.getDimension(R.dimen.sp_colorview_item_radius), this.paint);
        // A transparent swatch is marked with a diagonal line.
        if(this.color != null && this.color.intValue() == 0) {
            this.paint.setColor(this.swatchRow.resources.getColor(R.color.colorchangeview_none_line));
            // Half the corner radius, so the line starts and ends inside the rounded corners
            // instead of crossing them.
            int inset = this.swatchRow.resources.getDimensionPixelSize(R.dimen.sp_colorview_item_radius) / 2;
            // In right-to-left layouts the line runs from top-left to bottom-right with a 2 dp
            // stroke; otherwise it runs from bottom-left to top-right with the resource stroke
            // width.
            if(LayoutDirectionUtil.isRtl(this.swatchRow.context)) {
                this.paint.setStrokeWidth((float)DisplayUtils.dpToPx(this.swatchRow.context, 2));
                canvas.drawLine((float)(inset + 0) + this.border, (float)(inset + 0) + this.border, (float)this.getWidth() - (float)inset - this.border, (float)this.getHeight() - (float)inset - this.border, this.paint);
            } else {
                this.paint.setStrokeWidth(this.swatchRow.resources.getDimension(R.dimen.sp_colorview_emptycolor_border));
                canvas.drawLine((float)(inset + 0) + this.border, (float)this.getHeight() - (float)inset - this.border, (float)this.getWidth() - (float)inset - this.border, (float)(inset + 0) + this.border, this.paint);
            }
        }

        // Resetting returns the paint to its defaults, so the stroke width set for the diagonal
        // does not carry over into the next outline.
        this.paint.reset();
    }
}
