/*
 * Shows a set of rows in a ListView inside a RelativeLayout and tracks which row is chosen. The
 * constructors fill the shared items list, and layout() builds the views and wires a
 * ListItemAdapter to that same list. setSelected(), setSelectedIndex() and row clicks change
 * selectedIndex and then ask the adapter to redraw. A click also runs the row's action through
 * ActionItem.onAction and notifies the registered listeners. In edit mode rows are DeletableItems,
 * and adding, deleting or clearing rows resizes the enclosing sub tab views through
 * updateParentHeight() and shows or hides a "none" label.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnAttachStateChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.ActionUtil;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportTextView;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.ValueChangeListener;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.container.SubTabContainer2;
import com.tf.thinkdroid.spopup.v2.container.TabBarContent;
import com.tf.thinkdroid.spopup.v2.container.subtab.SubtabListHolder;
import com.tf.thinkdroid.spopup.v2.item.support.LayoutableItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ListView로 구성되는 ListItem
 */
public class ListItemGroup extends ActionItem {

    /**
     * Holds LayoutableItem rows. The adapter reads this same list, so any change needs an adapter
     * refresh before it shows.
     */
    protected ArrayList items;

    protected BaseAdapter adapter;

    /** 아이템들의 레이아웃 결과가 들어가는 컨테이너 리스트 */
    protected ListView listView;

    /**
     * ListItemGroup 내의 아이템 중 선택된 아이템의 인덱스
     * <ul>
     * <li>-1 : 선택된 항목 없음</li>
     * <li>-2 : 복수개의 항목(selectedPositions) 선택됨</li>
     * </ul>
     */
    protected int selectedIndex = 0;

    protected Resources resources;

    /**
     * When false, no row shows as chosen. Attaching the list resets selectedIndex to -1, and an
     * item's first layout skips selection styling.
     */
    protected boolean selectable = true;

    /**
     * Sorted positions of the chosen rows, used only while selectedIndex is -2. It is the list
     * passed to setSelected, sorted in place.
     */
    protected ArrayList selectedPositions;

    /**
     * Makes layout() add the shadows and the none label, makes the adapter rebuild rows on every
     * request, and stops a clicked row from being marked chosen.
     */
    public boolean editMode = false;

    public int backgroundColor = Color.TRANSPARENT;

    /**
     * When set, clicks on text rows go to this listener instead of running the row's own action.
     */
    protected AdapterView.OnItemClickListener itemClickListener;

    /**
     * Root view returned by getView(). It stays null until layout() runs.
     */
    protected RelativeLayout container;

    public ListItemGroup(Context context, int actionId) {
        super(context, actionId);
        this.mContext = context;
        this.resources = context.getResources();
        items = new ArrayList();
    }

    public ListItemGroup(Context context, String[] ids, int actionId) {
        this(context, 8888253);
        // Adds one TextListItem per string, each with the action id written here.
        addItems(context, ids, 8888253);
    }

    public ListItemGroup(Context context, int[] ids, int actionId, int[] labels) {
        super(context, actionId);
        this.mContext = context;
        this.resources = context.getResources();
        items = new ArrayList();
        // Each id is a string resource paired with the label at the same index. If the two arrays
        // differ in length, no rows are added at all.
        if (ids.length == labels.length) {
            for (int i = 0; i < ids.length; i++) {
                String idString = resources.getString(ids[i]);
                // A resource value starting with "res/" gives an icon row (ListItem); any other
                // value gives a text row.
                boolean isResId = idString.startsWith("res/");

                LayoutableItem item;
                if (isResId) {
                    item = new ListItem(context, ids[i], labels[i]);
                } else {
                    item = new TextListItem(context, ids[i], labels[i]);
                }
                items.add(item);
            }
        }
    }

    public ListItemGroup(Context context, String[] ids, int actionId, boolean selectable) {
        // Forwards false for editMode and no delete listener.
        this(context, ids, actionId, selectable, false, null);
    }

