/*
 * Extends the toolbar's two-part button so that a tap on its arrow reports the button's current
 * value, together with its action id, to its value listeners.
 */
package com.tf.thinkdroid.write.ni.widget.item;

import android.content.Context;
import android.view.View;

import com.tf.thinkdroid.spopup.v2.ValueChangeListener;
import com.tf.thinkdroid.spopup.v2.item.TwoPartButtonItem2;

/**
 * The editor's format toolbar button in two parts (underline, font color, bullets, numbering): the
 * icon applies the value the button holds; once the button stands in the toolbar (setClick), its
 * arrow tells the value listeners the held value, which open the button's popup tab.
 */
public class WriteEditorTwoPartButtonItem extends TwoPartButtonItem2 {

	public WriteEditorTwoPartButtonItem(Context context, int actionId, int iconId, int itemType,
			String description) {
		super(context, actionId, iconId, itemType, description);
	}

	/** The arrow hands the held value and this button's action id to the value listeners. */
	public void setClick() {
		if (getView() == null) {
			// The view is laid out first when it is missing, so setClick can run before the button
			// has been shown.
			layout();
		}
		mArrowContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The value is read at click time, not when setClick runs: list items report their
				// object, others their int value boxed.
				Object value = mItemType == LIST_ITEM ? mObject : Integer.valueOf(mValue);
				if (mListeners == null) {
					return;
				}
				for (Object listener : mListeners) {
					if (listener instanceof ValueChangeListener) {
						((ValueChangeListener) listener).onValueChanged(value, mActionId);
					}
				}
			}
		});
	}
}
