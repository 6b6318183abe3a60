/*
 * Drives ShapeTracker's gesture callbacks with bare MotionEvents against Host, a ShapeController
 * holding one AutoShape whose frame on screen is bounds. The tracker asks the host what lies under
 * a touch and where its frame is; after a drag, on release, it hands a ShapeList with entries
 * before and after to applyShapeBounds or applyShapeRotation, which Host copies for the
 * assertions. A shape is selected by a down and an up first, and only then dragged.
 */
package com.tf.thinkdroid.common.widget.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The editors' shape tracker: a touch selects the shape under it, a drag of the selected shape
 * moves its frame, and the view is given the frames before and after to apply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShapeTrackerTest
{
  static final class Host implements ShapeController
  {
    /**
     * Its own bounds are in the shape's units; the tracker works only with the frame below.
     */
    final AutoShape shape = new AutoShape(1);
    /**
     * A frame 100 wide and 50 high at (10, 10).
     */
    final RectF bounds = new RectF(10, 10, 110, 60);
    ShapeList applied;
    /**
     * Copies of the lists as they were handed over.
     */
    ArrayList before;
    ArrayList after;
    ArrayList turned;

    Host()
    {
      shape.setBounds(new RectangularBounds(0, 0, 1500, 750));
    }

    public Object findShapeAt(float x, float y)
    {
      // Only a point inside the frame hits the shape.
      return bounds.contains(x, y) ? shape : null;
    }

    public RectF getShapeBounds(Object s)
    {
      return bounds;
    }

    public float getShapeRotation(Object s)
    {
      return 0;
    }

    public boolean isRotatationChangeable(Object s)
    {
      return true;
    }

    public void onBoundsChanged(Object s, RectF oldBounds, RectF newBounds)
    {
    }

    public void onRotationChanged(Object target, float oldDeg, float newDeg)
    {
    }

    public void applyShapeBounds(ShapeList shapes, ArrayList before, ArrayList after)
    {
      applied = shapes;
      this.before = new ArrayList(before);
      this.after = new ArrayList(after);
    }

    public void applyShapeRotation(ShapeList shapes, ArrayList before, ArrayList after)
    {
      turned = new ArrayList(after);
    }
  }

  private static MotionEvent event(int action, float x, float y)
  {
    // Down time and event time are both 0.
    return MotionEvent.obtain(0, 0, action, x, y, 0);
  }

  @Test
  public void touchSelectsAndDragMovesTheShape()
  {
    Host host = new Host();
    ShapeTracker tracker = new ShapeTracker(RuntimeEnvironment.getApplication(), host, 20);

    // a touch beside the shape selects nothing; one on it selects it
    tracker.onDown(event(MotionEvent.ACTION_DOWN, 200, 200));
    tracker.onUp(event(MotionEvent.ACTION_UP, 200, 200));
    assertEquals(0, tracker.trackerInfos.size());
    tracker.onDown(event(MotionEvent.ACTION_DOWN, 50, 30));
    tracker.onUp(event(MotionEvent.ACTION_UP, 50, 30));
    assertSame(host.shape, ((ShapeList) tracker.getTarget()).getShape(0));
    assertEquals(1, tracker.trackerInfos.size());

    // dragging the selected shape by (20, 10) moves its frame by as much
    MotionEvent down = event(MotionEvent.ACTION_DOWN, 50, 30);
    tracker.onDown(down);
    MotionEvent move = event(MotionEvent.ACTION_MOVE, 70, 40);
    // onScroll distances are the previous point minus the current one, so a move from (50, 30) to
    // (70, 40) gives -20 and -10.
    tracker.onScroll(down, move, -20, -10);
    tracker.onUp(event(MotionEvent.ACTION_UP, 70, 40));
    assertSame(host.shape, host.applied.getShape(0));
    // The frame before the drag, and the same frame offset by (20, 10).
    assertEquals(new RectF(10, 10, 110, 60), ((TrackEntry) host.before.get(0)).bounds);
    assertEquals(new RectF(30, 20, 130, 70), ((TrackEntry) host.after.get(0)).bounds);
  }

  @Test
  public void dragOnTheRotationHandleTurnsTheShape()
  {
    Host host = new Host();
    // Moves the frame down 100, to (10, 110, 110, 160), with its centre at (60, 135).
    host.bounds.offset(0, 100);
    ShapeTracker tracker = new ShapeTracker(RuntimeEnvironment.getApplication(), host, 20);
    tracker.onDown(event(MotionEvent.ACTION_DOWN, 50, 130));
    tracker.onUp(event(MotionEvent.ACTION_UP, 50, 130));

    // the handle is drawn above the top edge (110), a handle length and 10 dp up: its middle at
    // (60, 90); a drag from it to the right of the shape's centre turns the shape a quarter
    MotionEvent down = event(MotionEvent.ACTION_DOWN, 60, 90);
    tracker.onDown(down);
    // From the handle straight above the centre to (160, 135), level with the centre and to its
    // right: a quarter turn clockwise, 90 degrees.
    tracker.onScroll(down, event(MotionEvent.ACTION_MOVE, 160, 135), -100, -45);
    tracker.onUp(event(MotionEvent.ACTION_UP, 160, 135));
    assertNotNull("the shape turned", host.turned);
    assertEquals(90f, ((TrackEntry) host.turned.get(0)).rotation, 0.01f);
  }
}
