/*
 * Ungroups the single selected group shape on the active slide. performAction lifts the children
 * out with extractChildren, removes the group from the shape list, drops the group's animation
 * effects and rebuilds the slide timing, then corrects each child's bounds and rotation for the
 * group's rotation and flips and inserts the children where the group stood. The children become
 * the selection, and the ungroup and timing changes are recorded together in one compound undo
 * edit. showDialog finishes at once with its parameter, and onPrepareResult asks for the popup to
 * stay open.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import android.content.Context;

import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.AnimationListUtil;
import com.tf.show.editor.filter.slidetiming.SlideTimingBuilder;
import com.tf.show.editor.filter.slidetiming.SlideTimingParser;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;
import com.tf.thinkdroid.show.undo.edit.ShowUngroupUndoableEdit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class UngroupAction
  extends SelectionAction
{
  public UngroupAction(ShowEditorActivity activity, int id) {
    super(activity, id);
  }

  @Override
  protected final void onPrepareResult(ActionParams extraParams) {
    extraParams.put("thinkdroid.action.closepopup", Boolean.valueOf(false));
  }

  @Override
  protected final void showDialog(Context context, Object param) {
    finishWithResult(param);
  }

  @Override
  protected final Object resolveItem(Object param) {
    return null;
  }

  @Override
  protected final List collectShapes() {
    ShowEditorActivity showEditorActivity = (ShowEditorActivity)getShowActivity();
    List<IShape> shapes = new ArrayList<IShape>();
    ShapeList shapeList = showEditorActivity.getActiveShapes();
    for (int i = 0; i < shapeList.getShapeCount(); i++) {
      IShape shape = shapeList.getShape(i);
      if (shape != null) {
        shapes.add(shape);
      }
    }
    return shapes;
  }

  @Override
  protected final boolean performAction(List selectedShapes, Object selectedItem, ActionParams extraParams) {
    boolean result = false;
    ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
    SlideController core = activity.getCore();
    Slide slide = activity.getActiveSlide();
    ShapeList shapeList = slide.getShapeList();
    ShapeRange shapeRange = shapeList.getSelectedShapes();

    // Runs only with exactly one selected shape, which must be a GroupShape for the cast; with
    // none or several selected nothing changes and false is returned.
    if (shapeRange.getShapeCount() == 1) {
      GroupShape groupShape = (GroupShape)shapeRange.getShape(0);
      groupShape.setSelected(false);

      // The index is looked up after extraction while the group is still in the list; children
      // then start at that index, so a group at index 2 with three children puts them at 2, 3 and
      // 4.
      shapeRange = extractChildren(groupShape, slide);
      int index = shapeList.indexOfShape(groupShape);
      ArrayList<Long> newShapeIds = new ArrayList<Long>();
      int baseIndex = index;

      shapeList.removeShapeAt(baseIndex);

      SlideTiming oldTiming = slide.timing;
      LinkedList<AnimationInfo> tmpEffectList = new LinkedList<AnimationInfo>();
      if (oldTiming != null) {
        SlideTimingParser parser = new SlideTimingParser(oldTiming, slide);
        tmpEffectList = parser.animationList;
      }

      // Drop the effects that targeted the removed group.
      long shapeId = groupShape.getShapeID();
      // Stepping i back after a removal rechecks the entry that slid into slot i, so effects
      // [group, group, other] lose both group entries.
      for (int i = 0; i < tmpEffectList.size(); i++) {
        if (shapeId == tmpEffectList.get(i).getShapeId()) {
          tmpEffectList.remove(i);
          i--;
        }
      }

      SlideTiming tmpTiming = new SlideTiming();
      // With no effects left the slide gets null timing instead of an empty SlideTiming.
      if (tmpEffectList.size() == 0) {
        tmpTiming = null;
      } else {
        // Sorting uses the shape list as it is now, with the group removed and its children not
        // yet inserted.
        LinkedList<AnimationInfo> sortedList = AnimationListUtil.sortByShapeOrder(tmpEffectList,
            getShowActivity().getActiveSlide().getShapeList());

        SlideTimingBuilder timingBuilder = new SlideTimingBuilder(slide, tmpEffectList, sortedList);
        CTTimeNodeList tnLst = timingBuilder.createTimeNodeList();
        CTBuildList bldLst = timingBuilder.createBuildList();
        if (tnLst != null) {
          tmpTiming.setTimeNodeList(tnLst);
        }
        if (bldLst != null) {
          tmpTiming.setBuildList(bldLst);
        }
      }

      slide.timing = tmpTiming;

      // Each child's rotation, bounds and flips are captured before adjustment for
      // ShowUngroupUndoableEdit; the bounds are the slide-space ones set by extractChildren.
      double[] rotaions = new double[shapeRange.getShapeCount()];
      ShapeBounds[] orgBounds = new ShapeBounds[shapeRange.getShapeCount()];

      boolean[] flipH = new boolean[shapeRange.getShapeCount()];
      boolean[] flipV = new boolean[shapeRange.getShapeCount()];

      // The group's rendering rectangle and a rotation around its center are passed to
      // alignFlippedShape for every child.
      Rectangle renderBounds = PaperSizeTable.getShapeRect(groupShape);

      AffineTransform orgMatrix = ShapeTransformUtil.createCenteredRotation(groupShape, renderBounds
          .getCenterX(), renderBounds.getCenterY());
      for (int i = 0; i < shapeRange.getShapeCount(); i++) {

        IShape shape = shapeRange.getShape(i);
        shape.setSelected(true);
        if (shape instanceof ShowMediaShape) {
          shape.setRotateOK(false);
        }

        rotaions[i] = shape.getRotation();

        orgBounds[i] = shape.getBounds();

        flipH[i] = shape.isFlipH();
        flipV[i] = shape.isFlipV();

        getShowActivity();
        Rectangle shapeBounds = ShowShapeUtils.alignFlippedShape(orgMatrix, groupShape, shape, renderBounds);
        shape.setBounds(new RectangularBounds(shapeBounds));
        // A shape counts as flipped when exactly one of flipH and flipV is set; the group's
        // rotation is subtracted when exactly one of group and child is flipped and added
        // otherwise, e.g. group at 30 and unflipped child at 10 give 40, but 10 − 30 = −20 if only
        // the group has flipH.
        boolean groupFlipped = (groupShape.isFlipH() ^ groupShape.isFlipV()) ? true : false;
        boolean shapeFlipped = (shape.isFlipH() ^ shape.isFlipV()) ? true : false;

        if (groupFlipped) {
          if (!shapeFlipped) {
            shape.setRotation(shape.getRotation() - groupShape.getRotation());
          }
          else {
            shape.setRotation(shape.getRotation() + groupShape.getRotation());
          }
        } else if (shapeFlipped) {
          shape.setRotation(shape.getRotation() - groupShape.getRotation());
        } else {
          shape.setRotation(shape.getRotation() + groupShape.getRotation());
        }

        // Inserting at baseIndex + i keeps the children in the order extractChildren returned
        // them.
        shapeList.insertShape(baseIndex + i, shape);
        newShapeIds.add(Long.valueOf(shape.getShapeID()));
      }

      core.setSelectedShapes(newShapeIds);

      result = true;

      // Both the ungroup edit and the timing edit sit inside one compound edit; without an undo
      // manager the change is still applied, only not recorded.
      ShowUndoManager undoMan = activity.getUndoSupport();
      if (undoMan != null) {
        undoMan.beginCompoundEdit();
        undoMan.postEdit(new ShowUngroupUndoableEdit(activity, slide, groupShape, shapeRange, rotaions, orgBounds, flipH, flipV));

        undoMan.tableUndo.attachToCurrent();
        undoMan.tableUndo.recordEdit(new ShowAnimationEdit(activity, core.currentSlide, oldTiming, tmpTiming));

        undoMan.tableUndo.detach();
        undoMan.tableUndo.commitEdits();
        undoMan.endCompoundEdit();
      }
    }
    return result;
  }

  /**
   * Detaches every child from the group, maps its child bounds through the group's rendering
   * rectangle to get slide bounds, and reparents it to the slide; the caller still has to remove
   * the group and insert the returned children.
   */
  public static final ShapeRange extractChildren(GroupShape groupShape, Slide slide) {
    Rectangle renderBounds = PaperSizeTable.getShapeRect(groupShape);

    ShapeRange shapeRange = new ShapeRange(groupShape.getChildren());

    for (int i = 0; i < shapeRange.getShapeCount(); i++) {
      IShape shape = shapeRange.getShape(i);
      groupShape.removeChild(shape);

      // The cast requires every child's bounds to be ChildBounds.
      ChildBounds childBounds = (ChildBounds)shape.getBounds();
      Rectangle intRect = childBounds.mapRect(renderBounds);

      shape.setContainer(slide);
      shape.setBounds(new RectangularBounds(intRect));

      // The group-fill flag is cleared on every child and set again below only where the group's
      // fill is copied in.
      shape.removeAdditionalProperty(IShape.USE_GROUP_FILL);

      // A child whose fill came from the group takes over the group's fill.
      if (shape.isDefined(IShape.FILL_FORMAT)) {
        if (shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 12) {
          shape.setFillFormat(groupShape.getFillFormat());
          if (groupShape.isDefined(IShape.BLIP_FORMAT)) {
            shape.setBlipFormat(groupShape.getBlipFormat());
          }
          shape.putAdditionalProperty(GroupShape.USE_GROUP_FILL, Boolean.TRUE);
        }
      }
    }

    return shapeRange;
  }
}
