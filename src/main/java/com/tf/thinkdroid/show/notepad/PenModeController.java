/*
 * Fills in the NotepadController hooks. createActions registers the notepad actions with the
 * activity under their resource ids, and bindButtons gives four of them to the toolbar buttons as
 * click listeners. onSlideEntered runs both hooks in that order after fetching the toolbar, so the
 * lookups in bindButtons find the actions that were just registered. triggerExit sends exit
 * requests through the exit button's click path.
 */
package com.tf.thinkdroid.show.notepad;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.notepad.action.DeleteAllNotesAction;
import com.tf.thinkdroid.show.notepad.action.DeleteNoteAction;
import com.tf.thinkdroid.show.notepad.action.ExitNotePadAction;
import com.tf.thinkdroid.show.notepad.action.PenPopupAction;
import com.tf.thinkdroid.show.notepad.action.SelectPenAction;
import com.tf.thinkdroid.show.notepad.action.IncreaseLineSizeAction;
import com.tf.thinkdroid.show.notepad.action.DecreaseLineSizeAction;
import com.tf.thinkdroid.show.notepad.action.SelectSignPenAction;
import com.tf.thinkdroid.show.notepad.action.SelectHighlighterAction;
import com.tf.thinkdroid.show.notepad.action.ShowSelectedDataPopupAction;
import com.tf.thinkdroid.show.notepad.action.ShowSelectedPopupAction;

public final class PenModeController extends NotepadController {
  public PenModeController(ShowActivity activity) {
    super(activity);
  }

  /**
   * Eleven actions are registered, each built with the same id it is stored under. Only pen menu,
   * delete, delete all and exit are tied to buttons below.
   */
  @Override
  protected final void createActions() {
    this.activity.putAction(
        R.id.notepad_action_pen_menu, new PenPopupAction(activity,
            R.id.notepad_action_pen_menu));
    this.activity.putAction(
        R.id.notepad_action_pen, new SelectPenAction(activity, R.id.notepad_action_pen));
    this.activity.putAction(
        R.id.notepad_action_signpen, new SelectSignPenAction(activity, R.id.notepad_action_signpen));
    this.activity.putAction(
        R.id.notepad_action_highlighter, new SelectHighlighterAction(activity,
            R.id.notepad_action_highlighter));

    this.activity.putAction(
        R.id.notepad_action_line_size_decrease, new DecreaseLineSizeAction(activity,
            R.id.notepad_action_line_size_decrease));
    this.activity.putAction(
        R.id.notepad_action_line_size, new ShowSelectedDataPopupAction(activity,
            R.id.notepad_action_line_size));
    this.activity.putAction(
        R.id.notepad_action_line_size_increase, new IncreaseLineSizeAction(activity,
            R.id.notepad_action_line_size_increase));

    this.activity.putAction(
        R.id.notepad_action_line_color, new ShowSelectedPopupAction(activity,
            R.id.notepad_action_line_color));

    this.activity.putAction(
        R.id.notepad_action_delete, new DeleteNoteAction(activity,
            R.id.notepad_action_delete));
    this.activity.putAction(
        R.id.notepad_action_delete_all, new DeleteAllNotesAction(activity,
            R.id.notepad_action_delete_all));

    this.activity.putAction(
        R.id.notepad_action_exit, new ExitNotePadAction(activity, R.id.notepad_action_exit));

  }

  @Override
  protected final void bindButtons() {
    // The pen button opens the pen menu action; it does not select a pen style directly.
    this.toolbar.penButton.setOnClickListener(this.activity.getAction(R.id.notepad_action_pen_menu));
    // The eraser and erase-all buttons are disabled by updateButtons while the page has no shapes,
    // so these actions only run on a page that has strokes.
    this.toolbar.eraserButton.setOnClickListener(this.activity.getAction(R.id.notepad_action_delete));
    this.toolbar.eraserAllButton.setOnClickListener(this.activity
        .getAction(R.id.notepad_action_delete_all));
    this.toolbar.exitButton.setOnClickListener(this.activity.getAction(R.id.notepad_action_exit));

  }

  @Override
  public final void triggerExit() {
    // A programmatic exit takes the same click listener that a tap on the exit button does.
    toolbar.exitButton.performClick();
  }
}
