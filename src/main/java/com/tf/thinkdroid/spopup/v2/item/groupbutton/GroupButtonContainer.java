/*
 * Builds a popup item that arranges group buttons in rows and makes buttons sharing an action
 * value act as one exclusive set. Buttons are added with addItem before layout. Layout then wraps
 * them into rows of at most rowSize, puts thin separators between rows, and indexes each button
 * that has an action value in an ActionGroupList keyed by that value. The shared click listener
 * uses that index to clear the set's old selection, toggles the clicked button and fires its
 * action. The root view exists only from layout until releaseLayout, and isLayouted reports this.
 */
package com.tf.thinkdroid.spopup.v2.item.groupbutton;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.common.util.ViewCompatUtil;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.ActionComponent;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItemView;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;

import java.util.ArrayList;

public final class GroupButtonContainer extends ItemContainer implements com.tf.thinkdroid.spopup.v2.item.SPopupItem {

    private RTLSupportLinearLayout rootLayout;
    private RTLSupportLinearLayout rowLayout;

    /**
     * When false, clicks still fire the action and still clear other selections in the set, but
     * never toggle the clicked button.
     */
    boolean selectable = true;
    /**
     * Maximum number of buttons per row; -1 means no limit, so all buttons share one row.
     */
    private int rowSize = -1;
    private int actionId = -1;
    private boolean hasLeftIndent = false;

    /**
     * Holds GroupButtonItem instances in insertion order; layout and getItemByActionId both walk
     * it.
     */
    private ArrayList items;

    /**
     * Created lazily by layout on the first button with an action value; it stays null if none has
     * one.
     */
    ActionGroupList groupList = null;

    private Resources resources;

    Context context;

    /**
     * Passed to ViewCompatUtil.applyStyle at the end of layout.
     */
    public int styleId = 2;

    public GroupButtonContainer(Context context, int rowSize, int actionId) {
        this(context, rowSize, true, actionId);
    }

    public GroupButtonContainer(Context context, int rowSize, boolean selectable, int actionId) {
        this(context, rowSize, selectable, actionId, false);
    }

    private GroupButtonContainer (Context context, int rowSize, boolean selectable, int actionId, boolean hasLeftIndent) {
        this.context = context;
        this.resources = context.getResources();
        this.rowSize = rowSize;
        this.actionId = actionId;
        this.items = new ArrayList();
        this.selectable = selectable;
        this.hasLeftIndent = false;
    }

