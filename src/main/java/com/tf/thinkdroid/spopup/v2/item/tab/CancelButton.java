/*
 * Draws a square close control for the tab bar and turns a click into an onCancelPressed call on
 * each listener in the public list. Its size comes from the shared button-size dimension, and its
 * X is painted in onDraw over the background. The value passed is the negation of the view's
 * selected state at click time, and the button never changes that state itself. The
 * ActionComponent methods return fixed values or do nothing.
 */
package com.tf.thinkdroid.spopup.v2.item.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.ActionComponent;
import com.tf.thinkdroid.spopup.v2.container.ItemSelectionListener;

import java.util.ArrayList;
import java.util.Iterator;

public class CancelButton extends ImageButton implements View.OnClickListener, ActionComponent {
    
    private Context context = null;
    /**
     * Callers add to this raw list directly; onClick casts every element to ItemSelectionListener
     * and skips the loop if the field is set to null.
     */
    public ArrayList listeners = null; 

    public CancelButton(Context context) {
        super(context);
        
        this.listeners = new ArrayList(1);
        this.context = context;
        
        final Resources res = getResources();
        // Only minimum width and height are set here, with no layout params, so the parent's
        // layout params decide the final size above that minimum.
        final int size = res.getDimensionPixelSize(R.dimen.sp_ok_button_size);
        this.setMinimumWidth(size);
        this.setMinimumHeight(size);

        this.setBackgroundResource(R.drawable.sp_tabbar_ok_cancel_button_bg);
        this.setOnClickListener(this);
        
        setContentDescription(res.getString(R.string.close));
    }

    private Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        
        // super.onDraw is not called, so no ImageView drawable is drawn; only the background,
        // which View.draw paints before onDraw, and the cross are shown.
        Resources res = getResources();
        int btnSize = res.getDimensionPixelSize(R.dimen.sp_ok_button_size);
        int crossDrawSize = res.getDimensionPixelSize(R.dimen.sp_cancel_button_draw_x_size);
        // Centres the cross in the button square: a 48 px button with a 24 px cross gives an
        // offset of 12, so the strokes run from (12,12) to (36,36) and from (36,12) to (12,36).
        int offset = (btnSize - crossDrawSize) / 2;
        paint.setColor(res.getColor(R.color.sp_tabbar_cancel_btn_color));
        paint.setStrokeWidth(3);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawLine(offset, offset, btnSize - offset, btnSize - offset, paint);
        canvas.drawLine(btnSize - offset, offset, offset, btnSize - offset, paint);
    }
    

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void layout() {
    }

    @Override
    public void releaseLayout() {
    }

    @Override
    public boolean isLayouted() {
        // Always true, so a container never waits for a layout pass on this button.
        return true;
    }
    
    // OnClickListener
    @Override
    public void onClick(View view) {
        if (view.isSelected()) {
            if (this.listeners != null) {
                Iterator iter = this.listeners.iterator();
                while (iter.hasNext()) {
                    ItemSelectionListener listener = (ItemSelectionListener)iter.next();
                    listener.onCancelPressed(false);
                }
            }
        } else {
            if (this.listeners != null) {
                Iterator iter = this.listeners.iterator();
                while (iter.hasNext()) {
                    ItemSelectionListener listener = (ItemSelectionListener)iter.next();
                    listener.onCancelPressed(true);
                }
            }
        }
    }

    @Override
    public Object getSelected() {
        return null;
    }

    @Override
    public void setSelected(Object obj) {
    }
    
    public void setSingleEnabled(boolean enabled) {
        
    }

    public void setActionId(int actionId) {
        
    }

    @Override
    public int getActionId() {
        return -1;
    }

    @Override
    public void onComponenetStateChanged(ComponentStates states, Object...params) {
        
    }
}
