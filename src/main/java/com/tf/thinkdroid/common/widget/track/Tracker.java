/*
 * Holds the current target object, and the one before it, for an on-screen overlay drawn as a
 * Drawable. setTarget fires onTargetChanged and the optional listener only when the new target
 * differs by null-safe equals. Touch handling here does nothing and lets events pass.
 */
package com.tf.thinkdroid.common.widget.track;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public abstract class Tracker extends Drawable implements View.OnTouchListener {

	public OnTargetChangeListener mOnTargetChangeListener;
	
	private Object target;
	private Object oldTarget;

	public Object getTarget() {
		return target;
	}
	
	public Object getOldTarget() {
		return oldTarget;
	}

	public void setTarget(final Object target) {
		// oldTarget is overwritten even when the target is unchanged, so after setting the same
		// target it equals the current one.
		this.oldTarget = this.target;
		if (!this.equals(target, this.oldTarget)) {
			this.target = target;
			onTargetChanged(this.oldTarget, this.target);
		}
	}

	public void onTargetChanged(final Object oldTarget, final Object newTarget) {
		if (mOnTargetChangeListener != null) {
			mOnTargetChangeListener.onTargetChange(oldTarget, newTarget);
		}
	}
	
	public void onLayout() {
		// do nothing.
	}

	/**
	 * Null-safe comparison: two nulls are equal, null and non-null are not, and otherwise the
	 * first object's equals decides.
	 */
	protected boolean equals(final Object targetA, final Object targetB) {
		boolean result = false;
		if (targetA != null) {
			if (targetB != null) {
				result = targetA.equals(targetB);
			}
		} else {
			if (targetB == null) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// do nothing.
		return false;
	}

	public void resetTracker() {
		setTarget(null);
	}
}
