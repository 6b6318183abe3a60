/*
 * Builds the slideshow ink toolbar from a ViewStub and wires up its four buttons: pen, eraser,
 * erase-all and exit. Click handlers come from the controller. This class adds press feedback to
 * exit and erase-all, and a tooltip on long press for all four buttons. It also adds a
 * color-filter highlight that marks whether the pen or the eraser is the active tool. Visibility
 * is read from the inflated view.
 */
package com.tf.thinkdroid.show.notepad;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.ToolbarTouchListener;

/**
 * 주석기능에 관한 도구모음 <br>
 * 화면에 노출 여부까지 관리한다. <br>
 *
 */
public final class InkToolbar implements View.OnLongClickListener {
  private ShowActivity activity;

  public View toolbarView;
  public ImageButton penButton;
  ImageButton eraserButton, eraserAllButton, exitButton;
  public ImageView penColorPreview;

  /**
   * Filter color that highlightTool applies to mark the active tool.
   */
  private int touchColor;

  public InkToolbar(ShowActivity activity) {
    this.activity = activity;

    ViewStub ViewStub =
        (ViewStub) activity.findViewById(R.id.show_ui_slideshow_ink_toolbar_controls_stub);
    // Inflating swaps the stub out of the layout, so this constructor expects to run once per
    // layout.
    this.toolbarView = ViewStub.inflate();

    this.penButton = (ImageButton) this.toolbarView.findViewById(R.id.notepad_pen);
    this.penColorPreview = (ImageView) this.toolbarView.findViewById(R.id.notepad_pen_color_prev);
    this.eraserButton = (ImageButton) this.toolbarView.findViewById(R.id.notepad_eraser);
    this.eraserAllButton = (ImageButton) this.toolbarView.findViewById(R.id.notepad_eraser_all);
    this.exitButton = (ImageButton) this.toolbarView.findViewById(R.id.notepad_exit);

    // # 이미지 버튼 Touch 이벤트 처리 ##########################################
    ToolbarTouchListener touchListener = new ToolbarTouchListener();

    // Only the two action-style buttons get press feedback; the pen and eraser buttons show their
    // state through highlightTool instead.
    this.exitButton.setOnTouchListener(touchListener); // 나가기
    this.eraserAllButton.setOnTouchListener(touchListener); // 전체 지우기

    // All four long presses come back to onLongClick, which tells the buttons apart by reference.
    this.penButton.setOnLongClickListener(this);
    this.eraserButton.setOnLongClickListener(this);
    this.eraserAllButton.setOnLongClickListener(this);
    this.exitButton.setOnLongClickListener(this);
    // ########################################################################


    // 하이라이팅 처리를 위해.
    this.touchColor = activity.getResources().getColor(R.color.show_slide_show_toolbar_touch_color);
  }

  public final boolean isVisible() {
    return this.toolbarView.getVisibility() == View.VISIBLE;
  }

  /**
   * 현재 선택된 아이템을 하이라이팅한다 전체 지우기나 나가기는 실행개념의 버튼이기 때문에 하이라이팅처리가 필요없으므로 펜과 지우개만 처리한다.
   *
   * @param tool
   */
  public final void highlightTool(int tool) {
    // Modes 1 to 3 are pen styles and tint the pen, and 0 tints the eraser. Any other mode, such
    // as 4 or 5, clears both. For example, highlightTool(2) tints the pen and clears the eraser.
    switch (tool) {
      case 1:
      case 2:
      case 3:
        this.penButton.setColorFilter(this.touchColor);
        this.eraserButton.clearColorFilter();
        break;
      case 0:
        this.penButton.clearColorFilter();
        this.eraserButton.setColorFilter(this.touchColor);
        break;
      default:
        this.penButton.clearColorFilter();
        this.eraserButton.clearColorFilter();
        break;
    }
  }

  @Override
  public final boolean onLongClick(View v) {
    // -1 marks a view that is none of the four buttons.
    int resID = -1;
    if (v == this.penButton) {
      resID = R.string.freedraw_pen_style;
    } else if (v == this.eraserButton) {
      resID = R.string.freedraw_eraser;
    } else if (v == this.eraserAllButton) {
      resID = R.string.show_talkback_slide_show_pen_erase_all;
    } else if (v == this.exitButton) {
      resID = R.string.show_talkback_slide_show_pen_exit;
    }

    // True consumes the long press, so no click follows it; an unknown view returns false.
    boolean result = false;
    if (resID != -1) {
      // Long click 시 툴팁 표시
      this.activity.showTooltipToastMessage(activity.getResources().getString(resID), v, true);
      result = true;
    }

    return result;
  }
}
