/*
 * On each click, steps the picker's value down once, then rechecks which buttons stay enabled.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;

final class DecreaseClickListener implements View.OnClickListener
{
	final NumberPicker picker;
	
	DecreaseClickListener(NumberPicker picker)
	{
		super();
		this.picker = picker;
	}
	
	public void onClick(View v)
	{
		picker.changeValue(false);

		picker.updateButtons();
	}
}
