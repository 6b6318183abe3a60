package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.tf.thinkdroid.spopup.v2.ActionComponent;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.BackButtonItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.util.ComponentLimits;

/**
 * The action container. Its items are laid out vertically, each followed by a separator.
 */
public final class ActionContainer extends ItemContainer {

	/** The context to create views. */
	Context context = null;

	/** The children that ActionContainer has. */
	protected SparseArray actionItems = null;

	/** The separators below the items, keyed by item id. */
	public SparseArray separatorViews = null;

	/** index to the next action item. */
	private int nextId = 0;

	/** The view container. */
	private ActionContainerView view = null;

	/** The selected action id. */
	private int selectedId = -1;

	/**
	 * Constructor.
	 *
	 * @param context the context to create views
	 */
	public ActionContainer(Context context) {
		this.context = context;
		actionItems = new SparseArray(5);
		separatorViews = new SparseArray(5);
	}

	/** {@inheritDoc} */
	public void onComponenetStateChanged(ComponentStates state, Object ... params) {
		switch(state) {
		case DOCKED:
		case UNDOCKED:
			for (int index=0; index<actionItems.size(); index++) {
				// Every action item is treated as a BackButtonItem; addAction only accepts that
				// type.
				BackButtonItem item = (BackButtonItem)actionItems.valueAt(index);
				item.onComponenetStateChanged(state, params);
			} //end for
			break;
		default:
			break;
		} //end switch
	}

	/**
	 * Adds an action item. the item id would be unique among other container
	 * item ids of parent component of this container.
	 *
	 * @param item the new action item to add
	 * @return the id of <code>item</code>
	 */
	public int addAction(BackButtonItem item) {
		// item ids are spaced 14 apart, starting right after the id of this container
		int actionId = nextId * 14 + (mId + 1);
		ComponentLimits.checkComponentLimit(mId, actionId);
		actionItems.put(actionId, item);
		nextId++;

		item.setId(actionId);
		item.setParent(this);

		handoverListenerTo(item);

		this.addChildren(item);
		return actionId;
	}

	@Override
	public SPopupItem getItemByActionId(int actionId) {
		for(int i=0; i<actionItems.size(); i++) {
			BackButtonItem item = (BackButtonItem)actionItems.valueAt(i);
			if(item.getActionId() == actionId) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void setSelected(int actionId, boolean newState) {
		BackButtonItem item = null;
		// -1 means the last selected item; since selectedId then becomes -1, a second -1 call
		// finds nothing.
		if(actionId == -1) {
			item = (BackButtonItem)actionItems.get(selectedId);
		} else if(actionId < 4808) {
			item = (BackButtonItem)actionItems.valueAt(actionId - 1);
			actionId = actionItems.keyAt(actionId - 1);
		} else {
			item = (BackButtonItem)actionItems.get(actionId);
		}
		if(item != null) {
			// The key of the item is stored, so a later -1 call looks it up as a key.
			selectedId = actionId;
			item.setSelected(newState);
		}
	}

	/** {@inheritDoc} */
	public View getView() {
		return view;
	}

	/** {@inheritDoc} */
	public void layout() {
		view = new ActionContainerView(this, context);
	}

	/** {@inheritDoc} */
	public void releaseLayout() {
		view = null;
	}

	/** {@inheritDoc} */
	public ItemContainer createSubContainer(ActionItem item) {
		// Passes the request to the parent, which must be set before this is called.
		return parent.createSubContainer(item);
	}

	/** {@inheritDoc} */
	public boolean isLayouted() {
		return view != null;
	}

	/** {@inheritDoc} */
	public ActionComponent findById(int actionId) {
		if(actionId == mId) {
			return this;
		}

		// Inverts addAction. Example: mId 200, id 215 gives diff 14, remainder 0, so it is looked
		// up.
		int diff = actionId - mId - 1;
		int itemId = (diff) % 14;
		if(diff >= 0 && itemId == 0) {
			return (ActionComponent)actionItems.get(actionId);
		}

		return null;
	}
}
