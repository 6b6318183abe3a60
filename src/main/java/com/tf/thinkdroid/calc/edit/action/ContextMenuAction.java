/*
 * Fills a context menu with copy, cut, paste and remove entries and handles their clicks. doIt
 * reads a ShapeContextMenuInfo from the parameters and sets the menu header by menu type. It then
 * adds an item for each known id, with this action as the listener, and stores the info.
 * onMenuItemClick reads that stored info to find the selected shape, so it relies on doIt having
 * run first. Copy, cut and paste are handed to other actions, while remove deletes the shape
 * itself.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.res.Resources;
import android.view.ContextMenu;
import android.view.MenuItem;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.view.ShapeContextMenuInfo;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ContextMenuAction extends EditorAction {

  /**
   * Set by doIt with shape info and read on click; while it is null, no shape is found.
   */
  private ShapeContextMenuInfo contextMenuInfo;

  public ContextMenuAction(TFActivity act, int actionId) {
    super(act, actionId);
  }

  @Override
  protected final void doIt(ActionParams params) {
    if (params == null) {
      return;
    }
    Object cxtInfo = params.get("thinkdroid.action.cxtmenu");
    if (cxtInfo instanceof ShapeContextMenuInfo) {
      Resources r = getEditorActivity().getResources();
      ShapeContextMenuInfo shapeInfo = (ShapeContextMenuInfo) cxtInfo;
      ContextMenu menu = shapeInfo.getMenu();

      switch (shapeInfo.getMenuType()) {
      case 1001:
        menu.setHeaderTitle(R.string.calc_cell_selection);
        break;
      case 1002:
        menu.setHeaderTitle(R.string.calc_shape_selection);
        break;
      }

      // Ids without a case are skipped, so the menu holds only items whose ids onMenuItemClick
      // also handles.
      int[] ids = shapeInfo.getItemIds();
      for (int i = 0; i < ids.length; i++) {
        int id = ids[i];
        switch (id) {
        case 1:
          addMenuItem(menu, id, r.getString(R.string.copy));
          break;
        case 2:
          addMenuItem(menu, id, r.getString(R.string.cut));
          break;
        case 3:
          addMenuItem(menu, id, r.getString(R.string.paste));
          break;
        case 5:
          addMenuItem(menu, id, r.getString(R.string.calc_remove));
          break;
        }
      }

      contextMenuInfo = shapeInfo;
    }
  }

  private void addMenuItem(ContextMenu menu, int id, String title) {
    menu.add(0, id, 0, title).setOnMenuItemClickListener(this);
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    CalcEditorActivity act = getEditorActivity();
    switch (item.getItemId()) {
    // When a shape is selected, copy passes it under the shape key; otherwise params stay null and
    // the copy action falls back to its own selection handling.
    case 1: {
      ActionParams params = null;
      IShape shape = getSelectedShape(contextMenuInfo);
      if (shape != null) {
        params = new ActionParams(2);
        params.put("thinkdroid.action.copy.shape", shape);
      }
      act.doAction(R.id.calc_act_copy, params);
      break;
    }
    case 2: {
      ActionParams params = null;
      IShape shape = getSelectedShape(contextMenuInfo);
      if (shape != null) {
        params = new ActionParams(2);
        params.put("thinkdroid.action.copy.shape", shape);
      }
      act.doAction(R.id.calc_act_cut, params);
      break;
    }
    case 3:
      act.doAction(R.id.calc_act_paste, null);
      break;
    // Remove takes the shape straight out of the sheet's shape list, and does nothing when no
    // shape is selected or the sheet has no list.
    case 5: {
      IShape shape = getSelectedShape(contextMenuInfo);
      if (shape != null) {
        ShapeList shapes = act.getEditorBookView().getWorkbook().getShapes();
        if (shapes != null) {
          shapes.removeShape(shape);
        }
      }
      break;
    }
    default:
      return false;
    }
    return true;
  }

  /**
   * Returns the extra under "selectedShapes" only when it is a single IShape; any other value, or
   * missing info, gives null.
   */
  private static IShape getSelectedShape(ShapeContextMenuInfo shapeInfo) {
    if (shapeInfo == null) {
      return null;
    }

    IShape shape = null;
    Object ret = shapeInfo.getExtra("selectedShapes");
    if (ret instanceof IShape) {
      shape = (IShape) ret;
    }
    return shape;
  }
}