    public ListItemGroup(Context c, String[] ids, int actionId, boolean selectable, boolean editMode, final ItemListener deleteListener) {
        this(c, actionId);

        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                LayoutableItem item;
                // In edit mode each label becomes a DeletableItem whose handler removes it from
                // this group.
                if (editMode) {
                    item = new DeletableItem(c, ids[i], actionId);

                    ((DeletableItem) item).deleteHandler = new ItemListener() {
                        @Override
                        public void onEvent(int eventType) {
                            // Returns early when the row is already gone, for example after a
                            // second tap on its button.
                            if (!items.contains(item)) {
                                return;
                            }

                            int idx = items.indexOf(item);
                            if (idx > items.size() - 1 || idx < 0) {
                            } else {
                                items.remove(idx);
                                // Removes one row's height from the enclosing views.
                                // updateParentHeight keeps one row when the list becomes empty, so
                                // the none label still has room.
                                updateParentHeight(-1);

                                if (ListItemGroup.this.editMode && items.size() == 0) {
                                    View noneTextView = container.findViewById(UIID_NONE_TEXTVIEW);
                                    if (noneTextView != null) {
                                        noneTextView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // The delete listener gets the index the row had before it was
                            // removed.
                            if (((DeletableItem) item).deleteListener != null) {
                                ((DeletableItem) item).deleteListener.onEvent(idx);
                            }
                        }
                    };

                    if (deleteListener != null) {
                        ((DeletableItem) item).deleteListener = deleteListener;
                    }
                } else {
                    item = new TextListItem(c, ids[i], actionId);
                }

                items.add(item);

                if (this.editMode) {
                    View noneTextView = container.findViewById(UIID_NONE_TEXTVIEW);
                    if (noneTextView != null) {
                        noneTextView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // Grows the enclosing views by one row per label; updateParentHeight may adjust that
            // count.
            updateParentHeight(ids.length);
        }
        this.selectable = selectable;
        this.editMode = editMode;
    }

    public ListItemGroup(Context context, String[] ids, int actionId, int[] labels) {
        this(context, 8888253);

        if (ids != null && ids.length == labels.length) {
            for (int i = 0; i < ids.length; i++) {
                items.add(new TextListItem(context, ids[i], labels[i]));
            }
        }
    }

    public final int getItemCount() {
        return items.size();
    }

    public final void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Appends one TextListItem per string without touching the selection or the parent height. A
     * null array adds nothing.
     */
    private void addItems(Context context, String[] ids, int actionId) {
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                LayoutableItem item = new TextListItem(context, ids[i], actionId);
                items.add(item);
            }
        }
    }

    @Override
    public View getView() {
        return container;
    }

    /**
     * Id given to the none label so that handlers can find it inside container with findViewById.
     */
    private static final int UIID_NONE_TEXTVIEW = 19840901;

    @Override
    public void layout() {
        // Every call builds a new view tree and a new adapter over the same items list.
        container = new RelativeLayout(mContext);

        View verticalLine = new View(mContext);
        verticalLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.sp_list_shadow_width)));
        verticalLine.setBackgroundResource(R.drawable.sp_listitem_top_shadow);

        View horizontalLine = new View(mContext);
        horizontalLine.setLayoutParams(new LayoutParams(resources.getDimensionPixelSize(R.dimen.sp_list_shadow_width), LayoutParams.MATCH_PARENT));
        horizontalLine.setBackgroundResource(R.drawable.sp_listitem_left_shadow);