    /**
     * Rebuilds the whole view tree from items on each call. Nesting is root, then an indented
     * group column, then horizontal rows, then the buttons.
     */
    @Override
    public void layout() {
        rootLayout = new RTLSupportLinearLayout(context);
        // Cleared so the first button always opens a fresh row instead of reusing one from an
        // earlier layout.
        rowLayout = null;
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout groupLayout = new LinearLayout(context);
        groupLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(hasLeftIndent) {
            layoutParams.leftMargin = (int)resources.getDimension(R.dimen.sp_group_item_button_part_margin);
        }
        rootLayout.addView(groupLayout, layoutParams);

        for(int i=0; i < items.size(); i++) {
            GroupButtonItem item = (GroupButtonItem)items.get(i);
            item.layout();
            // Starts a new row when none exists yet or the current one is full. For example,
            // rowSize 3 and 7 buttons give rows of 3, 3 and 1, with two separators.
            if (rowLayout == null || (rowSize != -1 && rowLayout.getChildCount() >= rowSize)) {
                // Only rows after the first get a separator above them, so a single-row group has
                // no separator and no extra vertical padding.
                if(groupLayout.getChildCount() > 0) {
                    int height = resources.getDimensionPixelSize(R.dimen.sp_tabaction_content_border_thickness);
                    View separator = new View(context);
                    separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                    separator.setBackgroundColor(resources.getColor(R.color.sp_groupbutton_inner_separator));
                    groupLayout.addView(separator);
                    groupLayout.setPaddingRelative(0, resources.getDimensionPixelSize(R.dimen.sp_group_item_button_top_margin), 0, resources.getDimensionPixelSize(R.dimen.sp_group_item_button_bottom_margin));
                }
                rowLayout = new RTLSupportLinearLayout(context);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                if(LayoutDirectionUtil.isRtl(context)){
                    rowLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } else {
                    rowLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                // In the format toolbar, rows wrap their content and buttons get a fixed square
                // size. Elsewhere a row fills the width, and its weight sum of 1 is shared among
                // cells.
                if (mUsedInFormatToolbar) {
                    rowLayout.setLayoutParams(
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    rowLayout.setWeightSum(1.0f);
                    rowLayout.setLayoutParams(
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                groupLayout.addView(rowLayout);
            }
            View itemView = item.getView();
            itemView.setOnClickListener(clickListener);
            if (mUsedInFormatToolbar) {
                LinearLayout.LayoutParams itemlayoutParams = new LinearLayout.LayoutParams(
                        (int) resources.getDimension(R.dimen.sp_group_item_button_size),
                        (int) resources.getDimension(R.dimen.sp_group_item_button_size));
                // Adds the gap only when the incoming button is not the rowSize-th in its row.
                // With rowSize 4, buttons 1 to 3 get a margin and button 4 does not. With rowSize
                // -1 every button gets one.
                if(rowLayout.getChildCount() + 1 != rowSize) {
                    // The gap goes on the left in right-to-left layouts and on the right
                    // otherwise, so it always falls between a button and the one that follows it.
                    if (LayoutDirectionUtil.isRtl(context) || (LayoutDirectionUtil.isRtl(context) && items.size() != rowSize)) {
                        itemlayoutParams.leftMargin =
                                    (int) resources.getDimension(R.dimen.sp_group_item_button_toolbar_horizontal_margin);
                    } else {
                        itemlayoutParams.rightMargin =
                                    (int) resources.getDimension(R.dimen.sp_group_item_button_toolbar_horizontal_margin);
                    }
                }
                rowLayout.addView(itemView, itemlayoutParams);
            } else {
                LinearLayout contentlayout = new LinearLayout(context); 
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each cell takes one sixth of the weight sum of 1, so a row reserves six equal
                // slots and leaves unfilled slots empty rather than stretching fewer buttons.
                params.weight = 1f / 6f;
                if(LayoutDirectionUtil.isRtl(context)){
                    contentlayout.setGravity(Gravity.RIGHT);
                } else {
                    contentlayout.setGravity(Gravity.LEFT);
                }
                contentlayout.addView(itemView);
                rowLayout.addView(contentlayout, params);
                
            }
            int actionValue = item.actionValue;
            if(actionValue != -1){
                if(groupList == null){
                    groupList = new ActionGroupList();
                }
                // Collect items sharing the same action value into one node
                ActionGroupNode node = groupList.findByActionId(actionValue);
                if(node == null){
                    node = new ActionGroupNode(actionValue);
                    node.items = new ArrayList();
                    // A new node is appended at the tail, so nodes stay in the order their action
                    // values first appear.
                    if(groupList.first == null && groupList.last == null){
                        groupList.first = node;
                        groupList.last = node;
                    } else {
                        groupList.last.next = node;
                        groupList.last = node;
                    }
                }
                node.items.add(item);
            }
        }
        // The style is applied only on API levels above Jelly Bean.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
            ViewCompatUtil.applyStyle(rootLayout, styleId);
        }
    }

    @Override
    public void onComponenetStateChanged(ComponentStates compState, Object... param) {
    }

    @Override
    public void releaseLayout() {
        rootLayout = null;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ItemContainer createSubContainer(ActionItem actionItem) {
        return null;
    }

    public void addItem(GroupButtonItem groupButton) {
        items.add(groupButton);
        addChildren(new ActionComponent[]{groupButton});
    }

    @Override
    public SPopupItem getItemById(int id) {
        return null;
    }

    /**
     * Returns this container if the id matches its own action id. Otherwise it returns the first
     * added button with that action id, or null.
     */
    @Override
    public SPopupItem getItemByActionId(int id) {
        SPopupItem result = null;

        if (id == actionId) {
            result = this;
        } else {
            SPopupItem item;

            for (int i = 0; i < items.size(); ++i) {
                item = (SPopupItem) items.get(i);

                if (item.getActionId() == id) {
                    result = item;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Dims the whole group to 45% opacity when disabled. Before layout, when there is no root
     * view, it does nothing.
     */
    @Override
    public void setSingleEnabled(boolean enabled) {
        if (rootLayout != null) {
            rootLayout.setEnabled(enabled);

            if(enabled) {
                rootLayout.setAlpha(1f);
            } else {
                rootLayout.setAlpha(0.45f);
            }
        }
    }

    @Override
    public boolean isLayouted() {
        return rootLayout != null;
    }

    @Override
    public int getActionId() {
        return actionId;
    }
    
    /**
     * Behaves like a radio group within each action value. Suppose A and B share value 5 and A is
     * selected: clicking B deselects A and then selects B. Clicking A again skips the group step
     * because A is the clicked view, and the toggle then turns A off.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if(v instanceof GroupButtonItemView){
                GroupButtonItemView groupItem = (GroupButtonItemView)v;
                if(groupItem.getActionValue() != -1){
                    ActionGroupNode node = groupList.findByActionId(groupItem.getActionValue());
                    GroupButtonItem groupButtonItem = null;
                    for(int i = 0; i < node.items.size(); i++){
                        if(((GroupButtonItem) node.items.get(i)).isSelected()){
                            groupButtonItem = (GroupButtonItem) node.items.get(i);
                            break;
                        }
                    }
                    if(groupButtonItem != null){
                        if(v != groupButtonItem.getView()){
                            groupButtonItem.setSelected(false);
                        }
                    }
                }
                if(selectable){
                    if(groupItem.isSelected()){
                        groupItem.setSelected(false);
                    } else {
                        groupItem.setSelected(true);
                    }
                }
                // The action fires after the selection update, whether or not the button is now
                // selected.
                ActionItem.onAction(context, GroupButtonItem.actionIdOf(groupItem.item), null);
            } else if(DebugLog.isDebug()) {
                Log.d("GroupButtonViewItem", "onClick;" + "v is not an instance of GroupButtonItemView.");
            }
        }
    };
}
