/*
 * Builds entrance or exit animations for each active shape from the preset picked in a popup list
 * and appends them to the activity's shared animation list. For each shape it also adds a row to
 * the timing list, and that row's listener removes the animation at the row's position again. A
 * subclass must set presetIndex before calling handleWithoutIntent, because the field chooses
 * which entry of popupIds is read; inside the method a local of the same name then holds the
 * selected list position. Each new animation's delay is one past the delay of the last animation
 * already listed for that shape, and shapes after the first are marked to run with the previous
 * one.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed;
import com.tf.show.editor.filter.slidetiming.type.Emphasis;
import com.tf.show.editor.filter.slidetiming.type.Entrance;
import com.tf.show.editor.filter.slidetiming.type.Exit;
import com.tf.show.editor.filter.slidetiming.type.MediaCall;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.spopup.v2.item.ItemListener;
import com.tf.thinkdroid.spopup.v2.item.ListItemGroup;
import com.tf.thinkdroid.spopup.v2.SPopupManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ApplyAnimationAction extends ShowAction {

  /**
   * Timing list group taken from popupIds[7]; it is reassigned on every run and read later by the
   * remove listeners created below.
   */
  ListItemGroup timingItem = null;
  /**
   * Stays -1 until a subclass assigns it; it indexes popupIds, not the preset lists.
   */
  protected int presetIndex = -1;

  public ApplyAnimationAction(ShowEditorActivity o, int i) {
    super(o, i);
  }

  @Override
  protected boolean handleWithoutIntent(ActionParams param) {

  	ShowEditorActivity showActivity =  (ShowEditorActivity) getShowActivity();
    SPopupManager spopupManager = showActivity.getSpopupManager();
    LinkedList itemList = showActivity.itemList;
    ShapeList objects = showActivity.getActiveShapes();

    // presetIndex must be set by the subclass before this runs; it selects the popup from
    // popupIds.
    int popupId = showActivity.popupIds[presetIndex];
    ListItemGroup listItemGroup = (ListItemGroup) spopupManager.getDepthContent(popupId)
        .getItemByActionId(getActionID());
    timingItem = (ListItemGroup) spopupManager.getPopup(
        showActivity.popupIds[7]).getItemByActionId(
        R.id.show_action_format_shape_timing_item);

    // Index of the chosen preset
    int presetIndex = listItemGroup.getSelectedIndex();

    String animatinoLabel = "";
    // The label uses the same selected position that later picks the effect, so the row text
    // matches the effect that is added.
    if (getActionID() == R.id.show_action_format_shape_timing_entrance) {
      animatinoLabel = AnimationAction.entranceLabels[presetIndex];
    } else if (getActionID() == R.id.show_action_format_shape_timing_exit) {
      animatinoLabel = AnimationAction.exitLabels[presetIndex];
    }

    // Save last index of item list before inserting a new animation item
    int initalSize = itemList.size();

    for (int i = 0; i < objects.getShapeCount(); i++) {
      // Add a timing list entry for the new animation; its listener removes the animation again
      timingItem.addItem(animatinoLabel, true, new ItemListener() {

        @Override
        public void onEvent(int position) {
        	ShowEditorActivity showActivity =  (ShowEditorActivity) getShowActivity();
        	LinkedList<AnimationInfo> itemList = showActivity.itemList;
          // The position is bounds-checked against the list, so an out-of-range row index removes
          // nothing.
          if (position <= itemList.size() -1 && position >= 0) {
          	itemList.remove(position);
          	ShapeList objects = getShowActivity().getActiveShapes();
            IShape rootShape = objects != null &&
            objects.getShapeCount() > 0 ? objects.getShape(0) : null;
            
            // Make a new selected index list
            List<Integer> selectedIndex = new ArrayList<Integer>();
            for (int tempPos = 0; tempPos < itemList.size(); tempPos++) {
            	// After the removal, the rows of every remaining animation for the first active
            	// shape are selected again; entries after the removed position have shifted down
            	// by one.
            	if (rootShape.getShapeID() == (itemList.get(tempPos)).getShapeId()) {
            		selectedIndex.add(Integer.valueOf(tempPos));
            	}
            }

            if (timingItem != null) {
              timingItem.setSelected(selectedIndex);
            }
          }
        }
      });
      // Rows are appended after the initalSize existing ones, so shape i's row is initalSize + i;
      // for example, 3 existing animations and two shapes give rows 3 and 4.
      timingItem.setSelectedIndex(initalSize + i);

      IShape shape = objects.getShape(i);

      // Set new animation to the selected animatable object
      AnimationInfo animationInfo = null;
      if (getActionID() == R.id.show_action_format_shape_timing_entrance) {
        Entrance preset = Entrance
            .find(AnimationAction.ENTRANCE_EFFECTS[presetIndex]);

        animationInfo = new AnimationInfo(AnimationEffectType.Entrance,
            preset.name);
        animationInfo.setSubType(Entrance.getSubType(preset));

      } else if (getActionID() == R.id.show_action_format_shape_timing_exit) {
        Exit preset = Exit.find(AnimationAction.EXIT_EFFECTS[presetIndex]);

        animationInfo = new AnimationInfo(AnimationEffectType.Exit, preset.name);
        animationInfo.setSubType(Exit.getSubType(preset));
      }

      // Change Font and Change Font Style emphasis effects run until the end of the slide; every
      // other effect uses Fast.
      if (animationInfo != null) {
        // Set the speed of animation
        if (animationInfo.getEffectType() == AnimationEffectType.Emphasis
            && (animationInfo.getPresetId() == Emphasis.Change_Font.presetID || animationInfo
                .getPresetId() == Emphasis.Change_Font_Style.presetID)) {
          animationInfo.setSpeed(AnimationInfoSpeed.UntilEndOfSlide);
        } else {
          animationInfo.setSpeed(AnimationInfoSpeed.Fast);
        }

        // Color Typewriter entrances and exits take their color from the active slide.
        if ((animationInfo.getEffectType() == AnimationEffectType.Entrance && animationInfo
            .getPresetId() == Entrance.Color_Typewriter.presetID)
            || (animationInfo.getEffectType() == AnimationEffectType.Exit && animationInfo
                .getPresetId() == Exit.Color_Typewriter.presetID)) {
          animationInfo.setColor(showActivity.getActiveSlide().getAnimationColor());
        }

        // Set the shape id and delay of animation effect
        animationInfo.setShapeId(shape.getShapeID());
        Long animDelay = Long.valueOf(0);
        // Scans the whole list, so the last match wins; a shape already holding animations with
        // delays 0 then 1 gets 2, and a shape with none gets 0.
        for (AnimationInfo animation : (LinkedList<AnimationInfo>) itemList) {
          if (animation.getShapeId() == shape.getShapeID()) {
            animDelay = Long.valueOf(animation.getDelay().longValue() + 1L);
          }
        }
        animationInfo.setDelay(animDelay);

        // Further shapes start together with the previous one
        if (i > 0) {
          animationInfo.setNodeType(AnimationInfoNodeType.WithPrevious);
        }

        // Media play effects start after the previous one
        if (animationInfo.getEffectType() == AnimationEffectType.MediaCall) {
          animationInfo.setShape(shape);
          if (animationInfo.getPresetId() == MediaCall.Play.presetID) {
            animationInfo.setNodeType(AnimationInfoNodeType.AfterPrevious);
          }
        }

        itemList.add(animationInfo);
      }
    }

    // The preset popup is popped only when it is the depth currently shown.
    if (spopupManager.findShownDepthId() == popupId) {
      spopupManager.popDepthContent(popupId, 1);
    }

    return false;
  }
}
