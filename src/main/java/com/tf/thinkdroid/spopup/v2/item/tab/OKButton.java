/*
 * A confirm button for the tab bar that shows a fixed done image over the shared button background
 * and, on click, calls onOkPressed on each listener in the public list. The value passed is the
 * negation of the view's selected state at click time, and the button never changes that state.
 * The ActionComponent methods return fixed values or do nothing.
 */
package com.tf.thinkdroid.spopup.v2.item.tab;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.ActionComponent;
import com.tf.thinkdroid.spopup.v2.container.ItemSelectionListener;

import java.util.ArrayList;
import java.util.Iterator;

public class OKButton extends ImageButton implements View.OnClickListener, ActionComponent {

    private Context context = null;
    /**
     * Raw list filled by callers; onClick casts each element to ItemSelectionListener and skips
     * the loop if the field is set to null.
     */
    public ArrayList listeners = null;

    public OKButton(Context context) {
        super(context);

        this.listeners = new ArrayList(1);
        this.context = context;
        Resources res = getResources();
        int btnSize = res.getDimensionPixelSize(R.dimen.sp_ok_button_size);
        this.setContentDescription(this.context.getString(R.string.ok));
        this.setImageResource(R.drawable.sp_caption_done);
        // Height is fixed to the button-size dimension, while width wraps the image but never
        // falls below that size because of setMinimumWidth, so the button is at least square.
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                btnSize));
        this.setMinimumWidth(btnSize);
        this.setMinimumHeight(btnSize);

        this.setBackgroundResource(R.drawable.sp_tabbar_ok_cancel_button_bg);
        this.setOnClickListener(this);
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
        return true;
    }

    // OnClickListener
    @Override
    public void onClick(View view) {
        // A selected view sends false and an unselected one sends true.
        if (view.isSelected()) {
            if (this.listeners != null) {
                Iterator iter = this.listeners.iterator();
                while (iter.hasNext()) {
                    ItemSelectionListener listener = (ItemSelectionListener)iter.next();
                    listener.onOkPressed(false);
                }
            }
        } else {
            if (this.listeners != null) {
                Iterator iter = this.listeners.iterator();
                while (iter.hasNext()) {
                    ItemSelectionListener listener = (ItemSelectionListener) iter.next();
                    listener.onOkPressed(true);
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
        // Every instance reports -1 regardless of setActionId.
        return -1;
    }

    @Override
    public void onComponenetStateChanged(ComponentStates states, Object... params) {
    }
}
