package com.tf.thinkdroid.spopup.v2.container;

import android.view.View;

import com.tf.thinkdroid.common.widget.WidgetStateDelegator;
import com.tf.thinkdroid.spopup.v2.AbstractItem;
import com.tf.thinkdroid.spopup.v2.ActionComponent;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A base container contains items. Basically, this class manages state and status of delegated items. And this class
 * declares necessary methods for layout and sub container.
 */
abstract public class ItemContainer extends AbstractItem implements WidgetStateDelegator {

	/** The children that the container has. */
	protected ArrayList children = null;
	/**
	 * Public and set directly by callers; getParent returns this field.
	 */
	public ItemContainer parent = null;

	public AbstractItem getParent() {
		return parent;
	}
	

	/** Constructor. */
	public ItemContainer() {
		children = new ArrayList(1);
	}

	/**
	 * Adds children.
	 */
	protected final void addChildren(ActionComponent ... items) {
		for (int index=0; index<items.length; index++) {
			children.add(items[index]);
		}
	}

	/** {@inheritDoc} */
	public void layout() {
		// getView must already return a view here, or this throws.
		View v = getView();
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		super.layout();
	}

	/** {@inheritDoc} */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Passes the state down to the direct children only; each child handles its own subtree.
		for (ActionComponent item : (ArrayList<ActionComponent>)this.children) {
			item.setEnabled(enabled);
		}
	}

	//////////////////////////////////////////////////////////
	// WidgetStateDelegator


	/**
	 * Turns on the action associated with <code>actionId</code>.
	 */
	public void setSelected(int actionId, boolean newState) {
		// A missing action id is ignored here and answered with FALSE, null or GONE by the getters
		// below.
		SPopupItem item = getItemByActionId(actionId);
		if (item != null) {
			item.setSelected(newState);
		}
	}

	/** {@inheritDoc} */
	public Boolean isSelected(int actionId) {
		SPopupItem item = getItemByActionId(actionId);
		return item != null? item.isSelected() : Boolean.FALSE;
	}

	/**
	 * enables or disables the action associated with <code>actionId</code>.
	 */
	public void setEnabled(int actionId, boolean newState) {
		SPopupItem item = getItemByActionId(actionId);
		if(item != null) {
			item.setEnabled(newState);
		}
	}

	/** {@inheritDoc} */
	public Boolean isEnabled(int actionId) {
		SPopupItem item = getItemByActionId(actionId);
		return item != null ? item.isEnabled() : Boolean.FALSE;
	}

	/** {@inheritDoc} */
	public void setSelected(int actionId, Object state) {
		SPopupItem item = getItemByActionId(actionId);
		if(item != null) {
			item.setSelected(state);
		}
	}

	/** {@inheritDoc} */
	public Object getSelected(int actionId) {
		SPopupItem item = getItemByActionId(actionId);
		return item != null ? item.getSelected() : null;
	}

	/** {@inheritDoc} */
	public int getItemVisibility(int actionId) {
		SPopupItem item = getItemByActionId(actionId);
		return item != null ? item.getVisibility() : View.GONE;
	}

	/** {@inheritDoc} */
	public void setItemVisibility(int actionId, int visibility) {
		SPopupItem item = getItemByActionId(actionId);
		if(item != null) {
			item.setVisibility(visibility);
		}
	}

	/**
	 * Finds an user defined item by the associated id and return it.
	 * @return <code>null</code> if not found or <code>item</code> have no
	 * child components.
	 */
	public SPopupItem getItemById(int id) {
		// Anything that is not an SPopupItem, a container included, comes back as null.
		ActionComponent ac = findById(id);
		return ac instanceof SPopupItem ? (SPopupItem)ac : null;
	}

	/**
	 * Finds an user defined item by the associated action id and return it.
	 * @return <code>null</code> if not found or <code>ItemContainer</code> have no
	 * child components.
	 */
	public SPopupItem getItemByActionId(int actionId) {
		ActionComponent ac = findByActionId(actionId);
		return ac instanceof SPopupItem ? (SPopupItem)ac : null;
	}

	/**
	 * Finds and returns a component reference by a specified id.
	 * @return <code>null</code> if not found
	 */
	public ActionComponent findById(int id) {
		if(getId() == id) {
			return this;
		}

		ActionComponent last = null;
		// Depth-first search: direct matches are checked before a child container is searched, and
		// the first hit wins.
		for (Iterator it=children.iterator(); it.hasNext();) {
			ActionComponent ac = (ActionComponent)it.next();

			if (ac instanceof SPopupItem && ((SPopupItem)ac).getId() == id) {
				last = ac;
				break;
			}

			if(ac instanceof ItemContainer) {
				ac = ((ItemContainer)ac).findById(id); // recursively find out deep hierarchy.
				// last may be set back to null by a failed search in a container, so a miss always
				// returns null.
				last = ac;
				if(ac != null) {
					break;
				}
			}
		}

		return last;
	}

	/**
	 * Finds and returns a component reference by a specified action id.
	 * @return <code>null</code> if not found
	 */
	private ActionComponent findByActionId(int actionId) {
		// This container can match its own action id, but getItemByActionId drops it unless it is
		// an SPopupItem.
		if(getActionId() == actionId) {
			return this;
		}

		ActionComponent last = null;
		for (Iterator it=children.iterator(); it.hasNext();) {
			ActionComponent ac = (ActionComponent)it.next();

			if (ac instanceof SPopupItem && ((SPopupItem)ac).getActionId() == actionId) {
				last = ac;
				break;
			}

			if(ac instanceof ItemContainer) {
				ac = ((ItemContainer)ac).findByActionId(actionId); // recursively find out deep hierarchy.
				last = ac;
				if(ac != null) {
					break;
				}
			}
		}

		return last;
	}

	/**
	 * Creates a sub container for the specified item.
	 */
	abstract public ItemContainer createSubContainer(ActionItem item);
}
