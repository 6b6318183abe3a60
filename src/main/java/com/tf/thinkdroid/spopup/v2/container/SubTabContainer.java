package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.view.View;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.spopup.v2.ActionComponent;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.util.ComponentLimits;

/**
 * The container of <code>SubTabActionContent</code>s.
 * @see ItemContainer
 */
public final class SubTabContainer extends ItemContainer {

	/** The context to create views. */
	Context context = null;

	/** The view who owns itself. */
	private SubTabContainerView view = null;

	/** index to the next sub tab action item. */
	private int nextId = 0;
	
	public SparseArray contents = null;

	/**
	 * The separators, models for the <code>View</code> classes corresponding the
	 * <code>contents</code>s'. Used for showing or hiding the action(s).
	 */
	SparseArray separators = null;

	/**
	 * Create a sub tab container.
	 *
	 * @param context the context to create views
	 */
	public SubTabContainer(Context context) {
		this.context = context;
		contents = new SparseArray(5);
		separators = new SparseArray(5);
	}

	/** {@inheritDoc} */
	public void onComponenetStateChanged(ComponentStates state, Object ... params) {
		switch(state) {
		case DOCKED:
		case UNDOCKED:
			for (int index=0; index<contents.size(); index++) {
				SubTabActionContent item = (SubTabActionContent)contents.valueAt(index);
				item.onComponenetStateChanged(state, params);
			} //end for
			break;
		default:
			break;
		} //end switch
	}

	/**
	 * Add a tab action content.
	 * @param item the new tab action content to add
	 */
	public int addContent(SubTabActionContent item) {
		// The id comes from ComponentLimits instead of fixed spacing; findById below assumes the
		// ids are 14 apart, starting two past mId.
		int actionId = ComponentLimits.allocateComponentIds(mId, nextId);
		// Sets the parent field directly instead of calling setParent.
		item.parent = this;
		item.setId(actionId);
		contents.put(actionId, item);
		nextId++;

		handoverListenerTo(item);

		this.addChildren(item);
		return actionId;
	}

	/** {@inheritDoc} */
	public View getView() {
		return view;
	}

	/** {@inheritDoc} */
	public void layout() {
		view = new SubTabContainerView(this, context);
	}

	/** {@inheritDoc} */
	public void releaseLayout() {
		this.view = null;
	}

	/** {@inheritDoc} */
	public ItemContainer createSubContainer(ActionItem item) {
		// a sub tab container has no sub container.
		return null;
	}

	/**
	 * Returns the layouted status.
	 *
	 * @return <code>true</code> if this container has been layout, otherwise do
	 * not.
	 */
	public boolean isLayouted() {
		return view != null;
	}

	/** {@inheritDoc} */
	public ActionComponent findById(int actionId) {
		if(actionId == mId) {
			return this;
		}

		// Maps an id to its content by position. Example: mId 300, id 330 gives diff 28, so the
		// content at index 2 is searched.
		int diff = actionId - mId - 2;
		int itemId = (diff) % 14;
		// A remainder is never negative when diff is not negative, so every such id picks a
		// content at diff/14; positions past the last content have no entry.
		if(diff >= 0 && itemId >= 0 && diff/14 < contents.size()) {
			SubTabActionContent content = (SubTabActionContent)contents.valueAt(diff/14);
			return content.findById(actionId);
		}

		return null;
	}

	/** {@inheritDoc} */
	public SPopupItem getItemByActionId(int actionId) {
		// Each content is asked in insertion order; the first non-null match is returned.
		for(int i=0; i<contents.size(); i++) {
			SubTabActionContent content = (SubTabActionContent)contents.valueAt(i);
			SPopupItem item = content.getItemByActionId(actionId);
			if(item != null) {
				return item;
			}
		}
		return null;
	}
}
