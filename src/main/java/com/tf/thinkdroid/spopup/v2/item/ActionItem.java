package com.tf.thinkdroid.spopup.v2.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.common.app.ActionListener;
import com.tf.thinkdroid.common.spopup.PopupActionHandler;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.AbstractItem;
import com.tf.thinkdroid.spopup.v2.ComponentStates;

public abstract class ActionItem extends AbstractItem implements SPopupItem{
	/**
	 * Member variable for holding context.
	 */
	public Context mContext = null;

	/**
	 * Action item name for showing action information with toast and for accessibility support.
	 */
	protected String mActionName = null;

	/**
	 * Constructor must be called with an int type actionId.
	 *
	 * @param mActionId ActionId.
	 */
	protected ActionItem(Context c, int mActionId) {
		// Without a name, mActionName becomes the literal text "null", not a null reference. That
		// text is then used in toasts.
		this(c, "null", mActionId);
		
	}

	/**
	 * Constructor must be called with an int type actionId.
	 * 
	 * @param mActionId
	 * 			ActionId.
	 */
	protected ActionItem(Context c, String name, int mActionId) {
		this.mContext = c;
		this.mActionId = mActionId;
		this.mActionName = name;
	}

	/**
	 * Passes this item's action to the context's action performer.
	 */
	public void onAction(final Object userData) {
		onAction(mContext, mActionId, userData);
	}
	
	/**
	 * Passes the action to the context's action performer.
	 */
	public static void onAction(Context context, int mActionId, Object obj) {
		// Any exception thrown while the action is performed is swallowed here. The stack trace is
		// printed only in debug builds.
		try {
			// The context must both implement ActionListener and be an Activity. Otherwise the
			// cast fails and the action is dropped silently.
			if (context instanceof com.tf.thinkdroid.common.app.ActionListener) {
				com.tf.thinkdroid.common.app.ActionListener actionListener = (com.tf.thinkdroid.common.app.ActionListener) context;
				PopupActionHandler actionPerformer = actionListener.getActionPerformer();

				if (actionPerformer != null) {
					// A null extra selects performAction, and any other extra selects
					// performActionWithExtras.
					if (obj == null) {
						actionPerformer.performAction((Activity) actionListener, mActionId);
					} else {
						actionPerformer.performActionWithExtras((Activity) actionListener, obj, mActionId);
					}
				}
			}
		} catch (Exception e) {
			if (DebugLog.isDebug()) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getActionId() {
		return mActionId;
	}

	/**
	 * @param contentDescription Content description of this item. Null accept.
	 */
	public void setContentDescription(String contentDescription) {
		mActionName = contentDescription;
	}

	/**
	 * Nullable.
	 *
	 * @return Content description of this item. Not null except you does unused setContentDescription()
	 */
	public String getContentDescription(String contentDescription) {
		return mActionName;
	}

	@Override
	public void onComponenetStateChanged(ComponentStates state, Object... changeComponents) {
	}


	/**
	 * Default behavior for show toast message.
	 */
	public void showToast(View mParent) {
		DisplayUtils.showToast(mContext, mParent, mActionName);
	}
}
