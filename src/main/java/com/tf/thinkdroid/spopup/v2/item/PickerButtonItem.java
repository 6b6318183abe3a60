/*
 * Wraps one arrow ImageButton for the number picker, with its arrow direction set by the increase
 * flag given at construction. layout() creates the button with a fixed size and icon before
 * calling ActionItem.layout(). setSingleEnabled dims and disables the button.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

/**
 * NumberPicker 에서 사용되는 버튼 item 으로 양쪽 side button 을 표시한다.
 */
public final class PickerButtonItem extends ActionItem {

	private ImageButton button;

	private boolean increase = true;

	private Resources resources;

	/**
	 * Consumes the long press and fires one ordinary click instead, so holding the button steps
	 * the value once.
	 */
	private OnLongClickListener longClickListener = new OnLongClickListener() {
		public boolean onLongClick(View v) {
		    v.performClick();
		    return true;
		}
	};

    public PickerButtonItem(Context context, int actionId, boolean increase) {
        super(context, actionId);
        this.resources = context.getResources();
        this.increase = increase;
    }


	public final View getView() {
		return button;
	}

	public final void layout() {
		button = new ImageButton(mContext);
		LayoutParams params = new LayoutParams(
				resources.getDimensionPixelSize(R.dimen.sp_numberpicker_creasebutton_width),
				resources.getDimensionPixelSize(R.dimen.sp_numberpicker_height));
		button.setLayoutParams(params);
		// The flag only picks the boolean passed to getArrowIconResource; both branches are
		// otherwise the same.
		if(increase == true)
		{
            int imgResId = SPopupResources.getArrowIconResource(mContext, true);
            button.setImageResource(imgResId);
		}
		else
		{
            int imgResId = SPopupResources.getArrowIconResource(mContext, false);
            button.setImageResource(imgResId);
		}
		button.setOnLongClickListener(longClickListener);
		super.layout();
	}

	public final void setSingleEnabled(boolean enabled) {
		// Before layout() there is no button, so only the superclass state changes; 0.45 alpha is
		// the dimmed look used for the disabled state.
		if(button != null)
		{
			if (enabled == true) {
			    button.setAlpha(1.0f);
			} else {
			    button.setAlpha(0.45f);
			}
			button.setEnabled(enabled);
		}
		super.setSingleEnabled(enabled);
	}
}
