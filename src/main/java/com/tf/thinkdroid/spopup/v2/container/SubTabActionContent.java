/*
 * Groups popup items under one container and lays out their views as rows of a vertical panel.
 * addItem gives each item the next id after the container's own id, stores it with a style flag,
 * and hands it this container as parent plus the current listeners. layout() builds a
 * SubTabActionContentView, which lays out every item in storage order and packs the views into
 * horizontal rows, starting a new row when an item spans the width, is taller than the tab bar, or
 * the row grows too wide or too full. Rows are split by thin separator views whose color depends
 * on the style flags of the neighbouring items. Docking changes resize the content to the bottom
 * of the color chooser on the main thread, and releaseLayout drops the view so isLayouted is false
 * until layout runs again.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.ActionComponent;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.AutoShapeItem;
import com.tf.thinkdroid.spopup.v2.item.CaptionItem;
import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.item.ListItemGroup;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem;
import com.tf.thinkdroid.spopup.v2.item.WideItem;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.CalcColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.support.SupportItem;
import com.tf.thinkdroid.spopup.v2.util.ComponentLimits;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 자식 아이템(액션 아이템, 캡션 등)들을 담는 컨테이너 컴포넌트.
 * 각 항목의 뷰가 합쳐져서 contentView가 구성된다.
 * */

public final class SubTabActionContent extends ItemContainer {

	/**
	 * Kept to build child views and to reach the main looper in setContentHeight.
	 */
	private Context context = null;

	/** 자식 아이템들의 뷰를 담는 contentView */
	public SubTabActionContent.SubTabActionContentView contentView = null;

	/** 하위 아이템들을 ID별로 저장하는 저장소 */
	public SparseArray items = null;

	/**
	 * Style flag per item id; buildLayout reads values[i] next to items.valueAt(i), so both stores
	 * must list the ids in the same order.
	 */
	com.tf.common.util.algo.IntIntMap itemFlags = null; 

	/**
	 * Number of items added so far, used as the offset of the next item id.
	 */
	private int idCounter = 0;
	
	/**
	 * Color of separators whose style flags ask for a visible line; other separators get color 0.
	 */
	public int separatorColor = 0;
	
	public Resources resources = null;
	
	public boolean hasLayoutItem = false;

	/** The index that the popup selected in this content. */
	public int selectedIndex = -1;
	
	/**
	 * When true, createRowLayout uses the minimum item height for new rows instead of the tab bar
	 * height.
	 */
	boolean compact = false;

	/**
	 * Builds like the plain constructor, then switches rows to compact height.
	 */
	public SubTabActionContent(Context context, boolean compact) {
		this(context);
		this.compact = true;
	}
	
	public SubTabActionContent(Context context) {
		this.context = context;

		// Both stores start with room for 4 entries and are filled together in addItem.
		items = new SparseArray(4);
		itemFlags = new com.tf.common.util.algo.IntIntMap(4);
		resources = context.getResources();
	}

