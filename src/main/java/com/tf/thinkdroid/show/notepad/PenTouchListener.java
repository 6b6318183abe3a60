/*
 * Turns touches on the slide into notepad strokes for the controller. onTouch feeds each event to
 * a GestureDetector and to handleMove. handleMove builds the controller's shared currentShape from
 * smoothed cubic segments, and on lift copies it into a new PenShape added to the page list, then
 * resets it. The mode decides the outcome: 4 ignores touches, 0 erases the shape under the finger,
 * 1 to 3 draw, 5 draws a stroke that clears a second later, and 6 only moves an eraser cursor.
 * Points are made page-relative through pageBounds, which must be set before any touch.
 */
package com.tf.thinkdroid.show.notepad;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 펜 일 때의 터치 이벤트 처리. <br>
 */
public final class PenTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
  public int[] colors = {
      0xFFFF0000, 0xFFFF0000, 0xFFFFFF00
  };
  /**
   * startX/startY hold the end of the last curve segment; lastX/lastY hold the last small move
   * that added no segment.
   */
  private float startX, startY, lastX, lastY, touchSlop;
  private MotionEvent downEvent;

  public NotepadController controller;
  private GestureDetector gestureDetector;

  /** 현재 모드 */
  public int mode;

  /** 이전 모드 */
  public int previousMode;

  /**
   * A single Timer thread runs the delayed clears for mode 5; holdTask keeps the latest clear so
   * onDown can cancel it.
   */
  private Timer holdTimer = new Timer();
  private TimerTask holdTask;

  PenTouchListener(NotepadController controller) {
    this.controller = controller;

    this.gestureDetector = new GestureDetector(controller.activity, this);
    this.mode = 4;
    // This is a fixed 40 dp upward offset for the mode 6 finger cursor.
    this.touchSlop = DisplayUtils.dpToPx(40.0F);
  }

  /**
   * 터치 모드 변경
   *
   * @param mode 변경할 모드
   */
  public final void setMode(int mode) {
    // previousMode records only changes that do not involve mode 6, so going into and out of mode
    // 6 keeps the earlier mode. For example, 1 to 0 sets it to 1, and then 0 to 6 and 6 to 1 leave
    // it at 1.
    if (mode != this.mode && mode != 6
        && this.mode != 6) {
      this.previousMode = this.mode;
    }
    this.mode = mode;
  }

  /*
   * (non-Javadoc)
   * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
   */
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    boolean result = false;

    // In mode 4, false is returned, so the touch goes to other handlers.
    if (this.mode != 4) {
      float x = event.getX() - this.controller.pageBounds.left;
      float y = event.getY() - this.controller.pageBounds.top;
      ShowActivity showActivity = this.controller.activity;
      showActivity.getModeHandler().isSlideShowPenSPopupShown = false;
      showActivity.getModeHandler().isSlideShowLaserSPopupShown = false;
      int action = event.getAction();

      // The detector runs first, so onDown can copy the down event before the move and up cases
      // use it.
      boolean isHandled = this.gestureDetector.onTouchEvent(event);

      switch (action) {
        case MotionEvent.ACTION_DOWN:
          break;
        case MotionEvent.ACTION_MOVE:
          // 중복된 멀티 이벤트가 함수를 2번 불리는 것을 방지하기 위함
          if (!isHandled) {
            handleMove(this.downEvent, event);
          }
          break;
        case MotionEvent.ACTION_UP:
          // The detector gives no scroll callback on lift, so up always goes through handleMove
          // here. Clearing downEvent makes later moves do nothing until a new down.
          handleMove(this.downEvent, event);
          this.downEvent = null;
          break;
      }

      // 지우개 처리
      if (this.mode == 0) {
        switch (action) {
          case MotionEvent.ACTION_DOWN:
            // findShapeAt searches from the newest shape backward and pads each shape's bounds by
            // 20 px. A miss gives null, which removeShape ignores.
            PenShape currentShape = this.controller.findShapeAt(x, y);
            this.controller.selectedShape = currentShape;
            this.controller.removeShape(this.controller.selectedShape);
            break;
          default:
            break;
        }
      }

      if (action == MotionEvent.ACTION_UP) {
        // 지우개 모드에서 남은 도형이 없으면 이전 펜 스타일로 돌아간다.
        if (this.controller.touchHandler.mode == 0) {
          // After an eraser lift, mode stays 0 while any slide still has shapes; once none remain,
          // it returns to penStyleId.
          this.controller.setPenStyle(this.controller.hasShapes()
              ? 0 : this.controller.penStyleId);
        }
        this.controller.updateButtonState();
      }
      result = true;
    }

    return result;
  }

  /*
   * (non-Javadoc)
   * @see
   * android.view.GestureDetector.SimpleOnGestureListener#onDown(android.view.MotionEvent)
   */
  @Override
  public final boolean onDown(MotionEvent e) {
    float x = e.getX() - this.controller.pageBounds.left;
    float y = e.getY() - this.controller.pageBounds.top;

    // # touch mode initialize ##############################################
    NotepadController ctrl = this.controller;

    // A new mode 5 touch drops the temporary stroke and cancels its pending clear, so the old
    // timer cannot wipe the new stroke.
    if (this.mode == 5) {
      // 이전 도형이 남아 있으면 예약된 작업을 취소하고 초기화한다.
      PenShape currentShape = ctrl.currentShape;
      if (currentShape != null && !currentShape.path.isEmpty()) {
        if (this.holdTask != null) this.holdTask.cancel();

        currentShape.reset();
      }
    }

    this.startX = this.lastX = x;
    this.startY = this.lastY = y;
    // ######################################################################


    this.downEvent = MotionEvent.obtain(e); // 이동 처리에서 사용하기 위해 복사해둠

    return this.mode != 0;
  }

  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    // e1 is the gesture's down event; its point starts the path when currentShape is empty.
    return this.handleMove(e1, e2);
  }

  private boolean handleMove(MotionEvent e1, MotionEvent e2) {
    boolean isHandled = false;

    if (this.downEvent != null)
      switch (this.mode) {
        case 0:
          isHandled = true;
          break;

        case 1:
        case 2:
        case 3:
        case 5:
        case 6: {
          int left = this.controller.pageBounds.left;
          int top = this.controller.pageBounds.top;

          float fromX = e1.getX() - left, fromY = e1.getY() - top;
          float toX = e2.getX() - left, toY = e2.getY() - top;

          switch (e2.getAction()) {
            case MotionEvent.ACTION_DOWN:
              break;
            case MotionEvent.ACTION_MOVE:
              if (this.controller.touchHandler.mode == 6) {
                this.controller.eraseX = toX;

                // The pointer index comes from the action bits. A stylus puts the cursor at its
                // tip, while a finger raises the cursor by touchSlop.
                if (e2.getToolType((e2.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT) == MotionEvent.TOOL_TYPE_STYLUS) {
                  this.controller.eraseY = toY;
                } else { // 스타일러스가 아니면 touchSlop만큼 위로 올린다.
                  this.controller.eraseY = toY - this.touchSlop;
                }
                break;
              }

              PenShape currentShape = this.controller.currentShape;

              // The first move on an empty path starts the path at the down point.
              if (currentShape.path.isEmpty()) {
                this.startX = fromX;
                this.startY = fromY;

                currentShape.moveTo(this.startX, this.startY);
              }
              // 큰폭으로 위치 이동이 있을 때 이전의 위치와 현재의 위치 차이가 이 갭보다 크면 bezier로 처리한다.
              float widthGap = 4;
              float currentX = this.startX;
              float currentY = this.startY;
              float xDisplacement = Math.abs(toX - currentX);
              float yDisplacement = Math.abs(toY - currentY);

              // A segment is added only after a move of at least 4 px on either axis. For example,
              // startX 10 and toX 20 give middleX 15 and a curve ending at 17.5, and then startX
              // becomes 20. A 3 px move only updates lastX.
              if (xDisplacement >= widthGap || yDisplacement >= widthGap) {
                // bazier에 사용되는 노드 중앙값
                float middleX = (currentX + toX) / 2;
                float middleY = (currentY + toY) / 2;
                currentShape.cubicTo(this.startX, this.startY, middleX, middleY, (middleX + toX)
                    / 2, (middleY + toY) / 2);
                this.startX = toX;
                this.startY = toY;
              } else {
                this.lastX = toX;
                this.lastY = toY;
              }
              // In mode 5, draw also fills a circle of radius strokeWidth at the newest segment
              // end.
              if (this.controller.touchHandler.mode == 5) {
                currentShape.lastX = this.startX;
                currentShape.lastY = this.startY;

                currentShape.isDot = true;
              }
              break;
            case MotionEvent.ACTION_UP:
              if (this.controller.touchHandler.mode == 6) {
                this.controller.eraseX = -1;
                this.controller.eraseY = -1;
                break;
              }
              currentShape = this.controller.currentShape;
              if (!currentShape.path.isEmpty()) {
                // A mode 5 stroke is never kept. It is cleared 1000 ms after lift: the Timer's
                // thread hands the clear to the screen's thread, which draws and edits the path,
                // and the shape is redrawn.
                if (this.mode == 5) {
                  // 1초 후에 현재 도형을 지운다.
                  this.holdTimer.schedule(
                      this.holdTask = new TimerTask() {

                        @Override
                        public final void run() {
                          PenTouchListener.this.controller.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              PenTouchListener.this.controller.currentShape.reset();
                              PenTouchListener.this.controller.currentShape.invalidateSelf();
                            }
                          });
                        }
                      }, 1000);
                } else {
                  // By integer division, a coordCount of 2 or 3 passes this test, which means the
                  // path still holds only its starting point, so a curve toward the lift point is
                  // added.
                  if (currentShape.path.geometry.coordCount / 2 == 1) {
                    float middleX = (this.lastX + this.startX) / 2;
                    float middleY = (this.lastY + this.startY) / 2;

                    currentShape.cubicTo(this.startX, this.startY, middleX, middleY,
                        (middleX + toX) / 2, (middleY + toY) / 2);
                  }

                  currentShape.lineTo(this.startX, this.startY);

                  Integer fillColor = currentShape.fillColor;
                  Integer strokeColor = currentShape.strokeColor;
                  float strokeWidth = currentShape.strokeWidth;

                  currentShape.isSealed = false;
                  // The new PenShape flattens currentShape's path into its own path, so
                  // currentShape can be reset and reused for the next stroke.
                  PenShape newShape = new PenShape(currentShape, fillColor, strokeColor, strokeWidth);

                  this.controller.addShape(newShape);

                  currentShape.reset();
                }
              } else {
                // A lift with no movement adds a 1 px line at the down point, so a tap leaves a
                // dot; mode 5 taps leave nothing.
                if (this.mode != 5) {
                  // 움직임 없이 뗀 경우 점을 찍는다.
                  currentShape.moveTo(this.startX, this.startY);

                  currentShape.lineTo(this.startX + 1, this.startY);

                  Integer fillColor = currentShape.fillColor;
                  Integer strokeColor = currentShape.strokeColor;
                  float strokeWidth = currentShape.strokeWidth;

                  currentShape.isSealed = false;
                  PenShape newShape = new PenShape(currentShape, fillColor, strokeColor, strokeWidth);
                  this.controller.addShape(newShape);

                  currentShape.reset();
                }
              }
              break;
          }

          isHandled = true;
        }
          break;
        default:
          break;
      }

    return isHandled;
  }
}
