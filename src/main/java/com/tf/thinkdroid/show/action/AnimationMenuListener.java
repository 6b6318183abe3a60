/*
 * Reacts to the animation popup's buttons: OK turns the pending effect list kept on the activity
 * into a new SlideTiming, puts it on the active slide with an undo record, refreshes the slide and
 * closes the menu, while the entrance and exit buttons open their depth contents; other ids do
 * nothing.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.AnimationListUtil;
import com.tf.show.editor.filter.slidetiming.SlideTimingBuilder;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;

import java.util.LinkedList;

final class AnimationMenuListener
  implements ItemSelectedListener
{
  final AnimationAction action;

  final SPopupManager menu;

  AnimationMenuListener(AnimationAction action, SPopupManager sm) {
    this.action = action;
    this.menu = sm;
  }

  @Override
  public final void onItemSelected(int position, int menuId) {
    if (menuId == R.id.common_action_ok) {
      // A new timing object is always installed, even when the builder returns neither list, so an
      // emptied effect list leaves an empty timing rather than null.
      SlideTiming timing = new SlideTiming();
      ShowEditorActivity showEditorActivity = (ShowEditorActivity)this.action.getShowActivity();
      Slide slide = showEditorActivity.getActiveSlide();
      int currentSlide = showEditorActivity.getCore().currentSlide;
      LinkedList<AnimationInfo> itemList = showEditorActivity.itemList;
      // The builder receives both the list in its edited order and a copy sorted by the slide's
      // shape order.
      LinkedList<AnimationInfo> orgValue = AnimationListUtil.sortByShapeOrder(itemList, this.action
          .getShowActivity().getActiveSlide().getShapeList());
      SlideTimingBuilder timingBuilder = new SlideTimingBuilder(showEditorActivity.getActiveSlide(), itemList, orgValue);
      CTTimeNodeList tnLst = timingBuilder.createTimeNodeList();
      CTBuildList bldLst = timingBuilder.createBuildList();
      if (tnLst != null) {
        timing.setTimeNodeList(tnLst);
      }
      if (bldLst != null) {
        timing.setBuildList(bldLst);
      }

      ShowUndoManager undoMan = showEditorActivity.getUndoSupport();
      // The flag records whether an undo manager exists, so the recording steps after the swap
      // follow the same check.
      boolean tableEdit = false;
      if (undoMan != null) {
        tableEdit = true;
        undoMan.tableUndo.attachToCurrent();
      }
      // Built before the assignment below, so slide.timing here is still the old timing that undo
      // restores.
      ShowAnimationEdit undoEdit = new ShowAnimationEdit(showEditorActivity, currentSlide, slide.timing, timing);
      slide.timing = timing;
      if (tableEdit) {
        undoMan.tableUndo.recordEdit(undoEdit);
        undoMan.tableUndo.detach();
        undoMan.tableUndo.commitEdits();
      }
      this.action.notifySlideChanged();

      if (this.menu != null) {
        this.menu.dismissPopup(this.action.animationMenuId);
      }
    } else if (menuId == this.action.entranceItemId) {
      this.menu.showDepthContent(this.action.entranceContentId, 1);
    } else if (menuId == this.action.exitItemId) {
      this.menu.showDepthContent(this.action.exitContentId, 1);
    }
  }
}
