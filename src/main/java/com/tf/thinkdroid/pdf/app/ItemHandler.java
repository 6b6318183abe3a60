/*
 * Drives the touch on one annotation through a small state machine. onDown checks that the press
 * lies within a margin of the item's bounds, beforeMove and onMove drag the item by the finger's
 * changes, and onUp turns a press that never moved into onTap, which opens a dialog showing or
 * editing the item's contents. Every ending path sets STATE_DONE, after which drawForeground stops
 * framing the item. The dialog is the only resource held; release() dismisses it, and
 * onConfigurationChanged and abort both go through release.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.EditText;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.pdf.cpdf.PdfPageItem;
import com.tf.thinkdroid.pdf.render.ViewRect;

/**
 * Handles the touches on an annotation for RenderInteraction: a tap opens the comment (to read,
 * or to edit where comments can be edited), a drag moves it where that is allowed. The item is
 * framed while it is handled. Points are page units of the item's page.
 */
class ItemHandler
{
  /**
   * The states run from IDLE to PRESSED after a hit in onDown, to DRAGGING once beforeMove is
   * called, and to DONE on up, cancel, abort or a miss.
   */
  static final int STATE_IDLE = 0;
  static final int STATE_PRESSED = 1;
  static final int STATE_DRAGGING = 2;
  static final int STATE_DONE = 3;

  final RenderInteraction interaction;
  final RenderView view;
  final PdfPageItem item;
  private int state = STATE_IDLE;
  /**
   * The last point seen, so each onMove moves the item only by the change since the previous
   * event, not by the distance from the press.
   */
  private Point lastPoint;
  private AlertDialog dialog;

  ItemHandler(RenderInteraction interaction, RenderView view, PdfPageItem item)
  {
    this.interaction = interaction;
    this.view = view;
    this.item = item;
  }

  int getState()
  {
    return state;
  }

  boolean isDone()
  {
    return state == STATE_DONE;
  }

  void cancel()
  {
    state = STATE_DONE;
  }

  /** Lets go of what the handler shows (its dialog). */
  void release()
  {
    if (dialog != null && dialog.isShowing())
      dialog.dismiss();
    dialog = null;
  }

  void onConfigurationChanged(Configuration configuration)
  {
    release();
  }

  void abort()
  {
    state = STATE_DONE;
    release();
  }

  boolean isDraggable()
  {
    return view.isUsableAnnotEditTools();
  }

  boolean onDown(Point point, MotionEvent event)
  {
    ViewRect r = item.getBounds();
    int slop = 30;  // a tenth of an inch around the item

    // The hit test pads the bounds on all four sides; for example with bounds x 100 and width 50,
    // presses from x 70 to x 180 count. A miss ends the handler at once.
    if (point.x < r.x - slop || point.x > r.x + r.width + slop || point.y < r.y - slop || point.y > r.y + r.height + slop)
    {
      state = STATE_DONE;
      return false;
    }
    state = STATE_PRESSED;
    lastPoint = point;
    return true;
  }

  void beforeMove()
  {
    state = STATE_DRAGGING;
  }

  boolean onMove(Point point, MotionEvent event)
  {
    // onDown sets lastPoint, so the first move is measured from the press point; the null check
    // covers a move that arrives without a hit.
    if (lastPoint != null)
      item.moveBy(point.x - lastPoint.x, point.y - lastPoint.y);
    lastPoint = point;
    // The page is drawn again after every step, so the item and its frame follow the finger.
    view.refresh();
    return true;
  }

  /** The finger is up: a tap opens the item. Answers whether the handling is finished. */
  boolean onUp(Point point)
  {
    // Only a press that never became a drag counts as a tap; after beforeMove the state is
    // DRAGGING and no dialog opens.
    if (state == STATE_PRESSED)
      onTap();
    state = STATE_DONE;
    return true;
  }

  boolean onCancel()
  {
    state = STATE_DONE;
    return true;
  }

  /** Opens the comment: read only, or in a field to change where comments can be edited. */
  void onTap()
  {
    final boolean editable = view.isUsableAnnotEditTools();
    // A null comment is shown as empty text, so both the field and the message always get a
    // string.
    String contents = item.getContents() != null ? item.getContents() : "";
    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

    if (editable)
    {
      final EditText field = new EditText(view.getContext());

      field.setText(contents);
      builder.setView(field).setPositiveButton(R.string.tfp_misc_ok, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface d, int which)
        {
          // The new text is stored only when OK is pressed; cancel leaves the item as it was.
          item.setContents(field.getText().toString());
          view.refresh();
        }
      }).setNegativeButton(R.string.tfp_misc_cancel, null);
    }
    else
      builder.setMessage(contents).setPositiveButton(R.string.tfp_misc_ok, null);
    // The shown dialog is kept so that release() can dismiss it later, for example on a
    // configuration change.
    dialog = builder.show();
  }

  void drawForeground(Canvas canvas)
  {
    // Nothing is framed once the handling has ended, so a finished handler leaves no trace on the
    // next frame.
    if (state == STATE_DONE)
      return;

    Paint frame = new Paint();

    frame.setStyle(Paint.Style.STROKE);
    frame.setStrokeWidth(2);
    frame.setColor(Color.BLUE);
    // The item's bounds are in page units; getScreenRect maps them onto the screen for the item's
    // own page.
    canvas.drawRect(view.getScreenRect(item.pageNum, item.getBounds()), frame);
  }

  void drawBackground(Canvas canvas)
  {
  }
}
