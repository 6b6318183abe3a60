package com.tf.thinkdroid.show.notepad;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.tf.thinkdroid.scribblepad.TraceablePath;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Represents a shape on the notepad.
 */

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class PenShape extends Drawable implements Parcelable {
  private final Paint paint;
  public TraceablePath path;
  /** if it is null, the shape will be transparent.*/
  public Integer fillColor, strokeColor;
  public float strokeWidth;
  private boolean frozen;
  boolean isDot;
  float lastX, lastY;

  public boolean isSealed = false;

  private PenShape previous = null;
  private int[] values = null;
  private int valueCount = 0;

  // 가이드 라인용 페인트
  private static final Paint guidePaint = new Paint();
  private static final Xfermode eraserXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT); // 지우개 모드
  static {
    PenShape.guidePaint.setAntiAlias(true);
    PenShape.guidePaint.setStrokeCap(Paint.Cap.ROUND);
    PenShape.guidePaint.setStyle(Paint.Style.STROKE);
    PenShape.guidePaint.setColor(0xFF000000);
    PenShape.guidePaint.setPathEffect(new DashPathEffect(new float[] {2, 4}, 0));
  }

  @Override
  public Object clone() {
    return new PenShape(this, this.fillColor, this.strokeColor, this.strokeWidth);
  }


  /**
   * Constructor
   * @param prev the shape whose path is copied. it can be null.
   * @param fillColor null means it is transparent inside.
   * @param strokeColor null means it does not have outline.
   * @param strokeWidth should be 0 or more. if both fillColor and strokeColor are null, the path is drawn as a dashed guide line
   */
  public PenShape(PenShape prev, Integer fillColor, Integer strokeColor, float strokeWidth) {

    // # 이전 값 복사 ###############################################
    TraceablePath p = new TraceablePath();
    // Even-odd fill keeps regions where a stroke crosses itself unfilled when a fill colour is
    // set.
    p.setFillType(Path.FillType.EVEN_ODD);

    this.previous = prev; // 이전 값 저장
    TraceablePath prev_p = prev != null ? prev.path : null;
    // Only a non-empty previous path is copied, so a null or empty prev gives an empty path.
    if (prev_p != null && !prev_p.isEmpty()) prev_p.flattenInto(p, strokeWidth, strokeWidth);
    // ##############################################################

    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeCap(Paint.Cap.ROUND);
    this.paint = paint;

    this.path = p;
    this.fillColor = fillColor;
    this.strokeColor = strokeColor;
    this.strokeWidth = strokeWidth;
    // The frozen state is inherited, so a copy of a frozen shape also ignores moveTo, lineTo and
    // cubicTo until reset().
    this.frozen = prev != null ? prev.frozen : false;
  }

  /**
   * initialize the shape.
   */

  public final void reset() {
    path.reset();
    this.frozen = false;
    this.isDot = false;
  }

  /**
   * Path edits are dropped while frozen; reset() is the only place here that clears the flag.
   */
  public final void moveTo(float x, float y) {
    if (this.frozen)
      return;
    path.moveTo(x, y);
  }

  public final void lineTo(float x, float y) {
    if (this.frozen)
      return;
    path.lineTo(x, y);
  }

  public final void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
    if (this.frozen)
      return;
    path.cubicTo(x1, y1, x2, y2, x3, y3);
  }

  @Override
  public void draw(Canvas canvas) {
    // Draw shape , Just like drawPath

    TraceablePath path = this.path;
    // One Paint serves both passes, so style and colour are set again before each drawPath.
    Paint paint = this.paint;
    Integer fillColor = this.fillColor;
    Integer strokeColor = this.strokeColor;
    float strokeWidth = this.strokeWidth;

    // With no fill and no stroke the path is drawn with the dashed guide paint: 2 px on, 4 px off.
    if (fillColor == null && strokeColor == null) {
      // draw guide line
      canvas.drawPath(path, PenShape.guidePaint);
    } else {
      if (fillColor != null) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
      }
      if (strokeColor != null) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
      }
    }
    // The dot reuses the colour left on paint by the passes above.
    if (isDot) {
      paint.setStyle(Paint.Style.FILL);
      // The radius equals the stroke width, so the dot's diameter is twice the stroke width.
      canvas.drawCircle(lastX, lastY, strokeWidth, paint); // 점찍기용
    }

  }

  @Override
  public int getOpacity() {
    return 0;
  }

  @Override
  public void setAlpha(int alpha) {

  }

  @Override
  public void setColorFilter(ColorFilter cf) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // If appendTo throws, no string is written to the parcel for this shape.
    StringBuilder builder = new StringBuilder();
    try {
      this.appendTo(builder);
      dest.writeString(builder.toString());

    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes shape to builder.
   * The appended string is the four bound values separated by commas, the path,
   * the fill color, the stroke color and the stroke width, separated by spaces.
   *
   * @param builder To append shape
   * @throws IOException
   */
  public final void appendTo(Appendable builder) throws IOException {
    {
      Rectangle rect = this.path.geometry.getBounds();
      // Each bound is truncated toward zero by the int cast, e.g. 12.9 becomes 12 and -0.5 becomes
      // 0.
      builder.append(String.valueOf((int) (double) rect.x));
      builder.append(",").append(String.valueOf((int) (double) rect.y));
      builder.append(",").append(String.valueOf((int) (double) rect.width));
      builder.append(",").append(String.valueOf((int) (double) rect.height));
    }
    builder.append(" "); // split rect and path

    this.path.writeSvgPath(builder);

    {
      // A null colour is written as the word null; colours are signed decimals, e.g. 0xFFFF0000
      // becomes -65536.
      builder.append(" ").append(String.valueOf(this.fillColor));
      builder.append(" ").append(String.valueOf(this.strokeColor));
      builder.append(" ").append(String.valueOf(this.strokeWidth));
    }
  }


  /**
   * Transforms the shape from the old bounds to the new bounds.
   *
   * @param oldBound
   * @param newBound
   */
  public final synchronized void transformTo(RectF oldBound, RectF newBound) {
    // The path is moved to the origin, scaled, then placed at the new left and top. For old
    // (10,10,110,60) and new (20,30,220,130), kx = ky = 2, and point (60,35) maps to (120,80).
    float dx = newBound.left - oldBound.left;
    float dy = newBound.top - oldBound.top;
    // A zero-width or zero-height old bound gives an infinite or NaN scale.
    float kx = newBound.width() / oldBound.width();
    float ky = newBound.height() / oldBound.height();
    Matrix matrix = new Matrix();
    matrix.postTranslate(-oldBound.left, -oldBound.top);
    matrix.postScale(kx, ky);
    matrix.postTranslate(dx + oldBound.left, dy + oldBound.top);

    this.path.transform(matrix);
  }


}
