package com.tf.thinkdroid.show.notepad;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.View;

import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.animation.SlideShowLifecycle;
import com.tf.thinkdroid.show.widget.SlideShowControls;

import java.util.ArrayList;
import java.util.List;

/**
 * 메모장 화면에 그림을 그리기 위한 클래스.
 * 수정시 동기화 필요한데.. {@link #shapes}
 *
 */
public class NotepadController implements SlideShowLifecycle {

  protected InkToolbar toolbar; // 도구모음
  /**
   * This stays null until selectPage() runs. addShape, removeShape and findShapeAt lock on it, so
   * they fail before that.
   */
  public List shapes;
  public PenShape currentShape;
  PenShape selectedShape;
  public PenTouchListener touchHandler;
  public Paint selectionPaint;
  private BlurMaskFilter blurFilter;
  public int lastMode = 0;
  public Rect pageBounds;
  public float touchRadius;

  /** 0: black, 1: red, 2: yellow */
  public int[] penColors = {
      Color.BLACK,
      0xFFED1C24,
      0x76FFF200
  };
  /**
   * Stroke widths in pixels, paired by index with penColors.
   */
  public float[] penWidths = {
      5,
      7.25f,
      30
  };

  private int pageIndex = 0;

  /** 메모지 페이지별 리스트 */
  public SparseArray pageShapes = new SparseArray<>();

  public float eraseX = -1, eraseY = -1;
  protected ShowActivity activity;

  /** 펜 스타일 id 값 */
  public int penStyleId = 1;


