/*
 * Base for a tappable popup item view that hands its view id, set from the action id, to the host
 * activity's action handler when clicked. Subclasses supply the selected and default backgrounds.
 * Touch handling shows the selected drawable while pressed and restores it on release. setSelected
 * posts the background change and updates the selected state at once.
 */
package com.tf.thinkdroid.spopup.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.PopupActionHandler;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class SPopupItem extends LinearLayout implements View.OnClickListener,
						View.OnLongClickListener{

	protected Activity activity;
	protected String label;

	protected boolean autoBackable;

	/**
	 * Multiplies each color channel of whatever it is applied to by the constant, darkening it;
	 * one instance is shared by all items.
	 */
	protected static final ColorFilter disabledFilter = new PorterDuffColorFilter(0xffcccccc, PorterDuff.Mode.MULTIPLY);

	/**
	 * Setup happens only when the context is an Activity; with any other context activity stays
	 * null, no id or listeners are set, and onClick never performs an action.
	 */
	public SPopupItem(Context context, int actionId, String label) {
		super(context);

		if (context instanceof Activity) {
			this.activity = (Activity) context;
			this.label = label;

			this.setId(actionId);
			this.setOnClickListener(this);

			this.setLongClickable(true);
			this.setOnLongClickListener(this);
		}
	}

	public abstract void setSelected(Object obj);

	@Override
	@SuppressWarnings("deprecation")
	public void setSelected(boolean selected) {
		// Proceeds when the state actually changes, and on every deselect even if already
		// deselected, so a repeated false re-applies the default background while a repeated true
		// is ignored.
		if (this.isSelected() != selected || !selected) {
			if (selected) {
				// Background swaps are posted to the view's message queue and run after this call
				// returns, while super.setSelected below updates the state immediately.
				this.post(new Runnable() {
					@Override
					public void run() {
						SPopupItem.this.setBackgroundDrawable(SPopupItem.this.getSelectedDrawable());
					}
				});
			} else {
				this.post(new Runnable() {
					@Override
					public void run() {
						SPopupItem.this.setBackgroundDrawable(SPopupItem.this.getDefaultDrawable());
					}
				});
			}
			super.setSelected(selected);
		}
	}

	public abstract Drawable getSelectedDrawable();

	public abstract Drawable getDefaultDrawable();

	protected boolean autoClosable;
	protected boolean autoClosableExtra;
	/**
	 * The one-argument form always sets the extra flag to true.
	 */
	public void setAutoClosable(boolean closable) {
		this.setAutoClosable(closable, true);
	}

	public void setAutoClosable(boolean closable, boolean extra) {
		this.autoClosable = closable;
		this.autoClosableExtra = extra;
	}

	public void setAutoBackable(boolean autoBackable) {
		this.autoBackable = autoBackable;
	}

	/*************************
	 * for the event listeners
	 *************************/
	public void onClick(View v) {
		// Needs an enabled view and an ActionFrameWorkActivity host with a non-null action
		// handler; the action passed on is this view's id, set from actionId in the constructor.
		if (this.isEnabled() && this.activity instanceof ActionFrameWorkActivity) {
			PopupActionHandler actionPerformer = ((ActionFrameWorkActivity) this.activity).getActionPerformer();
			if (actionPerformer != null) {
				Object arg = null;
				if (arg == null) {
					actionPerformer.performAction(this.activity, this.getId());
				} else {
					actionPerformer.performActionWithExtras(this.activity, arg, this.getId());
				}
			}
		}
	}

	/**
	 * 
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	public boolean onLongClick(View v) {
		// Returns false so the long press is not consumed.
		return false;
	}

	/**
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// XXX: selection change to push effect
		boolean result = false;
		// When disabled, the event gets no visual feedback and is not passed to the superclass,
		// and false is returned, so the touch is not consumed here.
		if (this.isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.applyPressedBackground();
				break;
			case MotionEvent.ACTION_UP:
				this.restoreBackground();
				break;
			// Cancel or outside ends the press the same way restoreBackground does: selected
			// drawable if selected, else no background.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				if (this.isSelected()) {
					this.setBackgroundDrawable(this.getSelectedDrawable());
				} else {
					this.setBackgroundDrawable(null);
				}
				break;
			}
			result = super.onTouchEvent(event);
		}
		return result;
	}

	public void applyPressedBackground() {
		this.setBackgroundDrawable(this.getSelectedDrawable());
	}

	public void restoreBackground() {
		if (this.isSelected()) {
			this.setBackgroundDrawable(this.getSelectedDrawable());
		} else {
			this.setBackgroundDrawable(null);
		}
	}
}