        listView = new ListView(mContext);
        if (listView.getAdapter() == null) {
            adapter = new ListItemAdapter(this, items);
            listView.setAdapter(adapter);
        } else {
            Log.e("ListItem", "adapter update ?");
        }
        listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setDivider(new ColorDrawable(resources.getColor(R.color.sp_listitem_selector)));
        // A divider height of 0 makes the rows sit directly against each other.
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(resources.getColor(R.color.sp_listitem_selector)));// 배경 백그라운드로 하고 텍스트의
                                                                                                  // 선택처리 지우기

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Requests a redraw in which the adapter restyles rows from the selectedIndex set
                // just below.
                adapter.notifyDataSetChanged();

                LayoutableItem clickedItem = (LayoutableItem) items.get(position);
                selectedIndex = position;

                int actionId;
                String subject = null;

                // In edit mode the clicked row is not marked chosen.
                if (!editMode) {
                    clickedItem.setSelected(true);
                }

                if (clickedItem instanceof TextListItem) {
                    if (itemClickListener != null) {
                        // The item's action id is passed in the id slot, so the listener receives
                        // it instead of the position-based id.
                        itemClickListener.onItemClick(parent, view, position, ((TextListItem) clickedItem).getActionId());
                    } else if (((TextListItem) clickedItem).isPadded()) {

                        subject = ((TextListItem) clickedItem).getText();

                        ActionItem.onAction(mContext, mActionId, ActionUtil.toActionValue(subject));

                        // While the feature flag is off, ItemSelectedListeners are also told to go
                        // back.
                        if (mListeners != null&&(!FeatureFlags.isEnabled())) {
                            for (com.tf.thinkdroid.spopup.v2.ItemListener itemListener : (ArrayList<com.tf.thinkdroid.spopup.v2.ItemListener>) mListeners) {
                                if (itemListener instanceof ItemSelectedListener) {
                                    ((ItemSelectedListener) itemListener).onItemSelected(-1, R.id.common_action_back);
                                }
                            }
                        }
                    } else {
                        actionId = ((TextListItem) clickedItem).getActionId();
                        ActionItem.onAction(mContext, actionId, null);
                    }
                } else if (clickedItem instanceof ListItem) {
                    ActionItem.onAction(mContext, ((ListItem) clickedItem).getActionId(), null);
                }

                // Runs after every click, whichever branch ran above, and passes the clicked item
                // and this group's id.
                if (mListeners != null) {
                    for (com.tf.thinkdroid.spopup.v2.ItemListener listener : (ArrayList<com.tf.thinkdroid.spopup.v2.ItemListener>) mListeners) {
                        if (listener instanceof ValueChangeListener) {
                            ((ValueChangeListener) listener).onValueChanged(clickedItem, mId);
                        }
                    }
                }

            }
        });
        listView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View v) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onViewAttachedToWindow(View v) {
                // Attaching a non-selectable list clears any selection, so no row shows as chosen.
                if (!selectable) {
                    selectedIndex = -1;
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        container.addView(listView);
        listView.setBackgroundColor(backgroundColor);

        // The shadows and the none label exist only in edit mode. The handlers that show or hide
        // the label skip it when findViewById returns null.
        if (editMode) {
            container.addView(verticalLine);
            container.addView(horizontalLine);

            RTLSupportTextView noneTextView = new RTLSupportTextView(mContext);
            noneTextView.setLayoutParams(new LayoutParams(resources.getDimensionPixelSize(R.dimen.sp_sub_tab_width), resources.getDimensionPixelSize(R.dimen.sp_sub_tab_height)));
            noneTextView.setGravity(Gravity.CENTER_VERTICAL);
            noneTextView.setPaddingRelative(resources.getDimensionPixelSize(R.dimen.sp_item_horizontal_margin), 0, resources.getDimensionPixelSize(R.dimen.sp_item_horizontal_margin), 0);

            noneTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getInteger(R.integer.sp_listtext_textsize));
            noneTextView.setTextColor(resources.getColor(R.color.textsub_text_color));
            noneTextView.setText(mContext.getString(R.string.sp_listitem_none));

            noneTextView.setId(UIID_NONE_TEXTVIEW);

            // 리스트에 아이템이 있으면 None 숨김
            if (items.size() != 0) {
                noneTextView.setVisibility(View.INVISIBLE);
            }

            container.addView(noneTextView);
        }

        // The base layout runs last, after container holds all its children.
        super.layout();
    }

    /**
     * Scans selectedPositions, which setSelected sorts. With sorted, distinct, non-negative
     * positions, the value at slot i is at least i, so slots past index cannot hold it and the
     * loop stops there. Example: for [0, 3, 5] and index 3, the match is found at slot 1. For
     * index 1 the scan stops at slot 2 and returns false. selectedPositions must already be set.
     */
    public final boolean isPositionSelected(int index) {
        boolean isSelected = false;
        for (int i = 0; i < selectedPositions.size(); i++) {
            if (i > index) {
                break;
            }
            if (((Integer) selectedPositions.get(i)).intValue() == index) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Marks the row at the index as the one chosen (the list shows it chosen once laid out).
     */
    public final void setSelectedIndex(int index) {
        selectedIndex = index;
        // The adapter exists only after layout(). Before that, only the field changes, and the new
        // value is used when rows are first drawn.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void addSelectedPosition(int pos) {
        // selectedPositions must already have been set by setSelected with an ArrayList.
        selectedPositions.add(pos);
    }

    @Override
    public void setSelected(Object resId) {
        super.setSelected(resId);

        // Single-choice lookups run only after layout and only for selectable groups. An ArrayList
        // switches to multiple choice in every case.
        if (listView != null && selectable && !(resId instanceof ArrayList)) {
            if (resId instanceof String) {
                // The value is converted to item text before it is compared.
                String string = ActionUtil.toItemText((String) resId);
                for (int i = 0; i < items.size(); i++) {
                    // Only TextListItem entries are compared by text; other items are skipped.
                    if (items.get(i) instanceof TextListItem && ((TextListItem) items.get(i)).getText().equals(string)) {
                        // Returns at the first match without refreshing the adapter.
                        selectedIndex = i;
                        return;
                    }
                }
            } else if (resId instanceof Integer) {
                int id = (Integer) resId;
                // -1 clears the choice.
                if (id == -1) {
                    selectedIndex = -1;
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof ListItem) {
                            // Icon rows are matched by icon resource id and other rows by string
                            // resource id. The first match wins.
                            if (((ListItem) items.get(i)).iconResId == id) {
                                selectedIndex = i;
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        } else {
                            if (((TextListItem) items.get(i)).getStringResId() == id) {
                                selectedIndex = i;
                                return;
                            }
                        }
                    }
                }
            } else if (resId instanceof String[]) {
                if (!items.isEmpty()) {
                    // A String[] replaces all items and refreshes the adapter, but does not change
                    // heights.
                    items.clear();
                }
                // Refills the list from the strings using the group's action id. A null array
                // leaves it empty.
                addItems(mContext, (String[]) resId, getActionId());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (resId instanceof ArrayList) {
            // -2 tells the adapter to style rows from selectedPositions instead of selectedIndex.
            selectedIndex = -2;
            selectedPositions = (ArrayList) resId;
            // Sorting lets isPositionSelected stop early. The caller's list is kept and sorted in
            // place.
            Collections.sort(selectedPositions);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean isLayouted() {

        // Whether the group counts as laid out depends only on listView existing.
        return listView != null;
    }

    /**
     * Appends a DeletableItem with the group's action id and a delete handler that works like the
     * one the constructor installs.
     */
    public final void addItem(String label, boolean checked, final ItemListener deleteListener) {
        final Context context = mContext;
        final int actionId = mActionId;

        // Because position equals the current size, the new item always goes at the end.
        final int position = items.size();
        final DeletableItem item = new DeletableItem(context, label, actionId);

        item.deleteHandler = new ItemListener() {
            @Override
            public void onEvent(int eventType) {
                if (!items.contains(item)) {
                    return;
                }

                int idx = items.indexOf(item);

                if (idx > items.size() - 1 || idx < 0) {
                } else {
                    items.remove(idx);
                    updateParentHeight(-1);

                    if (editMode && items.size() == 0) {
                        View noneTextView = container.findViewById(UIID_NONE_TEXTVIEW);
                        if (noneTextView != null) {
                            noneTextView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                if (item.deleteListener != null) {
                    item.deleteListener.onEvent(idx);
                }
            }
        };

        if (deleteListener != null) {
            item.deleteListener = deleteListener;
        }

        if (position > items.size() || position < 0) {
            return;
        }

        items.add(position, item);
        // One row of height is added to the enclosing views after the item is in the list.
        updateParentHeight(1);

        if (editMode) {
            // The none label is hidden once the list has a row.
            View noneTextView = container.findViewById(UIID_NONE_TEXTVIEW);
            if (noneTextView != null)
                noneTextView.setVisibility(View.INVISIBLE);
        }
    }

    public final void clearItems() {
        // The size is read before clearing so that the parent shrinks by that many rows.
        int size = items.size();
        items.clear();
        updateParentHeight(-1 * size);

        if (editMode) {
            View noneTextView = container.findViewById(UIID_NONE_TEXTVIEW);
            if (noneTextView != null) {
                noneTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds size rows of height to the enclosing views when this group sits in a
     * SubTabActionContent. Other parents only get the adapter refresh at the end. Callers change
     * items before calling, so the counts below already reflect the change.
     */
    final void updateParentHeight(int size) {
        ItemContainer parentItemContainer = (ItemContainer) getParent();
        if(parentItemContainer instanceof SubTabActionContent){
            SubTabActionContent parent = (SubTabActionContent) parentItemContainer;
            if (size != 0) {
                for (int i = 0; i < parent.items.size(); i++) {
                    SPopupItem item = (SPopupItem) parent.items.get(i);
                    // For each edit-mode list group in the parent, size is adjusted so that an
                    // empty list still keeps one row for the none label. Deleting the only row
                    // gives -1 + 1 = 0. Adding a first row turns 1 into 0. Clearing 3 rows gives
                    // -3 + 1 = -2. Building 3 rows from nothing gives 3 - 1 = 2. The adjusted size
                    // carries over to the next matching group.
                    if (item instanceof ListItemGroup && ((ListItemGroup) item).editMode) {
                        if (((ListItemGroup) item).items.size() == 0) {
                            size += 1;
                        } else if (size == 1 && ((ListItemGroup) item).items.size() == 1) {
                            size = 0;
                        } else if (size == ((ListItemGroup) item).items.size()) {
                            size -= 1;
                        }

                        int tabBarHeight = parent.resources.getDimensionPixelSize(R.dimen.sp_sub_tabbar_height);
                        int borderThickness = parent.resources.getDimensionPixelSize(R.dimen.sp_tabaction_content_border_thickness);
                        // One row is a sub tab bar height plus one content border. With size 0
                        // nothing grows.
                        int tabPopupHeightOffset = size != 0 ? (tabBarHeight + borderThickness) * size : 0;

                        // Inside a DepthContent only the content view and the edit list wrapper
                        // are resized.
                        if (parent.parent instanceof DepthContent) {
                            LayoutParams contentChildLayoutParams = parent.contentView.getLayoutParams();
                            // A negative height is the MATCH_PARENT or WRAP_CONTENT flag, so the
                            // view's measured bottom is used as the starting pixel height.
                            if (contentChildLayoutParams.height < 0) {
                                contentChildLayoutParams.height = DisplayUtils.getViewRect(parent.contentView).bottom;
                            }

                            contentChildLayoutParams.height += tabPopupHeightOffset;
                            parent.contentView.setLayoutParams(contentChildLayoutParams);
                            parent.contentView.requestFocus();
                            parent.contentView.forceLayout();
                            parent.contentView.invalidate();

                            // Requires a view with this id inside the content view.
                            View editListContainer = parent.contentView.findViewById(R.id.sp_listitem_delbtn_wrapping_layout);
                            LayoutParams editContainerLayoutParams = editListContainer.getLayoutParams();
                            editContainerLayoutParams.height = tabPopupHeightOffset + editContainerLayoutParams.height;
                            editListContainer.setLayoutParams(editContainerLayoutParams);
                            editListContainer.requestFocus();
                            editListContainer.forceLayout();
                            editListContainer.invalidate();
                        } else {
                            // 서브탭 컨테이너의 탭 아이템과 콘텐츠 높이를 함께 늘린다
                            SubTabContainer2 subTabContainer = (SubTabContainer2) parent.parent.parent;
                            BackButtonItem subTabItem = null;
                            if (parent instanceof SubTabActionContent) {
                                SubtabListHolder subTabList = subTabContainer.subTabList;
                                // The tab item that belongs to this content sits at the same index
                                // in firstList as the content does in secondList.
                                int index = subTabList.secondList.indexOf(parent);
                                subTabItem = (BackButtonItem) subTabList.firstList.get(index);
                            }

                            LayoutParams tabItemLayoutParams = subTabItem.getView().getLayoutParams();
                            // The tab item, the content view and the edit list wrapper each grow
                            // by the same offset, so the tab and its content stay the same height.
                            tabItemLayoutParams.height += tabPopupHeightOffset;
                            subTabItem.getView().setLayoutParams(tabItemLayoutParams);
                            subTabItem.getView().requestFocus();
                            subTabItem.getView().forceLayout();
                            subTabItem.getView().invalidate();

                            LayoutParams contentLayoutParams = parent.getView().getLayoutParams();
                            contentLayoutParams.height += tabPopupHeightOffset;
                            parent.getView().setLayoutParams(contentLayoutParams);
                            parent.getView().requestFocus();
                            parent.getView().forceLayout();
                            parent.getView().invalidate();

                            View editListContainer = parent.getView().findViewById(R.id.sp_listitem_delbtn_wrapping_layout);
                            LayoutParams editContainerLayoutParams = editListContainer.getLayoutParams();
                            editContainerLayoutParams.height = tabPopupHeightOffset + editContainerLayoutParams.height;
                            editListContainer.setLayoutParams(editContainerLayoutParams);
                            editListContainer.requestFocus();
                            editListContainer.forceLayout();
                            editListContainer.invalidate();

                            // After the resizing, the tab bar's new bottom edge is passed to the
                            // enclosing TabBarContent.
                            Rect tabBarRect = DisplayUtils.getViewRect(subTabContainer.tabBar.getView());
                            ItemContainer tabBarContainer = subTabContainer.parent;
                            if (tabBarContainer instanceof TabBarContent) {
                                ((TabBarContent) tabBarContainer).updateBottom(tabBarRect.bottom);
                            }
                        }
                    }
                }
            }
        }

        // Rows are redrawn whether or not any height changed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