	/**
	 * Ids follow the container's own id: with a parent id of 100 the first item gets 101 and the
	 * second 102.
	 */
	public final int addItem(SPopupItem item, int styleFlag) {
		int parentId = getId();

		// 아이템 ID는 부모 ID + 1 + 카운터로 정한다.
		int startId = parentId + 1;
		int endId = startId + idCounter;
		// The id range is checked against the component limit before anything is stored.
		ComponentLimits.checkComponentLimit(parentId, endId);
		
		// Item and flag are stored under the same id, which is how buildLayout later pairs them.
		items.put(endId, item);
		itemFlags.put(endId, styleFlag);
		idCounter++;
		
		// The item learns its id only after it is stored, so findById can return it under this id.
		item.setId(endId);

		// items의 parent는 this로 설정한다
		if (item instanceof ActionItem) {
			((ActionItem)item).setParent(this); 
		}
		
		// 리스너를 전파한다
		if(mListeners != null){
			// Listeners already added to this container are copied onto the new item, so items
			// added after addListener still notify them.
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
		// The content description serves as the item's name; a view without one shows no tooltip.
		CharSequence description = view.getContentDescription();
		if (description == null) {
			return false;
		}
		DisplayUtils.showToolTip(context, view, description);
		return true;
	}

	@Override
	public final ActionComponent findById(int id) {
		// 현재 SubTabActionContent 의 ID를 찾는 경우.
		if (id == mId) {
			// The container answers for its own id; any other id is looked up only among direct
			// items, not inside nested containers.
			return this;
		} else {
			// 그 외에는 하위 items에서 ID로 찾는다.
			return (ActionComponent) items.get(id);
		}
	}
	
	// Find ActionItem by actionId
	@Override
	public final SPopupItem getItemByActionId(int actionId) {
		// Depth-first search in storage order: each item is compared first, then searched as a
		// container, and the first match ends the loop.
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

	@Override
	public final void layout() {
		// Every call builds a new view; the view constructor lays out all items at once.
		contentView = new SubTabActionContent.SubTabActionContentView(this, context);
		
		Iterator<ActionComponent> iterator = children.iterator();
        while (iterator.hasNext()) {
            ActionComponent item = iterator.next();
            // One WideItem among the children is enough; the flag is only ever set to true here,
            // never cleared.
            if(item instanceof WideItem){
            	hasLayoutItem = true;
            	break;
            }
        }
        
		// The parent class runs after contentView exists.
		super.layout();
	}

	@Override
	public final void releaseLayout() {
		// Dropping the view makes isLayouted false, so a posted setContentHeight does nothing
		// afterwards.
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
		// Laid out means a view exists, between layout() and releaseLayout().
		return contentView != null;
	}
	
	@Override
	public final void setVisibility(int visible) {
		super.setVisibility(visible);
		
		// The parent keeps one separator per content, keyed by this content's id, and it follows
		// this content's visibility once a view exists.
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
		// UNDOCKED and DOCKED do the same work: forward the state to each color chooser item, then
		// resize to the chooser's bottom when at least one was found.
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
	 * Returns the measured bottom of the first laid-out color chooser, or 0 when none is laid out.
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
	
	public final void setContentHeight(final int height){
		// Resizing is posted to the main thread; the runnable checks isLayouted again because the
		// layout may be released before it runs.
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				if(!isLayouted())
					return;
				ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
				layoutParams.height = height;
				contentView.setLayoutParams(layoutParams);
				
				// The row tagged by buildLayout for a color chooser gets the same height as the
				// whole content.
				View parent = contentView.findViewById(R.id.sp_colorchooser_wrapping_layout);
				layoutParams = parent.getLayoutParams();
				layoutParams.height = height;
				parent.setLayoutParams(layoutParams);			
			}
		});
	}

	/**
	 * Vertical panel of rows built once, in its constructor, from the owner's items and flags.
	 */
	public static final class SubTabActionContentView extends LinearLayout {

		private Context context = null;

		final SubTabActionContent owner;

		public SubTabActionContentView(SubTabActionContent owner, Context context) {
			super(context);

			this.owner = owner;
			this.context = context;

			buildLayout();

			// SubTabActionContentView 의 뷰 포커싱을 설정한다.
			setFocusable(false);
			// The panel itself takes no focus, and its children get the first chance at focus.
			setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}

