/*
 * Builds an animation popup whose first tab holds entrance and exit buttons and whose second tab
 * lists the effects already on the active slide, plus two depth contents that list the entrance
 * and exit effect labels. showDialog parses the active slide's timing into a list of
 * AnimationInfo, stores it on the activity as itemList, shows one row per effect and selects the
 * rows whose target shape is among the active shapes. Deleting a row calls removeEffect, which
 * edits that same itemList, and AnimationMenuListener rebuilds the slide timing from it on OK,
 * while the two back listeners close the depth contents. The constructor must have run with a
 * popup manager before showDialog, since the ids it stores stay -1 otherwise.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.graphics.Color;

import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingParser;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.item.ItemListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.item.CaptionItem;
import com.tf.thinkdroid.spopup.v2.item.ListItemGroup;
import com.tf.thinkdroid.spopup.v2.item.TextItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class AnimationAction
  extends ShowDialogAction
{
  /**
   * Effect names passed with the "ENTRANCE" category to getAnimationLabel; entranceLabels is
   * filled in the same order, so label i belongs to ENTRANCE_EFFECTS[i].
   */
  public static final String[] ENTRANCE_EFFECTS = { "SPLIT", "APPEAR", "FLYIN", "PEEKIN", "DIAMOND", "WIPE", "CHECKERBOARD", "BLIND", "RANDOMBARS", "PLUS", "CIRCLE", "DISSOLVEIN" };

  /**
   * Same pairing as above, for the "EXIT" category and exitLabels.
   */
  public static final String[] EXIT_EFFECTS = { "SPLIT", "FLYOUT", "PEEKOUT", "WIPE", "CHECKERBOARD", "BLIND", "DISAPPEAR", "WHEEL", "RANDOMBARS", "PLUS", "CIRCLE" };

  /**
   * Static, so every construction that has a popup manager rebuilds these labels for all
   * instances.
   */
  public static String[] entranceLabels;

  public static String[] exitLabels;

  int animationMenuId = -1;

  /**
   * Returned when the entrance and exit buttons are added; AnimationMenuListener compares the
   * pressed id against these to open the matching depth content.
   */
  int entranceItemId = -1;

  int exitItemId = -1;

  /**
   * Ids of the entrance and exit depth contents, used by showDialog to dismiss them and by
   * AnimationMenuListener to open them.
   */
  int entranceContentId = -1;

  int exitContentId = -1;

  /**
   * Rows of the effect list tab, refilled on each showDialog and reselected by removeEffect; it
   * stays null when no popup manager existed, which is why removeEffect checks it.
   */
  private ListItemGroup effectListItem = null;

  public AnimationAction(ShowEditorActivity activity, int param) {
    super(activity, param);

    SPopupManager sm = activity.getSpopupManager();
    if (sm != null) {
      TabbedPopup animationMenu = sm.createPopup(false);
      animationMenu.addTab(activity.getResources()
          .getString(R.string.show_label_animation), -1, -1);
      animationMenu.addSubTab(activity.getResources()
          .getString(R.string.show_label_animation_apply_effect_tab),
          R.drawable.sp_show_animation);
      animationMenu.findByActionId(Color.parseColor("#d6d8d9"));

      animationMenu.addActionTabAt("apply effect", new TextItem(
            getShowActivity(), activity.getResources().getString(
            R.string.show_label_animation_apply_effect), -1), 1);

      this.entranceItemId = animationMenu.addActionTabAt("entrance", new TextItem2(
            getShowActivity(), activity.getResources().getString(
            R.string.show_label_animation_entrance), true,
            R.id.show_action_format_shape_timing_entrance_text_item), 1);

      this.exitItemId = animationMenu.addActionTab("exit", new TextItem2(
            getShowActivity(), activity.getResources().getString(
            R.string.show_label_animation_exit), true,
            R.id.show_action_format_shape_timing_exit_text_item));

      animationMenu.addSubTab(activity.getResources()
          .getString(R.string.show_label_animation_effect_list_tab),
          R.drawable.sp_show_animation_list);
      animationMenu.addActionTab("effect list", new TextItem(
            getShowActivity(), activity.getResources().getString(
            R.string.show_label_animation_effect_list), -1));
      // Starts with no rows; showDialog fills them from the slide's effects.
      String[] items = new String[0];
      this.effectListItem = new ListItemGroup(activity, items,
          R.id.show_action_format_shape_timing_item, false, true, new ItemListener() {
            // Deleting a row removes that effect from the pending list; the slide changes only
            // when OK is pressed in AnimationMenuListener.
            public final void onEvent(int listposition) {
              AnimationAction.this.removeEffect(listposition);
            }
          });

      this.effectListItem.backgroundColor = Color.parseColor("#f9f9f9");
      animationMenu.addActionTab("effect list item", this.effectListItem);

      animationMenu.setCancelButtonVisible(true);
      animationMenu.setOkButtonVisible(true);
      animationMenu.disableDismiss(false);
      this.animationMenuId = animationMenu.getId();
      // popupIds slots 7, 19 and 20 record the popup and depth-content ids on the activity.
      activity.popupIds[7] = this.animationMenuId;
      entranceLabels = new String[ENTRANCE_EFFECTS.length];
      for (int i = 0; i < ENTRANCE_EFFECTS.length; i++) {
        entranceLabels[i] = ShowShapeUtils.getAnimationLabel(activity, "ENTRANCE", ENTRANCE_EFFECTS[i]);
      }
      DepthContent entranceContent = sm.createDepthContent();

      entranceContent.addRow2();
      entranceContent.addItemToRow("entrance item", new CaptionItem(activity, R.string.show_label_animation_entrance, -1, false));

      entranceContent.addRow2();
      entranceContent.addItemToRow("entrance item", new ListItemGroup(activity, entranceLabels,
            R.id.show_action_format_shape_timing_entrance,
            false));

      entranceContent.addListener(new EntranceBackListener(this, sm));

      exitLabels = new String[EXIT_EFFECTS.length];
      for (int i = 0; i < EXIT_EFFECTS.length; i++) {
        exitLabels[i] = ShowShapeUtils.getAnimationLabel(activity, "EXIT", EXIT_EFFECTS[i]);
      }

      DepthContent exitContent = sm.createDepthContent();
      exitContent.addRow2();
      exitContent.addItemToRow("exit item", new CaptionItem(activity, R.string.show_label_animation_exit, -1, false));

      exitContent.addRow2();
      exitContent.addItemToRow("exit item", new ListItemGroup(activity, exitLabels,
            R.id.show_action_format_shape_timing_exit,
            false));

      exitContent.addListener(new ExitBackListener(this, sm));

      this.entranceContentId = entranceContent.getId();
      activity.popupIds[19] = this.entranceContentId;
      this.exitContentId = exitContent.getId();
      activity.popupIds[20] = this.exitContentId;

      // Handles OK and the entrance and exit buttons of the main menu.
      animationMenu.addListener(new AnimationMenuListener(this, sm));
    }
  }

  /**
   * Rebuilds the effect list from the slide's current timing every time the menu opens, so
   * deletions not confirmed with OK are discarded on the next open.
   */
  @Override
  protected final void showDialog(Context context, Object param) {
    ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
    Slide activeSlide = activity.getActiveSlide();
    SlideTiming timing = activeSlide.timing;
    LinkedList<AnimationInfo> list = new LinkedList<AnimationInfo>();
    ShapeList activeShapes = activity.getActiveShapes();
    // Without timing the list stays empty, so itemList is never null and the effect tab shows no
    // rows.
    if (timing != null) {
      SlideTimingParser parser = new SlideTimingParser(timing, activeSlide);
      list = parser.animationList;
    }
    activity.itemList = list;
    SPopupManager sm = activity.getSpopupManager();
    if (sm != null) {
      sm.showPopup(this.animationMenuId);

      // If the entrance or exit depth content is the one showing after the menu opens, it is
      // dismissed so it is not left on top.
      if (sm.findShownDepthId() == this.entranceContentId) {
        sm.dismissTopPopup();
      } else if (sm.findShownDepthId() == this.exitContentId) {
        sm.dismissTopPopup();
      }
    }

    // Without a popup manager there is no menu to update.
    if (sm == null) {
      return;
    }
    TabbedPopup animationMenu = sm.getPopup(sm.findShownPopupId());

    // The entrance and exit buttons are enabled only while at least one shape is active.
    boolean hasShape = (activeShapes.getShapeCount() > 0);
    animationMenu.setEnabled(R.id.show_action_format_shape_timing_entrance_text_item, hasShape);
    animationMenu.setEnabled(R.id.show_action_format_shape_timing_exit_text_item, hasShape);
    this.effectListItem.clearItems();
    ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    // Row i mirrors list entry i; a row is selected when its effect targets an active shape, e.g.
    // effects on shapes 5, 7 and 5 with shape 5 active give selectedIds [0, 2].
    for (int i = 0; i < list.size(); i++) {
      this.effectListItem.addItem(
          ShowShapeUtils.getAnimationLabel(activity, list.get(i).type.name, list
            .get(i).name), true, new ItemListener()
          {
            public final void onEvent(int position) {
            }
          });

      for (int j = 0; j < activeShapes.getShapeCount(); j++) {
        if (activeShapes.getShape(j).getShapeID() == list.get(i).getShapeId()) {
          selectedIds.add(Integer.valueOf(i));
        }
      }
    }

    this.effectListItem.setSelected(selectedIds);
  }

  /**
   * This action changes nothing through the base collect, resolve and perform steps; the slide
   * changes only from AnimationMenuListener on OK.
   */
  @Override
  protected final List collectShapes() {
    return null;
  }

  @Override
  protected final Object resolveItem(Object param) {
    return null;
  }

  @Override
  protected final boolean performAction(List selectedShapes, Object selectedItem, ActionParams extraParams) {
    return false;
  }

  /**
   * Asks the document holder to redraw the active slide after its timing has been replaced.
   */
  @Override
  public final void notifySlideChanged() {
    ShowActivity activity = getShowActivity();
    Slide activeSlide = activity.getActiveSlide();
    activity.getCore().getDocumentHolder().refreshSlide(activeSlide, -1);
  }

  /**
   * Removes one pending effect from itemList; a position outside 0 to size − 1, such as 3 on a
   * three-item list, returns false with nothing changed.
   */
  public final boolean removeEffect(int position) {
    ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
    LinkedList<AnimationInfo> itemList = activity.itemList;
    if (position > itemList.size() - 1 || position < 0) {
      return false;
    }
    itemList.remove(position);
    // Rows after the removed one shift down by one, so the selection is recomputed from scratch:
    // effects on shapes 5, 7, 5 with shape 5 active, after removing position 0, leave [7, 5] and
    // select [1].
    ShapeList activeShapes = getShowActivity().getActiveShapes();
    ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    for (int i = 0; i < itemList.size(); i++) {
      for (int j = 0; j < activeShapes.getShapeCount(); j++) {
        if (activeShapes.getShape(j).getShapeID() == itemList.get(i).getShapeId()) {
          selectedIds.add(Integer.valueOf(i));
        }
      }
    }
    if (this.effectListItem != null) {
      this.effectListItem.setSelected(selectedIds);
    }
    return true;
  }
}
