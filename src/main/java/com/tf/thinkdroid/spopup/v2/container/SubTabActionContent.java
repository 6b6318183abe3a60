package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.ActionComponent;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.item.WideItem;
import com.tf.thinkdroid.spopup.v2.util.ComponentLimits;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 자식 아이템(액션 아이템, 캡션 등)들을 담는 컨테이너 컴포넌트.
 * 각 항목의 뷰가 합쳐져서 contentView가 구성된다.
 * */

public final class SubTabActionContent extends ItemContainer {

	private Context context = null;

	/** 자식 아이템들의 뷰를 담는 contentView */
	public SubTabActionContent$SubTabActionContentView contentView = null;

	/** 하위 아이템들을 ID별로 저장하는 저장소 */
	public SparseArray items = null;

	com.tf.common.util.algo.IntIntMap itemFlags = null; 

	private int idCounter = 0;
	
	public int separatorColor = 0;
	
	public Resources resources = null;
	
	public boolean hasLayoutItem = false;

	/** The index that the popup selected in this content. */
	public int selectedIndex = -1;
	
	boolean compact = false;

	/**
	 * The compact argument is ignored; this constructor always sets compact to true, which makes
	 * createRowLayout use the minimum item height for rows.
	 */
	public SubTabActionContent(Context context, boolean compact) {
		this(context);
		this.compact = true;
	}
	
	public SubTabActionContent(Context context) {
		this.context = context;

		items = new SparseArray(4);
		itemFlags = new com.tf.common.util.algo.IntIntMap(4);
		resources = context.getResources();
	}

	/**
	 * Child IDs are parentId + 1 + idCounter, so the first item gets parentId + 1, the second
	 * parentId + 2, and so on. IdUtils.checkRange is called on the new ID before anything is
	 * stored.
	 */
	public final int addItem(SPopupItem item, int styleFlag) {
		int parentId = getId();

		// 아이템 ID는 부모 ID + 1 + 카운터로 정한다.
		int startId = parentId + 1;
		int endId = startId + idCounter;
		ComponentLimits.checkComponentLimit(parentId, endId);
		
		// items and itemFlags share the same key, so valueAt(i) in both arrays refers to the same
		// item only while they are filled in step. buildLayout relies on that.
		items.put(endId, item);
		itemFlags.put(endId, styleFlag);
		idCounter++;
		
		item.setId(endId);

		// items의 parent는 this로 설정한다
		if (item instanceof ActionItem) {
			((ActionItem)item).setParent(this); 
		}
		
		// 리스너를 전파한다
		if(mListeners != null){
			// Listeners already on this container are copied to the new item, so an item added
			// after addListener still receives events.
			for (ItemListener l : (ArrayList<ItemListener>) mListeners)
				item.addListener(l);
		}
		
		// 컴포넌트의 자식 목록에도 추가한다.
		super.addChildren(item); 
		
		// 생성된 아이템의 ID를 반환한다.
		return endId;
	}

	/**
	 * A long press on an item of this content: its name is shown beside the pressed view.
	 *
	 * @return whether the item has a name to show
	 */
	public final boolean showItemMenu(View view, ActionItem item) {
		CharSequence description = view.getContentDescription();
		if (description == null) {
			return false;
		}
		DisplayUtils.showToolTip(context, view, description);
		return true;
	}

	/**
	 * Only direct children are searched here, so IDs belonging to nested containers are not found.
	 */
	@Override
	public final ActionComponent findById(int id) {
		// 현재 SubTabActionContent 의 ID를 찾는 경우.
		if (id == mId) {
			return this;
		} else {
			// 그 외에는 하위 items에서 ID로 찾는다.
			return (ActionComponent) items.get(id);
		}
	}
	
	// Find ActionItem by actionId
	@Override
	public final SPopupItem getItemByActionId(int actionId) {
		// This is a depth-first search in items order. A direct match is checked before the item's
		// own descendants, and the first hit wins. It returns null when nothing matches.
		SPopupItem result = null;
		for (int i = 0; i < items.size(); i++) {
			SPopupItem item = (SPopupItem) items.valueAt(i);
			if (item.getActionId() == actionId) {
				result = item;
				break;
			}
			
			// 만약 container라면
			if (item instanceof ItemContainer) {
				ItemContainer c = (ItemContainer)item;
				result = c.getItemByActionId(actionId);
				if (result != null) {
					break;
				}
			}
		}
		
		return result;
	}

