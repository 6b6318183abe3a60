package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.view.View;

import com.tf.common.util.algo.IntIntMap;
import com.tf.thinkdroid.spopup.v2.ActionComponent;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.container.subtab.SubtabListHolder;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.BackButtonItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;

/**
 * Group container with sub tabs. That is, SubTabContainer2 can have several
 * SubTabActionContent.<br/>
 * It has two children: a tab bar ({@link ActionContainer}) and a content box
 * ({@link SubTabContainer}), laid out side by side.
 * <pre>
 *   SubTabContainer2
 * +-------------------------------+
 * | +-----------+------------+    |
 * | |tabbar     |contentBox  |    |
 * | +-----------+------------+    |
 * +-------------------------------+
 * </pre>
 */
public class SubTabContainer2 extends ItemContainer {
	private SubTabContainerLayout layoutView = null;

    Context context = null;

    public ActionContainer tabBar = null;
    public SubTabContainer contentBox = null;
    
    // maps tab action ids to content ids
    public IntIntMap tabIndexMap = null;

    private int selectedIndex = -1;

    protected SubTabContainer2() {}

	/**
	 * Creates tabbar and content box.
	 * <pre>
	 *   SubTabContainer2
	 *  +-------------------------------+
	 *  | +-----------+------------+    |
	 *  | |tabBar     |contentBox  |    |
	 *  | +-----------+------------+    |
	 *  +-------------------------------+
	 * </pre>
	 *
     * @param context
     */
    public SubTabContainer2(Context context) {
		super();
		this.context = context;
		this.tabBar = new ActionContainer(context);
		this.contentBox = new SubTabContainer(context);
		tabIndexMap = new IntIntMap(7);
		tabBar.parent = this;
		contentBox.parent = this;
		addChildren(tabBar, contentBox);
		subTabList = new SubtabListHolder();
	}
    
    public SubtabListHolder subTabList = null;

    /**
     * Add Sub tab step
     * 1. set this container as parent of the tab and the content.
     * 2. add the tab to the tab bar and the content to the content box.
     * 3. Update internal index-map
     * 4. record the tab and its content in the sub tab list.
     * 
     * @param tab         Tab button for SubTabActionContent.
     * @param content  Content box of SubTabActionContent.
     * @return position added action item.
     */
    public int addSubTab(BackButtonItem tab, SubTabActionContent content) {
        tab.setParent(this);
        content.parent = this;
        
        int actionId = tabBar.addAction(tab);
        int contentId = contentBox.addContent(content);

        tabIndexMap.put(actionId, contentId);
        // The most recently added tab becomes the selected index; earlier selections are
        // overwritten.
        selectedIndex = actionId;
        // add subtab list.
        SubtabListHolder subtabList = subTabList;
        // Tabs and contents are stored as parallel lists; an entry is only recorded while both
        // lists have equal length, so index i in one always pairs with index i in the other.
        if (subtabList.firstList.size() == subtabList.secondList.size()) {
            subtabList.firstList.add(tab);
            subtabList.secondList.add(content);
        }
        
        // The returned action id is the key later passed to addItem to reach this tab's content.
        return actionId;
    }

    /**
     * The content the sub tab button was added with, null for a button not added here.
     */
    public Object getContent(BackButtonItem tab) {
        int index = subTabList.firstList.indexOf(tab);
        return index < 0 ? null : subTabList.secondList.get(index);
    }

    public int addItem(int actionId, SPopupItem item, int index) {
    	// The action id must have been returned by addSubTab, otherwise no content id is mapped to
    	// it.
    	int contentId = tabIndexMap.get(actionId);
    	SubTabActionContent subTabContent =  (SubTabActionContent)contentBox.contents.get(contentId);
    	/* add Item to the sub tab action content mapped to the tab. */
    	return subTabContent.addItem(item, index);
    }
    
	@Override
	public void layout() {
		layoutView = new SubTabContainerLayout(this, context);
	}
	
	@Override
	public void releaseLayout() {
		layoutView = null;
	}
	
	@Override
	public View getView() {
		return layoutView;
	}

    @Override
    public void setSelected(int actionId, boolean selected) {
        tabBar.setSelected(actionId, selected);
    }

    /**
     * Because SubTabContainer2 has a ActionContainer and a SubTabContainer,
     * It give handling listeners to each object.
     */
    @Override
    public void addListener(ItemListener listener) {
        // The parent registers the listener first, then hands it over to both children so tab bar
        // and content box events reach it.
        super.addListener(listener);
        /* move listeners to tabBar and contentBox. */
    	handoverListenerTo(tabBar);
    	handoverListenerTo(contentBox);
    }
    
    @Override
	public final ActionComponent findById(int id) {
    	ActionComponent item = null;
    	if (id == mId) {
    		return this;
    	}
    	// Child ids start right after this container's own id, so the offset is zero-based; for
    	// example with mId 100, id 115 gives itemId 14.
    	int itemId = id - mId - 1;
    	// Only 436 ids after mId are searched; anything outside this window is not a child of this
    	// container.
    	if (itemId < 0 || itemId >= 436) {
    		return null;
    	} else {
    		/* every 14th id in the range belongs to the tab bar, the rest to the content box. */
    		switch (itemId % 14) {
			// Offsets 0, 14, 28 and so on go to the tab bar; with mId 100, id 115 lands on offset
			// 14 and is looked up in the tab bar.
			case 0:
				item = tabBar.findById(id);
				break;
			default:
				item = contentBox.findById(id);
				break;
    		}
    	} 
		
		return item;
	}

	@Override
	public SPopupItem getItemByActionId(int actionId) {
		SPopupItem result = null;
		// The tab bar is asked first, so if both children hold the same action id, the tab item
		// wins.
		result = tabBar.getItemByActionId(actionId);
		if (result != null) {
			return result;
		}
		result = contentBox.getItemByActionId(actionId);
		if (result != null) {
			return result;
		}
		
		return null;
	}
	@Override
	public ItemContainer createSubContainer(ActionItem actionItem) {
		SubTabActionContent content = null;
		if (actionItem instanceof BackButtonItem) {
			SubtabListHolder subtabList = subTabList;
			BackButtonItem tab = (BackButtonItem) actionItem;
			// The tab must be in firstList; indexOf returns -1 otherwise and the get on secondList
			// then throws.
			int index = subtabList.firstList.indexOf(tab);
			content = (SubTabActionContent) subtabList.secondList.get(index);
		}
		return content;
	}

	@Override
	public boolean isLayouted() {
		return (layoutView != null);
	}

	@Override
	public void setId(int actionId) {
		super.setId(actionId);
		// Both children share this container's id as their base, which findById relies on when
		// splitting ids between them.
		tabBar.setId(this.mId);
		contentBox.setId(this.mId);
	}
	
	@Override
	public void onComponenetStateChanged(ComponentStates action, Object... params) {
		// Only dock state changes are passed on to the children; all other states are ignored
		// here.
		switch (action) {
		case DOCKED:
		case UNDOCKED:
			tabBar.onComponenetStateChanged(action, params);
			contentBox.onComponenetStateChanged(action, params);
			break;
		default:
			break;
		}
	}
}