		private void buildLayout() {
			// SubTabActionContent item들을 vertical하게 배열한다.
			setOrientation(LinearLayout.VERTICAL);

			Resources res = getResources();

			int contentItemMaxWidth = res.getDimensionPixelSize(
					R.dimen.sp_sub_tabbar_content_width);
			int contentItemMaxHeight = res.getDimensionPixelSize(
					R.dimen.sp_sub_tabbar_height);
			int listMinimumHeight = res.getDimensionPixelSize(
					R.dimen.sp_listitem_height);

			// (아이템들을 감싸는) wrapping layout을 생성한다.
			LinearLayout wrappingLayout = createRowLayout(true);
			LinearLayout.LayoutParams wrappingLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The panel spans its parent's width and wraps its rows' height.
			setLayoutParams(wrappingLayoutParams);

			int layoutWidth = 0;
			int itemsInLayout = 0;
			for (int i = 0; i < owner.items.size(); i++) {
				// 이넘이 바로 출력할 아이템이다.
				SPopupItem item = (SPopupItem) owner.items.valueAt(i);

				// 현재 아이템과 이전 아이템의 스타일 플래그
				int[] separatorStyles = new int[] {
						owner.itemFlags.values[i], i > 0 ? owner.itemFlags.values[i - 1] : 0
				};

				// Each item is laid out here, just before its view is read.
				item.layout();

				View view = item.getView();

				// 아이템 뷰의 레이아웃 정보를 기반으로 줄 나눔을 결정한다.
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				// Views without layout params are treated as full width, so they take a row of
				// their own.
				if (lp == null) {
					lp = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);  
				}

				boolean wc; 
				// A full-width item closes a non-empty row first; adding the full width then makes
				// the width check break the row before the next item, so it ends up alone.
				if (lp.width == LayoutParams.MATCH_PARENT) {
					// MATCH_PARENT 인 경우는 
					// 그냥 각 layout별로 한줄을 차지하는 영역으로 계획되어야 함.
					if (itemsInLayout > 0) {
						addSeparator(wrappingLayout, separatorStyles);

						wrappingLayout = createRowLayout(false);
						itemsInLayout = 0;
						layoutWidth = 0;
					}

					layoutWidth += contentItemMaxWidth;
					wc = false;
				} else if (lp.width == LayoutParams.WRAP_CONTENT) {
					// Measured right edge serves as the view's width.
					layoutWidth += DisplayUtils.measureViewRect(view).right;

					if(item instanceof AutoShapeItem) {
						wrappingLayout.setPaddingRelative(0, 0, 0, 0);
						}
					wc = true;
				} else {
					layoutWidth += lp.width;
					wc = true;
				}

				// A fixed height taller than the tab bar moves the item to a new row of that
				// height, or stretches the current row if it is still empty.
				if (lp.height >= 0) {

					if (lp.height > contentItemMaxHeight) {
						if (itemsInLayout > 0) {
							// 1. 이것이 layout의 첫번째 항목이 아닌경우에는 기존에 추가된 항목들을 한줄로 넣고
							// 이 itemView는 그 다음줄에 그린다.
							addSeparator(wrappingLayout, separatorStyles);

							wrappingLayout = createRowLayout(wc);
							wrappingLayout.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT,
										lp.height));

							if (lp.width > 0) {
								layoutWidth = lp.width;
							} else {
								layoutWidth = contentItemMaxWidth;
							}
							itemsInLayout = 0;
						} else {
							// 2. 이것이 layout의 첫번째 항목인 경우에는 줄 높이를 이 항목에 맞춘다.
							wrappingLayout.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									lp.height));
						}
					}

				} else {
					//리스트는 row당 높이를 읽어온 후 row수 만큼 높이를 적용한다.
					if(item instanceof ListItemGroup) {
						// A list row is as tall as its rows: 3 items at a row height of 48 px give
						// 144 px.
						int itemCount = ((ListItemGroup)item).getItemCount();
						int rowCount = itemCount;
						// In edit mode an empty list still keeps one row.
						if(itemCount <= 0 && ((ListItemGroup)item).editMode){
							// edit mode에서 항목이 없으면 최소 1행을 확보한다.
							rowCount = 1;
						}
						wrappingLayout.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT,
										rowCount * listMinimumHeight));
						wrappingLayout.setPaddingRelative(0, 0, 0, 0);
						wrappingLayout.setId(R.id.sp_listitem_delbtn_wrapping_layout);
					}else {

					// 뷰를 측정한 높이를 contentItemMaxHeight와 비교해 행단위 구분이 필요한지 찾아낸다
						Rect rect = DisplayUtils.measureViewRect(view);
						// For other items the measured height decides, as for a fixed height,
						// except that an empty row holding a gallery fills the panel.
						if (rect.bottom > contentItemMaxHeight) { 
							if (itemsInLayout > 0) {
								addSeparator(wrappingLayout, separatorStyles);

								wrappingLayout = createRowLayout(wc);
								wrappingLayout.setLayoutParams(new LayoutParams(
											LayoutParams.MATCH_PARENT,
											rect.bottom));
								if (lp.width > 0) {
									layoutWidth = lp.width;
								} else {
									layoutWidth = contentItemMaxWidth;
								}
								itemsInLayout = 0;
							} else {
								if (item instanceof GalleryItem) {
									wrappingLayout.setLayoutParams(new LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.MATCH_PARENT));
									this.setLayoutParams(new LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.MATCH_PARENT));
								} else {
									wrappingLayout.setLayoutParams(new LayoutParams(
											LayoutParams.MATCH_PARENT,
											rect.bottom));
								}
							}
						}
					}
				}

				// 한 줄의 폭이나 항목 수를 넘으면 새 줄을 시작한다.
				if (layoutWidth > contentItemMaxWidth || itemsInLayout > 6) { 
					addSeparator(wrappingLayout, separatorStyles);
					wrappingLayout = createRowLayout(wc);
					itemsInLayout = 0;

					if (lp.width > 0) {
						layoutWidth = lp.width;
					} else {
						layoutWidth = contentItemMaxWidth;
					}
				}

				// colorchooser item인 경우 id를 부여받게 한다.
				if (item instanceof ColorChooserItem) {
					// Tagged so setContentHeight can find this row later.
					wrappingLayout.setId(R.id.sp_colorchooser_wrapping_layout);
				}

				if(item instanceof SupportItem || item instanceof AutoShapeItem || item instanceof GalleryItem
						||item instanceof CalcColorChooserItem)
					wrappingLayout.setPaddingRelative(0, 0, 0, 0);

				// CaptionItem 높이 설정
				if(item instanceof CaptionItem) {
					// Caption rows get their own fixed height, whatever was set above.
					int height = res.getDimensionPixelSize(R.dimen.sp_depthcaption_height);
					wrappingLayout.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							height));                   
				}

				if(item instanceof AutoShapeItem) {
						wrappingLayout.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));			
				}

				// Text rows wrap their content but keep the minimum item height.
				if (item instanceof TextItem) {
					wrappingLayout.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					wrappingLayout.setMinimumHeight(res.getDimensionPixelSize(
							R.dimen.sp_depth_content_item_minimum_height));
				}

				wrappingLayout.addView(view);
				itemsInLayout++;
			}

			// 마지막으로 아직 항목들이 wrappingLayout에 추가되지 않은게 남아있으면
			// 한줄로취급하여 contentView에 add 시켜준다.
			if (itemsInLayout > 0) {
				// The last row is added without a separator after it.
				addView(wrappingLayout);
			}
		}

		/**
		 * Appends the finished row and then a separator below it.
		 */
		private void addSeparator(LinearLayout wrappingLayout, int[] styles) {

			int separatorHeight = getResources().getDimensionPixelSize(
					R.dimen.sp_sub_tabaction_content_inner_separator_line_height);

			View innerSeparator = new View(context);

			innerSeparator.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					separatorHeight));
			innerSeparator.setBackgroundResource(R.color.sp_groupbutton_inner_separator);

			// The line is transparent unless the current item's flag has bit 2 or the previous one
			// has bit 1: previous 1, current 0 gives separatorColor.
			if ( (styles[0] & 2) == 0
					&& (styles[1] & 1) == 0) {
				innerSeparator.setBackgroundColor(0);
			} else {
				innerSeparator.setBackgroundColor(owner.separatorColor);
			}

			addView(wrappingLayout);
			addView(innerSeparator);
		}

		private RTLSupportLinearLayout createRowLayout(boolean isWrapContent) {
			Resources res = getResources();

			int contentItemMaxHeight = res.getDimensionPixelSize(
					R.dimen.sp_sub_tabbar_height);

			int minimumHeight = res.getDimensionPixelSize(
					R.dimen.sp_depth_content_item_minimum_height);

			int paddingLeft = res.getDimensionPixelSize(
					R.dimen.sp_sub_tabaction_content_left_margin);

			int paddingRight = res.getDimensionPixelSize(
					R.dimen.sp_sub_tabaction_content_right_margin);

			// Row height is the tab bar height, or the minimum item height in compact mode.
			int wrappingLayoutHeight = owner.compact  ? minimumHeight : contentItemMaxHeight;

			RTLSupportLinearLayout newWrappingLayout = new RTLSupportLinearLayout(context);
			newWrappingLayout.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, wrappingLayoutHeight));
			newWrappingLayout.setOrientation(LinearLayout.HORIZONTAL);
			newWrappingLayout.setGravity(Gravity.CENTER_VERTICAL);
			// Only rows for wrap-content or fixed-width items get side padding; full-width rows
			// get none.
			if (isWrapContent) {
				newWrappingLayout.setPaddingRelative(paddingLeft, 0, paddingRight, 0);
			} else {
				newWrappingLayout.setPaddingRelative(0, 0, 0, 0);
			}

			return newWrappingLayout;
		}
	}
}