	@Override
	public final View getView() {
		return contentView;
	}

	/**
	 * The view is rebuilt on every call. hasLayoutItem is only ever set to true, never back to
	 * false, so it stays true after a later layout without a WideItem.
	 */
	@Override
	public final void layout() {
		contentView = new SubTabActionContent$SubTabActionContentView(this, context);
		
		Iterator<ActionComponent> iterator = children.iterator();
        while (iterator.hasNext()) {
            ActionComponent item = (ActionComponent) iterator.next();
            if(item instanceof WideItem){
            	hasLayoutItem = true;
            	break;
            }
        }
        
		super.layout();
	}

	@Override
	public final void releaseLayout() {
		// Clearing contentView makes isLayouted() false. The separators owned by the parent are
		// not touched.
		contentView = null;
		for (int i = 0; i < items.size(); i++) {
			((SPopupItem) items.valueAt(i)).releaseLayout();
		}
	}

	@Override
	public final ItemContainer createSubContainer(ActionItem parent) {
		// 하위 컨테이너를 만들지 않고 항상 null을 반환한다.
		return null;
	}
	
	@Override
	public final boolean isLayouted() {
		return contentView != null;
	}
	
	@Override
	public final void setVisibility(int visible) {
		super.setVisibility(visible);
		
		// The separator owned by a SubTabContainer parent is keyed by this container's ID. It is
		// only toggled once the view exists.
		if (isLayouted() && parent instanceof SubTabContainer) {
			SubTabContainer stc = (SubTabContainer)parent;
			int actionId = this.mId;
			View v = (View)stc.separators.get(actionId);
			if (v != null) {
				v.setVisibility(visible);
			}
		}
	}
	
	@Override
	public final void addListener(ItemListener l) {
		for (int i = 0; i < items.size(); i++) {
			SPopupItem si = (SPopupItem)items.valueAt(i);
			si.addListener(l);
		}

		super.addListener(l);
		
	}

	@Override
	public final void onComponenetStateChanged(ComponentStates state, Object... args) {
		// DOCKED and UNDOCKED are handled the same way. Every ColorChooserItem is notified, and
		// then the height is reset to the bottom of the first laid-out chooser.
		boolean hasComponent = false;
		switch(state){
		case UNDOCKED:
			for (int i = 0; i < items.size(); i++) {
				SPopupItem si = (SPopupItem)items.valueAt(i);
				if(si instanceof ColorChooserItem){
					ColorChooserItem colorchooserItem = (ColorChooserItem) si;
					colorchooserItem.onComponenetStateChanged(state, args);
					hasComponent = true;
				}
			}
			if(hasComponent)
				setContentHeight(getFirstItemBottom());
			break;
		case DOCKED:
			for (int i = 0; i < items.size(); i++) {
				SPopupItem si = (SPopupItem)items.valueAt(i);
				if(si instanceof ColorChooserItem){
					ColorChooserItem colorchooserItem = (ColorChooserItem) si;
					colorchooserItem.onComponenetStateChanged(state, args);
					hasComponent = true;
				}
			}
			if(hasComponent)
				setContentHeight(getFirstItemBottom());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns 0 if no ColorChooserItem has been laid out. In that case setContentHeight collapses
	 * the view to zero height.
	 */
	private int getFirstItemBottom(){
		for (int i = 0; i < items.size(); i++) {
			SPopupItem si = (SPopupItem)items.valueAt(i);
			if(si instanceof ColorChooserItem){
				if(si.isLayouted()){
					Rect rect = DisplayUtils.measureViewRect(si.getView());
					return rect.bottom;
				}
			}
		}
		return 0;
	}
	
	/**
	 * The change is posted to the main looper, so it may run after releaseLayout. The isLayouted
	 * check makes a stale post do nothing.
	 */
	public final void setContentHeight(final int height){
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				if(!isLayouted())
					return;
				ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
				layoutParams.height = height;
				contentView.setLayoutParams(layoutParams);
				
				// This view exists only when a ColorChooserItem was laid out, because buildLayout
				// assigns this ID just for that row.
				View parent = contentView.findViewById(R.id.sp_colorchooser_wrapping_layout);
				layoutParams = parent.getLayoutParams();
				layoutParams.height = height;
				parent.setLayoutParams(layoutParams);			
			}
		});
	}
}
