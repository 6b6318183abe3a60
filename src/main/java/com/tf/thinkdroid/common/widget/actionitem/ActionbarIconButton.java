/*
 * Image button for the action bar that runs the activity's action registered under its view id
 * when clicked, shows a pressed background while touched, and dims itself when disabled. The click
 * goes through activity.getAction, so the button's id must match the action's id.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.Action2;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ActionbarIconButton extends ImageView implements View.OnClickListener{

    private Drawable pressedDrawable;
    /**
     * One multiply filter shared by all instances; setEnabled applies it together with half alpha
     * when disabling.
     */
    private static final ColorFilter dimFilter = new PorterDuffColorFilter(
            0xffcccccc, PorterDuff.Mode.MULTIPLY);

    private ActionFrameWorkActivity activity;
    
    protected ActionbarIconButton() {
        super(null);
    }

    @Override
    public void onClick(View v) {
        Action2 action = this.activity.getAction(this.getId());
        if (action != null) {
            action.onClick(v);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // While disabled the base view never sees the event, so false is returned and no click can
        // fire.
        if (isEnabled()) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundDrawable(pressedDrawable);
                break;
            // Cancel and outside fall through into the up branch; in each case the background ends
            // cleared.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                setBackgroundDrawable(null);
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(null);
                break;
            default:
                break;
            }
            result = super.onTouchEvent(event);
        }
        return result;
    }
    
    @Override
    public void setEnabled(boolean isEnable) {
        super.setEnabled(isEnable);
        if (isEnable) {
            clearColorFilter();
            setAlpha(255);
        } else {
            setColorFilter(dimFilter);
            setAlpha(128);
        }
    }
    
}
