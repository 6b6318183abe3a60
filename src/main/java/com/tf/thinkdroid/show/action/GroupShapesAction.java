/*
 * Turns the selected shapes of the active slide into one new group shape and records the change
 * for undo. performAction stops early if fewer than two shapes are selected or any of them is
 * locked against grouping. Otherwise it removes each selected shape from the slide, drops its
 * animations and registry entry, and rebuilds the slide timing from the animations that remain. It
 * then builds the group through groupShapes, inserts it into the shape list and makes it the only
 * selection. groupShapes makes the group's bounds the union of the children's bounds and rewrites
 * each child's bounds relative to that union.
 */
package com.tf.thinkdroid.show.action;

import java.awt.geom.GeneralPath;
import android.content.Context;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingParser;
import com.tf.show.editor.filter.slidetiming.AnimationListUtil;
import com.tf.show.editor.filter.slidetiming.SlideTimingBuilder;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;
import com.tf.thinkdroid.show.undo.edit.ShowGroupUndoableEdit;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Groups selected shapes.
 */
public final class GroupShapesAction extends SelectionAction {

  /**
   * C'tor
   * 
   * @param inActivity the activity this action is in
   * @param resId the command resource ID
   */
  public GroupShapesAction(ShowEditorActivity inActivity, int resId) {
    super(inActivity, resId);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void onPrepareResult(ActionParams outParams) {
    // Keeps the popup open after grouping.
    outParams.put("thinkdroid.action.closepopup", Boolean.FALSE);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void showDialog(Context inContext, Object inItem) {
    // no input is needed, apply directly
    finishWithResult(inItem);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final Object resolveItem(Object in) {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final List collectShapes() {
    // Gathers the non-null entries of the activity's active shapes; the list can be empty.
    final ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
    ArrayList shapes = new ArrayList();
    ShapeList activeShapes = activity.getActiveShapes();
    for (int i = 0; i < activeShapes.getShapeCount(); i++) {
      IShape shape = activeShapes.getShape(i);
      if (shape != null) {
        shapes.add(shape);
      }
    }
    return shapes;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final boolean performAction(final List inShapes, final Object inSelection, ActionParams outParams) {
    final ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();

    final SlideController controller = activity.getCore();
    final Slide slide = activity.getActiveSlide();
    final ShapeList collection = slide.getShapeList();
    // Taken before any shape is removed, so the range handed to ShowGroupUndoableEdit below is the
    // pre-grouping shape list.
    ShapeRange originalRange = collection.subRange(0, collection.getShapeCount());
    
    ShapeRange sel = collection.getSelectedShapes();
    if (sel.getShapeCount() < 2) {
      // Nothing has been changed yet at this point, so returning false leaves the slide untouched.
      return false; // grouping is impossible
    }

    // check if any of the selected shape is 'don't group' lock
    for (int i = 0; i < sel.getShapeCount(); i++) {
        IShape shape = sel.getShape(i);
        // A single locked shape cancels the whole grouping, and this check runs before any
        // removal.
        if (shape.isLockAgainstGrouping()) {
            return false;
        }
    }
      
    SlideTiming timing   = slide.timing;
    LinkedList  anims    = new LinkedList();
    SlideTiming newTiming;
    int groupIndex = 0; // The z-order of the grouped shapes.

    // Without slide timing, anims stays an empty list, so the removal loop below drops nothing and
    // newTiming ends up null.
    if (timing != null) {
      SlideTimingParser main = new SlideTimingParser(timing, slide);
      anims = main.animationList;
    }
    
    for (int i = 0; i < sel.getShapeCount(); i++) {
      IShape selected    = sel.getShape(i);
      long   shapeId    = selected.getShapeID();
      // The index is looked up on each pass because earlier removals shift later shapes down. For
      // example, with shapes at indexes 1 and 3 selected, the first removal is at 1 and the second
      // is at 2. After the loop, groupIndex holds that last position, which is where the group is
      // inserted.
      groupIndex        = collection.indexOfShape(selected);
      collection.removeShapeAt(groupIndex); // remove the shape
      
      for (int j = 0; j < anims.size(); j++) {
        if (shapeId == ((AnimationInfo)anims.get(j)).getShapeId()) {
          // Decrementing j makes the element that shifted into slot j get checked too, so every
          // animation of the shape is removed, not just the first.
          anims.remove(j);
          j--;
        }
      }
      // The child's id is dropped from the slide's shape registry; the group gets a fresh id
      // below.
      slide.getShapeRegistry().unregister(shapeId);
    }

    newTiming = new SlideTiming();
    
    LinkedList newAnims;
  	
    // When no animations survive, the slide's timing becomes null instead of an empty SlideTiming.
    if (anims.size() == 0) { 
      newTiming = null;
    } else {
      // The sort uses the shape list as it is now, with the children removed and the group not yet
      // inserted.
      newAnims = AnimationListUtil.sortByShapeOrder(anims, getShowActivity().getActiveSlide().getShapeList());
      SlideTimingBuilder main2 = new SlideTimingBuilder(slide, anims, newAnims);
        
      CTTimeNodeList timeNode = main2.createTimeNodeList();
      CTBuildList buildList = main2.createBuildList();
        
      // A part the builder returns as null is simply not set on the new timing.
      if (timeNode != null) { 
        newTiming.setTimeNodeList(timeNode);
      }
      if (buildList != null) { 
        newTiming.setBuildList(buildList);
      }
  	}
    slide.timing = newTiming;

    // Prepare group shape
    GroupShape group = new GroupShape();
    group.setContainer(slide);
    // prepareShapeId is called before nextShapeId hands out the group's id.
    slide.prepareShapeId();
    group.setShapeID(slide.nextShapeId());
    // Passing false keeps the children's own fills.
    groupShapes(group, sel, false);

    // The group takes the z-order slot of the last removed shape.
    collection.insertShape(groupIndex, group);
    group.setSelected(true);
    sel.setSelected(false);
    
    // Change the selected shapes of controller.
    ArrayList<Long> ids = new ArrayList<Long>();
    ids.add(Long.valueOf(group.getShapeID()));
    // The controller's selection is replaced by the group's id alone.
    controller.setSelectedShapes(ids);

    final ShowUndoManager undo = activity.getUndoSupport();
    // With an undo manager, the grouping edit and the animation edit fall into one compound edit.
    // The animation edit holds the old timing and newTiming, which may be null.
    if (undo != null) {
      undo.beginCompoundEdit();
      
      undo.postEdit(new ShowGroupUndoableEdit(activity, slide, group, originalRange));
      
      undo.tableUndo.attachToCurrent();
      undo.tableUndo.recordEdit(new ShowAnimationEdit(activity, controller.currentSlide, timing, newTiming));
      undo.tableUndo.detach();
      undo.tableUndo.commitEdits();
      undo.endCompoundEdit();
    }

    return true;
  }

  /**
   * Groups the shapes
   * 
   * @param inGroup the group shape to contain the given shapes
   * @param inShapes a range of shapes to group
   * @param inFlattenFill Flatten a fill format of every child shapes which are not filled (The Shape has background attribute)
   */
  public final static void groupShapes(final GroupShape inGroup, final ShapeRange inShapes, final boolean inFlattenFill) {    
    // 1. Calculates the boundary rect
    Rectangle r_boundary = null;
    for (int i = 0; i < inShapes.getShapeCount(); i++) {
      IShape shape = inShapes.getShape(i);
      Rectangle r_shape = PaperSizeTable.getShapeBounds(shape);
      
      // 1-1. Gets a rotated bound of a child shape
      double angle = shape.getRotation();
      // Shapes turned into [45,135) or [225,315) degrees have their box rotated by 90 degrees
      // about its centre. For example, a 100x40 box at (0,0) becomes a 40x100 box at (30,-30).
      // Other angles keep the unrotated box.
      if ((45.0 <= angle && angle < 135.0) || (225.0 <= angle && angle < 315.0)) {
        AffineTransform transform = AffineTransform.getRotateInstance(Math.PI/2., r_shape.getCenterX(), r_shape.getCenterY());
        GeneralPath area = new GeneralPath(r_shape);
        area.transform(transform);
        r_shape.setBounds(area.getBounds());
      }
      
      if (r_boundary == null) {
        // The first box is copied so that later add calls grow r_boundary, not the shape's own
        // rectangle.
        r_boundary = new Rectangle(r_shape);
      } else {
        r_boundary.add(r_shape);
      }
      
      if (shape instanceof CVHostControlShape || shape instanceof ShowMediaShape) {
          // Any host-control or media child turns off rotation for the whole group.
          inGroup.setRotateOK(false);
      }
    }
    
    // 2. Set the group bounds and add the children.
    inGroup.setBounds(new RectangularBounds(r_boundary));
    // The cast requires inShapes to be a ShapeList at runtime; any other ShapeRange throws
    // ClassCastException.
    inGroup.addChildren((ShapeList) inShapes);
      
    // 3. Change children's coordinate to the group shape's coord. system
    for (int i = 0; i < inShapes.getShapeCount(); i++) {
      IShape shape = inShapes.getShape(i);
      // The bounds are read again here without the 90-degree swap. computeRatioBounds then
      // expresses each child box relative to the group rectangle.
      Rectangle r_shape = PaperSizeTable.getShapeBounds(shape);
      shape.setBounds(new ChildBounds(ShapeUtils.computeRatioBounds(
          new Rectangle(r_boundary.x, r_boundary.y, r_boundary.width, r_boundary.height),
          new Rectangle(r_shape.x, r_shape.y, r_shape.width, r_shape.height))));
      // This step runs only when flattening is requested and the child has a background attribute.
      // The child then loses its fill and outer shadow and gets a new fill of type 12.
      if (inFlattenFill && shape.isAdditionalPropertyDefined(IShape.BACKGROUND_FORMAT)) {
        shape.remove(IShape.FILL_FORMAT);
        shape.remove(IShape.OUTER_SHADOW_FORMAT);
        FillFormat ff = new FillFormat();
        ff.setFillType(12);
        shape.setFillFormat(ff);
      }
    }
  }
}
