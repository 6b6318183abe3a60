/*
 * Acts as a toggle: each click flips the view's selected state and then reports the new state to
 * each listener in the public list through notifyGuideButtonChanged. A long click shows a tooltip
 * with the content description. Subclasses pick the initial image by overriding
 * getDefaultImageResource, which the constructor calls. The ActionComponent methods return fixed
 * values or do nothing.
 */
package com.tf.thinkdroid.spopup.v2.item.tab;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.ActionComponent;
import com.tf.thinkdroid.spopup.v2.container.ItemSelectionListener;

import java.util.ArrayList;
import java.util.Iterator;

public class GuideButton extends ImageView implements View.OnClickListener, View.OnLongClickListener, ActionComponent {
    
    public ArrayList listeners = null; 
    protected Context context;
    
    public GuideButton(Context context) {
        super(context);

        this.context = context;
        
        this.listeners = new ArrayList(1);
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
        
        // This overridable call runs during construction, before a subclass's own fields are set,
        // so an override must not depend on them; -1 leaves the image cleared with id 0.
        int defResourceId = getDefaultImageResource();
        if(defResourceId != -1) {
            this.setImageResource(defResourceId);
        } else {
            this.setImageResource(0);
        }

        this.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    
    @SuppressWarnings("static-method")
    public int getDefaultImageResource() {
        return -1;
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
        
        // The state is flipped before listeners run, so a listener that reads isSelected sees the
        // same value it was passed.
        if (view.isSelected()) {
            view.setSelected(false);
            if (this.listeners != null) {
                Iterator iter = this.listeners.iterator();
                while (iter.hasNext()) {
                    ItemSelectionListener listener = (ItemSelectionListener)iter.next();
                    listener.notifyGuideButtonChanged(false);
                }
            }
        } else {
            view.setSelected(true);
            if (this.listeners != null) {
                Iterator iter = this.listeners.iterator();
                while (iter.hasNext()) {
                    ItemSelectionListener listener = (ItemSelectionListener)iter.next();
                    listener.notifyGuideButtonChanged(true);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        
        // Uses getContentDescription, so a subclass override such as PinButton's decides the
        // tooltip text.
        DisplayUtils.showToolTip(this.context, view, this.getContentDescription());
        
        // Returning true consumes the long press, so no click follows and the selected state is
        // left as it was.
        return true;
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