  /**
   * @param activity
   */
  public NotepadController(ShowActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onSlideEntered(int index) {
    // A fresh listener each time a slide is entered resets the touch mode to 4 and previousMode to
    // 0.
    this.touchHandler = new PenTouchListener(this);
    this.toolbar = this.activity.getSlideShowInkControls();
    this.currentShape = new PenShape(null, null, 0xFFFF0000, 5);

    this.selectionPaint = new Paint();
    this.selectionPaint.setColor(0xFFFF0000);
    this.selectionPaint.setStyle(Paint.Style.FILL);

    // SOLID keeps the shape opaque and adds a 5 dp glow around it.
    this.blurFilter = new BlurMaskFilter(DisplayUtils.dpToPx(5), BlurMaskFilter.Blur.SOLID);
    this.selectionPaint.setMaskFilter(this.blurFilter);

    this.touchRadius = DisplayUtils.dpToPx(5);
    // The actions must exist before bindButtons() looks them up. updateButtons() needs
    // touchHandler and toolbar, which are set above.
    createActions();
    bindButtons();
    updateButtons(false);
  }

  @Override
  public final void prepare() {
  }

  @Override
  public final void release() {
    // shapes is the stored list for the current page, so that page's strokes are emptied too;
    // other pages are kept.
    clearShapes();
    setToolbarVisibility(View.GONE);
  }

  @Override
  public final void start() {
    setToolbarVisibility(View.GONE);
    this.activity.initSlideShowLaserSPopupData();
  }

  @Override
  public final void pause() {
  }

  @Override
  public final void onResume() {
  }

  @Override
  public final void unpause() {
  }

  @Override
  public final void onStop() {
  }

  /**
   * Add {@link PenShape} to this notepad.
   *
   * @param shape
   */
  public final void addShape(PenShape shape) {
    synchronized (this.shapes) {
      this.shapes.add(shape);
    }
  }

  /**
   * Remove {@link PenShape} from this notepad.
   *
   * @param shape To remove shape
   */
  void removeShape(PenShape shape) {
    synchronized (this.shapes) {
      // selectedShape is cleared only when a shape was actually removed.
      if (shape != null && this.shapes.contains(shape) && this.shapes.remove(shape))
        this.selectedShape = null;
    }

  }

  /**
   * Remove all {@link PenShape} from this notepad
   */
  public final void clearShapes() {
    if (this.shapes != null)
      synchronized (this.shapes) {
        this.shapes.clear();
      }
  }

  @Override
  public final void onSlideSelected(int index) {
    this.pageIndex = index;
    selectPage();
  }


  protected void createActions() {
  }


  /**
   * 펜 스타일을 설정하고 설정된 펜 스타일에 대해 하이라이팅을 처리하는 메소드
   *
   * @param penStyle
   */
  public final void selectPenStyle(int penStyle) {
    setPenStyle(penStyle);
    this.toolbar.highlightTool(penStyle);
  }

  public final void setTouchMode(int mode) {
    this.touchHandler.setMode(mode);
    this.toolbar.highlightTool(mode);
  }

  /**
   * @return the toolbar
   */
  public final InkToolbar getToolbar() {
    return this.toolbar;
  }

  /**
   * Toolbar visibility
   *
   * @param visibility
   */
  public final void setToolbarVisibility(int visibility) {
    this.toolbar.toolbarView.setVisibility(visibility);
  }

  public final ArrayList getPageShapes(int pageIndex) {
    return (ArrayList) this.pageShapes.get(pageIndex);
  }

  public final boolean hasShapes() {
    // Only pages 0 to slideCount-1 are checked.
    int slidesCount = this.activity.getCore().getDocumentHolder().session.getSlideCount();
    int i = 0;
    for (; i < slidesCount; i++) {
      ArrayList shapeList = (ArrayList) this.pageShapes.get(i);
      if (shapeList != null && shapeList.size() > 0)
	return true;
    }
    return false;
  }


  /**
   * 모든 페이지의 필기 리스트를 지운다.
   */
  public final void clearAllPages() {
    if (this.pageShapes != null) this.pageShapes.clear();
  }


  protected void bindButtons() {
  }


  /**
   * 주석과 관계된 버튼들의 disable/enable 처리
   * 단, 모드 5일 때는 처리하지 않는다.
   *
   * @param enabled
   */
  private void updateButtons(boolean enabled) {
    // In mode 5 the eraser buttons are left as they are.
    if (this.touchHandler.mode != 5) {
      SlideShowControls.setButtonEnabled(this.toolbar.eraserButton, enabled);
      SlideShowControls.setButtonEnabled(this.toolbar.eraserAllButton, enabled);

      if (!enabled) {
        this.toolbar.highlightTool(this.touchHandler.mode);
      }
    }
  }

  public final boolean isToolbarShown() {
    return this.toolbar == null ? false : this.toolbar.isVisible();
  }


  /**
   * 페이지를 선택하는 메소드
   */
  public final void selectPage() {
    // 페이지 변경시 필기리스트 초기화
    if (this.getPageShapes(this.pageIndex) != null) {
      // shapes shares the stored list, so strokes added later stay with this page.
      this.shapes = this.getPageShapes(this.pageIndex);
    } else {
      ArrayList shapeList = new ArrayList<>();
      this.pageShapes.put(this.pageIndex, shapeList);
      this.shapes = this.getPageShapes(this.pageIndex);
    }

    this.updateButtonState();
  }


  /**
   * 펜 모드를 종료한다.
   */
  public void triggerExit() {
  }


  /**
   * 메모장에서 사용되는 기능버튼들을 담은 View를 리턴한다.
   *
   * @return 메모장에서 사용되는 기능버튼들을 담은 View. toolbar가 없으면 null.
   */
  public final View getToolbarView() {
    return this.toolbar != null ? this.toolbar.toolbarView : null;
  }


  /**
   * 펜 스타일 설정
   *
   * @param penStyle 설정할 펜 스타일
   */
  public final void setPenStyle(int penStyle) {
    switch (penStyle) {
      case 1: // 기본값인 펜 스타일
        this.currentShape.strokeColor = this.penColors[0];
        this.currentShape.strokeWidth = this.penWidths[0];
        this.penStyleId = penStyle;
        break;
      case 2: // 필기 펜 스타일
        this.currentShape.strokeColor = this.penColors[1];
        this.currentShape.strokeWidth = this.penWidths[1];
        this.penStyleId = penStyle;
        break;
      case 3: // 형광펜 스타일
        this.currentShape.strokeColor = this.penColors[2];
        this.currentShape.strokeWidth = this.penWidths[2];
        this.penStyleId = penStyle;
        break;
    }

    // The mode is set for any value, 0 and 6 included, but colour, width and penStyleId change
    // only for 1 to 3.
    this.touchHandler.setMode(penStyle);
  }

  /**
   * Find {@link PenShape} at x, y
   *
   * @param x
   * @param y
   * @return {@link PenShape} which is found. if not find, returns null
   */
  public final PenShape findShapeAt(float x, float y) {
    synchronized (this.shapes) {
      int count = this.shapes.size();
      if (count <= 0) return null;

      PenShape foundShape = null;
      RectF tempBounds = new RectF();
      // Search runs from the shape added last, which is drawn on top. Bounds grow 20 px on each
      // side: a shape bounded by (100,100,150,120) matches a touch at (165,135) but not one at
      // (171,110).
      for (int index = count - 1; index >= 0; index--) {
        PenShape shape = (PenShape) this.shapes.get(index);
        shape.path.computeBounds(tempBounds, true);
        tempBounds.left -= 20;
        tempBounds.right += 20;
        tempBounds.top -= 20;
        tempBounds.bottom += 20;

        if (tempBounds.contains(x, y)) {
          foundShape = shape;
          break;
        }
      }

      return foundShape;
    }
  }

  /**
   * 펜을 그린 적이 없다면 전체지우기, 지우개를 disable 시킨다.
   */
  public final void updateButtonState() {
    updateButtons(this.shapes != null && this.shapes.size() != 0);
  }

  public final void setColor(int penColor) {
    this.selectionPaint.setColor(penColor);
  }


  public final int getMode() {
    return this.touchHandler.previousMode;
  }
}
