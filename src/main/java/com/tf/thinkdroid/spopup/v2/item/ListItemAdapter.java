/*
 * Feeds a ListItemGroup's items to its ListView and hands back each item's own laid-out view
 * instead of recycled ones. Selection styling is read from the owner's fields every time a row is
 * requested. selectedIndex marks a single chosen row, and when it is -2, selectedPositions marks
 * several.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tf.thinkdroid.spopup.v2.item.list.ListItemContainer;
import com.tf.thinkdroid.spopup.v2.item.support.LayoutableItem;

import java.util.ArrayList;

final class ListItemAdapter extends BaseAdapter {

    /**
     * 해당 Adapter의 수다 리스트 아이템 그룹 객체
     */
    final ListItemGroup owner;

    /**
     * The same list object the owner holds, not a copy. Items added or removed in ListItemGroup
     * appear once the adapter is notified.
     */
    private ArrayList items = null;

    /**
     * ListItemGroup의 adapter가 되는 BaseAdapter를 상속받은 클래스
     * 
     * @param itemList
     *            adapter가 가질 아이템 리스트
     */
    public ListItemAdapter(ListItemGroup owner, ArrayList itemList) {
    	super();
        this.owner = owner;
        this.items = itemList;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so a row's id shifts when an earlier row is removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never used; each item keeps and returns its own view.
        LayoutableItem item = (LayoutableItem) items.get(position);
        View view;
        // In edit mode every call discards the row's view and lays it out again.
        if (owner.editMode) {
            // 편집 모드에서는 매번 레이아웃을 다시 잡는다
            item.releaseLayout();
            item.layout();

            // -2 : 복수 항목 선택 상태
            if (owner.selectedIndex == -2) {
                if (owner.isPositionSelected(position)) {
                    ((ListItemContainer) item.getView()).setSeletedBackground();
                    item.setSelected(true);
                } else {
                    ((ListItemContainer) item.getView()).setDefaultBackground();
                    item.setSelected(false);
                }
            }
            view = item.getView();

        } else {
            // Outside edit mode an item is laid out only once. On that first pass, selection
            // styling is applied only if the group is selectable. Later calls apply it whether or
            // not the group is selectable.
            if (item.getView() == null) {
                item.layout();
                if (owner.selectable) {
                    if (position == owner.selectedIndex) {
                        ((ListItemContainer) item.getView()).setSeletedBackground();
                        item.setSelected(true);
                    } else {
                        ((ListItemContainer) item.getView()).setDefaultBackground();
                        item.setSelected(false);
                    }
                }
            } else {
                if (position == owner.selectedIndex) {
                    ((ListItemContainer) item.getView()).setSeletedBackground();
                    item.setSelected(true);
                } else {
                    ((ListItemContainer) item.getView()).setDefaultBackground();
                    item.setSelected(false);
                }
            }
            view = item.getView();
        }

        return view;
    }

}
