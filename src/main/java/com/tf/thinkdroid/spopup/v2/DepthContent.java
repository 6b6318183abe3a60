package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.view.View;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.AbstractItem;
import com.tf.thinkdroid.spopup.v2.item.AutoShapeItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.item.PinnedItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.item.WideItem;
import com.tf.thinkdroid.spopup.v2.util.ComponentLimits;

import java.util.ArrayList;

/**
 * Holds either one standalone item or a list of rows, never both; mixing the two throws.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class DepthContent extends ItemContainer {
	
	/*
	 * Members
	 */
	Context context = null;
	private DepthContent$DepthContentLayout layout = null;
	SparseArray contents = null;
	
	SPopupItem item = null;
	public int itemCount = 0;
	
	private int rowCounter = 0;
	private int currentRowId = -1;
	boolean hasSpecialItem = false;
	boolean showsSeparator = true;
	boolean hasGridItem = false;
	boolean hasGridHeight = false;
	public boolean hasLayerItem = false;
	GalleryItem galleryItem;

	DepthContent(Context context) {
		super();
		this.context = context;
		contents = new SparseArray(5);
	}
	
	/*
	 * Public Methods
	 */
	
	/**
	 * Adds new row of SubTabAction which contains items.
	 */
	public int addRow2() {
		if (item != null)
			throw new RuntimeException("Don't use addRow() and setItem(Itemable) simultaneously. It's forbidden.");
		
		// Row ids are derived from this content's mId and the running row count, so rows must only
		// be added in order.
		int id = ComponentLimits.allocateComponentIds(mId, rowCounter);
		SubTabActionContent row = new SubTabActionContent(context, true);
		
		// Each new row gets the current listeners before it is stored, so later clicks in it reach
		// them.
		this.handoverListenerTo(row);
		row.setId(id);
		row.parent = this;
		contents.put(id, row);
		currentRowId = id;
		rowCounter++;
		
		addChildren(row);
		
		return id;
	}
	
	public int addItemToRow(@SuppressWarnings("unused") String name, SPopupItem item) {
		int id = -1;
		// Requires addRow2 first; with no current row the lookup gives null and addItem fails.
		SubTabActionContent row = (SubTabActionContent) contents.get(currentRowId);
		
		id = row.addItem(item, 0);
		if(item instanceof GalleryItem){
			galleryItem = (GalleryItem)item;
			hasGridItem = true;
			hasLayerItem = true;
		}
		if(item instanceof AutoShapeItem){
			hasGridItem = true;
			hasGridHeight = true;
		}
		if(item instanceof PinnedItem)
			hasSpecialItem = true;
		// Any AbstractItem turns separators off, which changes where the second row is placed in
		// the layout.
		if(item instanceof AbstractItem)
			showsSeparator = false;
		
		return id;
	}
	
	@Deprecated
	public int addItem(SPopupItem item) {
		return setItem(item);
	}
	
	public int setItem(SPopupItem item) {
		int id = -1;
		
		// Once any row exists, a standalone item can no longer be set.
		if (contents.size() > 0)
			throw new RuntimeException("Don't use addRow() and setItem(Itemable) simultaneously. It's forbidden.");
		
		// Gallery and wide items take the single slot mId + 1; everything else gets its own new
		// row.
		if (item instanceof GalleryItem || item instanceof WideItem) {
			id = mId + 1;
			
			this.item = item;
			item.setId(id);
		} else {
			addRow2();
			id = addItemToRow("not specified", item);
		}
		
		return id;
	}

	/*
	 * Overrides
	 */
	@Override
	public View getView() {
		return layout;
	}

	@Override
	public void layout() {
		layout = new DepthContent$DepthContentLayout(this, context);
		
		layout.setOnTouchListener(new DepthContent$1(this));
		
		// the last row decides whether a software layer is needed
		boolean hasLayout = false;
		// hasLayout is overwritten per row, so only the last SubTabActionContent counts.
		for (ActionComponent c : (ArrayList<ActionComponent>) children) {
			if (c instanceof SubTabActionContent)
				hasLayout = ((SubTabActionContent)c).hasLayoutItem;
		}

		if (hasLayout) {
			layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	/**
	 * releases the UI objects in tree.
	 */
	@Override
	public void releaseLayout() {
		layout = null;

		if (item != null)
			item.releaseLayout();
		
		for (int i=0; i<contents.size(); i++)
			((SubTabActionContent) contents.valueAt(i)).releaseLayout();
	}
	
	/**
	 * Don't support containerable item.
	 */
	@Override
	public ItemContainer createSubContainer(ActionItem item) {
		return null;
	}
	
	@Override
	public boolean isLayouted() {
		return layout != null;
	}
	
	@Override
	public ItemListener newInstanceListener() {
		return null;
	}
	
	/**
	 * Gets a descendant item by the bound action id. Returns null 
	 * if there is no item bound to the id. 
	 */
	@Override
	public SPopupItem getItemByActionId(int id) {
		SPopupItem item = null;
		
		if (this.item != null && this.item.getActionId() == id)
			item = this.item;
		
		if (item == null) {
			for (int i=0; i<contents.size(); i++) {
				SubTabActionContent row = (SubTabActionContent) contents.valueAt(i);
				item = row.getItemByActionId(id);

				if (item != null)
					break;
			}
		}
		
		return item;
	}
	
	/**
	 * Get component from the UI component tree.
	 */
	@Override
	public ActionComponent findById(int id) {
		ActionComponent component = null;
		
		if (id == mId) {
			component = this;
		} else {
			// Id slots follow mId: offset 0 is the standalone item, then 14 slots per row, up to
			// 407 offsets.
			int limitIndex = id - mId - 1;
			
			if (limitIndex >= 0 && limitIndex < 407) {
				if (limitIndex == 0) {
					component = this.item;
				} else {
					// Shifts past the standalone slot, so offset 1 maps to row 0, offset 15 to row
					// 1.
					limitIndex--;	// consider when first row exist.
					int rowCounter = limitIndex % 14;
					
					if (limitIndex >= 0 && rowCounter >= 0) {
						int rowId = id;
						// The full id, not the offset, is passed on for the row to resolve.
						component = ((SubTabActionContent) contents.valueAt(limitIndex / 14)).findById(rowId);
					}
				}
			}
		}
		
		return component;
	}
	
	/**
	 * Shares the listener with all of the component in tree.
	 */
	@Override
	public void addListener(ItemListener listener) {
		for (int i=0; i<contents.size(); i++) {
			((SubTabActionContent) contents.valueAt(i)).addListener(listener);
		}
		
		// Rows are given the listener first, then this container keeps it too.
		super.addListener(listener);
	}
	
	/**
	 * This is called on the status of any component has been changed.
	 * This delivers the state to other components in tree.
	 */
	@Override
	public void onComponenetStateChanged(ComponentStates state, Object... args) {
		switch (state) {
		case DOCKED:
		case UNDOCKED:
			if (item != null)
				item.onComponenetStateChanged(state, args);
			
			for (int i=0; i<contents.size(); i++) {
				SubTabActionContent row = (SubTabActionContent) contents.valueAt(i);
				row.onComponenetStateChanged(state, args);
			}
			
			break;
			
		default:
			break;
		}
	}
}
