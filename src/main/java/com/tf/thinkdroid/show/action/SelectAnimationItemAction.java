/*
 * When a row in the timing list is chosen, selects every row whose animation belongs to the same
 * shape and makes that shape the editor's current shape selection. It does nothing when the shared
 * animation list is empty and always returns false.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.spopup.v2.item.ListItemGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class SelectAnimationItemAction extends ShowAction {

  public SelectAnimationItemAction(ShowEditorActivity o, int i) {
    super(o, i);
  }

  @Override
  protected final boolean handleWithoutIntent(ActionParams param) {

    // Select the shapes of the animation chosen in the timing list
    ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
    LinkedList itemList = showActivity.itemList;
    if (itemList.size() > 0) {
      ListItemGroup listItemGroup = (ListItemGroup) showActivity
          .getSpopupManager().getPopup(
              showActivity.popupIds[7]).getItemByActionId(
          R.id.show_action_format_shape_timing_item);
      // The selected row position is used directly as an index into itemList, so rows and list
      // entries must stay in the same order.
      int removeIndex = listItemGroup.getSelectedIndex();
      AnimationInfo removedItem = (AnimationInfo) itemList.get(removeIndex);
      long shapeId = removedItem.getShapeId();

      List<Integer> selectedIndex = new ArrayList<Integer>();
      // For example, animations for shapes [A, B, A] with row 2 chosen select rows 0 and 2.
      for (int i = 0; i < itemList.size(); i++) {
        if (shapeId == ((AnimationInfo) itemList.get(i)).getShapeId()) {
          selectedIndex.add(Integer.valueOf(i));
        }
      }
      listItemGroup.setSelected(selectedIndex);

      ArrayList<Long> selectedRids = new ArrayList<Long>();
      selectedRids.add(Long.valueOf(removedItem.getShapeId()));

      // Only the one shape id is passed, so the editor selection becomes that single shape.
      showActivity.getCore().setSelectedShapes(selectedRids);
    }

    return false;
  }
}
